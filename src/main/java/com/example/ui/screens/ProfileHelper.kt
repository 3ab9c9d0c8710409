/*
 * Decodes an image from a content URI or a captured file, scales its long side down to MAX_SIDE,
 * and encodes it as JPEG at quality 85. Captured files are first turned upright from their EXIF
 * orientation; gallery images are compressed as decoded.
 */
package com.example.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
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

    /**
     * A null stream or an undecodable image gives null through the safe calls, and any thrown
     * exception also becomes null.
     */
    fun getBytesFromUri(context: Context, uri: Uri): ByteArray? = try {
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }?.let(::compress)
    } catch (e: Exception) {
        null
    }

    /**
     * A missing or empty file returns null before decoding is tried.
     */
    fun processCapturedImage(context: Context, file: File): ByteArray? = try {
        if (file.exists() && file.length() > 0) BitmapFactory.decodeFile(file.absolutePath)?.let { applyExifOrientation(file.absolutePath, it) }?.let(::compress) else null
    } catch (e: Exception) {
        null
    }

    /**
     * Reads the orientation tag, treating an unreadable tag as normal, and builds one matrix. It
     * rotates for the 90, 180 and 270 cases, mirrors for the flips, and rotates then mirrors for
     * transpose and transverse. Normal and unknown values return the same bitmap without a copy.
     */
    private fun applyExifOrientation(path: String, bitmap: Bitmap): Bitmap {
        val orientation = runCatching {
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.postRotate(90f); matrix.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.postRotate(-90f); matrix.postScale(-1f, 1f) }
            else -> return bitmap
        }
        // The matrix is applied to the whole image, so a 90-degree turn swaps width and height in
        // the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Only images larger than the limit are scaled, keeping their proportions: 4000 by 3000
     * becomes 1600 by 1200. A 3000 by 2 strip would get a height of 0, which coerceAtLeast lifts
     * to 1. Images already within the limit are encoded at their own size.
     */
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
