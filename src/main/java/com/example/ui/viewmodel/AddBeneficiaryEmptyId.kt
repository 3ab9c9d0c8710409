/*
 * Reports a failed add to onResult with false and an empty-ID message, ignoring the coroutine
 * scope it receives.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class AddBeneficiaryEmptyId(private val onResult: (Boolean, String) -> Unit) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onResult(false, "MeroGold ID cannot be empty.")
    }

}
