/*
 * Selects the given section in shared state when invoked; unless the layout is tablet or desktop,
 * it then closes the drawer in the supplied scope, since closing suspends.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdminSidebarClickSecondary(
    val section: AdminSection,
    val isTabletOrDesktop: Boolean,
    val coroutineScope: CoroutineScope,
    val activeSectionDelegate: MutableState<AdminSection>,
    val drawerState: DrawerState
) : Function0<Unit> {
    override fun invoke() {
        activeSectionDelegate.value = section
        if (!isTabletOrDesktop) {
            coroutineScope.launch { drawerState.close() }
        }
    }
}
