/*
 * Produces PDF statements with Android's PdfDocument, saves them, and hands them to other apps.
 * The period statement rolls the profile's current balances back to the end of the chosen period
 * and then back to its start. It draws summary cards and per-category tables over as many pages as
 * needed. The plan statement draws a single fixed page from a vault, its optional config and its
 * ledger entries. Both generators reset the shared outcome fields, finish their pages and pass the
 * document to savePdfDoc, which writes a cache file and then a public Downloads copy; viewPdf and
 * sharePdf take that returned cache file.
 */
package com.example.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.example.data.model.SmartSaverLedgerEntry
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.data.model.VaultItem
import com.example.ui.viewmodel.SmartSaverPlanConfig
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StatementPdfGenerator {

    /**
     * Outcome of the most recent generate call. It is emptied at the start of each call and set by
     * savePdfDoc to a Downloads-relative path on Android Q and later, an absolute path on older
     * versions, or "Temporary Cache Only" when the public copy fails. It stays empty if generation
     * throws before saving.
     */
    var lastSavedPublicPath: String = ""
    /**
     * Null after a fully successful call. When a generator returns null, it holds the exception
     * message. When only the Downloads export failed, it holds a warning while the cache file is
     * still returned, so a non-null file together with a non-null error means partial success.
     */
    var lastError: String? = null

    data class StatementRow(
        val dateString: String,
        val reference: String,
        val type: String,
        val description: String,
        val goldChange: Double,
        val silverChange: Double,
        val nprChange: Double,
        val status: String,
        val timestampMillis: Long
    )

    /**
     * Returns the cache-directory PDF, or null if any step throws, with lastError set. The
     * transaction list may hold other accounts' items, because it is filtered by the profile's
     * phone number. The profile balances are treated as the balances as of now. startMillis and
     * endMillis are both inclusive, and periodLabel is printed exactly as given.
     */
    fun generateStatementPdf(
        context: Context,
        profile: UserProfile,
        transactions: List<TransactionItem>,
        startMillis: Long,
        endMillis: Long,
        periodLabel: String
    ): File? {
        /**
         * Cleared first so that a caller never reads a path or error left over from an earlier
         * call.
         */
        lastSavedPublicPath = ""
        lastError = null
        val document = PdfDocument()
        try {
            // Filter to the requested period. The period's closing position is reconstructed by
            // subtracting every completed movement recorded after the selected period.
            val phone = profile.phoneNumber
            // Sorting oldest first here makes both derived lists chronological, so every table
            // below lists its rows in ascending time order.
            val allProfileTx = transactions
                .filter { it.phoneNumber == phone }
                .sortedBy { it.dateTimeMillis }

            // The range is inclusive: an item stamped exactly at endMillis counts inside the
            // period and is therefore excluded from txAfter.
            val filteredTx = allProfileTx
                .filter { it.dateTimeMillis in startMillis..endMillis }

            // Movements after the period, used to roll the current balances back to the period's closing balances
            val txAfter = allProfileTx
                .filter { it.dateTimeMillis > endMillis }

            // These start as the current balances and, after the loop, hold the period's closing
            // balances, which the cards print as the closing figures. For example, a current NPR
            // balance of 5000 with a completed DEPOSIT of 2000 and a BUY of 1500 after the period
            // gives 5000 - 2000 + 1500 = 3500.
            var netGold = profile.goldBalanceGrams
            var netSilver = profile.silverBalanceGrams
            var netNpr = profile.nprBalance

            // Chronological backtracking: subtract completed movements that settled after the statement period
            for (txAfter in txAfter) {
                val status = txAfter.status
                // Only statuses equal to Completed or Approved, ignoring case, are undone. Any
                // other status is taken as not having moved a balance, so it is skipped.
                if (!status.equals("Completed", ignoreCase = true) && !status.equals("Approved", ignoreCase = true)) {
                    continue
                }
                val metal = txAfter.metalName
                // Classification is by substring, ignoring case. A metal name that matches both
                // the gold words and Silver sets both gram differences in the block below.
                val isGold = metal.contains("Gold", ignoreCase = true) || metal.contains("Aana", ignoreCase = true) || metal.contains("Tola", ignoreCase = true)
                val isSilver = metal.contains("Silver", ignoreCase = true)

                var afterGoldDiff = 0.0
                var afterSilverDiff = 0.0
                var afterNprDiff = 0.0

                // Sign of the cash effect: DEPOSIT and SELL added NPR, while REDEEM, WITHDRAW, BUY
                // and BUY_PHYSICAL removed it. Any other type leaves NPR unchanged.
                when (txAfter.transactionType) {
                    "DEPOSIT", "SELL" -> afterNprDiff = txAfter.nprAmount
                    "REDEEM", "WITHDRAW", "BUY", "BUY_PHYSICAL" -> afterNprDiff = -txAfter.nprAmount
                }

                // Sign of the gram effect: BUY and VAULT_REWARD_CLAIM added grams, and SELL and
                // REDEEM removed them. BUY_PHYSICAL therefore changes only cash in this rollback.
                when (txAfter.transactionType) {
                    "BUY", "VAULT_REWARD_CLAIM" -> {
                        if (isGold) afterGoldDiff = txAfter.grams
                        if (isSilver) afterSilverDiff = txAfter.grams
                    }
                    "SELL", "REDEEM" -> {
                        if (isGold) afterGoldDiff = -txAfter.grams
                        if (isSilver) afterSilverDiff = -txAfter.grams
                    }
                }

                // Subtracting the signed effect of each later movement undoes it. After the loop,
                // the net values are the balances at endMillis.
                netGold -= afterGoldDiff
                netSilver -= afterSilverDiff
                netNpr -= afterNprDiff
            }

            // Totals of settled in-period movements. They are printed on the cards and used by the
            // opening-balance formulas below, and all stay at zero when the period has no settled
            // items.
            var goldBought = 0.0
            var goldSold = 0.0
            var silverBought = 0.0
            var silverSold = 0.0
            var nprDeposits = 0.0
            var nprWithdrawals = 0.0

            // Evaluate period flow metrics
            for (txItem in filteredTx) {
                val status = txItem.status
                val isSuccess = status.equals("Completed", ignoreCase = true) || status.equals("Approved", ignoreCase = true)
                val mtlName = txItem.metalName
                val isAGold = mtlName.contains("Gold", ignoreCase = true) || mtlName.contains("Aana", ignoreCase = true) || mtlName.contains("Tola", ignoreCase = true)
                val isASilver = mtlName.contains("Silver", ignoreCase = true)

                // The metal flags are computed before this skip, but only settled items add to the
                // totals. Pending or failed items still appear in the tables further down.
                if (!isSuccess) continue

                when (txItem.transactionType) {
                    "DEPOSIT" -> nprDeposits += txItem.nprAmount
                    "WITHDRAW" -> nprWithdrawals += txItem.nprAmount
                    "BUY", "BUY_PHYSICAL", "VAULT_REWARD_CLAIM" -> {
                        // Because of else-if, a name that matches both gold and silver counts
                        // toward gold only. Purchases here include BUY_PHYSICAL and
                        // VAULT_REWARD_CLAIM, while sales count SELL only.
                        if (isAGold) {
                            goldBought += txItem.grams
                        } else if (isASilver) {
                            silverBought += txItem.grams
                        }
                    }
                    "SELL" -> {
                        if (isAGold) {
                            goldSold += txItem.grams
                        } else if (isASilver) {
                            silverSold += txItem.grams
                        }
                    }
                }
            }

            // Compute opening parameters
            fun isSettled(t: TransactionItem): Boolean =
                t.status.equals("Completed", ignoreCase = true) || t.status.equals("Approved", ignoreCase = true)

            // Cash spent on metal includes REDEEM amounts as well as both buy types, restricted to
            // settled items.
            val metalSpendNpr = filteredTx
                .filter { isSettled(it) && (it.transactionType == "BUY" || it.transactionType == "BUY_PHYSICAL" || it.transactionType == "REDEEM") }
                .sumOf { it.nprAmount }
            val sellProceedsNpr = filteredTx
                .filter { isSettled(it) && it.transactionType == "SELL" }
                .sumOf { it.nprAmount }
            // Grams redeemed per metal use the same substring tests as above, so they are reduced
            // from the opening figure separately from sales.
            val goldRedeemed = filteredTx
                .filter {
                    isSettled(it) && it.transactionType == "REDEEM" &&
                        (it.metalName.contains("Gold", ignoreCase = true) || it.metalName.contains("Aana", ignoreCase = true) || it.metalName.contains("Tola", ignoreCase = true))
                }
                .sumOf { it.grams }
            val silverRedeemed = filteredTx
                .filter { isSettled(it) && it.transactionType == "REDEEM" && it.metalName.contains("Silver", ignoreCase = true) }
                .sumOf { it.grams }

            // Opening equals closing minus the net in-period flow. For NPR, a closing of 3500 with
            // deposits 3000, withdrawals 500, metal spend 1000 and sale proceeds 200 gives a flow
            // of (3000 - 500 - 1000) + 200 = 1700, so the opening is 1800. For gold, a closing of
            // 10 g with 4 g bought, 1 g sold and 0.5 g redeemed gives 10 - 2.5 = 7.5 g.
            val openingNpr = netNpr - ((nprDeposits - nprWithdrawals - metalSpendNpr) + sellProceedsNpr)
            val openingGold = netGold - ((goldBought - goldSold) - goldRedeemed)
            val openingSilver = netSilver - ((silverBought - silverSold) - silverRedeemed)

            // Helper for classification of segments within period
            fun isGoldMetal(t: TransactionItem): Boolean {
                val name = t.metalName.lowercase()
                return name.contains("gold") || name.contains("aana") || name.contains("tola")
            }
            fun isSilverMetal(t: TransactionItem): Boolean {
                val name = t.metalName.lowercase()
                return name.contains("silver")
            }

            // The categories are independent filters, so one item can appear in several tables. A
            // VAULT_REWARD_CLAIM lands in both the vault table (VAULT_ prefix) and the referral
            // table (REWARD), and a BUY with a sender phone appears under gold and under
            // transfers. Unsettled items are included in every table.
            val goldActivityRows = filteredTx.filter { isGoldMetal(it) && it.transactionType in listOf("BUY", "SELL", "BUY_PHYSICAL", "REDEEM") }
            val silverActivityRows = filteredTx.filter { isSilverMetal(it) && it.transactionType in listOf("BUY", "SELL", "BUY_PHYSICAL", "REDEEM") }
            val nprActivityRows = filteredTx.filter { it.transactionType == "DEPOSIT" || it.transactionType == "WITHDRAW" }
            val vaultActivityRows = filteredTx.filter { it.transactionType.startsWith("VAULT_") || it.transactionType.contains("LOCK") || it.transactionType.contains("CLAIM") }
            val transferActivityRows = filteredTx.filter { it.transactionType.contains("TRANSFER") || it.senderPhone.isNotEmpty() || it.receiverPhone.isNotEmpty() }
            val giftActivityRows = filteredTx.filter { it.transactionType.contains("GIFT") || it.giftRecipientName.isNotEmpty() }
            val referralActivityRows = filteredTx.filter { it.transactionType.contains("REWARD") || it.transactionType.contains("REFERRAL") || it.transactionType.contains("CORRECTION") }

            // Formatted once, so every page footer shows the same generation time.
            val nowStr = SimpleDateFormat("dd MMM yyyy, hh:mm:ss a", Locale.getDefault()).format(Date())
            val txDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

            // The PdfDocument page number and the printed page label. drawSegmentedTable
            // increments it each time it opens a new page.
            var pageInfoCounter = 1

            // Drawing Constants
            val margins = 40f
            // Page size and coordinates are in PDF points. Content runs from margins (40) on the
            // left to colMax (555) on the right, leaving equal 40-unit gutters on the 595-wide
            // page.
            val pageWidth = 595
            val pageHeight = 842
            val colMax = 555f
            var currentY = 135f

            // Start first page
            var pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageInfoCounter).create()
            // Both page and canvas are reassigned whenever drawSegmentedTable breaks a page. The
            // finishPage call near the end therefore always closes the last page that was started.
            var page = document.startPage(pageInfo)
            var canvas = page.canvas
            // One Paint is shared by all main-flow drawing, and its color, style, typeface and
            // size carry over between calls. Each block sets every property it depends on before
            // drawing.
            val paint = Paint()

            // Helper to draw outer professional frame/borders around current page, using its own paint
            fun drawOuterDecor(canvasArg: Canvas, pNum: Int) {
                val paint = Paint()
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 1.0f
                paint.color = 0xFFD4AF37.toInt() // Gold trim
                canvasArg.drawRect(20f, 20f, pageWidth - 20f, pageHeight - 20f, paint)
                
                paint.color = 0xFF1D2939.toInt() // Dark inner line
                paint.strokeWidth = 0.5f
                canvasArg.drawRect(24f, 24f, pageWidth - 24f, pageHeight - 24f, paint)

                // Page background fill (solid white)
                paint.style = Paint.Style.FILL
                paint.color = Color.WHITE
                // The fill starts at 25, one unit inside the inner line at 24, so both border
                // rectangles remain visible around it.
                canvasArg.drawRect(25f, 25f, pageWidth - 25f, pageHeight - 25f, paint)

                // Footer Horizontal Divider line
                paint.color = 0xFF98A2B3.toInt()
                paint.strokeWidth = 0.5f
                canvasArg.drawLine(40f, pageHeight - 57f, colMax, pageHeight - 57f, paint)

                // Branded system text in footer
                paint.style = Paint.Style.FILL
                paint.color = 0xFF667085.toInt()
                paint.textSize = 7f
                // The footer ID combines the last four phone digits with the last six digits of
                // the clock at draw time. It is recomputed for each page, so pages of one document
                // can carry different IDs.
                canvasArg.drawText("MeroGold Secure Ledger Hash Index ID: SL-${profile.phoneNumber.takeLast(4)}-${System.currentTimeMillis().toString().takeLast(6)}", 40f, pageHeight - 44f, paint)
                canvasArg.drawText("Generated: $nowStr - Secure Bank Payout API v2.9", 40f, pageHeight - 34f, paint)

                // Page number text
                val pageText = "Page $pNum"
                paint.textAlign = Paint.Align.RIGHT
                canvasArg.drawText(pageText, colMax, pageHeight - 44f, paint)
                paint.textAlign = Paint.Align.LEFT
            }

            drawOuterDecor(canvas, pageInfoCounter)

            // 1. TOP BANNER (Premium gold-accented document rules)
            paint.color = 0xFF1D2939.toInt()
            paint.style = Paint.Style.FILL
            // The banner spans x 25 to 570, 15 units beyond the content edges, and y 25 to 120.
            // Its last 4 units are overdrawn next with the gold rule.
            canvas.drawRect(margins - 15f, 25f, colMax + 15f, 120f, paint)
            
            paint.color = 0xFFD4AF37.toInt()
            canvas.drawRect(margins - 15f, 116f, colMax + 15f, 120f, paint) // Gold base rule

            // Write text mark
            paint.color = Color.WHITE
            paint.textSize = 26f
            paint.typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
            canvas.drawText("Mero", margins, 70f, paint)
            // Measured with the bold 26-unit serif face just set, so the second word starts
            // exactly where the first one ends. Measuring after changing size or typeface would
            // misplace it.
            val width1 = paint.measureText("Mero")

            paint.color = 0xFFFEBA35.toInt()
            canvas.drawText("Gold", margins + width1, 70f, paint)
            val width2 = paint.measureText("Gold")

            // Star superscript
            val starX = margins + width1 + width2 + 8f
            val starY = 50f
            val starPath = Path()
            starPath.moveTo(starX, starY)
            starPath.quadTo(starX, starY + 7f, starX + 7f, starY + 7f)
            starPath.quadTo(starX, starY + 7f, starX, starY + 14f)
            starPath.quadTo(starX, starY + 7f, starX - 7f, starY + 7f)
            starPath.quadTo(starX, starY + 7f, starX, starY)
            paint.color = 0xFFFEBA35.toInt()
            paint.style = Paint.Style.FILL
            canvas.drawPath(starPath, paint)

            paint.typeface = Typeface.DEFAULT
            paint.color = 0xFFEAECF0.toInt()
            paint.textSize = 8f
            canvas.drawText("NEPAL'S 1ST PREMIUM PRIVATE WEALTH & BULLION PLATFORM", margins, 95f, paint)

            // Header title
            paint.color = 0xFF1D2939.toInt()
            paint.textSize = 10f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // Client labels sit at x 40 and their values 90 units to the right. The rows are 15
            // units apart, from 163 to 193.
            canvas.drawText("CLIENT PORTFOLIO IDENTIFIER", margins, 145f, paint)

            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            paint.color = 0xFF667085.toInt()
            canvas.drawText("Customer Name:", margins, 163f, paint)
            canvas.drawText("Phone Number:", margins, 178f, paint)
            canvas.drawText("Email Address:", margins, 193f, paint)

            paint.color = 0xFF1D2939.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText(profile.fullName, margins + 90f, 163f, paint)
            canvas.drawText("+977 ${profile.phoneNumber}", margins + 90f, 178f, paint)
            // A blank email prints a fixed placeholder instead of an empty value.
            canvas.drawText(profile.email.ifBlank { "Not Specified" }, margins + 90f, 193f, paint)

            // Generated metadata boxes
            paint.color = 0xFFF9FAFB.toInt()
            paint.style = Paint.Style.FILL
            // The metadata box spans x 330 to 555 and y 135 to 203. The same rectangle is filled
            // first and then stroked, so the border stays on top of the fill.
            canvas.drawRect(colMax - 225f, 135f, colMax, 203f, paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 0.5f
            paint.color = 0xFFE4E7EC.toInt()
            canvas.drawRect(colMax - 225f, 135f, colMax, 203f, paint)

            paint.style = Paint.Style.FILL
            paint.color = 0xFF667085.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            paint.textSize = 8f
            canvas.drawText("Statement Period:", colMax - 215f, 155f, paint)
            canvas.drawText("Generated Date:", colMax - 215f, 172f, paint)
            canvas.drawText("Secured Status:", colMax - 215f, 189f, paint)

            paint.color = 0xFF1D2939.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // The values column starts at x 435. The period label is drawn as given, with no
            // clipping.
            canvas.drawText(periodLabel, colMax - 120f, 155f, paint)
            canvas.drawText(SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date()), colMax - 120f, 172f, paint)
            paint.color = 0xFF079455.toInt()
            canvas.drawText("VERIFIED REPORT", colMax - 120f, 189f, paint)

            // 2. RECONCILIATION CARDS GRID layout
            paint.color = 0xFF1D2939.toInt()
            paint.textSize = 10f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText("OFFICIAL STATEMENT RECONCILIATION SUMMARY", margins, 222f, paint)

            // Card Border section rect
            paint.color = 0xFFF8F9FC.toInt()
            paint.style = Paint.Style.FILL
            // The reconciliation card spans x 40 to 555 and y 230 to 335. The dividers at 210 and
            // 380 split it into three columns about 170 wide, and each column's text starts 8
            // units inside its left edge.
            canvas.drawRect(margins, 230f, colMax, 335f, paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 0.5f
            paint.color = 0xFFD0D5DD.toInt()
            canvas.drawRect(margins, 230f, colMax, 335f, paint)

            // Column dividers inside card
            canvas.drawLine(margins + 170f, 230f, margins + 170f, 335f, paint)
            canvas.drawLine(margins + 340f, 230f, margins + 340f, 335f, paint)

            // Cash Card parameters
            paint.style = Paint.Style.FILL
            paint.color = 0xFF475467.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            paint.textSize = 8f
            canvas.drawText("CASH WALLET (NPR)", margins + 8f, 246f, paint)

            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            paint.color = 0xFF667085.toInt()
            canvas.drawText("Opening Balance:", margins + 8f, 264f, paint)
            canvas.drawText("Closing Balance:", margins + 8f, 278f, paint)
            canvas.drawText("Total Deposits:", margins + 8f, 300f, paint)
            canvas.drawText("Total Withdrawals:", margins + 8f, 314f, paint)

            paint.color = 0xFF1D2939.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // Opening comes from the formula above, and closing is the rolled-back netNpr. Amounts
            // use grouping separators and two decimals in the default locale.
            canvas.drawText("Rs. ${String.format("%,.2f", openingNpr)}", margins + 92f, 264f, paint)
            canvas.drawText("Rs. ${String.format("%,.2f", netNpr)}", margins + 92f, 278f, paint)
            paint.color = 0xFF079455.toInt()
            canvas.drawText("+Rs. ${String.format("%,.2f", nprDeposits)}", margins + 92f, 300f, paint)
            paint.color = 0xFFD92D20.toInt()
            canvas.drawText("-Rs. ${String.format("%,.2f", nprWithdrawals)}", margins + 92f, 314f, paint)

            // Gold Card parameters
            paint.color = 0xFF475467.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText("GOLD VAULT (GRAMS)", margins + 178f, 246f, paint)

            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            paint.color = 0xFF667085.toInt()
            canvas.drawText("Opening Balance:", margins + 178f, 264f, paint)
            canvas.drawText("Closing Balance:", margins + 178f, 278f, paint)
            canvas.drawText("Total Purchased:", margins + 178f, 300f, paint)
            canvas.drawText("Total Sold/Redeem:", margins + 178f, 314f, paint)

            paint.color = 0xFF1D2939.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // Gram values use four decimals and no grouping. Negative openings print with their
            // own minus sign.
            canvas.drawText("${String.format("%.4f", openingGold)} g", margins + 265f, 264f, paint)
            canvas.drawText("${String.format("%.4f", netGold)} g", margins + 265f, 278f, paint)
            paint.color = 0xFF079455.toInt()
            canvas.drawText("+${String.format("%.4f", goldBought)} g", margins + 265f, 300f, paint)
            paint.color = 0xFFD92D20.toInt()
            canvas.drawText("-${String.format("%.4f", goldSold)} g", margins + 265f, 314f, paint)

            // Silver Card parameters
            paint.color = 0xFF475467.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText("SILVER VAULT (GRAMS)", margins + 348f, 246f, paint)

            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            paint.color = 0xFF667085.toInt()
            canvas.drawText("Opening Balance:", margins + 348f, 264f, paint)
            canvas.drawText("Closing Balance:", margins + 348f, 278f, paint)
            canvas.drawText("Total Purchased:", margins + 348f, 300f, paint)
            canvas.drawText("Total Sold/Redeem:", margins + 348f, 314f, paint)

            paint.color = 0xFF1D2939.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText("${String.format("%.4f", openingSilver)} g", margins + 435f, 264f, paint)
            canvas.drawText("${String.format("%.4f", netSilver)} g", margins + 435f, 278f, paint)
            paint.color = 0xFF079455.toInt()
            canvas.drawText("+${String.format("%.4f", silverBought)} g", margins + 435f, 300f, paint)
            paint.color = 0xFFD92D20.toInt()
            canvas.drawText("-${String.format("%.4f", silverSold)} g", margins + 435f, 314f, paint)

            // The tables start 20 units below the card's bottom edge at 335.
            currentY = 355f

            // --- SEGMENTED ACTIVITY ENGINE RECORDS ---
            fun drawSegmentedTable(title: String, rows: List<TransactionItem>) {
                if (rows.isEmpty()) return
                
                // Leave headroom for subheading + columns header
                if (currentY + 45f > 760f) {
                    document.finishPage(page)
                    pageInfoCounter++
                    val nextInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageInfoCounter).create()
                    page = document.startPage(nextInfo)
                    canvas = page.canvas
                    drawOuterDecor(canvas, pageInfoCounter)
                    currentY = 70f

                    // Continuation page heading
                    paint.color = 0xFF1D2939.toInt()
                    paint.textSize = 9f
                    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    canvas.drawText("MeroGold Verified Financial Statement (Continued)", margins, 45f, paint)

                    paint.color = 0xFFD4AF37.toInt()
                    paint.strokeWidth = 1.0f
                    canvas.drawLine(margins, 52f, colMax, 52f, paint)
                }

                // Group Banner Card Header
                paint.color = 0xFF1D2939.toInt()
                paint.textSize = 8.5f
                paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                canvas.drawText(title.uppercase(), margins, currentY, paint)
                // The title baseline is followed by a 6-unit gap, then a 15-unit header band whose
                // text baseline sits 10.5 units down.
                currentY += 6f

                paint.color = 0xFFF2F4F7.toInt()
                paint.style = Paint.Style.FILL
                canvas.drawRect(margins, currentY, colMax, currentY + 15f, paint)

                paint.strokeWidth = 0.5f
                paint.color = 0xFFD0D5DD.toInt()
                paint.style = Paint.Style.STROKE
                canvas.drawRect(margins, currentY, colMax, currentY + 15f, paint)

                paint.style = Paint.Style.FILL
                paint.color = 0xFF344054.toInt()
                paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                paint.textSize = 7f

                val hRowTextY = currentY + 10.5f
                canvas.drawText("Date Stamp", margins + 5f, hRowTextY, paint)
                canvas.drawText("Voucher ID", margins + 58f, hRowTextY, paint)
                canvas.drawText("Method/Class", margins + 120f, hRowTextY, paint)
                canvas.drawText("Detailed Audit Description", margins + 185f, hRowTextY, paint)
                canvas.drawText("Volume (Grams)", margins + 335f, hRowTextY, paint)
                canvas.drawText("Valuation / Fee", margins + 410f, hRowTextY, paint)
                canvas.drawText("Status", margins + 475f, hRowTextY, paint)
                currentY += 15f

                // Print segment records
                for ((index, txItem) in rows.withIndex()) {
                    // Each row is checked against the same 760 limit with a 19-unit reserve for a
                    // 16-unit row, so a break happens once currentY passes 741. Rows that continue
                    // on a new page do not repeat the table title or column headers.
                    if (currentY + 19f > 760f) {
                        document.finishPage(page)
                        pageInfoCounter++
                        val nextInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageInfoCounter).create()
                        page = document.startPage(nextInfo)
                        canvas = page.canvas
                        drawOuterDecor(canvas, pageInfoCounter)
                        currentY = 70f

                        // Continuation page heading
                        paint.color = 0xFF1D2939.toInt()
                        paint.textSize = 9f
                        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                        canvas.drawText("MeroGold Verified Financial Statement (Continued)", margins, 45f, paint)

                        paint.color = 0xFFD4AF37.toInt()
                        paint.strokeWidth = 1.0f
                        canvas.drawLine(margins, 52f, colMax, 52f, paint)
                    }

                    // Zebra striping for better tracking
                    if (index % 2 == 1) {
                        paint.color = 0xFFF9FAFB.toInt()
                        paint.style = Paint.Style.FILL
                        canvas.drawRect(margins, currentY, colMax, currentY + 16f, paint)
                    }

                    // Boundary baseline
                    paint.color = 0xFFEAECF0.toInt()
                    paint.strokeWidth = 0.5f
                    paint.style = Paint.Style.STROKE
                    canvas.drawLine(margins, currentY + 16f, colMax, currentY + 16f, paint)

                    paint.style = Paint.Style.FILL
                    paint.color = 0xFF344054.toInt()
                    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                    paint.textSize = 6.5f

                    val textRowY = currentY + 11.5f

                    // 1. Date Column
                    val shortDate = txDateFormat.format(Date(txItem.dateTimeMillis))
                    canvas.drawText(shortDate, margins + 5f, textRowY, paint)

                    // 2. Voucher Id Column
                    val displayId = txItem.id
                    val displayTxId = "MG-TX-${displayId + 100000}"
                    canvas.drawText(displayTxId, margins + 58f, textRowY, paint)

                    // 3. Method/Class Column
                    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    paint.color = 0xFF1D2939.toInt()
                    canvas.drawText(txItem.transactionType, margins + 120f, textRowY, paint)

                    // 4. Segment Description Column
                    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                    paint.color = 0xFF475467.toInt()
                    val isGold = isGoldMetal(txItem)
                    val isSilverRecord = isSilverMetal(txItem)

                    // A description is built per type: a missing payment method falls back to a
                    // fixed bank-transfer text, and bank details are cut to 16 characters. Types
                    // not listed use the reason text, or a fixed fallback when it is null.
                    val rawDescString = when (txItem.transactionType) {
                        "BUY" -> "Bought ${String.format("%.4f", txItem.grams)}g of ${txItem.metalName}"
                        "SELL" -> "Sold ${String.format("%.4f", txItem.grams)}g of ${txItem.metalName}"
                        "DEPOSIT" -> "Deposited Smart Cash via ${txItem.paymentMethod ?: "Bank Transfer"}"
                        "WITHDRAW" -> "Withdrew funds to banking rail: ${txItem.bankDetails?.take(16) ?: ""}"
                        "GIFT_SENT" -> "Zen asset gift to: ${txItem.giftRecipientName}"
                        "GIFT_RECEIVED" -> "Loyalty Gift reward received from: ${txItem.recipientName}"
                        "VAULT_LOCK" -> "Locked in ${txItem.vaultName} Term Vault"
                        else -> txItem.reason ?: "Asset adjustment entry"
                    }
                    // Text longer than 34 characters is cut to 31 and given three dots. A
                    // 40-character description therefore prints as 34 characters, and one of
                    // exactly 34 prints unchanged.
                    val clippedDesc = if (rawDescString.length > 34) rawDescString.take(31) + "..." else rawDescString
                    canvas.drawText(clippedDesc, margins + 185f, textRowY, paint)

                    // 5. Quantity/Volume metric Column
                    val volumeString = if (txItem.transactionType == "DEPOSIT" || txItem.transactionType == "WITHDRAW") {
                        "Rs. ${String.format("%,.0f", txItem.nprAmount)}"
                    } else if (isGold || isSilverRecord) {
                        "${String.format("%.4f", txItem.grams)} g"
                    } else {
                        "Rs. ${String.format("%,.0f", txItem.nprAmount)}"
                    }
                    // Volume shows whole rupees for DEPOSIT and WITHDRAW, four-decimal grams for
                    // gold or silver items, and whole rupees for anything else.
                    canvas.drawText(volumeString, margins + 335f, textRowY, paint)

                    // 6. Rate/Fee Valuation Column
                    val valuationStr = if (isGold && txItem.goldRate > 0.0) {
                        "Rs. ${String.format("%,.0f", txItem.goldRate)}/g"
                    } else if (isSilverRecord && txItem.silverRate > 0.0) {
                        "Rs. ${String.format("%,.0f", txItem.silverRate)}/g"
                    } else if (txItem.processingFeeNpr > 0.0) {
                        "Fee: Rs. ${String.format("%,.0f", txItem.processingFeeNpr)}"
                    } else if (txItem.nprAmount > 0.0) {
                        "Rs. ${String.format("%,.0f", txItem.nprAmount)}"
                    } else "N/A"
                    // The valuation column takes the first positive value in this order: the
                    // metal's rate, then the processing fee, then the NPR amount. If none is
                    // positive, it prints N/A.
                    canvas.drawText(valuationStr, margins + 410f, textRowY, paint)

                    // 7. Status indicator Column
                    val activeStatus = txItem.status
                    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    // The color is chosen by substring, ignoring case: text containing Complete or
                    // Approved is green, text containing Pending is amber, and anything else,
                    // including an empty status, is red.
                    if (activeStatus.contains("Complete", ignoreCase = true) || activeStatus.contains("Approved", ignoreCase = true)) {
                        paint.color = 0xFF079455.toInt() // Verified Green
                    } else if (activeStatus.contains("Pending", ignoreCase = true)) {
                        paint.color = 0xFFF79009.toInt() // Processing Amber
                    } else {
                        paint.color = 0xFFD92D20.toInt() // Alert Red
                    }
                    canvas.drawText(activeStatus, margins + 475f, textRowY, paint)

                    // Advances by the 16-unit row height, matching the stripe and baseline drawn
                    // above.
                    currentY += 16f
                }

                // Bottom spacing before next header
                currentY += 15f
            }

            // Render transaction segmented tables
            drawSegmentedTable("1. Gold Commodity Transactions", goldActivityRows)
            drawSegmentedTable("2. Silver Commodity Transactions", silverActivityRows)
            drawSegmentedTable("3. NPR Fiat Ledger", nprActivityRows)
            drawSegmentedTable("4. Term Vault Activity (Lock-ins / Maturities)", vaultActivityRows)
            drawSegmentedTable("5. Peer-to-Peer Metal/Cash Transfers", transferActivityRows)
            drawSegmentedTable("6. Digital Gifting Disbursals/Receipts", giftActivityRows)
            drawSegmentedTable("7. Referral & Yield Rewards", referralActivityRows)

            // Closes whichever page is current. It must come before savePdfDoc, which writes the
            // document out.
            document.finishPage(page)

            // Save to cache and public Downloads
            val securePhoneTail = profile.phoneNumber.takeLast(4).ifBlank { "acct" }
            val exportFileName = sanitizePdfFilename(
                "MeroGold_Statement_${securePhoneTail}_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.pdf"
            )
            // An exception from the cache write inside savePdfDoc propagates to the catch below,
            // so the method returns null. A failure of the public copy alone still returns the
            // file.
            return savePdfDoc(context, document, exportFileName)
        } catch (e: Exception) {
            lastError = e.localizedMessage ?: e.toString()
            Log.e("StatementPdf", "Statement Generation Error", e)
            return null
        }
    }

    /**
     * Draws a table header row with date, reference, type, description, metal, NPR and status columns.
     */
    private fun drawTableHeader(canvas: Canvas, paint: Paint, yStart: Float) {
        paint.color = 0xFFF2F4F7.toInt()
        paint.style = Paint.Style.FILL
        canvas.drawRect(40f, yStart, 555f, yStart + 16f, paint)

        paint.strokeWidth = 0.5f
        paint.color = 0xFFD0D5DD.toInt()
        paint.style = Paint.Style.STROKE
        canvas.drawRect(40f, yStart, 555f, yStart + 16f, paint)

        paint.style = Paint.Style.FILL
        paint.color = 0xFF344054.toInt()
        paint.isFakeBoldText = true
        paint.textSize = 7.5f

        val cellY = yStart + 11.5f
        canvas.drawText("Date", 42f, cellY, paint)
        canvas.drawText("Ref No", 96f, cellY, paint)
        canvas.drawText("Type", 158f, cellY, paint)
        canvas.drawText("Description", 208f, cellY, paint)
        canvas.drawText("Gold (g)", 332f, cellY, paint)
        canvas.drawText("Silver (g)", 382f, cellY, paint)
        canvas.drawText("NPR", 432f, cellY, paint)
        canvas.drawText("Status", 496f, cellY, paint)
    }

    /**
     * Every character outside letters, digits, dot, underscore and hyphen becomes an underscore,
     * so "a b:c.pdf" becomes "a_b_c.pdf". Because replacements are never blank, the fallback name
     * is used only when the result is blank.
     */
    private fun sanitizePdfFilename(filename: String): String {
        val cleaned = filename.replace(Regex("[^A-Za-z0-9._-]"), "_")
        return cleaned.ifBlank { "MeroGold_Statement.pdf" }
    }

    /**
     * Writes the PDF to a cache file for Share/View actions and also publishes a copy
     * in Downloads/MeroGold. If the public copy fails, the cache file is still returned.
     */
    private fun savePdfDoc(context: Context, pdfDocument: PdfDocument, filename: String): File {
        // The cache copy is written first and is the file that is always returned. If it fails,
        // the error is recorded and rethrown so that the calling generator returns null.
        val outputFile = File(context.cacheDir, filename)
        try {
            FileOutputStream(outputFile).use { pdfDocument.writeTo(it) }
        } catch (e: Exception) {
            lastError = e.localizedMessage ?: e.toString()
            Log.e("StatementPdf", "Save failure", e)
            throw e
        }

        return try {
            // From Android Q onward, the public copy goes through MediaStore Downloads under a
            // MeroGold subfolder. Older versions write a plain file into the public Downloads
            // directory instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = context.contentResolver
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/MeroGold")
                    // IS_PENDING set to 1 keeps the new entry hidden from other apps while it is
                    // written. It is cleared to 0 by the update after the bytes are in place.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
                // A null insert result is turned into an exception, which lands in the catch
                // below. That path keeps the cache file and reports the export failure.
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                    ?: throw Exception("Failed to insert MediaStore downloads record")
                resolver.openOutputStream(uri)?.use { out ->
                    pdfDocument.writeTo(out)
                    out.flush()
                }
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
                // Records a readable relative location rather than a filesystem path, because the
                // MediaStore entry is identified by its URI.
                lastSavedPublicPath = "Downloads/MeroGold/$filename"
                outputFile
            } else {
                val downloadsDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MeroGold")
                // Creates the subfolder on first use. An existing copy with the same name is
                // overwritten by the stream opened below.
                if (!downloadsDir.exists()) downloadsDir.mkdirs()
                val copy = File(downloadsDir, filename)
                FileOutputStream(copy).use { out -> pdfDocument.writeTo(out) }
                lastSavedPublicPath = copy.absolutePath
                outputFile
            }
        } catch (e: Exception) {
            Log.e("StatementPdf", "Failed to write copy to downloads folder", e)
            // Any failure of the public copy ends here. The marker text and warning tell the
            // caller that only the cache file exists.
            lastSavedPublicPath = "Temporary Cache Only"
            lastError = "Saved a temporary PDF, but Android Downloads export failed: ${e.localizedMessage ?: e.javaClass.simpleName}"
            outputFile
        }
    }

    /**
     * PDF intent helpers
     */
    fun viewPdf(context: Context, file: File) {
        try {
            // FileProvider.getUriForFile requires the authority to match a provider declared by
            // the app whose paths cover the cache directory, and it throws otherwise. Any
            // exception here is logged and shown as a toast.
            val contentUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(contentUri, "application/pdf")
                // The read grant lets the receiving viewer open the content URI without access to
                // this app's storage.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The viewer activity is left out of the back stack once the user leaves it.
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }

            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("StatementPdf", "Error viewing PDF", e)
            Toast.makeText(context, "No PDF viewer app found. Please install a PDF reader.", Toast.LENGTH_LONG).show()
        }
    }

    fun sharePdf(context: Context, file: File) {
        try {
            // Uses the same authority and path rules as viewPdf. The file must be one that
            // savePdfDoc returned from the cache directory.
            val contentUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, contentUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // Wrapping the send intent in a chooser lets the user pick the target app each time. A
            // failure is shown with the exception's message.
            context.startActivity(Intent.createChooser(intent, "Share MeroGold Statement"))
        } catch (e: Exception) {
            Log.e("StatementPdf", "Error sharing PDF", e)
            Toast.makeText(context, "Failed to share statement: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Generates a detailed PDF document for a specific Smart Saver\u2122 plan.
     */
    fun generateSmartSaverStatementPdf(
        context: Context,
        profile: UserProfile?,
        vault: VaultItem,
        config: SmartSaverPlanConfig?,
        ledgerEntries: List<SmartSaverLedgerEntry>,
        liveRate: Double
    ): File? {
        // Cleared for the same reason as in generateStatementPdf, so the fields describe only this
        // call.
        lastSavedPublicPath = ""
        lastError = null
        val document = PdfDocument()
        try {
            val pageWidth = 595
            val pageHeight = 842
            // Draws a single page with a fixed layout. Nothing here starts a second page, so every
            // section's position is set by the fixed y steps below.
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create()
            val page = document.startPage(pageInfo)
            val canvas = page.canvas
            // Anti-aliasing is enabled on this paint, unlike the shared paint in the period
            // statement.
            val paint = Paint().apply { isAntiAlias = true }

            // Header section
            paint.color = 0xFF1D2939.toInt()
            paint.textSize = 24f
            paint.typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
            canvas.drawText("Mero", 40f, 70f, paint)
            val width1 = paint.measureText("Mero")

            paint.color = 0xFFFEBA35.toInt()
            canvas.drawText("Gold", 40f + width1, 70f, paint)
            val width2 = paint.measureText("Gold")

            val starX = 40f + width1 + width2 + 8f
            val starY = 50f
            val starPath = Path().apply {
                moveTo(starX, starY)
                quadTo(starX, starY + 7f, starX + 7f, starY + 7f)
                quadTo(starX, starY + 7f, starX, starY + 14f)
                quadTo(starX, starY + 7f, starX - 7f, starY + 7f)
                quadTo(starX, starY + 7f, starX, starY)
            }
            paint.color = 0xFFFEBA35.toInt()
            paint.style = Paint.Style.FILL
            canvas.drawPath(starPath, paint)

            paint.typeface = Typeface.DEFAULT
            paint.color = 0xFF475467.toInt()
            paint.textSize = 8f
            canvas.drawText("NEPAL'S 1ST PREMIUM PRIVATE WEALTH & BULLION PLATFORM", 40f, 95f, paint)

            // Metadata and QR Code Grid
            var y = 135f
            paint.color = 0xFF1D2939.toInt()
            paint.textSize = 10f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText("CLIENT IDENTIFIER & PORTFOLIO DETAILS", 40f, y, paint)
            y += 7f
            paint.color = 0xFFE4E7EC.toInt()
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 0.5f
            canvas.drawLine(40f, y, 555f, y, paint)
            y += 16f

            paint.style = Paint.Style.FILL
            paint.color = 0xFF475467.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            canvas.drawText("Customer Name:", 40f, y, paint)
            canvas.drawText("Phone Number:", 40f, y + 15f, paint)
            canvas.drawText("Email Address:", 40f, y + 30f, paint)
            canvas.drawText("Customer ID:", 40f, y + 45f, paint)

            paint.color = 0xFF1D2939.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // Each field falls back when profile is null: a fixed greeting name, the vault's phone
            // number, and a placeholder for a blank or missing email.
            canvas.drawText(profile?.fullName ?: "Valued Investor", 130f, y, paint)
            canvas.drawText("+977 ${profile?.phoneNumber ?: vault.phoneNumber}", 130f, y + 15f, paint)
            canvas.drawText(profile?.email?.takeIf { it.isNotBlank() } ?: "Not Specified", 130f, y + 30f, paint)
            // A non-blank computed ID is used when present. Otherwise the ID is built from the
            // last six digits of the profile's or vault's phone number.
            val customerId = profile?.computedMeroGoldId?.takeIf { it.isNotBlank() } ?: "MG-${(profile?.phoneNumber ?: vault.phoneNumber).takeLast(6)}"
            canvas.drawText(customerId, 130f, y + 45f, paint)

            // Unique ID and QR Code boxes
            val boxX = 300f
            val boxY = 115f
            val boxWidth = 185f
            val boxHeight = 93f

            paint.style = Paint.Style.FILL
            paint.color = 0xFFF9FAFB.toInt()
            canvas.drawRect(boxX, boxY, boxX + boxWidth, boxY + boxHeight, paint)
            paint.style = Paint.Style.STROKE
            paint.color = 0xFFD0D5DD.toInt()
            canvas.drawRect(boxX, boxY, boxX + boxWidth, boxY + boxHeight, paint)

            // Statement metadata labels
            paint.style = Paint.Style.FILL
            paint.color = 0xFF475467.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            paint.textSize = 8f
            canvas.drawText("Statement ID:", boxX + 5f, boxY + 16f, paint)
            canvas.drawText("Generated Time:", boxX + 5f, boxY + 31f, paint)
            canvas.drawText("Plan ID Number:", boxX + 5f, boxY + 46f, paint)
            canvas.drawText("Statement Cat:", boxX + 5f, boxY + 61f, paint)
            canvas.drawText("Secured Status:", boxX + 5f, boxY + 76f, paint)

            paint.color = 0xFF1D2939.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // Built from the first four characters of the vault ID, uppercased, and the last six
            // digits of System.nanoTime. It differs on every call and is not stored anywhere.
            val uniqueStatementId = "ST-ID-SS-${vault.id.take(4).uppercase()}-${System.nanoTime().toString().takeLast(6)}"
            val generatedTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            canvas.drawText(uniqueStatementId, boxX + 95f, boxY + 16f, paint)
            canvas.drawText(generatedTimeStr, boxX + 95f, boxY + 31f, paint)
            canvas.drawText(vault.id.take(12), boxX + 95f, boxY + 46f, paint)
            canvas.drawText("SMART SAVER", boxX + 95f, boxY + 61f, paint)
            paint.color = 0xFF079455.toInt()
            canvas.drawText("VERIFIED & AUDITED", boxX + 95f, boxY + 76f, paint)

            // Simulated QR Code box to the right of text
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1.0f
            paint.color = 0xFF1D2939.toInt()
            // The pattern is fixed decoration drawn from constant offsets. Each of the three
            // corner marks is a dark 12-unit square, a white 6-unit square and a dark 2-unit
            // center.
            canvas.drawRect(boxX + 195f, boxY + 10f, boxX + 255f, boxY + 70f, paint)
            paint.style = Paint.Style.FILL
            // draw generic QR code pixel art blip
            canvas.drawRect(boxX + 199f, boxY + 14f, boxX + 211f, boxY + 26f, paint) // corner 1
            paint.color = Color.WHITE
            canvas.drawRect(boxX + 202f, boxY + 17f, boxX + 208f, boxY + 23f, paint)
            paint.color = 0xFF1D2939.toInt()
            canvas.drawRect(boxX + 204f, boxY + 19f, boxX + 206f, boxY + 21f, paint)

            canvas.drawRect(boxX + 239f, boxY + 14f, boxX + 251f, boxY + 26f, paint) // corner 2
            paint.color = Color.WHITE
            canvas.drawRect(boxX + 242f, boxY + 17f, boxX + 248f, boxY + 23f, paint)
            paint.color = 0xFF1D2939.toInt()
            canvas.drawRect(boxX + 244f, boxY + 19f, boxX + 246f, boxY + 21f, paint)

            canvas.drawRect(boxX + 199f, boxY + 54f, boxX + 211f, boxY + 66f, paint) // corner 3
            paint.color = Color.WHITE
            canvas.drawRect(boxX + 202f, boxY + 57f, boxX + 208f, boxY + 63f, paint)
            paint.color = 0xFF1D2939.toInt()
            canvas.drawRect(boxX + 204f, boxY + 59f, boxX + 206f, boxY + 61f, paint)

            // Fixed dots for a QR-like texture
            canvas.drawRect(boxX + 215f, boxY + 14f, boxX + 218f, boxY + 17f, paint)
            canvas.drawRect(boxX + 222f, boxY + 14f, boxX + 226f, boxY + 19f, paint)
            canvas.drawRect(boxX + 231f, boxY + 15f, boxX + 235f, boxY + 18f, paint)
            canvas.drawRect(boxX + 215f, boxY + 22f, boxX + 219f, boxY + 28f, paint)
            canvas.drawRect(boxX + 225f, boxY + 24f, boxX + 232f, boxY + 27f, paint)
            canvas.drawRect(boxX + 235f, boxY + 22f, boxX + 238f, boxY + 25f, paint)
            canvas.drawRect(boxX + 214f, boxY + 32f, boxX + 220f, boxY + 35f, paint)
            canvas.drawRect(boxX + 224f, boxY + 31f, boxX + 228f, boxY + 33f, paint)
            canvas.drawRect(boxX + 231f, boxY + 32f, boxX + 236f, boxY + 37f, paint)
            canvas.drawRect(boxX + 242f, boxY + 32f, boxX + 247f, boxY + 35f, paint)
            canvas.drawRect(boxX + 199f, boxY + 40f, boxX + 203f, boxY + 46f, paint)
            canvas.drawRect(boxX + 207f, boxY + 41f, boxX + 211f, boxY + 44f, paint)
            
            canvas.drawRect(boxX + 215f, boxY + 40f, boxX + 222f, boxY + 43f, paint)
            canvas.drawRect(boxX + 226f, boxY + 39f, boxX + 230f, boxY + 45f, paint)
            canvas.drawRect(boxX + 234f, boxY + 40f, boxX + 240f, boxY + 43f, paint)
            canvas.drawRect(boxX + 244f, boxY + 40f, boxX + 249f, boxY + 46f, paint)

            canvas.drawRect(boxX + 215f, boxY + 51f, boxX + 219f, boxY + 55f, paint)
            canvas.drawRect(boxX + 223f, boxY + 50f, boxX + 231f, boxY + 53f, paint)
            canvas.drawRect(boxX + 235f, boxY + 51f, boxX + 239f, boxY + 57f, paint)
            canvas.drawRect(boxX + 243f, boxY + 51f, boxX + 247f, boxY + 54f, paint)
            
            canvas.drawRect(boxX + 214f, boxY + 60f, boxX + 218f, boxY + 65f, paint)
            canvas.drawRect(boxX + 222f, boxY + 59f, boxX + 225f, boxY + 62f, paint)
            canvas.drawRect(boxX + 228f, boxY + 61f, boxX + 234f, boxY + 64f, paint)
            canvas.drawRect(boxX + 238f, boxY + 60f, boxX + 243f, boxY + 65f, paint)
            canvas.drawRect(boxX + 247f, boxY + 60f, boxX + 251f, boxY + 65f, paint)

            // Plan Configuration Grid
            y += 62f
            paint.color = 0xFF1D2939.toInt()
            paint.textSize = 10f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText("SMART SAVER PLAN CONFIGURATION", 40f, y, paint)
            y += 7f
            paint.color = 0xFFE4E7EC.toInt()
            paint.style = Paint.Style.STROKE
            canvas.drawLine(40f, y, 555f, y, paint)
            y += 18f

            paint.style = Paint.Style.FILL
            paint.color = 0xFF475467.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            paint.textSize = 8.5f
            canvas.drawText("Plan Status:", 45f, y, paint)
            canvas.drawText("Metal Type:", 45f, y + 15f, paint)
            canvas.drawText("Installment Amount:", 45f, y + 30f, paint)
            canvas.drawText("Frequency:", 45f, y + 45f, paint)

            paint.color = 0xFF1D2939.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText(config?.status ?: vault.status, 150f, y, paint)
            // Shows Gold only when config.metal is exactly GOLD. A null config or any other value
            // prints Silver.
            canvas.drawText(if (config?.metal == "GOLD") "Gold" else "Silver", 150f, y + 15f, paint)
            canvas.drawText("Rs. ${String.format("%,.2f", config?.installmentAmount ?: 0.0)}", 150f, y + 30f, paint)
            canvas.drawText(config?.frequency ?: "MONTHLY", 150f, y + 45f, paint)

            paint.color = 0xFF475467.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            canvas.drawText("Start Date:", 310f, y, paint)
            canvas.drawText("Next Debit Date:", 310f, y + 15f, paint)
            canvas.drawText("Completed/Total Intervals:", 310f, y + 30f, paint)
            canvas.drawText("Debit Rate Accuracy:", 310f, y + 45f, paint)

            paint.color = 0xFF1D2939.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            canvas.drawText(dateFormat.format(Date(vault.startDateMillis)), 435f, y, paint)
            canvas.drawText(dateFormat.format(Date(config?.nextDebitDate ?: vault.startDateMillis)), 435f, y + 15f, paint)
            // With no config, the counts print as 0 of 12 scheduled, with zero successes and
            // failures.
            canvas.drawText("${config?.completedInstallments ?: 0} of ${config?.totalInstallments ?: 12} Scheduled", 435f, y + 30f, paint)
            canvas.drawText("${config?.successfulDebits ?: 0} Successes / ${config?.failedDebits ?: 0} Failures", 435f, y + 45f, paint)

            // Reconciliation Summary Cards
            y += 75f
            paint.color = 0xFF1D2939.toInt()
            paint.textSize = 10f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText("ACCUMULATION & VALUATION SUMMARY (NPR / METALS)", 40f, y, paint)

            y += 8f
            paint.color = 0xFFF2F4F7.toInt()
            paint.style = Paint.Style.FILL
            canvas.drawRect(40f, y, 555f, y + 70f, paint)
            paint.style = Paint.Style.STROKE
            paint.color = 0xFFD0D5DD.toInt()
            canvas.drawRect(40f, y, 555f, y + 70f, paint)

            // Lines
            canvas.drawLine(210f, y, 210f, y + 70f, paint)
            canvas.drawLine(380f, y, 380f, y + 70f, paint)

            paint.style = Paint.Style.FILL
            paint.color = 0xFF344054.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            paint.textSize = 8f
            canvas.drawText("TOTAL INFLOW DEBITS", 48f, y + 14f, paint)
            paint.color = 0xFF475467.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            canvas.drawText("Gross Invested NPR:", 48f, y + 32f, paint)
            canvas.drawText("Total Fees Paid NPR:", 48f, y + 47f, paint)
            paint.color = 0xFF1D2939.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText("Rs. ${String.format("%,.2f", config?.totalInvested ?: 0.0)}", 135f, y + 32f, paint)
            canvas.drawText("Rs. ${String.format("%,.2f", config?.totalFeesPaid ?: 0.0)}", 135f, y + 47f, paint)

            paint.color = 0xFF344054.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            paint.textSize = 8f
            canvas.drawText("SECURED GOLD/SILVER", 218f, y + 14f, paint)
            paint.color = 0xFF475467.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            canvas.drawText("Total Metal Grams:", 218f, y + 32f, paint)
            canvas.drawText("Avg Purchase Price:", 218f, y + 47f, paint)
            paint.color = 0xFFB54708.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // Despite its name, this value is the amount invested net of fees. The per-gram rate
            // is that net amount divided by grams, so 10,000 invested, 200 in fees and 0.7 g give
            // 9,800 / 0.7 = 14,000 per gram. With zero grams it prints 0.
            val averagePrice = (config?.totalInvested ?: 0.0) - (config?.totalFeesPaid ?: 0.0)
            val totalQty = config?.totalMetalAccumulated ?: 0.0
            val avgRate = if (totalQty > 0) averagePrice / totalQty else 0.0
            canvas.drawText("${String.format("%.4f", totalQty)} g", 305f, y + 32f, paint)
            paint.color = 0xFF1D2939.toInt()
            canvas.drawText("Rs. ${String.format("%,.0f", avgRate)} / g", 305f, y + 47f, paint)

            paint.color = 0xFF344054.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            paint.textSize = 8f
            canvas.drawText("REAL-TIME PORTFOLIO", 388f, y + 14f, paint)
            paint.color = 0xFF475467.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            canvas.drawText("Current Valuation:", 388f, y + 32f, paint)
            canvas.drawText("Estimated Profit/Loss:", 388f, y + 47f, paint)
            paint.color = 0xFF1D2939.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // Valuation is grams times liveRate, and the gain compares it with the gross amount
            // invested, fees included. For example, 0.7 g at 15,000 is 10,500, a gain of +500
            // against 10,000 invested.
            val currentVal = totalQty * liveRate
            val gainLoss = currentVal - (config?.totalInvested ?: 0.0)
            canvas.drawText("Rs. ${String.format("%,.2f", currentVal)}", 480f, y + 32f, paint)
            paint.color = if (gainLoss >= 0.0) 0xFF079455.toInt() else 0xFFD92D20.toInt()
            // The plus sign is added only for zero or positive values. A loss prints with the
            // minus sign that formatting produces.
            canvas.drawText("${if (gainLoss >= 0.0) "+" else ""} Rs. ${String.format("%,.0f", gainLoss)}", 480f, y + 47f, paint)

            // --- TRANSACTION PASSBOOK HISTORY LOG ---
            y += 92f
            paint.style = Paint.Style.FILL
            paint.color = 0xFF1D2939.toInt()
            paint.textSize = 10f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText("TRANSACTION PASSBOOK HISTORY", 40f, y, paint)

            y += 7f
            paint.color = 0xFFE4E7EC.toInt()
            paint.style = Paint.Style.STROKE
            canvas.drawLine(40f, y, 555f, y, paint)
            y += 8f

            paint.color = 0xFFF2F4F7.toInt()
            paint.style = Paint.Style.FILL
            canvas.drawRect(40f, y, 555f, y + 17f, paint)
            paint.style = Paint.Style.STROKE
            paint.color = 0xFFD0D5DD.toInt()
            paint.strokeWidth = 0.5f
            canvas.drawRect(40f, y, 555f, y + 17f, paint)

            paint.style = Paint.Style.FILL
            paint.color = 0xFF344054.toInt()
            paint.textSize = 7.5f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText("Debit Date", 43f, y + 11f, paint)
            canvas.drawText("Voucher Ref", 110f, y + 11f, paint)
            canvas.drawText("Gross Debit", 188f, y + 11f, paint)
            canvas.drawText("Fee Paid", 248f, y + 11f, paint)
            canvas.drawText("Net Investment", 303f, y + 11f, paint)
            canvas.drawText("Buy/Sell Rates", 373f, y + 11f, paint)
            canvas.drawText("Grams Secured", 448f, y + 11f, paint)
            canvas.drawText("Status", 513f, y + 11f, paint)

            y += 31f

            // An empty ledger shows a single italic notice in place of the rows.
            if (ledgerEntries.isEmpty()) {
                paint.color = 0xFF98A2B3.toInt()
                paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
                paint.textSize = 9f
                canvas.drawText("Your Smart Saver plan is active and awaiting its first scheduled debit. No ledger records found.", 88f, y + 9f, paint)
            } else {
                paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                paint.textSize = 7f
                val ledgerDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                // At most the first 20 entries are drawn, in the order given. Rows start at
                // baseline 466 and are 14 apart, so the 20th sits at 732, above the footer text at
                // 808.
                for (entry in ledgerEntries.take(20)) {
                    paint.color = 0xFF1D2939.toInt()
                    canvas.drawText(ledgerDateFormat.format(Date(entry.timestamp)), 43f, y, paint)
                    canvas.drawText(entry.id.take(14), 110f, y, paint)
                    canvas.drawText("Rs. ${String.format("%,.0f", entry.grossAmount)}", 188f, y, paint)
                    canvas.drawText("Rs. ${String.format("%,.0f", entry.feeAmount)}", 248f, y, paint)
                    canvas.drawText("Rs. ${String.format("%,.0f", entry.netAmount)}", 303f, y, paint)
                    
                    val buyRate = entry.rate
                    // A missing or zero sell rate is shown as 98 percent of the buy rate, so a buy
                    // rate of 10,000 prints S:9800.
                    val sellRate = if (entry.sellRate > 0) entry.sellRate else entry.rate * 0.98
                    canvas.drawText("B:${String.format("%.0f", buyRate)} / S:${String.format("%.0f", sellRate)}", 373f, y, paint)
                    
                    canvas.drawText("${String.format("%.4f", entry.gramsPurchased)} g", 448f, y, paint)
                    
                    // Only a status exactly equal to SUCCESS, with matching case, is green. Every
                    // other value is red.
                    if (entry.status == "SUCCESS") {
                        paint.color = 0xFF079455.toInt()
                    } else {
                        paint.color = 0xFFD92D20.toInt()
                    }
                    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    canvas.drawText(entry.status, 513f, y, paint)
                    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                    
                    // The apply block changes the shared paint's color to the divider color. The
                    // loop resets the color at the start of each iteration so row text is not
                    // drawn in it.
                    canvas.drawLine(40f, y + 4f, 555f, y + 4f, paint.apply { color = 0xFFF2F4F7.toInt() })
                    y += 14f
                }
            }

            // Draw Bottom Footer
            paint.color = 0xFF98A2B3.toInt()
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            paint.textSize = 6f
            // The footer lines are placed at fixed y values of 808 and 816, independent of where
            // the ledger ended.
            canvas.drawText("MeroGold Smart Saver\u2122 is a trademark of MeroGold Bullion Private Limited Kathmandu. This Statement of Accumulation is a fully automated", 40f, 808f, paint)
            canvas.drawText("reconciliation of audited bullion holdings secured under independent custody vaults. Transactions strictly conform to Nepal trading protocols.", 40f, 816f, paint)

            document.finishPage(page)
            // Saved through the same cache-then-Downloads path, so lastSavedPublicPath and
            // lastError report this plan statement.
            val savedFile = savePdfDoc(context, document, "MeroGold_SmartSaver_${vault.id}_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.pdf")
            return savedFile
        } catch (e: Exception) {
            lastError = e.localizedMessage ?: e.toString()
            Log.e("StatementPdf", "Smart Saver Statement Generation Error", e)
            return null
        }
    }
}
