/*
 * Sorts ledger entries by ascending timestamp, the reverse of the descending comparator, so 100
 * comes before 200.
 */
package com.example.data.repository

import com.example.data.model.SmartSaverLedgerEntry

class SmartSaverLedgerTimestampComparator : Comparator<SmartSaverLedgerEntry> {
    override fun compare(a: SmartSaverLedgerEntry, b: SmartSaverLedgerEntry): Int {
        return compareValues(a.timestamp, b.timestamp)
    }
}
