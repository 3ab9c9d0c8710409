/*
 * True only when entered is non-empty and exactly equals current.
 */
package com.example.ui.viewmodel

fun isProfileConfirmed(entered: String?, current: String?): Boolean {
    return !entered.isNullOrEmpty() && entered == current
}
