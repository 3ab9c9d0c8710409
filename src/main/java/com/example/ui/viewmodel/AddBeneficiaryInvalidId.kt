/*
 * Reports a failed add to onResult with false and an invalid ID or mobile-number format message;
 * the scope is unused.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class AddBeneficiaryInvalidId(private val onResult: (Boolean, String) -> Unit) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onResult(false, "Invalid MeroGold ID or Mobile Number format.")
    }

}
