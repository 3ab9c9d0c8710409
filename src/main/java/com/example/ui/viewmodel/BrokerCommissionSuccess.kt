/*
 * Reports success to the callback, echoing the new percentage followed by a percent sign.
 */
package com.example.ui.viewmodel

internal fun brokerCommissionSuccess(onComplete: (Boolean, String) -> Unit, newCommissionPercent: Double) {
    onComplete(true, "Broker commission percentage adjusted to $newCommissionPercent%.")
}
