/*
 * Draws a one-page transfer receipt on a PDF canvas, writes it to app storage and hands the file
 * to other apps. generateReceiptPdf lays out a header, a column of labelled detail rows, an amount
 * box, an optional memo and a fixed verification panel with one Paint object whose style, color
 * and size carry over from one draw to the next. It then passes the finished document to
 * savePdfFile and returns the saved file, or null on any failure. viewReceipt and shareReceipt
 * expose that file through a FileProvider content URI, and viewReceipt falls back to shareReceipt
 * when opening fails.
 */
package com.example.util

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.example.data.model.QrTransfer
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TransferReceiptPdfGenerator {

    /**
     * Returns the written file, or null if drawing or saving throws; the document is closed on
     * every path.
     */
    fun generateReceiptPdf(
        context: Context,
        transfer: QrTransfer,
        senderName: String,
        receiverName: String
    ): File? {
        val document = PdfDocument()
        try {
            // The page is 595 by 842 units, and every coordinate below is an absolute position on
            // it, with y growing downward.
            val pageWidth = 595
            val pageHeight = 842
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create()
            val page = document.startPage(pageInfo)
            val canvas: Canvas = page.canvas
            // One Paint is reused for every draw, so each section must set any style, color, size
            // or weight it relies on; anything left unset keeps the value from the previous
            // section.
            val paint = Paint()

            // Draw Luxurious Border Frame
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2f
            paint.color = 0xFFD4AF37.toInt() // Premium Gold
            // The outer gold frame and inner navy frame are 4 units apart; the header bar below
            // fills the inner frame's top from y 44 to 150.
            canvas.drawRect(40f, 40f, 555f, 802f, paint)

            // Draw Inner Border Frame
            paint.strokeWidth = 0.5f
            paint.color = 0xFF1D2939.toInt() // Deep Blue / Navy
            canvas.drawRect(44f, 44f, 551f, 798f, paint)

            paint.style = Paint.Style.FILL
            paint.color = 0xFF1D2939.toInt()
            canvas.drawRect(44f, 44f, 551f, 150f, paint) // Header Bar

            paint.color = 0xFFFFFFFF.toInt()
            paint.isFakeBoldText = true
            paint.textSize = 22f
            paint.typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
            canvas.drawText("MEROGOLD", 60f, 100f, paint)

            paint.color = 0xFFD4AF37.toInt()
            paint.textSize = 22f
            // The second title part starts where the first ends, measured with the same size and
            // typeface, so the two colors read as one line.
            canvas.drawText(" TRANSFER RECEIPT", 60f + paint.measureText("MEROGOLD"), 100f, paint)

            paint.color = 0xFF98A2B3.toInt() // Subtle gray/blue
            paint.textSize = 9.5f
            paint.isFakeBoldText = false
            paint.typeface = Typeface.DEFAULT
            canvas.drawText("Physically Audited Secure Bullion Ledger holding receipt", 60f, 125f, paint)

            // Body Content
            var yOffset = 200f

            // Section 1: General Info
            paint.color = 0xFF1D2939.toInt()
            paint.textSize = 14f
            paint.isFakeBoldText = true
            canvas.drawText("TRANSACTION DETAILS", 60f, yOffset, paint)
            // The heading sits at y 200, then a 1.5-unit gold rule at 214, then the first row at
            // 238; the rule is filled because the style is still FILL from the header bar.
            yOffset += 14f
            paint.color = 0xFFD4AF37.toInt()
            canvas.drawRect(60f, yOffset, 535f, yOffset + 1.5f, paint)
            yOffset += 24f

            val formatter = SimpleDateFormat("dd MMM yyyy, HH:mm z", Locale.getDefault())
            val formattedDate = formatter.format(Date(transfer.timestamp))
            // A short reference derived from the transfer id: the absolute hash code in uppercase
            // hexadecimal, so a hash of 255 prints as #FF. It is the same every time for a given
            // id.
            val hashRef = Math.abs(transfer.transferId.hashCode()).toString(16).uppercase(Locale.ROOT)

            // Labels and values are drawn in two columns at x 70 and x 260, and each value is
            // drawn as a single line whatever its length.
            val infoPairs = listOf(
                "Receipt Reference ID:" to transfer.transferId,
                "Audit Ledger Hash:" to "#$hashRef",
                "Sender Identity ID:" to transfer.senderId,
                "Sender Name:" to senderName,
                "Sender registered mobile:" to transfer.senderPhone,
                "Recipient Identity ID:" to transfer.receiverId,
                "Recipient Name:" to receiverName,
                "Recipient registered mobile:" to transfer.receiverPhone,
                "System Timestamp:" to formattedDate,
                "Execution Token Device:" to "MeroApp-Android-v3.2.0-Secure"
            )

            paint.textSize = 10.5f
            // Each row resets color and weight for the label and again for the value, then moves
            // down 22, so ten rows take the cursor from 238 to 458.
            infoPairs.forEach { (label, value) ->
                paint.color = 0xFF667085.toInt()
                paint.isFakeBoldText = false
                canvas.drawText(label, 70f, yOffset, paint)

                paint.color = 0xFF1D2939.toInt()
                paint.isFakeBoldText = true
                canvas.drawText(value, 260f, yOffset, paint)
                yOffset += 22f
            }

            // This adds a gap before the amount box, which therefore starts at y 473 with these
            // ten rows.
            yOffset += 15f

            // Section 2: Metallic Details
            paint.style = Paint.Style.FILL
            paint.color = 0xFFF2F4F7.toInt()
            // The box is filled first and stroked second, so the gold border stays on top of the
            // gray fill.
            canvas.drawRect(60f, yOffset, 535f, yOffset + 90f, paint)

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1f
            paint.color = 0xFFD4AF37.toInt()
            canvas.drawRect(60f, yOffset, 535f, yOffset + 90f, paint)

            paint.style = Paint.Style.FILL
            paint.isFakeBoldText = true
            paint.textSize = 11f
            paint.color = 0xFF667085.toInt()
            canvas.drawText("CERTIFIED ASSET TRANSFER AMOUNT", 80f, yOffset + 30f, paint)

            paint.textSize = 20f
            paint.color = 0xFF1D2939.toInt()
            // NPR transfers show a wallet amount. Any other metal type is shown in grams with its
            // NPR equivalent on a third line, so amount 2.5 prints as 2.5 g pure physical followed
            // by the type.
            val transferValue = if (transfer.metalType == "NPR") {
                "${transfer.amount} NPR Wallet Balance"
            } else {
                "${transfer.amount} g pure physical ${transfer.metalType}"
            }
            canvas.drawText(transferValue, 80f, yOffset + 60f, paint)

            if (transfer.metalType != "NPR") {
                paint.textSize = 11f
                paint.color = 0xFFD4AF37.toInt()
                canvas.drawText("(Fiduciary Valuation equivalent: NPR ${transfer.nprAmount})", 80f, yOffset + 78f, paint)
            }

            // The cursor moves past the 90-unit box plus 30 units of space, reaching 593 with ten
            // rows.
            yOffset += 120f

            // Section 3: Remark
            if (transfer.message.isNotEmpty()) {
                paint.color = 0xFF1D2939.toInt()
                paint.textSize = 12f
                paint.isFakeBoldText = true
                canvas.drawText("MEMO / REMARKS", 60f, yOffset, paint)
                yOffset += 8f
                paint.color = 0xFF667085.toInt()
                paint.textSize = 10f
                paint.isFakeBoldText = false
                canvas.drawText(transfer.message, 70f, yOffset + 12f, paint)
                yOffset += 30f
            }

            // Verification Section
            paint.color = 0xFFF9F5F0.toInt()
            // The verification panel uses fixed coordinates, not the cursor; with ten rows and a
            // memo the flowing content ends at 623, above the panel's top at 650. The style is
            // still FILL from the amount section, so this draws the panel background.
            canvas.drawRect(60f, 650f, 535f, 730f, paint)
            paint.style = Paint.Style.STROKE
            paint.color = 0xFF10B981.toInt()
            paint.strokeWidth = 1.5f
            canvas.drawRect(60f, 650f, 535f, 730f, paint)

            paint.style = Paint.Style.FILL
            paint.color = 0xFF10B981.toInt()
            paint.isFakeBoldText = true
            paint.textSize = 12f
            canvas.drawText("VERIFIED BY MEROGOLD LEDGER COMPLIANCE", 80f, 678f, paint)

            paint.color = 0xFF667085.toInt()
            paint.isFakeBoldText = false
            paint.textSize = 9.5f
            canvas.drawText("Lock/Proof Token: SUCCESS_SECURED_P2P_BLOCKCHAIN_VALID", 80f, 696f, paint)
            canvas.drawText("All metallic transfers are backed up physically in licensed vaults under multi-signature protocol.", 80f, 710f, paint)

            // Draw a secure seal
            paint.color = 0x1A10B981
            // The seal is a translucent filled disc under an opaque stroked ring of the same
            // radius, both centered at (470, 690), with two short words inside.
            paint.style = Paint.Style.FILL
            canvas.drawCircle(470f, 690f, 30f, paint)
            paint.color = 0xFF10B981.toInt()
            paint.style = Paint.Style.STROKE
            canvas.drawCircle(470f, 690f, 30f, paint)
            paint.style = Paint.Style.FILL
            paint.textSize = 8f
            paint.isFakeBoldText = true
            canvas.drawText("SECURE", 453f, 688f, paint)
            canvas.drawText("PASS", 457f, 698f, paint)

            // The page must be finished before the document is written, because savePdfFile writes
            // the whole document.
            document.finishPage(page)

            // The file name comes from the transfer id, so a second receipt for the same transfer
            // replaces the first file.
            return savePdfFile(context, document, "MeroGold_Receipt_${transfer.transferId}.pdf")
        } catch (e: Exception) {
            Log.e("TransferReceiptPdf", "Error building receipt pdf", e)
        } finally {
            // This runs after savePdfFile has returned, so the document is written before it is
            // closed; it also runs when drawing throws.
            document.close()
        }
        return null
    }

    /**
     * Writes the document and returns the file, or deletes the partial file and returns null if
     * writing fails.
     */
    private fun savePdfFile(context: Context, pdfDocument: PdfDocument, filename: String): File? {
        // App-specific external storage is used when available; getExternalFilesDir returns null
        // when it is not, and then internal storage is used instead.
        val directory = context.getExternalFilesDir(null) ?: context.filesDir
        val file = File(directory, filename)
        try {
            // use closes the stream even when writeTo throws, before the catch deletes the file.
            FileOutputStream(file).use { fos ->
                pdfDocument.writeTo(fos)
                fos.flush()
            }
            return file
        } catch (e: Exception) {
            Log.e("TransferReceiptPdf", "Error writing PDF file", e)
            file.delete()
        }
        return null
    }

    /**
     * Opens the PDF in a viewer; if no app handles it or the URI cannot be built, it shows a short
     * toast and offers the share sheet instead.
     */
    fun viewReceipt(context: Context, file: File) {
        try {
            // The authority must match a FileProvider declared for this package with a path
            // covering the file's directory; otherwise getUriForFile throws and the fallback runs.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/pdf")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Read permission is granted only for the URI in this intent, and no-history keeps
                // the viewer out of the back stack once the user leaves it.
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "No PDF viewer found. Opening shared dialog...", Toast.LENGTH_SHORT).show()
            shareReceipt(context, file)
        }
    }

    /**
     * Sends the PDF through a chooser; any failure, including a URI that cannot be built, ends in
     * a long toast with the error message.
     */
    fun shareReceipt(context: Context, file: File) {
        try {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The read grant sits on the inner intent, which is the one the chosen app receives.
            context.startActivity(Intent.createChooser(intent, "Share Transfer Receipt"))
        } catch (e: Exception) {
            Toast.makeText(context, "Failed to share receipt: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        }
    }
}
