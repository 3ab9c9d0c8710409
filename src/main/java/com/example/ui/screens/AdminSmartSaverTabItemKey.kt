package com.example.ui.screens

import com.example.data.model.SmartSaverPlan

// Maps a lazy list index to the key of the plan at that index.
internal class AdminSmartSaverTabItemKey(
  private val key: (SmartSaverPlan) -> Any,
  private val items: List<SmartSaverPlan>,
) : (Int) -> Any {
  /**
   * The index must be within items, or the lookup throws.
   */
  override fun invoke(index: Int): Any = key(items[index])
}
