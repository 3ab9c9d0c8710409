/*
 * Turns each HomeAnnouncement into one upsert on `home_announcements`, binding sixteen values by
 * 1-based position in createQuery's column order. Adding a column means changing both the SQL and
 * bind together.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.HomeAnnouncement

/**
 * Writes one `home_announcements` row per HomeAnnouncement, replacing any row with the same primary key.
 */
internal class HomeAnnouncementInsertAdapter() : EntityInsertAdapter<HomeAnnouncement>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `home_announcements` (`id`,`title`,`content`,`category`,`isPinned`,`scheduleTimeMillis`,`expiryTimeMillis`,`timestamp`,`announcementId`,`message`,`priority`,`status`,`createdAt`,`updatedAt`,`createdBy`,`expiryDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: HomeAnnouncement) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.title)
    statement.bindText(3, entity.content)
    statement.bindText(4, entity.category)
    // SQLite has no boolean type, so isPinned is stored as an integer: true binds 1 and false
    // binds 0.
    val _tmpIsPinned: Int = if (entity.isPinned) 1 else 0
    statement.bindLong(5, _tmpIsPinned.toLong())
    // Time fields are bound as raw longs with no conversion, so they keep whatever unit and epoch
    // the entity holds.
    statement.bindLong(6, entity.scheduleTimeMillis)
    statement.bindLong(7, entity.expiryTimeMillis)
    statement.bindLong(8, entity.timestamp)
    statement.bindText(9, entity.announcementId)
    statement.bindText(10, entity.message)
    statement.bindText(11, entity.priority)
    statement.bindText(12, entity.status)
    statement.bindLong(13, entity.createdAt)
    statement.bindLong(14, entity.updatedAt)
    statement.bindText(15, entity.createdBy)
    statement.bindLong(16, entity.expiryDate)
  }
}
