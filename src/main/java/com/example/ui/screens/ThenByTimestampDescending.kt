package com.example.ui.screens

import com.example.data.model.HomeAnnouncement

// Falls back to newest-first ordering when the base comparator ties.
internal class ThenByTimestampDescending(
    private val thenByDescending: Comparator<HomeAnnouncement>
) : Comparator<HomeAnnouncement> {
    override fun compare(first: HomeAnnouncement, second: HomeAnnouncement): Int {
        val r = thenByDescending.compare(first, second)
        if (r != 0) return r
        // Used only when the base comparator ties; swapped arguments put newer timestamps first.
        return compareValues(second.timestamp, first.timestamp)
    }
}
