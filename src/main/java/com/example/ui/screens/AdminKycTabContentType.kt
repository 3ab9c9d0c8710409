/*
 * Looks up the profile at a list index and returns the content type the supplied function gives
 * it.
 */
package com.example.ui.screens

private class AdminKycTabContentType(
    private val contentType: (com.example.data.model.UserProfile) -> String?,
    private val items: List<com.example.data.model.UserProfile>
) : (Int) -> String? {
    override fun invoke(index: Int): String? = contentType(items[index])
}
