/*
 * Removes a HomeAnnouncement by key only. bind supplies just the text `id` for the single
 * placeholder, so no other field of the entity affects the delete.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.HomeAnnouncement

/**
 * Deletes the `home_announcements` row whose `id` matches.
 */
internal class HomeAnnouncementDeleteAdapter() : EntityDeleteOrUpdateAdapter<HomeAnnouncement>() {
  protected override fun createQuery(): String =
      "DELETE FROM `home_announcements` WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: HomeAnnouncement) {
    statement.bindText(1, entity.id)
  }
}
