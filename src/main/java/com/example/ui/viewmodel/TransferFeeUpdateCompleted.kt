/*
 * Sends the callback a confirmation that shows the fee as a percentage.
 */
package com.example.ui.viewmodel

fun transferFeeUpdateCompleted(onCompleted: (String) -> Unit, fee: Double) {
    onCompleted("Transfer fee successfully updated to $fee%.")
}
