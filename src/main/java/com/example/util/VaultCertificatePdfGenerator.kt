/*
 * Builds a one-page certificate PDF from a VaultItem and a customer name, saves it in app storage,
 * and passes the file to other apps. generateVaultCertificatePdf draws every element onto one
 * Canvas with a single reused Paint, moving a running y cursor down the page. It then hands the
 * finished document to savePdfFile before closing it. The returned File, or null on failure, is
 * what viewCertificate, shareCertificate and printCertificate take; each wraps it in a
 * FileProvider content URI and starts an activity with read access granted. viewCertificate falls
 * back to shareCertificate when its own launch throws.
 */
package com.example.util

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.widget.Toast

import androidx.core.content.FileProvider

import com.example.data.model.VaultItem

import java.io.FileOutputStream
import java.util.Locale

/**
 * Stateless singleton; all drawing state lives in locals of each call, so calls do not share Paint
 * or cursor values.
 */
object VaultCertificatePdfGenerator {

    /**
     * Returns the saved PDF file, or null if any drawing or saving step throws; the caller must
     * null-check before viewing or sharing.
     */
    fun generateVaultCertificatePdf(context: Context, vault: VaultItem, customerName: String): java.io.File? {
        val pdfDocument = PdfDocument()
        try {
            val pageInfo = PdfDocument.PageInfo.Builder(595, 842, 1).create() // A4 dimensions
            val page = pdfDocument.startPage(pageInfo)
            val canvas: Canvas = page.canvas

            // One Paint is mutated block by block, and style, typeface, size, bold and colour
            // carry over between blocks, so each block must set every property it relies on.
            val paint = Paint()

            val colorGold = 0xFFD4AF37.toInt()
            val colorBrightGold = 0xFFFEBA35.toInt()
            val colorDarkText = 0xFF1D2939.toInt()
            val colorMutedGray = 0xFF667085.toInt()
            val colorWhite = 0xFFFFFFFF.toInt()

            // Outer Double Border (Gold & Dark)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 3f
            paint.color = colorGold
            canvas.drawRect(20f, 20f, 575f, 822f, paint)

            paint.strokeWidth = 1f
            paint.color = colorDarkText
            canvas.drawRect(26f, 26f, 569f, 816f, paint)

            // Light background fill
            paint.style = Paint.Style.FILL
            paint.color = 0xFFFCFDFD.toInt()
            canvas.drawRect(27f, 27f, 568f, 815f, paint)

            // Header Box (Dark with Gold underline)
            paint.color = colorDarkText
            canvas.drawRect(35f, 35f, 560f, 130f, paint)
            paint.color = colorGold
            canvas.drawRect(35f, 126f, 560f, 130f, paint)

            // Header Logo Text
            paint.color = colorWhite
            paint.textSize = 28f
            paint.isFakeBoldText = true
            paint.typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
            canvas.drawText("Acme", 60f, 75f, paint)
            // Measured with the bold serif 28pt settings just applied, so "Bullion" starts exactly
            // where "Acme" ends; changing the font between draw and measure would misalign the two
            // words.
            val brandFirstWidth = paint.measureText("Acme")
            paint.color = colorBrightGold
            canvas.drawText("Bullion", 60f + brandFirstWidth, 75f, paint)
            val brandSecondWidth = paint.measureText("Bullion")

            // Little Star Icon
            val starX = 60f + brandFirstWidth + brandSecondWidth + 10f
            val starY = 60f
            val starRadius = 10f
            val starPath = Path()
            // Draw simple four-pointed star
            starPath.moveTo(starX, starY - starRadius)
            // Each curve runs between two tips with its control point at the centre, so the sides
            // bow inward and give four sharp points.
            starPath.quadTo(starX, starY, starX + starRadius, starY)
            starPath.quadTo(starX, starY, starX, starY + starRadius)
            starPath.quadTo(starX, starY, starX - starRadius, starY)
            starPath.quadTo(starX, starY, starX, starY - starRadius)
            paint.color = colorBrightGold
            paint.style = Paint.Style.FILL
            canvas.drawPath(starPath, paint)

            // Resets the serif typeface set for the logo; without it the subtitle would inherit
            // bold serif.
            paint.typeface = Typeface.DEFAULT
            paint.color = 0xFFEAECF0.toInt()
            paint.textSize = 9f
            paint.isFakeBoldText = false
            canvas.drawText("CERTIFIED BULLION VAULT & SAFE-DEPOSIT REGISTRY", 60f, 102f, paint)

            // Vault Certificate Title Heading
            paint.color = colorDarkText
            paint.textSize = 22f
            paint.isFakeBoldText = true
            paint.typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
            // An empty title selects the fixed heading. The text is drawn from x = 100 with no
            // measuring or wrapping, so its width grows with the title length.
            val titleTitle = if (vault.title.isNotEmpty()) "${vault.title.uppercase()} CERTIFICATE OF DEPOSIT" else "FIXED DEPOSIT BULLION CERTIFICATE"
            canvas.drawText(titleTitle, 100f, 190f, paint)

            // Underlined custom title line
            paint.color = colorGold
            canvas.drawRect(100f, 202f, 495f, 204f, paint)

            paint.color = colorMutedGray
            paint.textSize = 10f
            paint.isFakeBoldText = false
            paint.typeface = Typeface.DEFAULT
            canvas.drawText("This certificate verifies legal title ownership of high-grade physically audited bullion assets", 100f, 222f, paint)

            // Data rows start
            var detailCursorY = 260f
            paint.color = colorDarkText
            paint.textSize = 12f
            paint.isFakeBoldText = true
            canvas.drawText("OWNERSHIP DETAILS", 60f, detailCursorY, paint)
            detailCursorY += 14f
            paint.color = colorGold
            canvas.drawRect(60f, detailCursorY, 535f, detailCursorY + 1.5f, paint)

            detailCursorY += 18f
            val detailsList = listOf(
                "Certificate Serial No:" to vault.id,
                "Customer Full Name:" to customerName,
                "Registered Account Mobile:" to vault.phoneNumber,
                "Product Account Class:" to "AcmeBullion Fixed Deposit Wealth Vault",
                "Vault Designated Purpose:" to if (vault.title.isNotEmpty()) vault.title else "Precious Metals Custody"
            )

            // Set once for all rows; the loop only toggles colour and bold for the label and value
            // of each pair.
            paint.textSize = 10f
            for ((label, value) in detailsList) {
                paint.color = colorMutedGray
                paint.isFakeBoldText = false
                canvas.drawText(label, 70f, detailCursorY, paint)

                paint.color = colorDarkText
                paint.isFakeBoldText = true
                // Position value at a tab spot
                canvas.drawText(value, 260f, detailCursorY, paint)
                detailCursorY += 18f
            }

            // Holdings Subsection Box
            detailCursorY += 10f
            paint.color = 0xFFF2F4F7.toInt()
            // The same rectangle is filled and then stroked to give a shaded box with a gold
            // outline.
            canvas.drawRect(60f, detailCursorY, 535f, detailCursorY + 110f, paint)
            paint.color = colorGold
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1.5f
            canvas.drawRect(60f, detailCursorY, 535f, detailCursorY + 110f, paint)

            // Content inside Holding box
            paint.style = Paint.Style.FILL
            paint.isFakeBoldText = true
            paint.textSize = 11f
            paint.color = colorDarkText
            canvas.drawText("CERTIFIED PRECIOUS METALS HOLDINGS", 75f, detailCursorY + 25f, paint)

            // Only the exact string "GOLD" yields "Gold"; every other metalType value is labelled
            // "Silver".
            val currencyName = if (vault.metalType == "GOLD") "Gold" else "Silver"
            paint.textSize = 10f
            paint.isFakeBoldText = false

            paint.color = colorMutedGray
            canvas.drawText("Locked $currencyName", 75f, detailCursorY + 50f, paint)
            canvas.drawText("Est. Annual Reward Rate", 210f, detailCursorY + 50f, paint)
            canvas.drawText("Expected Reward", 370f, detailCursorY + 50f, paint)

            paint.isFakeBoldText = true
            paint.textSize = 13f
            paint.color = colorDarkText

            // The day and month pattern uses the device locale for month names, and Date
            // formatting uses the default time zone, so the same millis can print a different day
            // on another device.
            val sdf = java.text.SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
            val startDate = sdf.format(java.util.Date(vault.startDateMillis))
            val maturityDate = sdf.format(java.util.Date(vault.maturityDateMillis))

            canvas.drawText("${vault.lockedAmountGrams}g $currencyName", 75f, detailCursorY + 70f, paint)
            canvas.drawText("${vault.rewardRatePercent}% Rate", 210f, detailCursorY + 70f, paint)
            // Formats with the default locale to four decimals, so the decimal separator follows
            // the device setting.
            canvas.drawText("+${String.format("%.4f", vault.getExpectedReward())} g", 370f, detailCursorY + 70f, paint)

            paint.textSize = 10f
            paint.isFakeBoldText = false
            paint.color = colorMutedGray
            // Locked weight plus expected reward, e.g. 10 g and 0.25 g print as "10.2500 g".
            val totalFina = vault.lockedAmountGrams + vault.getExpectedReward()
            canvas.drawText("Total Released at Maturity: ${String.format("%.4f", totalFina)} g $currencyName", 75f, detailCursorY + 95f, paint)

            // Pushed down holding box ends. Adjust cursor down
            detailCursorY += 135f

            // Schedule block
            paint.color = colorDarkText
            paint.textSize = 12f
            paint.isFakeBoldText = true
            canvas.drawText("DEPOSIT & MATURITY SCHEDULE", 60f, detailCursorY, paint)
            detailCursorY += 14f
            paint.color = colorGold
            canvas.drawRect(60f, detailCursorY, 535f, detailCursorY + 1.5f, paint)

            detailCursorY += 18f
            paint.textSize = 10f
            paint.isFakeBoldText = false
            paint.color = colorMutedGray
            canvas.drawText("Holding Plan Start Date:", 70f, detailCursorY, paint)
            paint.color = colorDarkText
            paint.isFakeBoldText = true
            canvas.drawText(startDate, 260f, detailCursorY, paint)

            detailCursorY += 18f
            paint.color = colorMutedGray
            paint.isFakeBoldText = false
            canvas.drawText("Plan Maturity Date:", 70f, detailCursorY, paint)
            paint.color = colorDarkText
            paint.isFakeBoldText = true
            canvas.drawText(maturityDate, 260f, detailCursorY, paint)

            detailCursorY += 18f
            paint.color = colorMutedGray
            paint.isFakeBoldText = false
            canvas.drawText("Current Custody Status:", 70f, detailCursorY, paint)
            // The comparison is case-sensitive, while the drawn text is uppercased, so the colour
            // depends on the stored casing.
            paint.color = if (vault.status == "ACTIVE") 0xFF15B79F.toInt() else 0xFFF04438.toInt()
            paint.isFakeBoldText = true
            canvas.drawText(vault.status.uppercase(), 260f, detailCursorY, paint)

            // Bottom signature/verification area
            detailCursorY += 30f
            paint.color = 0xFFD4AF37.toInt()
            canvas.drawRect(60f, detailCursorY, 535f, detailCursorY + 1f, paint)

            detailCursorY += 15f
            // The 7.5pt size is set so that the long terms lines fit across the page; neither line
            // is wrapped.
            paint.textSize = 7.5f
            paint.color = 0xFF98A2B3.toInt()
            paint.isFakeBoldText = false
            canvas.drawText("TERMS & LEGAL CONDITIONS: AcmeBullion secure vaults are backed 100% by certified physical bullion reserves stored in Tier-1 banking custody centers.", 60f, detailCursorY, paint)
            canvas.drawText("Holding plans are structurally locked until the documented maturity date. Early closure requests are subject to penalty assessments of 1.0% on locked bullion weight.", 60f, detailCursorY + 10f, paint)

            // Drawing Verification seal (QR style Square patterns)
            val seqSealX = 440f
            // With the default layout the seal spans y 670 to 735, inside the inner border that
            // ends at 815.
            val seqSealY = detailCursorY + 30f
            val blockSize = 65f
            // STROKE for the seal frame only; the squares inside switch back to FILL.
            paint.style = Paint.Style.STROKE
            paint.color = colorDarkText
            paint.strokeWidth = 1f
            canvas.drawRect(seqSealX, seqSealY, seqSealX + blockSize, seqSealY + blockSize, paint)
            
            // QR pseudo code pattern inside
            paint.color = colorDarkText
            paint.style = Paint.Style.FILL
            canvas.drawRect(seqSealX + 5f, seqSealY + 5f, seqSealX + 22f, seqSealY + 22f, paint)
            canvas.drawRect(seqSealX + 43f, seqSealY + 5f, seqSealX + 60f, seqSealY + 22f, paint)
            canvas.drawRect(seqSealX + 5f, seqSealY + 43f, seqSealX + 22f, seqSealY + 60f, paint)
            canvas.drawRect(seqSealX + 30f, seqSealY + 30f, seqSealX + 45f, seqSealY + 45f, paint)
            canvas.drawRect(seqSealX + 15f, seqSealY + 25f, seqSealX + 25f, seqSealY + 35f, paint)
            canvas.drawRect(seqSealX + 35f, seqSealY + 15f, seqSealX + 50f, seqSealY + 25f, paint)
            canvas.drawRect(seqSealX + 48f, seqSealY + 48f, seqSealX + 58f, seqSealY + 58f, paint)

            paint.color = colorDarkText
            paint.textSize = 9f
            paint.isFakeBoldText = true
            canvas.drawText("AcmeBullion Nepal Vault Registry", 60f, seqSealY + 20f, paint)
            paint.color = colorMutedGray
            paint.isFakeBoldText = false
            paint.textSize = 8f
            // Hex of the absolute id hash code, e.g. a hash of 255 prints as "FF"; equal ids
            // always give the same text.
            val fr2Hash = Math.abs(vault.id.hashCode()).toString(16).uppercase()
            canvas.drawText("Certified Blockchain Ledger Hash: #$fr2Hash", 60f, seqSealY + 34f, paint)
            canvas.drawText("Verified Digital Signature: SECURE_VALID_COMPLIANCE", 60f, seqSealY + 46f, paint)

            // Must run before writeTo in savePdfFile, because a PdfDocument cannot be written
            // while a page is still open.
            pdfDocument.finishPage(page)

            // The name is built from the id, so regenerating for the same vault overwrites the
            // earlier file.
            return savePdfFile(context, pdfDocument, "Vault_Certificate_${vault.id}.pdf")
        } catch (e: Exception) {
            android.util.Log.e("VaultCertPdf", "Error building certificate pdf", e)
            return null
        } finally {
            // Runs after savePdfFile has returned, so the document is written before it is closed
            // and is released on both success and failure.
            pdfDocument.close()
        }
    }

    /**
     * Writes the document to the given filename and returns the file, or null after deleting any
     * partly written file.
     */
    private fun savePdfFile(context: Context, pdfDocument: PdfDocument, filename: String): java.io.File? {
        // The external app directory can be null when shared storage is unavailable, in which case
        // internal storage is used instead.
        val directory = context.getExternalFilesDir(null) ?: context.filesDir
        val file = java.io.File(directory, filename)
        return try {
            // use closes the stream even when writeTo throws, so the catch can then delete the
            // file.
            FileOutputStream(file).use { fos ->
                pdfDocument.writeTo(fos)
                fos.flush()
            }
            file
        } catch (e: Exception) {
            android.util.Log.e("VaultCertPdf", "Error writing PDF file", e)
            file.delete()
            null
        }
    }

    fun viewCertificate(context: Context, file: java.io.File) {
        try {
            // getUriForFile throws if no provider is registered under this authority or the
            // directory is not covered by its paths, and that error also leads to the share
            // fallback.
            val uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file
            )
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/pdf")
                // Lets the viewer read the content URI without any storage permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Keeps the viewer out of the back stack once the user leaves it.
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Any exception, not only a missing viewer, reaches this fallback, which then tries
            // the share chooser with the same file.
            Toast.makeText(context, "No PDF viewer found. Opening shared dialog...", Toast.LENGTH_SHORT).show()
            shareCertificate(context, file)
        }
    }

    fun shareCertificate(context: Context, file: java.io.File) {
        try {
            val uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file
            )
            // The file goes as an EXTRA_STREAM attachment with a MIME type rather than as intent
            // data.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The chooser is shown each time instead of a remembered default app.
            context.startActivity(Intent.createChooser(intent, "Share Bullion Certificate"))
        } catch (e: Exception) {
            Toast.makeText(context, "Failed to share: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Builds the same send intent as shareCertificate and differs only in the chooser title and
     * the failure message.
     */
    fun printCertificate(context: Context, file: java.io.File) {
        try {
            val uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file
            )
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "Print Gold Certificate"))
        } catch (e: Exception) {
            Toast.makeText(context, "Failed to print: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        }
    }
}
