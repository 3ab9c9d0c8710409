/*
 * Packs a reject-early-closure request as a no-argument function. Calling it passes the vault id
 * and a toast callback built from the captured context to the handler.
 */
package com.example.ui.screens

import android.content.Context

import com.example.data.model.VaultItem

class RejectEarlyClosureAction(
    private val onRejectEarlyClosure: (String, (Boolean, String) -> Unit) -> Unit,
    private val vlt: VaultItem,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val onRejectEarlyClosure = onRejectEarlyClosure
        val vlt = vlt
        val context = context
        onRejectEarlyClosure(vlt.id, RejectEarlyClosureToast(context))
    }
}
