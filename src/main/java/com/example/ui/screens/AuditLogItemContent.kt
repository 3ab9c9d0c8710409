/*
 * Renders one audit log row in a lazy list. It takes the entry at the given index and derives an
 * admin module name from keywords in the entry's action text. It then shows a white, bordered card
 * whose body AuditLogDetailContent builds from the entry and that module. The caller's change
 * flags decide whether the whole row can be skipped. Otherwise the body runs inside a replace
 * group, with trace events around it when tracing is active.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.AuditLogEntry
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite

class AuditLogItemContent(
    private val items: List<AuditLogEntry>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // When the caller has not said whether scope changed, the composer is asked: 0b0100 marks
        // it changed and 0b0010 unchanged. Index uses the same scheme in bits four and five.
        if ((changed and 0b0110) == 0) {
            dirty = dirty or if (composer.changed(scope)) 0b0100 else 0b0010
        }
        if ((changed and 0b00110000) == 0) {
            dirty = dirty or if (composer.changed(index)) 0b00100000 else 0b00010000
        }
        // The row is left as it is only if the masked flags match and the composer allows
        // skipping.
        if ((dirty and 0b10010011) == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // Throws if index falls outside items.
            val selectedItem = items.get(index)
            // Must be closed by the endReplaceGroup below on every path through the body.
            composer.startReplaceGroup(1231241140)
            sourceInformation(composer, "C*25132@1471462L38,25135@1471683L4982,25130@1471326L5339:AdminScreen.kt#2thlc2")

            // Admin module the logged action belongs to
            val mappedModule = when {
                // Checks run top to bottom, ignore case, and the first match wins. For example,
                // "Withdraw Fee" gives "transactions", not "settings". Actions that match nothing
                // also give "settings".
                selectedItem.action.contains("Deposit", true) -> "transactions"
                selectedItem.action.contains("Withdraw", true) -> "transactions"
                selectedItem.action.contains("Rate", true) -> "rates"
                selectedItem.action.contains("Staff", true) -> "staff"
                selectedItem.action.contains("KYC", true) -> "users"
                selectedItem.action.contains("Fee", true) -> "settings"
                selectedItem.action.contains("Saver", true) -> "savings"
                selectedItem.action.contains("Vault", true) -> "vaults"
                else -> "settings"
            }

            Card(
                Modifier.fillMaxWidth(),
                RoundedCornerShape(10.dp),
                CardDefaults.cardColors(containerColor = pureWhite),
                null,
                BorderStroke(1.dp, borderGray),
                rememberComposableLambda(
                    -1638663886,
                    true,
                    AuditLogDetailContent(
                        selectedItem,
                        mappedModule
                    ),
                    composer,
                    54
                ),
                composer,
                221190,
                8
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
