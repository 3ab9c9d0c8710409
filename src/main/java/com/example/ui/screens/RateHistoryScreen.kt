/*
 * Renders a screen that charts and lists the buy and sell history of either gold or silver over a
 * chosen time window. Two pieces of local state, the metal and the period, key a remembered
 * computation that filters `rateHistory` to one metal key and cutoff, sorted oldest first. If
 * fewer than two records match, it substitutes nine simulated points built from the current price.
 * That single list then feeds three things: the parallel value lists for `DualLineChart`, the
 * first and last date labels, and a table of the newest ten rows. `DualLineChart` scales both
 * series onto one shared vertical range and draws them as smooth cubic paths.
 */
package com.example.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke
import com.example.data.model.MetalPrice
import com.example.data.model.RateHistoryEntry
import com.example.ui.theme.borderGray
import com.example.ui.theme.luxuryGold
import com.example.ui.theme.pureWhite
import com.example.ui.theme.silkWhite
import com.example.ui.theme.slateDark
import com.example.ui.theme.softGray
import com.example.ui.theme.softGreen
import com.example.ui.theme.softRed
import com.example.ui.theme.softVermillion
import com.example.ui.theme.warmSand
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * `prices` supplies the current buy and sell values, looked up by id. `rateHistory` is the raw
 * record list, and `onBack` is wired to the top bar's back button. The selection state is created
 * with `remember`, so it returns to its defaults whenever this composable leaves and re-enters
 * composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RateHistoryScreen(
    prices: List<MetalPrice>,
    rateHistory: List<RateHistoryEntry>,
    onBack: () -> Unit
) {
    // Any value other than "GOLD" is treated as silver by every branch below, so only these two
    // strings are meaningful.
    var selectedMetal by remember { mutableStateOf("GOLD") } // "GOLD" or "SILVER"
    var selectedPeriod by remember { mutableStateOf("7 Days") } // "24 Hours", "7 Days", "30 Days", "90 Days", "1 Year"
    // The order of this list is the order of the chips. Each string must exactly match a branch of
    // the `when` that computes the cutoff; an unmatched string falls back to the 7-day window.
    val periods = listOf("24 Hours", "7 Days", "30 Days", "90 Days", "1 Year")

    // The same key is matched against `MetalPrice.id` and `RateHistoryEntry.metalType`. When
    // `prices` has no entry with this id, `currentMetalPrice` is null: the simulation then uses
    // fixed fallback values and the price card shows 0.
    val metalKey = if (selectedMetal == "GOLD") "GOLD_24K" else "SILVER_999"
    val currentMetalPrice = prices.find { it.id == metalKey }

    // Filter history based on metal and period
    val filteredHistory = remember(rateHistory, selectedMetal, selectedPeriod, currentMetalPrice) {
        // The clock is read only when rateHistory, the metal, the period or the current price
        // changes. The cutoff therefore stays fixed while the screen is open with the same selection.
        val now = System.currentTimeMillis()
        // The first factor is a Long literal, so each product is computed in Long. With Int
        // arithmetic, 365 * 24 * 3600 * 1000 = 31,536,000,000 would overflow the Int maximum of
        // 2,147,483,647.
        val cutoff = when (selectedPeriod) {
            "24 Hours" -> now - 24L * 3600 * 1000
            "7 Days" -> now - 7L * 24 * 3600 * 1000
            "30 Days" -> now - 30L * 24 * 3600 * 1000
            "90 Days" -> now - 90L * 24 * 3600 * 1000
            "1 Year" -> now - 365L * 24 * 3600 * 1000
            else -> now - 7L * 24 * 3600 * 1000
        }

        // Entries exactly at the cutoff are kept. Ascending order places the oldest point at the
        // chart's left edge, and the table later reverses this order to show the newest first.
        val list = rateHistory.filter { it.metalType == metalKey && it.timestamp >= cutoff }.sortedBy { it.timestamp }
        // The chart needs at least two points to draw a line, so a single matching real record is
        // dropped and replaced by the simulated series as well.
        if (list.size < 2) {
            // Too few recorded points: simulate a smooth curve around the current value
            val curBuy = currentMetalPrice?.buyPricePerTola ?: (if (selectedMetal == "GOLD") 200000.0 else 2300.0)
            val curSell = currentMetalPrice?.sellPricePerTola ?: (if (selectedMetal == "GOLD") 198000.0 else 2250.0)

            val simulated = mutableListOf<RateHistoryEntry>()
            // The window is split into 8 equal gaps, giving 9 points. Every period length is a
            // multiple of 86,400,000 ms, which divides evenly by 8, so the oldest point lands
            // exactly on the cutoff. For example, for 7 days: 604,800,000 / 8 = 75,600,000 ms, or
            // 21 hours per step.
            val step = (now - cutoff) / 8
            // Counting down appends the oldest point first, matching the ascending order of the
            // real list. At i = 0 the timestamp is `now` and the factor is exactly 1.0, so the
            // newest simulated point equals the current price.
            for (i in 8 downTo 0) {
                val timeOffset = i * step
                // Sine wave with a slight upward trend towards now (older values slightly lower)
                val factor = Math.sin(i.toDouble() / 1.5) * 0.02 + 1.0 - i * 0.003
                // Buy and sell are multiplied by the same factor, so the ratio between them is
                // constant across the simulated series.
                val targetBuy = curBuy * factor
                val targetSell = curSell * factor

                // Simulated entries exist only in this remembered list. They are rebuilt, with
                // fresh timestamps, each time the remember keys change.
                simulated += RateHistoryEntry(
                    metalType = metalKey,
                    buyRate = targetBuy,
                    sellRate = targetSell,
                    timestamp = now - timeOffset
                )
            }
            simulated
        } else {
            list
        }
    }

    // Both lists come from the same `filteredHistory`, so they always have equal length and
    // matching index order. `DualLineChart` relies on this, because it places both series on the
    // same x positions.
    val buyHistoryValues = filteredHistory.map { it.buyRate }
    val sellHistoryValues = filteredHistory.map { it.sellRate }

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .testTag("rate_history_screen"),
        containerColor = silkWhite,
        topBar = {
            TopAppBar(
                title = ComposableSingletonsRateHistoryScreen.title,
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        modifier = Modifier.testTag("rate_history_back")
                    ) {
                        // The content description gives screen readers a label for the icon-only
                        // back button.
                        Icon(
                            Icons.AutoMirrored.Outlined.ArrowBack,
                            contentDescription = "Go back",
                            tint = softVermillion
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = silkWhite
                )
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(silkWhite)
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 8.dp)
        ) {
            // Verified Federation Notice
            Text(
                text = "Trace benchmark rates fluctuations in the Federation of Nepal Gold & Silver Dealers Association directly.",
                fontSize = 12.sp,
                color = softGray,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // Metal Type Select Switches
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(warmSand.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
                    .border(1.dp, borderGray.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                    .padding(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping a tab writes `selectedMetal`. This changes `metalKey` and a remember
                // key, so the filtered or simulated history is recomputed. The test tags become
                // "history_metal_tab_gold" and "history_metal_tab_silver".
                listOf("GOLD", "SILVER").forEach { type ->
                    val active = selectedMetal == type
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(8.dp))
                            .background(if (active) (if (type == "GOLD") luxuryGold else slateDark) else Color.Transparent)
                            .clickable { selectedMetal = type }
                            .padding(vertical = 10.dp)
                            .testTag("history_metal_tab_${type.lowercase()}"),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = if (type == "GOLD") "Digital Gold (24K)" else "Digital Silver (999)",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = if (active) pureWhite else softGray
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Timeframe selector chips
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, borderGray.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
                    .background(warmSand.copy(alpha = 0.2f), RoundedCornerShape(10.dp))
                    .padding(2.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each chip writes `selectedPeriod` when tapped. Its test tag swaps spaces for
                // underscores, for example "history_tf_7_Days".
                periods.forEach { tf ->
                    val active = selectedPeriod == tf
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(8.dp))
                            .background(if (active) slateDark else Color.Transparent)
                            .clickable { selectedPeriod = tf }
                            .padding(vertical = 6.dp)
                            .testTag("history_tf_${tf.replace(" ", "_")}"),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = tf.replace(" Hours", "H").replace(" Days", "D").replace(" Year", "Y"),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            color = if (active) pureWhite else softGray
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Active current price card
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = silkWhite),
                border = BorderStroke(1.dp, borderGray)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Text(
                            text = "CURRENT BENCHMARK",
                            fontSize = 10.sp,
                            color = softGray,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.5.sp
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = if (selectedMetal == "GOLD") "Fine Gold per Tola" else "Fine Silver per Tola",
                            fontSize = 14.sp,
                            color = slateDark,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        // "%,.0f" rounds to a whole number and adds grouping separators, for
                        // example 200000.4 becomes "200,000" in an English locale. No Locale is
                        // passed, so the device default locale picks the separator.
                        Text(
                            text = "Buy: Rs. ${String.format("%,.0f", currentMetalPrice?.buyPricePerTola ?: 0.0)}",
                            color = softGreen,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = "Sell: Rs. ${String.format("%,.0f", currentMetalPrice?.sellPricePerTola ?: 0.0)}",
                            color = softRed,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            // The Dual Benchmarks Rate Chart!
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(260.dp),
                colors = CardDefaults.cardColors(containerColor = silkWhite),
                border = BorderStroke(1.dp, borderGray)
            ) {
                // Inside the fixed 260dp card, the header row, spacers and date row take their
                // natural heights. The chart Box below uses `weight(1f)` to take whatever height
                // remains.
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Rate Performance Chart ($selectedPeriod)",
                            fontSize = 11.sp,
                            color = slateDark,
                            fontWeight = FontWeight.Bold
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(modifier = Modifier
                                    .size(8.dp)
                                    .background(softGreen, RoundedCornerShape(2.dp)))
                                Spacer(Modifier.width(4.dp))
                                Text(text = "Buy Rate", fontSize = 10.sp, color = softGreen, fontWeight = FontWeight.Bold)
                            }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(modifier = Modifier
                                    .size(8.dp)
                                    .background(softRed, RoundedCornerShape(2.dp)))
                                Spacer(Modifier.width(4.dp))
                                Text(text = "Sell Rate", fontSize = 10.sp, color = softRed, fontWeight = FontWeight.Bold)
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // Curved spline graph
                    Box(
                        modifier = Modifier
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The chart receives only values, not timestamps, so points are spaced
                        // evenly by position even when real records are unevenly spaced in time.
                        DualLineChart(
                            buyPoints = buyHistoryValues,
                            sellPoints = sellHistoryValues,
                            buyColor = softGreen,
                            sellColor = softRed,
                            modifier = Modifier.fillMaxSize()
                        )
                    }

                    Spacer(modifier = Modifier.height(12.dp))
                    // x-axis text
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // `filteredHistory` always holds at least two entries, either real or the
                        // nine simulated ones, so the epoch fallback is not reached. Because the
                        // list is ascending, this label shows the oldest date and the one on the
                        // right shows the newest. `SimpleDateFormat` formats in the default time
                        // zone.
                        Text(
                            text = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date(filteredHistory.firstOrNull()?.timestamp ?: 0L)),
                            fontSize = 9.sp,
                            color = softGray,
                            fontWeight = FontWeight.SemiBold
                        )
                        Text(
                            text = "Exchange Rate updates securely recorded in vault",
                            fontSize = 8.sp,
                            color = softGray
                        )
                        Text(
                            text = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date(filteredHistory.lastOrNull()?.timestamp ?: 0L)),
                            fontSize = 9.sp,
                            color = softGray,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // History table list
            Text(
                text = "Detailed Pricing Records ($selectedPeriod)",
                fontSize = 14.sp,
                color = slateDark,
                modifier = Modifier.padding(bottom = 12.dp),
                fontWeight = FontWeight.Bold
            )

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = silkWhite),
                border = BorderStroke(1.dp, borderGray)
            ) {
                Column {
                    // The list is reversed so the newest entry comes first, then capped at ten
                    // rows. For example, 25 matching records show the 10 most recent.
                    val displayedList = filteredHistory.reversed().take(10)
                    displayedList.forEachIndexed { index, entry ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column {
                                // The first row is labelled "Live (Current)" because of its
                                // position, whatever its actual timestamp. All other rows show
                                // their formatted date and time.
                                Text(
                                    text = if (index == 0) "Live (Current)" else SimpleDateFormat("MMM dd, hh:mm a", Locale.US).format(Date(entry.timestamp)),
                                    fontSize = 12.sp,
                                    color = if (index == 0) luxuryGold else slateDark,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(Modifier.height(2.dp))
                                Text(
                                    text = if (selectedMetal == "GOLD") "24 Carat Gold" else "Chandi 99.9%",
                                    fontSize = 10.sp,
                                    color = softGray
                                )
                            }
                            Column(horizontalAlignment = Alignment.End) {
                                Text(
                                    text = "Buy: Rs. ${String.format("%,.0f", entry.buyRate)}",
                                    fontSize = 12.sp,
                                    color = softGreen,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(Modifier.height(2.dp))
                                Text(
                                    text = "Sell: Rs. ${String.format("%,.0f", entry.sellRate)}",
                                    fontSize = 11.sp,
                                    color = softRed,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                        // `filteredHistory.size.coerceAtMost(10)` equals the number of displayed
                        // rows, so dividers appear between rows but not after the last one. For
                        // example, with 9 simulated rows, dividers follow indices 0 through 7.
                        if (index < (filteredHistory.size.coerceAtMost(10) - 1)) {
                            HorizontalDivider(color = borderGray.copy(alpha = 0.5f))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws two value series on one canvas with a shared vertical scale. Each series is spaced evenly
 * by index across the full width and stroked as a smooth curve over five faint horizontal guide
 * lines. Nothing is drawn when either list has fewer than two points.
 */
@Composable
fun DualLineChart(
    buyPoints: List<Double>,
    sellPoints: List<Double>,
    buyColor: Color,
    sellColor: Color,
    modifier: Modifier = Modifier
) {
    Canvas(modifier = modifier) {
        // This guard also protects the code below: `min()` and `max()` throw on an empty list, and
        // `mapX` divides by `size - 1`, which is zero for a single point.
        if (buyPoints.size < 2 || sellPoints.size < 2) return@Canvas

        val width = size.width
        val height = size.height

        // Map min and max
        val minVal = min(buyPoints.min(), sellPoints.min()) * 0.99
        val maxVal = max(buyPoints.max(), sellPoints.max()) * 1.01
        // The fallback of 1.0 avoids dividing by zero in `mapY`, for example when every value is
        // 0.
        val range = if (maxVal - minVal == 0.0) 1.0 else (maxVal - minVal)

        // Function map point to coordinate
        fun mapY(value: Double): Float {
            // Canvas y grows downward, so the fraction is subtracted from the height: `minVal`
            // maps to the bottom and `maxVal` to the top. Using the example range above, 199,000
            // gives (199,000 − 196,020) / 5,980 ≈ 0.498, which lands near mid-height.
            val percentage = (value - minVal) / range
            return height - (height * percentage).toFloat()
        }

        fun mapX(index: Int, size: Int): Float {
            // The `size` parameter shadows the canvas size within this function. Index 0 sits at x
            // = 0 and the last index at the full width; for example, 9 points on an 800px canvas
            // are 100px apart.
            return index.toFloat() / (size - 1) * width
        }

        // Draw horizontal grid lines
        for (i in 0..4) {
            // Five lines are drawn, at 0, ¼, ½, ¾ and the full height. They are fixed fractions of
            // the canvas and are not tied to any data value.
            val y = (height / 4f) * i
            drawLine(
                color = borderGray.copy(alpha = 0.3f),
                start = Offset(0f, y),
                end = Offset(width, y),
                strokeWidth = 1.dp.toPx()
            )
        }

        // The function is declared inside the Canvas lambda, so it can use the shared `mapX`,
        // `mapY` and `drawPath` of this draw scope.
        fun drawSpline(points: List<Double>, color: Color) {
            val path = Path()
            val pathPoints = points.mapIndexed { i, v -> Offset(mapX(i, points.size), mapY(v)) }

            path.moveTo(pathPoints[0].x, pathPoints[0].y)
            for (i in 1 until pathPoints.size) {
                val prev = pathPoints[i - 1]
                val curr = pathPoints[i]
                // Both control points sit at the horizontal midpoint, the first at the previous
                // point's height and the second at the current point's height. This makes the
                // curve flat at each data point and S-shaped between them. Every control point
                // shares a y with an endpoint, so a segment never rises above or dips below its
                // two endpoints.
                val controlX1 = prev.x + (curr.x - prev.x) / 2f
                val controlX2 = prev.x + (curr.x - prev.x) / 2f
                path.cubicTo(
                    controlX1, prev.y,
                    controlX2, curr.y,
                    curr.x, curr.y
                )
            }

            // The path is stroked only, never filled, and the round caps soften both ends of the
            // line.
            drawPath(
                path = path,
                color = color,
                style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round)
            )
        }

        // The sell series is drawn second, so it paints over the buy series where the two curves
        // overlap.
        drawSpline(buyPoints, buyColor)
        drawSpline(sellPoints, sellColor)
    }
}
