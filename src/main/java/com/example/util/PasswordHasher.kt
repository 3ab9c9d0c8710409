package com.example.util

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Sign-in passwords are kept in the profile as salted PBKDF2 hashes ("pbkdf2$salt$hash"), not as the text itself.
 * A profile saved before passwords were hashed still holds the text, which [matches] compares as it is.
 */
object PasswordHasher {
    private const val PREFIX = "pbkdf2$"
    private const val ITERATIONS = 120_000

    fun hash(password: String): String {
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return PREFIX + encode(salt) + "$" + encode(derive(password, salt))
    }

    fun matches(stored: String, password: String): Boolean {
        if (!stored.startsWith(PREFIX)) return stored == password
        val (salt, hash) = stored.removePrefix(PREFIX).split('$').map { Base64.decode(it, Base64.NO_WRAP) }
        return MessageDigest.isEqual(hash, derive(password, salt))
    }

    // HmacSHA1 is the PBKDF2 variant that every supported Android version (minSdk 24) has.
    private fun derive(password: String, salt: ByteArray): ByteArray = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        .generateSecret(PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256)).encoded

    private fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
