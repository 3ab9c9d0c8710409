/*
 * Ignores its argument and returns null as the key.
 */
package com.example.ui.screens

object AdminRateHistoryNullKey {
    operator fun invoke(it: Any?): Nothing? = null
}
