/*
 * Compares reward history entries by their dateTimeMillis timestamp.
 */
package com.example.ui.screens

import com.example.data.model.RewardHistoryEntry

// Orders entries newest first.
internal class AdminVaultRewardsDateComparator : Comparator<RewardHistoryEntry> {
    override fun compare(first: RewardHistoryEntry, second: RewardHistoryEntry): Int {
        // Swapped arguments: times 200 and 100 yield a positive result, placing 100 after 200.
        val result = compareValues(second.dateTimeMillis, first.dateTimeMillis)
        return result
    }
}
