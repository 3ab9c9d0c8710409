/*
 * Turns a list index into the key function's result for that item.
 */
package com.example.ui.screens

class VaultItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    operator override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
