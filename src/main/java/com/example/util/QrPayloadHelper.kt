/*
 * Builds and reads the payload that identifies a user for QR-code transfers. generatePayload
 * writes a JSON object carrying a type marker, version, phone number and user id, and
 * generateQrBitmap renders any payload string as a black-and-white QR bitmap. parse goes the other
 * way, trying JSON, then a query string, then a bare phone number, then a bare id, and it accepts
 * both forms that generatePayload can produce. Any phone number in a parsed result comes from
 * normalizeNepalMobile, so it is always in the ten-digit local form.
 */
package com.example.util

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.net.URLDecoder
import org.json.JSONObject

object QrPayloadHelper {
    /**
     * Ten digits beginning 96, 97 or 98; this is the final check applied to every normalized
     * number.
     */
    private val nepalMobileRegex = Regex("^9[678]\\d{8}$")

    fun normalizeNepalMobile(raw: String?): String? {
        val input = raw?.trim().orEmpty()
        if (input.isBlank()) return null
        // Only the exact lowercase or uppercase tel: prefixes are removed here; spaces, dashes or
        // a plus are dropped by the digit filter on the next line, so 98-1234-5678 yields
        // 9812345678.
        val cleaned = input.removePrefix("tel:").removePrefix("TEL:")
        val digitsOnly = cleaned.filter { it.isDigit() }
        // Only 13-digit input starting with the 977 country code, or 10-digit input, is kept. For
        // example, +977 9812345678 gives 9779812345678, drops its first three digits and becomes
        // 9812345678. Any other length returns null.
        val ten = when {
            cleaned.matches(Regex("^\\+9779[678]\\d{8}$")) && digitsOnly.length == 13 -> digitsOnly.drop(3)
            digitsOnly.length == 13 && digitsOnly.startsWith("977") -> digitsOnly.drop(3)
            digitsOnly.length == 10 -> digitsOnly
            else -> return null
        }
        // A ten-digit number not starting with 96, 97 or 98, such as 0123456789, is rejected here.
        return if (ten.matches(nepalMobileRegex)) ten else null
    }

    /**
     * Returns the decoded value of the first pair whose name matches key case-insensitively and
     * whose value is not blank; a string with no question mark is read whole as the query, so
     * x?id=U1&phone=9812345678 gives U1 for id.
     */
    private fun queryParameter(raw: String, key: String): String? {
        val query = raw.substringAfter("?", raw)
        return query.split("&")
            .asSequence()
            .mapNotNull { pair ->
                val name = pair.substringBefore("=", "").substringAfterLast("?")
                // A pair with no equals sign gets an empty name and an empty value, so it never
                // matches.
                val value = pair.substringAfter("=", "")
                if (name.equals(key, ignoreCase = true) && value.isNotBlank()) {
                    // Turns %XX escapes and plus signs back into characters, and throws on a
                    // malformed escape, which parse catches.
                    URLDecoder.decode(value, Charsets.UTF_8.name())
                } else null
            }
            .firstOrNull()
    }

    /**
     * Returns the JSON text that parse's first step recognizes; if building the JSON throws, it
     * falls back to a query-string form with id and phone that parse's second step reads.
     */
    fun generatePayload(phoneNumber: String, userId: String): String {
        return try {
            val json = JSONObject()
            json.put("type", "MEROGOLD_USER")
            json.put("version", 1)
            json.put("phoneNumber", phoneNumber)
            json.put("userId", userId)
            json.toString()
        } catch (e: Exception) {
            "merogold://transfer?id=$userId&phone=$phoneNumber"
        }
    }

    fun generateQrBitmap(payload: String, phoneNumber: String, userId: String, size: Int = 512): Bitmap {
        Log.i("QrPayloadHelper", "generateQrBitmap start - payload: $payload")
        Log.i("QrPayloadHelper", "generateQrBitmap metadata - phoneNumber: $phoneNumber | userId: $userId")
        return try {
            // Uses medium error correction and a one-module margin; the bitmap takes the matrix's
            // own width and height rather than size.
            val hints = mapOf(
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
                EncodeHintType.MARGIN to 1
            )
            val writer = QRCodeWriter()
            val bitMatrix = writer.encode(payload, BarcodeFormat.QR_CODE, size, size, hints)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                // Pixels are stored row by row, so cell (x, y) sits at index y * width + x, the
                // layout setPixels reads with a stride of width.
                val offset = y * width
                for (x in 0 until width) {
                    pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            Log.i("QrPayloadHelper", "generateQrBitmap end - QR bitmap created: true")
            bitmap
        } catch (e: Exception) {
            Log.e("QrPayloadHelper", "generateQrBitmap failed - QR bitmap created: false", e)
            // On any encoding failure a 1 by 1 bitmap is returned instead of an exception, so
            // callers get a bitmap either way.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * Tries the recognized formats in a fixed order and returns the first match; a failed result
     * has a null phone and id and carries a message.
     */
    fun parse(rawInput: String): ParsedQr {
        val raw = rawInput.trim()
        if (raw.isEmpty()) {
            return ParsedQr(null, null, false, "Input is empty")
        }

        // 1) Try JSON parsing
        if (raw.startsWith("{") && raw.endsWith("}")) {
            // Input wrapped in braces is treated only as JSON: every outcome of this block
            // returns, so it never reaches the later steps.
            try {
                val json = JSONObject(raw)
                if (json.optString("type", "") == "MEROGOLD_USER") {
                    // The phone is read from the first non-blank of three key names, so payloads
                    // using any of those names are accepted.
                    val normalized = normalizeNepalMobile(
                        json.optString("phoneNumber", "").ifBlank { json.optString("phone", "") }
                            .ifBlank { json.optString("mobileNumber", "") }
                    )
                    val userId = json.optString("userId", "").trim()
                    // One usable field is enough; a phone that fails normalization becomes null,
                    // while the id alone can still make the result valid.
                    if (!normalized.isNullOrEmpty() || userId.isNotEmpty()) {
                        return ParsedQr(normalized, userId.ifEmpty { null }, true)
                    }
                }
                return ParsedQr(null, null, false, "Invalid JSON type or empty fields")
            } catch (e: Exception) {
                return ParsedQr(null, null, false, "JSON Parse Error: ${e.message}")
            }
        }

        // 2) Try URL query parsing
        if (raw.startsWith("merogold://") || raw.contains("id=") || raw.contains("phone=")) {
            // This step is entered by the scheme prefix or by either key appearing anywhere; if
            // neither value is found or decoding throws, control falls through to the plain
            // checks.
            try {
                val userId = queryParameter(raw, "id")?.trim()
                val phone = normalizeNepalMobile(queryParameter(raw, "phone"))
                if (!userId.isNullOrEmpty() || !phone.isNullOrEmpty()) {
                    return ParsedQr(phone, userId, true)
                }
            } catch (e: Exception) {
                // Fall through
            }
        }

        // 3) Plain phone number
        normalizeNepalMobile(raw)?.let {
            // A bare phone number, with or without the country code, yields a result with no id.
            return ParsedQr(it, null, true)
        }

        // 4) Plain user id: "MG" prefix, eight digits, or 6-20 letters and digits
        val isOpaqueId = raw.startsWith("MG", ignoreCase = true) ||
            (raw.all { it.isDigit() } && raw.length == 8) ||
            (raw.length in 6..20 && raw.all { it.isLetterOrDigit() })
        // Any string starting with MG, eight digits, or 6 to 20 letters and digits counts as an
        // id; for example, ABC123 is accepted but AB-12 is not. Valid ten-digit phone strings were
        // already taken by the previous step.
        if (isOpaqueId) {
            return ParsedQr(null, raw, true)
        }

        return ParsedQr(null, null, false, "Invalid MeroGold QR code.")
    }
}
