/*
 * Callback given to the approval handler. Whatever the success flag, it shows the returned message
 * as a long toast using the captured context.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

class ApproveEarlyClosureToast(
    private val context: Context,
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, msg: String) {
        val context = context
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
