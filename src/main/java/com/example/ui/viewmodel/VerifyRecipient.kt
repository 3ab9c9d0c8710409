/*
 * Finds a recipient's profile by phone number and passes either that profile or a refusal message
 * to onResult. Lookups run in the calling coroutine, while onResult is posted to the main
 * dispatcher in the model's scope and may run after this function returns.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.viewModelScope

import com.example.data.model.UserProfile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun verifyRecipient(
    phone: String,
    model: BullionViewModel,
    onResult: (UserProfile?, String?) -> Unit
) {
    val num = phone.trim()
    if (num.isEmpty()) {
        model.viewModelScope.launch(Dispatchers.Main) {
            onResult(null, "Please enter a valid phone number")
        }
        return
    }
    
    // Check primary format
    var profile = model.repository.getUserProfileDirect(num)
    // Retry with or without the +977 country code
    if (profile == null && !num.startsWith("+977")) {
        profile = model.repository.getUserProfileDirect("+977$num")
    }
    if (profile == null && num.startsWith("+977")) {
        // Drops the four-character prefix, so "+977123" is retried as "123". Each call makes at
        // most two lookups.
        profile = model.repository.getUserProfileDirect(num.substring(4))
    }

    model.viewModelScope.launch(Dispatchers.Main) {
        if (profile == null) {
            onResult(null, "User not found. The mobile number is not registered with an active and KYC-verified AurumPay account. Please verify the recipient details and try again.")
        } else if (profile.isFrozen) {
            onResult(null, "This user account is suspended or inactive.")
        } else if (profile.kycStatus != "APPROVED") {
            onResult(null, "Recipient does not have an approved KYC status. Only KYC-approved users can receive transfers.")
        } else {
            onResult(profile, null)
        }
    }
}
