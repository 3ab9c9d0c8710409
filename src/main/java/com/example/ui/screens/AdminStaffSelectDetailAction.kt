/*
 * Click handler that marks the given staff record as selected for detail, replacing any earlier
 * choice.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class AdminStaffSelectDetailAction(
  private val staff: Map<String, Any>,
  private val selectedStaffForDetail: MutableState<Map<String, Any>?>,
) : () -> Unit {
  override fun invoke() {
    selectedStaffForDetail.value = staff
  }
}
