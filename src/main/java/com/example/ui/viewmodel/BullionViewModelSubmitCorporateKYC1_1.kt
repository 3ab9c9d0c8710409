/*
 * Reports a successful corporate KYC submission through onComplete, using a fixed confirmation
 * message.
 */
package com.example.ui.viewmodel

suspend
fun bullionViewModelSubmitCorporateKYC1_1(onComplete: (Boolean, String) -> Unit) {
    onComplete(true, "Your corporate KYC has been submitted for document verification.")
}
