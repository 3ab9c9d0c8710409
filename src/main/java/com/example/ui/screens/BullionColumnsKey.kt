/*
 * Turns a list index into the key that the item at that index produces.
 */
package com.example.ui.screens

class BullionColumnsKey(
    private val key: Function1<Any?, Any>,
    private val items: List<*>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
