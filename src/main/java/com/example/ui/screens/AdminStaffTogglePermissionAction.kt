/*
 * Click handler that adds an action to a role's permission list in the selected category, or
 * removes it if it is already there.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class AdminStaffTogglePermissionAction(
  private val role: String,
  private val act: String,
  private val permissionsMap: MutableState<Map<String, Map<String, List<String>>>>,
  private val selectedCategoryForMatrix: MutableState<String>,
) : () -> Unit {
  override fun invoke() {
    // Each level is copied and the top map reassigned, leaving the previous maps unchanged.
    val current = permissionsMap.value.toMutableMap()
    val categoryPerms = current[selectedCategoryForMatrix.value]?.toMutableMap() ?: mutableMapOf()
    val list = categoryPerms[role]?.toMutableList() ?: mutableListOf()

    if (list.contains(act)) {
      list.remove(act)
    } else {
      list.add(act)
    }
    categoryPerms[role] = list
    current[selectedCategoryForMatrix.value] = categoryPerms
    permissionsMap.value = current
  }
}
