/*
 * Binds one vault item to the reject handler as a no-argument callback, such as for a click.
 */
package com.example.ui.screens

import android.content.Context
import com.example.data.model.VaultItem

internal class RejectPendingSip(
    private val onRejectPendingSIP: Function2<String, Function2<Boolean, String, Unit>, Unit>,
    private val vlt: VaultItem,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        // The handler receives the item's id, and its reported message is toasted whether success
        // is true or false.
        onRejectPendingSIP(vlt.id, RejectPendingSipResultToast(context))
    }
}
