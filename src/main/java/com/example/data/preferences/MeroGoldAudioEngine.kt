/*
 * Synthesizes a fixed set of short notification tones as 16-bit mono PCM at 22050 Hz, wraps each
 * in a WAV header, writes it to the app cache and loads it into a shared SoundPool. One
 * process-wide engine is created through getInstance, and its init block starts synthesis on an IO
 * coroutine. The SoundPool load callback marks IDs as loaded, and the play methods only sound a
 * tone once its key has an ID and that ID is marked loaded. Preference flags decide which tones
 * may play, and the startup tone plays at most once per process even if it is requested before its
 * load finishes.
 */
package com.example.data.preferences

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so callers must go through getInstance, which always passes the
 * application context so the singleton does not hold an activity.
 */
class MeroGoldAudioEngine private constructor(private val context: Context) {
    private val TAG = "MeroGoldAudio"
    private val prefs = MeroGoldPreferences.getInstance(context)
    private val sampleRate = 22050
    private var soundPool: SoundPool? = null
    /**
     * Tone key to SoundPool sample ID, filled by synthesizeAndLoadAll as each file is handed to
     * load; a key with no entry is silently skipped by playSound.
     */
    private val soundIds = ConcurrentHashMap<String, Int>()
    /**
     * Sample ID to load state, written only by the load-complete listener; a missing entry is read
     * as not loaded.
     */
    private val soundLoadedMap = ConcurrentHashMap<Int, Boolean>()
    /**
     * Reverse lookup used only to put the key name into load-callback logs.
     */
    private val soundIdToNameMap = ConcurrentHashMap<Int, String>()
    /**
     * Set once a startup play has been asked for, so that each later load completion retries
     * playStartupSound; it is never reset, and hasPlayedStartup stops repeats.
     */
    @Volatile
    private var startupRequested = false

    companion object {
        @Volatile
        private var INSTANCE: MeroGoldAudioEngine? = null
        @Volatile
        private var hasPlayedStartup = false

        fun getInstance(context: Context): MeroGoldAudioEngine {
            // Double-checked locking: the unsynchronized read avoids the lock after creation, and
            // the second read inside synchronized stops two threads from both building an engine.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: MeroGoldAudioEngine(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    init {
        try {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            // At most five tones can sound at once; SoundPool chooses which stream to drop when a
            // sixth is requested.
            soundPool = SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(audioAttributes)
                .build()

            // Status 0 is success; any other status leaves the ID out of soundLoadedMap, so that
            // tone can never play in this process.
            soundPool?.setOnLoadCompleteListener { _, sampleId, status ->
                if (status == 0) {
                    soundLoadedMap[sampleId] = true
                    // The name can be absent when the load finishes before synthesizeAndLoadAll
                    // records it right after load returns, hence the fallback.
                    val soundName = soundIdToNameMap[sampleId] ?: "Unknown"
                    Log.d(TAG, "MEROGOLD AUDIO STEP 3: Sound Loaded - ID: $sampleId, Key: $soundName")
                    // Every successful load re-enters playStartupSound, which returns early until
                    // the STARTUP ID itself is loaded.
                    if (startupRequested) playStartupSound()
                } else {
                    Log.e(TAG, "MEROGOLD AUDIO ERROR: Sound pool loading failed with status $status for sound ID $sampleId")
                }
            }

            Log.d(TAG, "MEROGOLD AUDIO STEP 1: Audio Engine Initialized")
            // Synthesis runs off the main thread, so calls to play in the first moments after
            // creation find no ID and return silently; only the startup tone waits for its load.
            CoroutineScope(Dispatchers.IO).launch {
                synthesizeAndLoadAll()
            }
        } catch (e: Exception) {
            Log.e(TAG, "MEROGOLD AUDIO ERROR: Failed during engine initialization", e)
        }
    }

    private suspend fun synthesizeAndLoadAll() {
        withContext(Dispatchers.IO) {
            try {
                // Each entry is a lambda, so a tone is synthesized only when the loop reaches it.
                // Keys that share a generator, such as BUY_GOLD and SELL_GOLD, or DEPOSIT_APPROVED
                // and KYC_APPROVED, still get separate files and IDs.
                val audioMap = mapOf(
                    "STARTUP" to { generateStartupSound() },
                    "BUY_GOLD" to { generateGoldHarmonicTone() },
                    "SELL_GOLD" to { generateGoldHarmonicTone() },
                    "BUY_SILVER" to { generateSilverCrispTone() },
                    "SELL_SILVER" to { generateSilverCrispTone() },
                    "TRANSFER_SUCCESS" to { generateTransferSuccessTone() },
                    "GIFT_SENT" to { generateGiftSentTone() },
                    "GIFT_RECEIVED" to { generateGiftReceivedTone() },
                    "VAULT_CREATED" to { generateVaultCreatedTone() },
                    "VAULT_MATURED" to { generateVaultMaturedTone() },
                    "KYC_APPROVED" to { generateKycApprovedTone() },
                    "STATEMENT_GENERATED" to { generateStatementGeneratedTone() },
                    "DEPOSIT_APPROVED" to { generateKycApprovedTone() }
                )

                // One exception anywhere in this loop ends it in the catch below, so keys after
                // the failing one get no ID and stay silent.
                for ((name, synthFn) in audioMap) {
                    val pcm = synthFn()
                    // 44 header bytes plus two bytes per sample; for the 0.8 s gold tone that is
                    // 17640 samples, giving 44 + 35280 = 35324 bytes.
                    val wavData = ByteArray(44 + pcm.size * 2)

                    writeWavHeader(wavData, sampleRate, pcm.size)

                    var index = 44
                    // Writes little-endian 16-bit samples: toInt sign-extends, so -2 becomes
                    // 0xFFFFFFFE, stored as the bytes FE then FF.
                    for (i in pcm.indices) {
                        val value = pcm[i].toInt()
                        wavData[index++] = (value and 0xFF).toByte()
                        wavData[index++] = ((value shr 8) and 0xFF).toByte()
                    }

                    // The file name depends only on the key, so each run overwrites the previous
                    // file rather than adding new ones.
                    val outFile = File(context.cacheDir, "merogold_audio_$name.wav")
                    FileOutputStream(outFile).use { fos ->
                        fos.write(wavData)
                    }

                    // With no SoundPool (init failed before build), the key is skipped and never
                    // gets an ID.
                    val id = soundPool?.load(outFile.absolutePath, 1) ?: continue
                    soundIds[name] = id
                    soundIdToNameMap[id] = name
                    Log.d(TAG, "MEROGOLD AUDIO STEP 2: Sound Generated - Name: $name, Cache Path: ${outFile.absolutePath}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "MEROGOLD AUDIO ERROR: Synthesis and loading process exception", e)
            }
        }
    }

    /**
     * Fills the 44-byte RIFF/WAVE header in little-endian order. With 22050 Hz mono 16-bit,
     * byteRate is 44100 and blockAlign is 2. The caller must size wavData to at least 44 bytes.
     */
    private fun writeWavHeader(wavData: ByteArray, sampleRate: Int, numSamples: Int) {
        val channels = 1
        val bitsPerSample = 16
        val byteRate = sampleRate * channels * bitsPerSample / 8
        val blockAlign = channels * bitsPerSample / 8
        val totalDataLen = numSamples * blockAlign
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        // For 17640 samples that is 35280 + 36 = 35316.
        val totalFileLen = totalDataLen + 36

        // 'RIFF'
        wavData[0] = 'R'.code.toByte(); wavData[1] = 'I'.code.toByte(); wavData[2] = 'F'.code.toByte(); wavData[3] = 'F'.code.toByte()
        wavData[4] = (totalFileLen and 0xFF).toByte()
        wavData[5] = ((totalFileLen shr 8) and 0xFF).toByte()
        wavData[6] = ((totalFileLen shr 16) and 0xFF).toByte()
        wavData[7] = ((totalFileLen shr 24) and 0xFF).toByte()

        // 'WAVE'
        wavData[8] = 'W'.code.toByte(); wavData[9] = 'A'.code.toByte(); wavData[10] = 'V'.code.toByte(); wavData[11] = 'E'.code.toByte()

        // 'fmt '
        wavData[12] = 'f'.code.toByte(); wavData[13] = 'm'.code.toByte(); wavData[14] = 't'.code.toByte(); wavData[15] = ' '.code.toByte()
        wavData[16] = 16; wavData[17] = 0; wavData[18] = 0; wavData[19] = 0 // subchunk1Size = 16 for PCM
        wavData[20] = 1; wavData[21] = 0 // AudioFormat = 1 (PCM)
        wavData[22] = channels.toByte(); wavData[23] = 0
        wavData[24] = (sampleRate and 0xFF).toByte()
        wavData[25] = ((sampleRate shr 8) and 0xFF).toByte()
        wavData[26] = ((sampleRate shr 16) and 0xFF).toByte()
        wavData[27] = ((sampleRate shr 24) and 0xFF).toByte()
        wavData[28] = (byteRate and 0xFF).toByte()
        wavData[29] = ((byteRate shr 8) and 0xFF).toByte()
        wavData[30] = ((byteRate shr 16) and 0xFF).toByte()
        wavData[31] = ((byteRate shr 24) and 0xFF).toByte()
        wavData[32] = blockAlign.toByte(); wavData[33] = 0
        wavData[34] = bitsPerSample.toByte(); wavData[35] = 0

        // 'data'
        wavData[36] = 'd'.code.toByte(); wavData[37] = 'a'.code.toByte(); wavData[38] = 't'.code.toByte(); wavData[39] = 'a'.code.toByte()
        wavData[40] = (totalDataLen and 0xFF).toByte()
        wavData[41] = ((totalDataLen shr 8) and 0xFF).toByte()
        wavData[42] = ((totalDataLen shr 16) and 0xFF).toByte()
        wavData[43] = ((totalDataLen shr 24) and 0xFF).toByte()
    }

    /**
     * Returns without sound, and without an exception, when the key has no ID, the sample is not
     * yet loaded, or play fails; a missing pool makes play yield 0, which takes the failure
     * branch.
     */
    private fun playSound(soundKey: String, volumeScalar: Float) {
        val id = soundIds[soundKey] ?: return
        val loaded = soundLoadedMap[id] ?: false
        if (!loaded) {
            Log.d(TAG, "MEROGOLD AUDIO ERROR: Playback called on unloaded stream: $soundKey")
            return
        }

        try {
            Log.d(TAG, "MEROGOLD AUDIO STEP 4: Playback Triggered - Sound: $soundKey")
            // Equal left and right volume, priority 1, loop 0 (play once), rate 1.0. SoundPool
            // returns 0 when it could not start a stream.
            val streamId = soundPool?.play(id, volumeScalar, volumeScalar, 1, 0, 1.0f) ?: 0
            if (streamId > 0) {
                Log.d(TAG, "MEROGOLD AUDIO STEP 5: Playback Successful - StreamID: $streamId")
            } else {
                Log.d(TAG, "MEROGOLD AUDIO ERROR: SoundPool failed to emit audio channel stream.")
            }
        } catch (e: Exception) {
            Log.e(TAG, "MEROGOLD AUDIO ERROR: Exception during sound playback", e)
        }
    }

    fun playStartupSound() {
        // Once set, every later call returns at once, including the retries from the load
        // listener.
        if (hasPlayedStartup) return
        val enabled = prefs.startupSoundEnabled.value
        if (!enabled) {
            // When the preference is off, the call still counts as played, so turning it on later
            // in the same process does not replay it.
            hasPlayedStartup = true
            return
        }
        // Until the tone is loaded, the request waits: every load-complete callback tries again.
        startupRequested = true
        // Returns without marking played when STARTUP has no ID yet or is not loaded, which keeps
        // the load-listener retry path open.
        if (soundLoadedMap[soundIds["STARTUP"] ?: return] != true) return
        playSound("STARTUP", 1.0f)
        // The flag is set whatever playSound did, so a failed play is not retried.
        hasPlayedStartup = true
    }

    fun playSuccessTone(toneName: String) {
        // Only these two keys use the notification-sounds flag; every other key, DEPOSIT_APPROVED
        // included, uses the success-sounds flag.
        val isPremium = toneName == "KYC_APPROVED" || toneName == "STATEMENT_GENERATED"
        val enabled = if (isPremium) prefs.notificationSoundsEnabled.value else prefs.successSoundsEnabled.value
        if (!enabled) return
        playSound(toneName, 0.95f)
    }

    /**
     * Ignores every preference flag and plays at full volume, subject only to the ID and load
     * checks in playSound.
     */
    fun playTestSound(toneName: String) {
        playSound(toneName, 1.0f)
    }

    // =========================================================================
    // PROCEDURAL CONTINUOUS WAVEFORM SYNTHESIS MODELS
    // =========================================================================

    private fun generateStartupSound(): ShortArray {
        val duration = 2.0
        // 22050 × 2.0 = 44100 samples. Each generator in this class uses the same sampleRate ×
        // duration length.
        val numSamples = (sampleRate * duration).toInt()
        val samples = ShortArray(numSamples)
        for (i in 0 until numSamples) {
            val t = i.toDouble() / sampleRate
            
            // 1. Sparkle glints (two high partials)
            val sparkleEnv = if (t < 0.6) exp(-7.0 * t) else 0.0
            val sparkleWave = 0.6 * sin(2.0 * PI * 1750.0 * t) + 0.4 * sin(2.0 * PI * 2200.0 * t)
            val sparkleSample = sparkleEnv * sparkleWave
            
            // 2. Shimmer (phase-modulated chimes)
            val shimmerEnv = if (t < 1.0) t.pow(0.5) * exp(-4.5 * t) else 0.0
            // These offsets are added to the chime phases below, so each chime wobbles by up to
            // 1.8 radians at 18 Hz and 26 Hz.
            val vibrato = sin(2.0 * PI * 18.0 * t) * 1.8
            val vibrato2 = sin(2.0 * PI * 26.0 * t) * 1.8
            val chimeWave = 0.25 * (sin(2.0 * PI * 3400.0 * t + vibrato) + sin(2.0 * PI * 4400.0 * t + vibrato2))
            val shimmerSample = shimmerEnv * chimeWave
            
            // 3. Synth pad (E major chord: E4, G#4, B4, E5), fading in after 0.35s
            val padEnv = if (t < 0.35) 0.0 else exp(-1.4 * (t - 0.35)) * (if ((t - 0.35) < 0.3) (t - 0.35) / 0.3 else 1.0)
            val padWave = 0.45 * (sin(2.0 * PI * 329.63 * t) + sin(2.0 * PI * 415.3 * t) + sin(2.0 * PI * 493.88 * t) + sin(2.0 * PI * 659.25 * t) * 0.5)
            val padSample = padEnv * padWave
            
            val combined = (sparkleSample + shimmerSample + padSample) * 0.72
            // The clamp keeps sums above 1.0 at full scale instead of letting toShort wrap them to
            // the opposite sign; every generator ends each sample this way.
            samples[i] = (combined * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }

    private fun generateGoldHarmonicTone(): ShortArray {
        val duration = 0.8
        val numSamples = (sampleRate * duration).toInt()
        val samples = ShortArray(numSamples)
        for (i in 0 until numSamples) {
            val t = i.toDouble() / sampleRate
            val bellEnv = exp(-4.2 * t)
            // 432, 540 and 648 Hz stand in the ratio 4:5:6. The decay exp(-4.2t) leaves about 3.5%
            // amplitude at 0.8 s.
            val f1 = 432.0
            val f2 = 540.0
            val f3 = 648.0
            val bellWave = 0.33 * (sin(2.0 * PI * f1 * t) + sin(2.0 * PI * f2 * t) + sin(2.0 * PI * f3 * t))
            val combined = (bellEnv * bellWave) * 0.65
            samples[i] = (combined * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }

    private fun generateSilverCrispTone(): ShortArray {
        val duration = 0.5
        val numSamples = (sampleRate * duration).toInt()
        val samples = ShortArray(numSamples)
        for (i in 0 until numSamples) {
            val t = i.toDouble() / sampleRate
            val chimeEnv = exp(-7.5 * t)
            // Already in radians per second, so unlike the other generators the sin calls below
            // are not multiplied by 2π again.
            val f1 = 2800.0 * 2.0 * PI
            val f2 = 4200.0 * 2.0 * PI
            val chimeWave = 0.6 * (sin(f1 * t) + 0.3 * sin(f2 * t))
            // The peak is at most 0.6 × 1.3 × 0.5 = 0.39 of full scale, so the clamp never engages
            // here.
            val combined = (chimeEnv * chimeWave) * 0.5
            samples[i] = (combined * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }

    private fun generateTransferSuccessTone(): ShortArray {
        val duration = 0.6
        val numSamples = (sampleRate * duration).toInt()
        val samples = ShortArray(numSamples)
        for (i in 0 until numSamples) {
            val t = i.toDouble() / sampleRate
            val env = exp(-6.0 * t)
            // The pitch jumps from 523.25 Hz to 659.25 Hz at 0.2 s. Phase uses absolute t, so the
            // waveform is not continuous at the switch.
            val freq = if (t < 0.2) 523.25 else 659.25
            val wave = sin(2.0 * PI * freq * t)
            val combined = (env * wave) * 0.55
            samples[i] = (combined * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }

    private fun generateGiftSentTone(): ShortArray {
        val duration = 0.6
        val numSamples = (sampleRate * duration).toInt()
        val samples = ShortArray(numSamples)
        for (i in 0 until numSamples) {
            val t = i.toDouble() / sampleRate
            val env = exp(-5.5 * t)
            // Because frequency itself grows with t, the phase is quadratic. At t = 0.3 s the
            // instantaneous pitch is 380 + 380 × 0.5 = 570 Hz.
            val frequency = 380.0 + (t / duration) * 190.0 // Phase-rate term; pitch slides up from 380Hz to 760Hz
            val wave = sin(2.0 * PI * frequency * t)
            val combined = (env * wave) * 0.52
            samples[i] = (combined * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }

    private fun generateGiftReceivedTone(): ShortArray {
        val duration = 0.7
        val numSamples = (sampleRate * duration).toInt()
        val samples = ShortArray(numSamples)
        for (i in 0 until numSamples) {
            val t = i.toDouble() / sampleRate
            val env = exp(-5.0 * t)
            val frequency = 760.0 - (t / duration) * 118.375 // Phase-rate term; pitch slides down from 760Hz to 523Hz
            val wave = sin(2.0 * PI * frequency * t)
            // This harmonic also glides, always at 1.25× the base term, and is mixed in at 0.3
            // relative level.
            val harmonic = sin(2.0 * PI * (frequency * 1.25) * t)
            val combined = (env * 0.7 * (wave + 0.3 * harmonic)) * 0.5
            samples[i] = (combined * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }

    private fun generateVaultCreatedTone(): ShortArray {
        val duration = 0.9
        val numSamples = (sampleRate * duration).toInt()
        val samples = ShortArray(numSamples)
        for (i in 0 until numSamples) {
            val t = i.toDouble() / sampleRate
            // Tight block trigger attack + melodic fading tail
            val triggerEnv = if (t < 0.02) (kotlin.random.Random.nextDouble() * 2.0 - 1.0) * 0.4 else 0.0
            // A 50 ms linear attack, then decay from 0.05 s. The three partials are at 220, 330
            // and 440 Hz.
            val tailEnv = if (t < 0.05) t / 0.05 else exp(-4.5 * (t - 0.05))
            val freq = 220.0 // root note with fifth and octave above
            val wave = sin(2.0 * PI * freq * t) + sin(2.0 * PI * freq * 1.5 * t) + sin(2.0 * PI * freq * 2.0 * t)
            // Noise of 0.4 plus a three-partial sum of up to 1.5 can reach 1.9 × 0.6 = 1.14, so
            // the clamp can engage during the attack.
            val combined = (triggerEnv + tailEnv * 0.5 * wave) * 0.6
            samples[i] = (combined * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }

    private fun generateVaultMaturedTone(): ShortArray {
        val duration = 1.2
        val numSamples = (sampleRate * duration).toInt()
        val samples = ShortArray(numSamples)
        for (i in 0 until numSamples) {
            val t = i.toDouble() / sampleRate
            val env = exp(-2.5 * t)
            // 264, 528 and 792 Hz are the first three harmonics of 264 Hz, with the third at half
            // weight.
            val f1 = 528.0
            val f2 = 264.0
            val f3 = 792.0
            val wave = 0.45 * (sin(2.0 * PI * f1 * t) + sin(2.0 * PI * f2 * t) + sin(2.0 * PI * f3 * t) * 0.5)
            val combined = (env * wave) * 0.58
            samples[i] = (combined * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }

    private fun generateKycApprovedTone(): ShortArray {
        val duration = 0.5
        val numSamples = (sampleRate * duration).toInt()
        val samples = ShortArray(numSamples)
        for (i in 0 until numSamples) {
            val t = i.toDouble() / sampleRate
            var combined = 0.0
            
            // First ring at 1kHz pulse
            if (t >= 0.0 && t < 0.08) {
                val env = exp(-15.0 * t)
                val wave = sin(2.0 * PI * 1000.0 * t)
                combined += env * wave
            }
            // Second ring, same 1kHz pulse
            if (t >= 0.16 && t < 0.24) {
                val env = exp(-15.0 * (t - 0.16))
                val wave = sin(2.0 * PI * 1000.0 * t)
                combined += env * wave
            }
            
            combined *= 0.45
            samples[i] = (combined * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }

    private fun generateStatementGeneratedTone(): ShortArray {
        val duration = 0.5
        val numSamples = (sampleRate * duration).toInt()
        val samples = ShortArray(numSamples)
        for (i in 0 until numSamples) {
            val t = i.toDouble() / sampleRate
            var combined = 0.0
            
            if (t >= 0.0 && t < 0.08) {
                val env = exp(-18.0 * t)
                val wave = sin(2.0 * PI * 880.0 * t)
                combined += env * wave
            }
            // The second, higher 1100 Hz blip starts 40 ms after the first one's 0.08 s gate
            // closes, and the rest of the 0.5 s stays silent.
            if (t >= 0.12 && t < 0.2) {
                val env = exp(-18.0 * (t - 0.12))
                val wave = sin(2.0 * PI * 1100.0 * t)
                combined += env * wave
            }
            
            combined *= 0.4
            samples[i] = (combined * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        return samples
    }
}
