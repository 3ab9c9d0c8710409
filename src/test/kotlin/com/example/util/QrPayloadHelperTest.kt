/*
 * Checks that a generated QR payload parses back to the same user, that a URL form and a tel: form
 * are also read, and that a payload of another type, blank text and plain text are rejected.
 */
package com.example.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QrPayloadHelperTest {
    @Test
    fun generatedPayloadParsesBackToTheSameUser() {
        // The +977 prefix and the separators are gone after the round trip, leaving ten digits.
        val parsed = QrPayloadHelper.parse(QrPayloadHelper.generatePayload("+977 98-1234-5678", "MG12345678"))
        assertTrue(parsed.isValid)
        assertEquals("9812345678", parsed.phoneNumber)
        assertEquals("MG12345678", parsed.userId)
    }

    @Test
    fun urlPlainNumberAndRejectedForms() {
        // The phone 9779712345678 loses its leading 977.
        val url = QrPayloadHelper.parse("merogold://transfer?id=MG1&phone=9779712345678")
        assertEquals("9712345678", url.phoneNumber)
        assertEquals("MG1", url.userId)
        assertEquals("9861234567", QrPayloadHelper.parse("tel:9861234567").phoneNumber)
        // A payload of another type is invalid, and its phone number is not kept.
        val wrongType = QrPayloadHelper.parse("""{"type":"OTHER","phoneNumber":"9812345678"}""")
        assertFalse(wrongType.isValid)
        assertNull(wrongType.phoneNumber)
        assertFalse(QrPayloadHelper.parse("  ").isValid)
        assertFalse(QrPayloadHelper.parse("hi!").isValid)
    }
}
