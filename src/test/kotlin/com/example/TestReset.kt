package com.example

import androidx.lifecycle.ViewModelProvider
import com.example.data.db.AppDatabase
import com.example.data.preferences.MeroGoldAudioEngine

// The process-wide singletons the app keeps, forgotten between tests so that each starts fresh.

/**
 * Forgets the app's Room database. It is left open: the repository's coroutines that outlive a test still write
 * into that test's own file, where a closed database would throw into the next test.
 */
internal fun forgetDatabase() = AppDatabase::class.java.getDeclaredField("INSTANCE").run {
    isAccessible = true
    set(null, null)
}

/** Forgets the view-model factory, which keeps an earlier test's Application (and its preferences) in a static field. */
internal fun forgetViewModelFactory() =
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").run { isAccessible = true; set(null, null) }

/** Forgets the audio engine, which keeps an earlier test's Application and SoundPool, and that the startup tone was played. */
internal fun forgetAudioEngine() = listOf("INSTANCE" to null, "hasPlayedStartup" to false).forEach { (name, value) ->
    MeroGoldAudioEngine::class.java.getDeclaredField(name).run { isAccessible = true; set(null, value) }
}
