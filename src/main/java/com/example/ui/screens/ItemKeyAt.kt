package com.example.ui.screens

internal class ItemKeyAt(private val key: Function1<Any?, Any?>, private val items: List<Any?>) :
    Function1<Int, Any?> {
  /**
   * Turns a list position into that item's key; p1 must index items.
   */
  override fun invoke(p1: Int): Any? {
    return key(items[p1])
  }
}
