/*
 * Reports a failed add to onResult with false and a message asking the user to log in.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class AddBeneficiaryLoginRequired(private val onResult: (Boolean, String) -> Unit) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onResult(false, "Please log in.")
    }

}
