/*
 * Orders announcements by pin flag alone, with operands swapped so true sorts before false; equal
 * flags tie.
 */
package com.example.ui.screens

import com.example.data.model.HomeAnnouncement

// Pinned announcements sort before unpinned ones.
internal class PinnedDescendingComparator : Comparator<HomeAnnouncement> {
    override fun compare(first: HomeAnnouncement, second: HomeAnnouncement): Int {
        return compareValues(second.isPinned, first.isPinned)
    }
}
