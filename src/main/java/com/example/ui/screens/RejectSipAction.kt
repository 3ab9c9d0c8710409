/*
 * Begins rejection of one pending SIP by vault id, passing a handler that writes the outcome into
 * the same loading, error and message state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.VaultItem

internal class RejectSipAction(
    private val onRejectPendingSIP: (String, (Boolean, String) -> Unit) -> Unit,
    private val vault: VaultItem,
    private val isLoadingAction: MutableState<Boolean>,
    private val actionIsError: MutableState<Boolean>,
    private val actionMessage: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Raised before the call, so a synchronous reply still leaves loading cleared afterwards.
        isLoadingAction.value = true
        onRejectPendingSIP(
            vault.id,
            RejectSipResultHandler(isLoadingAction, actionIsError, actionMessage)
        )
    }
}
