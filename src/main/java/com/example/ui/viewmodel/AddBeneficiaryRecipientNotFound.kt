/*
 * Reports a failed add that names the trimmed identifier matching no recipient; onResult receives
 * false and that message, and the scope goes unused.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class AddBeneficiaryRecipientNotFound(
    private val onResult: (Boolean, String) -> Unit,
    private val idTrimmed: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onResult(
            false,
            "A recipient with MeroGold ID or Mobile Number '$idTrimmed' does not exist."
        )
    }

}
