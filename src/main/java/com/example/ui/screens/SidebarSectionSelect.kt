/*
 * Sidebar click handler: it makes its section active and, on phone layouts, also closes the
 * drawer.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SidebarSectionSelect(
    private val section: AdminSection,
    private val isTabletOrDesktop: Boolean,
    private val coroutineScope: CoroutineScope,
    private val activeSection: MutableState<AdminSection>,
    private val drawerState: DrawerState,
) : () -> Unit {
    override fun invoke() {
        activeSection.value = section
        if (!isTabletOrDesktop) {
            // close() suspends, so it runs in the given scope while the section switch above takes
            // effect at once.
            coroutineScope.launch { drawerState.close() }
        }
    }
}
