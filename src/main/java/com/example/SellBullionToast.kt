/*
 * Sells the given grams of bullion through the view model and reports the result as a toast.
 */
package com.example

import android.content.Context
import android.widget.Toast
import com.example.ui.viewmodel.BullionViewModel

internal suspend fun sellBullionToast(
    model: BullionViewModel,
    id: String,
    grams: Double,
    context: Context
) {
    // A failure uses a longer toast, with a generic text when the exception has no message.
    model.sellBullion(id, grams).fold(
        onSuccess = { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() },
        onFailure = { Toast.makeText(context, it.message ?: "Transaction failed", Toast.LENGTH_LONG).show() }
    )
}
