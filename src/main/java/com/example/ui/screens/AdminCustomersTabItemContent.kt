/*
 * Builds one customer row for a lazy list as a white card with a rounded border. The profile is
 * read by index from the list given at construction. The card body is handed to
 * AdminCustomersTabItemCardContent along with the shared selection state.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.UserProfile
import com.example.ui.theme.borderGray
import com.example.ui.theme.pureWhite
import com.example.ui.theme.softRed

class AdminCustomersTabItemContent(
    private val items: List<UserProfile>,
    private val selectedUserForMgmt: MutableState<UserProfile?>
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside the list throws IndexOutOfBoundsException.
        val user = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = pureWhite
            ),
            shape = RoundedCornerShape(16.dp),
            // Accounts that are not active get a faded red outline
            border = BorderStroke(1.dp, if (user.accountStatus != "ACTIVE") softRed.copy(alpha = 0.5f) else borderGray)
        ) {
            // The selection state is passed down unchanged, so a selection made inside the card is
            // seen by every other holder of it.
            AdminCustomersTabItemCardContent(user, selectedUserForMgmt).invoke(this)
        }
    }
}
