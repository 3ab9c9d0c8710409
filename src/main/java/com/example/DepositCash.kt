/*
 * Passes a cash deposit's amount, source phone, bank and reference to the view model and returns
 * its Result unchanged.
 */
package com.example

import com.example.ui.viewmodel.BullionViewModel

suspend fun depositCashResult(viewModel: BullionViewModel, amount: Double, sourcePhone: String, sourceBank: String, ref: String): Result<String> {
    return viewModel.depositCash(
        amount,
        sourcePhone,
        sourceBank,
        ref
    )
}
