/*
 * Keeps five on/off feature flags in a private SharedPreferences file and mirrors each one in a
 * StateFlow that collectors can observe. Each flow is seeded from storage when the single instance
 * is built, and setBool writes the stored value and then pushes it into the matching flow. Callers
 * obtain the object through getInstance, since the constructor is private.
 */
package com.example.data.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MeroGoldPreferences private constructor(context: Context) {
    /**
     * The application context lets the process-wide instance live without holding on to an
     * Activity.
     */
    private val sharedPrefs: SharedPreferences = 
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val _startupSoundEnabled = MutableStateFlow(getBool(KEY_STARTUP_SOUND))
    val startupSoundEnabled: StateFlow<Boolean> = _startupSoundEnabled.asStateFlow()

    private val _successSoundsEnabled = MutableStateFlow(getBool(KEY_SUCCESS_SOUNDS))
    val successSoundsEnabled: StateFlow<Boolean> = _successSoundsEnabled.asStateFlow()

    private val _hapticFeedbackEnabled = MutableStateFlow(getBool(KEY_HAPTIC_FEEDBACK))
    val hapticFeedbackEnabled: StateFlow<Boolean> = _hapticFeedbackEnabled.asStateFlow()

    private val _celebrationEffectsEnabled = MutableStateFlow(getBool(KEY_CELEBRATION_EFFECTS))
    val celebrationEffectsEnabled: StateFlow<Boolean> = _celebrationEffectsEnabled.asStateFlow()

    private val _notificationSoundsEnabled = MutableStateFlow(getBool(KEY_NOTIFICATION_SOUNDS))
    val notificationSoundsEnabled: StateFlow<Boolean> = _notificationSoundsEnabled.asStateFlow()

    // All settings are enabled unless explicitly turned off
    private fun getBool(key: String): Boolean {
        return sharedPrefs.getBoolean(key, true)
    }

    /**
     * apply updates memory at once and writes to disk later, so observers see the new value before
     * it is persisted. A key that matches none of the five constants is still stored, but no flow
     * changes.
     */
    fun setBool(key: String, value: Boolean) {
        sharedPrefs.edit().putBoolean(key, value).apply()
        when (key) {
            KEY_STARTUP_SOUND -> _startupSoundEnabled.value = value
            KEY_SUCCESS_SOUNDS -> _successSoundsEnabled.value = value
            KEY_HAPTIC_FEEDBACK -> _hapticFeedbackEnabled.value = value
            KEY_CELEBRATION_EFFECTS -> _celebrationEffectsEnabled.value = value
            KEY_NOTIFICATION_SOUNDS -> _notificationSoundsEnabled.value = value
        }
    }

    companion object {
        private const val PREFS_NAME = "merogold_preferences"
        
        const val KEY_STARTUP_SOUND = "pref_startup_sound"
        const val KEY_SUCCESS_SOUNDS = "pref_success_sounds"
        const val KEY_HAPTIC_FEEDBACK = "pref_haptic_feedback"
        const val KEY_CELEBRATION_EFFECTS = "pref_celebration_effects"
        const val KEY_NOTIFICATION_SOUNDS = "pref_notification_sounds"

        @Volatile
        private var INSTANCE: MeroGoldPreferences? = null

        fun getInstance(context: Context): MeroGoldPreferences {
            // The volatile read skips locking once the instance exists. The second check inside
            // synchronized stops two threads that both saw null from each building an instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: MeroGoldPreferences(context).also { INSTANCE = it }
            }
        }
    }
}
