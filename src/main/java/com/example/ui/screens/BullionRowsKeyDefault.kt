package com.example.ui.screens

/**
 * Default key function that returns null for every item it is given.
 */
object BullionRowsKeyDefault : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? { return null }
}
