package com.example.ui.screens

// Default content type: every item maps to null.
internal object NullItemKey : Function1<Any?, Void?> {
  /**
   * The argument is ignored, and Void? admits only null as a result.
   */
  override fun invoke(item: Any?): Void? {
    return null
  }
}
