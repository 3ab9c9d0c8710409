/*
 * Reports a fixed rewards-disabled message through the callback, without ever suspending.
 */
package com.example.ui.viewmodel

suspend fun adminAccrualDisabledNotice(onCompleted: (String) -> Unit) {
    onCompleted("Rewards are currently disabled.")
}
