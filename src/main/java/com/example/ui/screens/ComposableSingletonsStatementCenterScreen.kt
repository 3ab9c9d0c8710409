/*
 * Holds fixed Compose content for a statement screen: a title, a back icon, an information card,
 * and the contents of several buttons and date headers. Each piece is a lambda stored once in a
 * field of a single object, so callers always pass the same instance. None of the lambdas takes
 * parameters or reads mutable state, so each draws identical content on every call. There is no
 * shared state and no required call order; the only inputs are theme colour constants.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.LuxuryGold
import com.example.ui.theme.PureWhite
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SoftBlue
import com.example.ui.theme.SoftGray

/**
 * Fields are grouped by the slot their receiver type fits. Plain lambdas suit title, icon and
 * label slots, RowScope lambdas suit button content, and the LazyItemScope lambda suits a lazy
 * list item.
 */
internal object ComposableSingletonsStatementCenterScreen {

    @JvmField
    val TitleText: @Composable () -> Unit = { androidx.compose.material3.Text(text = "Statement Desk™", color = SlateDark, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
        

    /**
     * The contentDescription gives the arrow icon a spoken label for accessibility services.
     */
    @JvmField
    val BackIcon: @Composable () -> Unit = { androidx.compose.material3.Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back", tint = SlateDark)
    }
        

    /**
     * The card fills the list width and uses SoftBlue at 20% opacity so it reads as a tinted note
     * rather than a solid panel.
     */
    @JvmField
    val ReportItem: @Composable LazyItemScope.() -> Unit = { androidx.compose.material3.Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = SoftBlue.copy(alpha = 0.2f))
            ) {
                // Top alignment keeps the icon level with the heading instead of centring it
                // against the taller multi-line body text.
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.padding(12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                        // At 16dp, the icon roughly matches the height of the 11sp heading beside
                        // it.
                        androidx.compose.material3.Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = "Legal",
                        modifier = Modifier.size(16.dp),
                        tint = DeepBlue
                    )
                        // This 8dp gap is the only horizontal space between icon and text, since
                        // the Row uses Arrangement.Start.
                        androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
                        // Both lines of text are stacked in a column so they share one left edge
                        // after the icon.
                        androidx.compose.foundation.layout.Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // The heading is bold at 11sp, one step above the 10sp body, to set it
                        // apart.
                        androidx.compose.material3.Text(
                            text = "REGULATORY AUDIT NOTE",
                            color = DeepBlue,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                            // A 2dp gap separates the heading from the body text.
                            androidx.compose.foundation.layout.Spacer(Modifier.height(2.dp))
                            // The body is drawn at 85% of the heading colour's opacity. A 13sp
                            // line height on 10sp text adds 3sp of leading per wrapped line.
                            androidx.compose.material3.Text(
                            text = "Aurelvane statements represent absolute legal property holdings. All physical gold is backed, insured, and verified by standard triple-sig storage vaults.",
                            color = DeepBlue.copy(alpha = 0.85f),
                            fontSize = 10.sp,
                            lineHeight = 13.sp
                        )
                    }
                }
            }
        }
            

    /**
     * The Share icon is gold and the bold label is white, on whatever button colour the caller
     * supplies.
     */
    @JvmField
    val ExportButtonContent: @Composable RowScope.() -> Unit = { androidx.compose.material3.Icon(
                imageVector = Icons.Default.Share,
                contentDescription = "Export JSON",
                modifier = Modifier.size(16.dp),
                tint = LuxuryGold
            )
                androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
                androidx.compose.material3.Text(
                "Compile & Export Official Statement PDF",
                fontWeight = FontWeight.Bold,
                color = PureWhite
            )
        }
            

    /**
     * The Year, Month and Day header lambdas each show one fixed word.
     */
    @JvmField
    val YearHeaderText: @Composable () -> Unit = { androidx.compose.material3.Text("Year")
                        }
                            

    @JvmField
    val MonthHeaderText: @Composable () -> Unit = { androidx.compose.material3.Text("Month")
                        }
                            

    @JvmField
    val DayHeaderText: @Composable () -> Unit = { androidx.compose.material3.Text("Day")
                        }
            

    /**
     * These label lambdas show the same words as the header lambdas but are separate instances, so
     * each slot gets its own field.
     */
    @JvmField
    val YearLabel: @Composable () -> Unit = { androidx.compose.material3.Text("Year")
                            }
    

    @JvmField
    val MonthLabel: @Composable () -> Unit = { androidx.compose.material3.Text("Month")
                            }
    

    @JvmField
    val DayLabel: @Composable () -> Unit = { androidx.compose.material3.Text("Day")
                            }
    

    /**
     * Grey text gives this action less visual weight than the white Enforce Range text.
     */
    @JvmField
    val AbortButtonText: @Composable RowScope.() -> Unit = { 
                            androidx.compose.material3.Text("Abort", color = SoftGray)
                        }
            

    /**
     * White text on this confirm action presumes a dark button container supplied by the caller.
     */
    @JvmField
    val EnforceRangeButtonText: @Composable RowScope.() -> Unit = { 
                            androidx.compose.material3.Text("Enforce Range", color = PureWhite)
                        }
            

    /**
     * The Share icon and the label are both tinted SlateDark, which suits a light or outlined
     * button.
     */
    @JvmField
    val ViewButtonContent: @Composable RowScope.() -> Unit = { androidx.compose.material3.Icon(
                    imageVector = Icons.Default.Share,
                    contentDescription = "View",
                    modifier = Modifier.size(16.dp),
                    tint = SlateDark
                )
                    androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
                    androidx.compose.material3.Text("Open & View E-Statement", color = SlateDark)
                }
            

    /**
     * Same layout as ViewButtonContent, differing only in the accessibility label and the visible
     * text.
     */
    @JvmField
    val ShareButtonContent: @Composable RowScope.() -> Unit = { androidx.compose.material3.Icon(
                    imageVector = Icons.Default.Share,
                    contentDescription = "Share",
                    modifier = Modifier.size(16.dp),
                    tint = SlateDark
                )
                    androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
                    androidx.compose.material3.Text("Share / Send E-Statement", color = SlateDark)
                }
            

    /**
     * White text, like EnforceRangeButtonText, presumes a dark button background.
     */
    @JvmField
    val DoneButtonText: @Composable RowScope.() -> Unit = { 
                    androidx.compose.material3.Text("Done", color = PureWhite)
                }
    
}
