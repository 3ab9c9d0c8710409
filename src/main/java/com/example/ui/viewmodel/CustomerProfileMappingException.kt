package com.example.ui.viewmodel

/**
 * Thrown when the customer's profile document at [path] exists but cannot be mapped to a
 * UserProfile, so profile resolution fails instead of treating the profile as missing.
 */
class CustomerProfileMappingException(
    val path: String,
    cause: Exception
) : Exception("Customer profile at $path could not be mapped: ${cause.message}", cause)
