/*
 * Compares Smart Saver ledger entries by timestamp in reverse order.
 */
package com.example.data.repository

import com.example.data.model.SmartSaverLedgerEntry

// Orders ledger entries newest first.
class SmartSaverLedgerDescendingTimestampComparator : Comparator<SmartSaverLedgerEntry> {
    override fun compare(a: SmartSaverLedgerEntry, b: SmartSaverLedgerEntry): Int {
        // The arguments are swapped, so timestamp 200 sorts before 100.
        return compareValues(b.timestamp, a.timestamp)
    }
}
