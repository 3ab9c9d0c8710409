/*
 * Click callback that flips an item between ACTIVE and HIDDEN. It saves the changed copy first and
 * then logs an audit entry.
 */
package com.example.ui.screens

import com.example.data.model.InventoryItem

import java.util.Locale

internal class AdminBullionProductToggleVisibility(val item: InventoryItem, val onUpdateCustomInventoryItem: Function1<InventoryItem, Unit>, val onLogAuditAction: Function4<String, String, String, String, Unit>) : Function0<Unit> {
    override fun invoke() {
        // The status is compared after uppercasing, so "active" becomes HIDDEN, while any value
        // other than ACTIVE becomes ACTIVE.
        val newStatus = if (item.status.uppercase(Locale.ROOT) == "ACTIVE") "HIDDEN" else "ACTIVE"
        onUpdateCustomInventoryItem.invoke(item.copy(status = newStatus))
        // The audit records the raw old status as stored, such as "active", not its uppercased
        // form.
        onLogAuditAction.invoke("Admin", "Toggled design visibility: " + item.name, item.status, newStatus)
    }
}
