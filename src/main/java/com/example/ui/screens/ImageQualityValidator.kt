/*
 * Checks a picture at a content URI for exposure and detail, returning a user-facing error
 * message, or null when the picture passes. The image is decoded at reduced size, 400 random
 * pixels are turned into luma, and their mean and spread feed three checks in order: too dark, too
 * bright, then too little spread. Any exception is turned into a message rather than thrown.
 */
package com.example.ui.screens

object ImageQualityValidator {
    fun validateImage(context: android.content.Context, uri: android.net.Uri): String? {
        try {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return "Unable to load document."
            val options = android.graphics.BitmapFactory.Options().apply {
                // Each side is decoded at a quarter, so a 4000x3000 photo becomes 1000x750, about
                // one sixteenth of the pixels.
                inSampleSize = 4 // Fast resampling to save memory and CPU
            }
            val bitmap = inputStream.use { android.graphics.BitmapFactory.decodeStream(it, null, options) } ?: return "Invalid image format."
            val w = bitmap.width
            val h = bitmap.height
            // Needed because nextInt throws on a zero bound.
            if (w * h == 0) return "Empty image captured."

            val samples = 400
            // Unseeded, so repeat checks of one image can land on either side of a threshold.
            val random = java.util.Random()
            
            val lumaValues = DoubleArray(samples)
            var sum = 0.0
            for (i in 0 until samples) {
                val x = random.nextInt(w)
                val y = random.nextInt(h)
                val pixel = bitmap.getPixel(x, y)
                // Reads the channels of an ARGB int; alpha is ignored.
                val red = (pixel shr 16) and 0xFF
                val green = (pixel shr 8) and 0xFF
                val blue = pixel and 0xFF
                // Luma formula
                val luma = 0.299 * red + 0.587 * green + 0.114 * blue
                lumaValues[i] = luma
                sum += luma
            }
            val avgLuma = sum / samples

            var sqSum = 0.0
            for (i in 0 until samples) {
                val diff = lumaValues[i] - avgLuma
                sqSum += diff * diff
            }
            // Population standard deviation, dividing by all 400 samples.
            val sd = kotlin.math.sqrt(sqSum / samples)

            // Quality checks
            if (avgLuma < 45.0) {
                // Brightness is tested first, so a dark flat image reports darkness, not blur.
                return "❌ Image is too dark (Luma: ${String.format("%.1f", avgLuma)}). Please use flash or move to a better lit spot."
            }
            if (avgLuma > 245.0) {
                return "❌ Image is too bright / overexposed. Please avoid direct glare or light sources."
            }
            if (sd < 18.0) {
                return "❌ Image is blurry or lacks detail (Variance: ${String.format("%.1f", sd)}). Please hold your device steady and focus."
            }
            return null
        } catch (e: Exception) {
            return "❌ Quality check failed: ${e.localizedMessage}"
        }
    }
}
