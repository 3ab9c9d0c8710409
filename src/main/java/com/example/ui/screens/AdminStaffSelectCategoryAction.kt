/*
 * Click handler that sets which category the permissions matrix edits, toggles and saves.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class AdminStaffSelectCategoryAction(
  private val category: String,
  private val selectedCategoryForMatrix: MutableState<String>,
) : () -> Unit {
  override fun invoke() {
    selectedCategoryForMatrix.value = category
  }
}
