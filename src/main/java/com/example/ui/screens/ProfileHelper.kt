package com.example.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Turns a picked or captured image into the bytes that the KYC and profile-picture uploads send.
 * Both return null when the image cannot be read, and the callers then report the upload as failed.
 */
object ProfileHelper {
    // The longer side of an uploaded image is scaled down to this many pixels.
    private const val MAX_SIDE = 1600

    fun getBytesFromUri(context: Context, uri: Uri): ByteArray? = try {
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }?.let(::compress)
    } catch (e: Exception) {
        null
    }

    fun processCapturedImage(context: Context, file: File): ByteArray? = try {
        if (file.exists() && file.length() > 0) BitmapFactory.decodeFile(file.absolutePath)?.let(::compress) else null
    } catch (e: Exception) {
        null
    }

    private fun compress(bitmap: Bitmap): ByteArray {
        val longSide = maxOf(bitmap.width, bitmap.height)
        val scaled = if (longSide > MAX_SIDE) {
            val factor = MAX_SIDE.toFloat() / longSide
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * factor).toInt().coerceAtLeast(1), (bitmap.height * factor).toInt().coerceAtLeast(1), true)
        } else bitmap
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out)
        return out.toByteArray()
    }
}
