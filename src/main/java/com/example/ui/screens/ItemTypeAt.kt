package com.example.ui.screens

internal class ItemTypeAt(private val contentType: Function1<Any?, Any?>, private val items:
    List<Any?>) : Function1<Int, Any?> {
  /**
   * Turns a list position into that item's content type; p1 must index items.
   */
  override fun invoke(p1: Int): Any? {
    return contentType(items[p1])
  }
}
