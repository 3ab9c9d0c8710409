/*
 * Key function that returns null for any item it is given.
 */
package com.example.ui.screens

object BullionColumnsKeyDefault : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? { return null }
}
