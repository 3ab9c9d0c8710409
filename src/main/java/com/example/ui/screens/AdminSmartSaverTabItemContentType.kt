package com.example.ui.screens

import com.example.data.model.SmartSaverPlan

// Maps a lazy list index to the content type of the plan at that index.
internal class AdminSmartSaverTabItemContentType(
  private val contentType: (SmartSaverPlan) -> Any?,
  private val items: List<SmartSaverPlan>,
) : (Int) -> Any? {
  /**
   * Passes through a null content type; the index must be within items.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
