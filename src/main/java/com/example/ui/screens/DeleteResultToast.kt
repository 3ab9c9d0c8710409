/*
 * Deletion result callback that shows the message as a short toast; the success flag does not
 * change what is shown.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

internal class DeleteResultToast(private val context: Context) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
