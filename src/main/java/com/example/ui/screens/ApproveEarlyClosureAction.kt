/*
 * Packs an approve-early-closure request as a no-argument function. Calling it passes the vault id
 * and a toast callback, built from the captured context, to the supplied handler.
 */
package com.example.ui.screens

import android.content.Context

import com.example.data.model.VaultItem

class ApproveEarlyClosureAction(
    private val onApproveEarlyClosure: (String, (Boolean, String) -> Unit) -> Unit,
    private val vlt: VaultItem,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val onApproveEarlyClosure = onApproveEarlyClosure
        val vlt = vlt
        val context = context
        onApproveEarlyClosure(vlt.id, ApproveEarlyClosureToast(context))
    }
}
