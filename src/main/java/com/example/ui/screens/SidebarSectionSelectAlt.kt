/*
 * Private sidebar handler: it sets its section as active and closes the drawer unless the layout
 * is tablet or desktop.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SidebarSectionSelectAlt(
    private val section: AdminSection,
    private val isTabletOrDesktop: Boolean,
    private val coroutineScope: CoroutineScope,
    private val activeSection: MutableState<AdminSection>,
    private val drawerState: DrawerState,
) : () -> Unit {
    override fun invoke() {
        activeSection.value = section
        if (!isTabletOrDesktop) {
            // The drawer close suspends, so it is launched in the coroutine scope; the section
            // change is not delayed by it.
            coroutineScope.launch { drawerState.close() }
        }
    }
}
