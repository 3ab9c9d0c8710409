/*
 * Reports a failed add to onResult with false and a message saying users cannot add themselves as
 * beneficiaries.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class AddBeneficiarySelfAdd(private val onResult: (Boolean, String) -> Unit) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onResult(false, "You cannot add yourself as a beneficiary.")
    }

}
