/*
 * Turns a list index into the content type of the item at that index.
 */
package com.example.ui.screens

class BullionColumnsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
