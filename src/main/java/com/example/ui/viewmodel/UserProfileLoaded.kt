/*
 * Passes a non-null profile to processUserProfile on the IO dispatcher in the model's scope. A
 * null profile is ignored.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.viewModelScope

import com.example.data.model.UserProfile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun userProfileLoaded(profile: UserProfile?, model: BullionViewModel) {
    if (profile != null) {
        model.viewModelScope.launch(Dispatchers.IO) {
            processUserProfile(profile, model)
        }
    }
}
