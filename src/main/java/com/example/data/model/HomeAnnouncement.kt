/*
 * Holds a home-screen announcement whose paired alias fields may arrive with only one side filled,
 * and syncFields copies the set side of each pair into the empty one and then fills the remaining
 * defaults, so it should run before either side of a pair is read.
 */
package com.example.data.model

/**
 * Announcement model whose duplicated alias fields (id/announcementId, content/message,
 * timestamp/createdAt, expiryTimeMillis/expiryDate, isPinned/pinnedCanonical)
 * are kept in sync by [syncFields].
 */
data class HomeAnnouncement(
    var id: String = "",
    var title: String = "",
    var content: String = "",
    var category: String = "GENERAL",
    var isPinned: Boolean = false,
    var scheduleTimeMillis: Long = 0L,
    var expiryTimeMillis: Long = 0L,
    var timestamp: Long = System.currentTimeMillis(),

    var announcementId: String = "",
    var message: String = "",
    var priority: String = "NORMAL",
    var status: String = "ACTIVE",
    var createdAt: Long = 0L,
    var updatedAt: Long = 0L,
    var createdBy: String = "Admin",
    var expiryDate: Long = 0L
) {
    /**
     * Fill cross-field aliases so code can safely read either field of each pair.
     */
    fun syncFields(): HomeAnnouncement {
        // A value is copied only into an empty or zero side, so if both sides are set and differ,
        // both keep their own values.
        if (announcementId.isEmpty() && id.isNotEmpty()) announcementId = id
        if (id.isEmpty() && announcementId.isNotEmpty()) id = announcementId

        if (message.isEmpty() && content.isNotEmpty()) message = content
        if (content.isEmpty() && message.isNotEmpty()) content = message

        // The flags can only merge toward true: if either flag is true, both end up true.
        if (!isPinned && pinnedCanonical) isPinned = pinnedCanonical
        if (!pinnedCanonical && isPinned) pinnedCanonical = isPinned

        // For example, createdAt 0 and timestamp 500 gives createdAt 500.
        if (createdAt == 0L && timestamp != 0L) createdAt = timestamp
        if (timestamp == 0L && createdAt != 0L) timestamp = createdAt

        // This is reached only when both fields were zero, and both then get the same current
        // time.
        if (createdAt == 0L) {
            val now = System.currentTimeMillis()
            createdAt = now
            if (timestamp == 0L) timestamp = now
        }

        // createdAt is nonzero by this point, so updatedAt always ends up nonzero.
        if (updatedAt == 0L) updatedAt = createdAt
        if (expiryDate == 0L && expiryTimeMillis != 0L) expiryDate = expiryTimeMillis
        if (expiryTimeMillis == 0L && expiryDate != 0L) expiryTimeMillis = expiryDate

        if (createdBy.isEmpty()) createdBy = "Admin"
        if (priority.isEmpty()) priority = "NORMAL"
        if (status.isEmpty()) status = "ACTIVE"

        // Returns the same mutated instance so the call can be chained.
        return this
    }

    // Alias of isPinned; not part of equals/hashCode/toString/copy.
    var pinnedCanonical: Boolean = false
}
