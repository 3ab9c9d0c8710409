/*
 * Maps a list position to a content-type string by applying the given function to the audit entry
 * at that index.
 */
package com.example.ui.screens

private class AdminImmutableAuditsContentType(
    private val contentType: (com.example.data.model.AuditLogEntry) -> String?,
    private val items: List<com.example.data.model.AuditLogEntry>
) : (Int) -> String? {
    override fun invoke(index: Int): String? = contentType(items[index])
}
