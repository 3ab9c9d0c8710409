/*
 * This key function ignores its argument and returns null for every item.
 */
package com.example.ui.screens

object StaffItemsNullKeyAlt : (Any?) -> Nothing? {
    override fun invoke(usageIndex: Any?): Nothing? = null
}
