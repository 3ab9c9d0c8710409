/*
 * Receives the outcome of a rejection request and writes it into shared UI state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class RejectSipResultHandler(
    private val isLoadingAction: MutableState<Boolean>,
    private val actionIsError: MutableState<Boolean>,
    private val actionMessage: MutableState<String>
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, resultMsg: String) {
        isLoadingAction.value = false
        // The error flag is the inverse of success; the message is kept for either outcome.
        actionIsError.value = !success
        actionMessage.value = resultMsg
    }
}
