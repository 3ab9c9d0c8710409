package com.example.ui.screens

internal class ItemTypeAt(private val contentType: Function1<Any?, Any?>, private val items:
    List<Any?>) : Function1<Int, Any?> {
  /**
   * Turns a list position into that item's content type; index must be a position in items.
   */
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
