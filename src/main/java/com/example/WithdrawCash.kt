/*
 * Requests a cash withdrawal through the view model and shows the outcome in a short toast: the
 * returned message on success, or the error message with a fixed fallback on failure.
 */
package com.example

import android.content.Context
import android.widget.Toast
import com.example.ui.viewmodel.BullionViewModel

suspend fun withdrawCashAndNotify(viewModel: BullionViewModel, amount: Double, bankDetails: String, purpose: String, context: Context) {
    val result = viewModel.withdrawCash(
        amount,
        bankDetails,
        purpose
    )
    result.onSuccess { message ->
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }.onFailure { e ->
        Toast.makeText(context, e.message ?: "Withdrawal failed", Toast.LENGTH_SHORT).show()
    }
}
