/*
 * Shows a settings list of sensory switches, each bound to a Boolean StateFlow from
 * MeroGoldPreferences and written back through setBool under its key. The rows are a fixed list
 * built once, and the three that carry a test tone get a Test button that asks MeroGoldAudioEngine
 * to play it.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.preferences.MeroGoldAudioEngine
import com.example.data.preferences.MeroGoldPreferences
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.SilkWhite
import com.example.ui.theme.SlateDark
import kotlinx.coroutines.flow.StateFlow

/**
 * One settings row: key is what setBool writes, enabled is the flow the switch reads, and a null
 * testTone hides the Test button.
 */
private class SensoryPreference(val label: String, val key: String, val enabled: StateFlow<Boolean>, val testTone: String?)

/** The sensory preferences of [MeroGoldPreferences]; each sound can be tried out. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    /**
     * Both singletons are remembered, so getInstance is called on first composition rather than on
     * every recomposition.
     */
    val prefs = remember { MeroGoldPreferences.getInstance(context) }
    val audio = remember { MeroGoldAudioEngine.getInstance(context) }
    /**
     * The list is remembered without keys, so it keeps the flows taken from the first prefs
     * instance for as long as the screen stays composed.
     */
    val rows = remember {
        listOf(
            SensoryPreference("Startup sound", MeroGoldPreferences.KEY_STARTUP_SOUND, prefs.startupSoundEnabled, "STARTUP"),
            SensoryPreference("Success sounds", MeroGoldPreferences.KEY_SUCCESS_SOUNDS, prefs.successSoundsEnabled, "BUY_GOLD"),
            SensoryPreference("Haptic feedback", MeroGoldPreferences.KEY_HAPTIC_FEEDBACK, prefs.hapticFeedbackEnabled, null),
            SensoryPreference("Celebration effects", MeroGoldPreferences.KEY_CELEBRATION_EFFECTS, prefs.celebrationEffectsEnabled, null),
            SensoryPreference("Notification sounds", MeroGoldPreferences.KEY_NOTIFICATION_SOUNDS, prefs.notificationSoundsEnabled, "KYC_APPROVED")
        )
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsSettingsScreen.title,
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsSettingsScreen.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = SilkWhite)
            )
        },
        containerColor = SilkWhite
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item(content = ComposableSingletonsSettingsScreen.introCard)
            item(content = ComposableSingletonsSettingsScreen.sensoryEmissionsHeader)
            items(rows) { row ->
                val enabled by row.enabled.collectAsState()
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(row.label, color = SlateDark, fontSize = 14.sp, modifier = Modifier.weight(1f))
                    // Test plays the tone whatever the switch shows, because enabled is not
                    // checked here.
                    row.testTone?.let { tone ->
                        TextButton(onClick = { audio.playTestSound(tone) }) { Text("Test", color = LuxuryGold) }
                    }
                    // checked comes only from the flow, so a tap does not flip the switch locally;
                    // it moves once the flow holds the value written by setBool.
                    Switch(checked = enabled, onCheckedChange = { prefs.setBool(row.key, it) })
                }
            }
        }
    }
}
