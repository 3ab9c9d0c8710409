package com.example.ui.screens

import android.content.Context

// Shows the message reported back by the approve request.
internal class ApprovePendingSipResultToast(private val context: Context) : Function2<Boolean, String, Unit> {
    /**
     * The success flag is ignored, so success and failure show the same long toast.
     */
    override fun invoke(success: Boolean, msg: String) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show()
    }
}
