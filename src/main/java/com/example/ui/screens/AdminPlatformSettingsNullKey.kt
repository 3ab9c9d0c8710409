/*
 * Returns null for every argument, whatever value it is passed.
 */
package com.example.ui.screens

object AdminPlatformSettingsNullKey {
    operator fun invoke(it: Any?): Nothing? = null
}
