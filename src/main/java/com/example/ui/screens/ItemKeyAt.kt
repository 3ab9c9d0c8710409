package com.example.ui.screens

internal class ItemKeyAt(private val key: Function1<Any?, Any?>, private val items: List<Any?>) :
    Function1<Int, Any?> {
  /**
   * Turns a list position into that item's key; index must be a position in items.
   */
  override fun invoke(index: Int): Any? {
    return key(items[index])
  }
}
