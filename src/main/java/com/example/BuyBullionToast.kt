/*
 * Buys bullion through the view model and reports the outcome to the user as a toast.
 */
package com.example

import android.content.Context
import android.widget.Toast
import com.example.ui.viewmodel.BullionViewModel

internal suspend fun buyBullionToast(
    model: BullionViewModel,
    id: String,
    amt: Double,
    method: String,
    context: Context
) {
    // A success shows the returned text briefly; a failure shows its message longer, or a
    // fallback.
    model.buyBullion(id, amt, method).fold(
        onSuccess = { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() },
        onFailure = { Toast.makeText(context, it.message ?: "Transaction failed", Toast.LENGTH_LONG).show() }
    )
}
