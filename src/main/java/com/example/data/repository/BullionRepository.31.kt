package com.example.data.repository

/**
 * Nests FinancialCallableResult, whose receiver id defaults to empty and amounts to zero when
 * omitted.
 */
class BullionRepository {

    /** Result returned by a financial callable. */
    data class FinancialCallableResult(
        val ok: Boolean,
        val transactionId: String,
        val receiverTransactionId: String = "",
        val grossAmount: Double = 0.0,
        val feeAmount: Double = 0.0,
        val platformRevenue: Double = 0.0,
        val netAmount: Double = 0.0,
        val grams: Double = 0.0,
        val idempotent: Boolean = false,
    )

}
