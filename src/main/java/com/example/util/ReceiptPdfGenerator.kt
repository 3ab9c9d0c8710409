/*
 * Draws a one-page transaction receipt on an Android PdfDocument: a framed header, a column of
 * label and value rows built from the transaction and profile, and a footer line. saveReceipt
 * writes the document to the app cache and then copies that file into a Downloads subfolder. From
 * Android Q it copies through MediaStore, and before that by a direct file copy.
 * generateReceiptPdf clears lastSavedPublicPath and lastError at the start of each call, so
 * callers should read them right after it returns. Because the object is a singleton, concurrent
 * calls share both fields.
 */
package com.example.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The official one-page receipt of a ledger transaction. Like [StatementPdfGenerator] it writes a
 * cache copy (the file returned, shared through the FileProvider) and a public copy in
 * Downloads/MeroGold; [lastSavedPublicPath] and [lastError] tell the caller how that went.
 */
object ReceiptPdfGenerator {

    /**
     * Empty until a public copy is made; holds the literal Temporary Cache Only after a failed
     * export.
     */
    var lastSavedPublicPath: String = ""
    /**
     * Null after full success; set by either catch block, in this method or in saveReceipt.
     */
    var lastError: String? = null

    fun generateReceiptPdf(context: Context, tx: TransactionItem, profile: UserProfile, receiptId: String): File? {
        lastSavedPublicPath = ""
        lastError = null
        val document = PdfDocument()
        try {
            val page = document.startPage(PdfDocument.PageInfo.Builder(595, 842, 1).create())
            val canvas = page.canvas
            val paint = Paint()

            // Gold frame and the dark header bar, as on the other MeroGold documents.
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2f
            paint.color = 0xFFD4AF37.toInt()
            // The border is inset 40 points on every side: 595 − 40 = 555 and 842 − 40 = 802.
            canvas.drawRect(40f, 40f, 555f, 802f, paint)
            paint.style = Paint.Style.FILL
            paint.color = 0xFF1D2939.toInt()
            // The bar starts at 42, inside the 2-point border stroke, and runs down to 140, behind
            // the title text.
            canvas.drawRect(42f, 42f, 553f, 140f, paint)

            paint.color = 0xFFFFFFFF.toInt()
            paint.textSize = 22f
            paint.typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
            canvas.drawText("MEROGOLD OFFICIAL RECEIPT", 60f, 95f, paint)
            paint.color = 0xFF98A2B3.toInt()
            paint.textSize = 9.5f
            paint.typeface = Typeface.DEFAULT
            canvas.drawText("Certified entry of the MeroGold bullion ledger", 60f, 120f, paint)

            // A stored date string wins; otherwise the millis are formatted in the device's
            // locale.
            val date = tx.dateString.ifEmpty {
                SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(Date(tx.dateTimeMillis))
            }
            // Gold weight if positive, else silver, else grams: gold 0 and silver 5 prints 5.0000
            // g.
            val grams = if (tx.goldGrams > 0) tx.goldGrams else if (tx.silverGrams > 0) tx.silverGrams else tx.grams
            // Amounts use Locale.US, so 2000.0 prints as Rs. 2,000.00 on any device. The fee falls
            // back to feeAmount when processingFeeNpr is not positive, and the reference falls
            // back to the transaction id, then a dash.
            val rows = listOf(
                "Receipt Number:" to receiptId,
                "Customer Name:" to profile.fullName,
                "MeroGold ID:" to profile.computedMeroGoldId,
                "Registered Mobile:" to profile.phoneNumber,
                "Date:" to date,
                "Transaction Type:" to tx.transactionType.replace("_", " "),
                "Asset:" to tx.metalName.ifEmpty { "NPR Wallet Cash" },
                "Weight:" to String.format(Locale.US, "%.4f g", grams),
                "Amount:" to "Rs. ${String.format(Locale.US, "%,.2f", tx.nprAmount)}",
                "Processing Fee:" to "Rs. ${String.format(Locale.US, "%,.2f", tx.processingFeeNpr.takeIf { it > 0 } ?: tx.feeAmount)}",
                "Payment Method:" to (tx.paymentMethod ?: "-"),
                "Reference Number:" to (tx.referenceNumber ?: tx.transactionId.ifEmpty { "-" }),
                "Status:" to tx.status
            )
            // Thirteen rows at 24-point steps from 190 put the last baseline at 190 + 12 × 24 =
            // 478, well above the footer at 770.
            var y = 190f
            paint.textSize = 11f
            rows.forEach { (label, value) ->
                paint.color = 0xFF667085.toInt()
                paint.isFakeBoldText = false
                canvas.drawText(label, 70f, y, paint)
                paint.color = 0xFF1D2939.toInt()
                paint.isFakeBoldText = true
                canvas.drawText(value, 250f, y, paint)
                y += 24f
            }

            // Clears the bold that the last value left on.
            paint.isFakeBoldText = false
            paint.color = 0xFF98A2B3.toInt()
            paint.textSize = 8f
            canvas.drawText("This receipt is generated electronically from the MeroGold ledger and needs no signature.", 60f, 770f, paint)
            // The page must be finished before writeTo in saveReceipt can write the document.
            document.finishPage(page)

            return saveReceipt(context, document, "MeroGold_Receipt_$receiptId.pdf")
        } catch (e: Exception) {
            // Any failure, including the cache write in saveReceipt, returns null with lastError
            // set.
            lastError = e.localizedMessage ?: e.toString()
            Log.e("ReceiptPdf", "Receipt generation error", e)
            return null
        } finally {
            // Runs on both paths; by then saveReceipt has already written the document out.
            document.close()
        }
    }

    private fun saveReceipt(context: Context, document: PdfDocument, filename: String): File {
        val outputFile = File(context.cacheDir, filename)
        // The cache copy is written first and outside the try, so a failure here aborts the whole
        // receipt.
        FileOutputStream(outputFile).use { document.writeTo(it) }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = context.contentResolver
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/MeroGold")
                }
                // A null insert is turned into an exception so the fallback below runs.
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                    ?: throw Exception("Failed to insert MediaStore downloads record")
                resolver.openOutputStream(uri)?.use { out -> outputFile.inputStream().use { it.copyTo(out) } }
                // A relative display path on Q and later; an absolute path on older versions.
                lastSavedPublicPath = "Downloads/MeroGold/$filename"
            } else {
                val downloadsDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MeroGold")
                downloadsDir.mkdirs()
                // overwrite = true lets a receipt with the same id replace the earlier copy.
                val copy = outputFile.copyTo(File(downloadsDir, filename), overwrite = true)
                lastSavedPublicPath = copy.absolutePath
            }
        } catch (e: Exception) {
            Log.e("ReceiptPdf", "Failed to write copy to downloads folder", e)
            // An export failure does not fail the call; the cache file is still returned.
            lastSavedPublicPath = "Temporary Cache Only"
            lastError = "Saved a temporary PDF, but Android Downloads export failed: ${e.localizedMessage ?: e.javaClass.simpleName}"
        }
        return outputFile
    }

    // Opened as any MeroGold PDF is.
    fun viewPdf(context: Context, file: File) = StatementPdfGenerator.viewPdf(context, file)

    fun sharePdf(context: Context, file: File) {
        try {
            // The authority packageName + .fileprovider must match a declared FileProvider, or
            // getUriForFile throws and the toast below shows.
            val contentUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, contentUri)
                // Lets the receiving app read the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "Share MeroGold Receipt"))
        } catch (e: Exception) {
            Log.e("ReceiptPdf", "Error sharing PDF", e)
            Toast.makeText(context, "Failed to share receipt: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
        }
    }
}
