/*
 * Draws one pending-SIP card per index in a lazy list, building approve and reject actions that
 * share one loading, error and message state across all cards.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.model.VaultItem

class SipOperationsDeskItemContent(
    private val items: List<VaultItem>,
    private val onApprovePendingSIP: (String, (Boolean, String) -> Unit) -> Unit,
    private val onRejectPendingSIP: (String, (Boolean, String) -> Unit) -> Unit,
    private val isLoadingAction: MutableState<Boolean>,
    private val actionIsError: MutableState<Boolean>,
    private val actionMessage: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val vault = items[index]
        // Keyed on the callback and the vault, so a different vault at this index or a new
        // callback rebuilds the action; the state holders are not keys.
        val onApprove = remember(onApprovePendingSIP, vault) {
            ApproveSipAction(
                onApprovePendingSIP,
                vault,
                isLoadingAction,
                actionIsError,
                actionMessage
            )
        }
        val onReject = remember(onRejectPendingSIP, vault) {
            RejectSipAction(
                onRejectPendingSIP,
                vault,
                isLoadingAction,
                actionIsError,
                actionMessage
            )
        }
        // Every card gets the same loading flag, and reading isLoadingAction.value here recomposes
        // this item when any action starts or ends.
        SipDraftCard(
            vault = vault,
            onApprove = onApprove,
            onReject = onReject,
            isLoading = isLoadingAction.value
        )
    }
}
