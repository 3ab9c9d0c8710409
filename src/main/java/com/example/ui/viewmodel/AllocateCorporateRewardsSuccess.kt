/*
 * Sends onComplete a successful Result whose message is built from the total grams, the metal type
 * and the allocation count.
 */
package com.example.ui.viewmodel

import com.example.data.model.CorporateRewardAllocation
import kotlin.jvm.internal.Ref

internal class AllocateCorporateRewardsSuccess(
    private val onComplete: ((Result<String>) -> Unit),
    private val totalRequired: Ref.DoubleRef,
    private val metalType: String,
    private val allocations: List<CorporateRewardAllocation>
) {
    suspend fun invoke() {
        // The shared reference is read at invoke time, not at construction.
        onComplete(Result.success(("Successfully scheduled & distributed " + totalRequired.element) + " g of matching digital holdings of " + metalType + " to " + allocations.size + " employee wallets!"))
    }
}
