/*
 * Handles a sidebar tap by making the given section active in shared state; when not on a tablet
 * or desktop it also closes the drawer, launching a coroutine because DrawerState.close suspends.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdminSidebarClickPrimary(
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
