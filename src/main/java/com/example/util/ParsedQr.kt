/*
 * Pairs a nullable phone number and user ID with a validity flag and optional error.
 */
package com.example.util

data class ParsedQr(
    val phoneNumber: String?,
    val userId: String?,
    val isValid: Boolean,
    val error: String? = null
)
