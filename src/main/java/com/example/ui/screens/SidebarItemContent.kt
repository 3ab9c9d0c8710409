package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

internal fun LazyListScope.sidebarItems(
    sections: List<AdminSection>,
    isTabletOrDesktop: Boolean,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    activeSection: MutableState<AdminSection>
) {
    items(sections) { section ->
        val isSelected = activeSection.value == section
        // The handler is rebuilt only when one of these keys changes; activeSection is not a key.
        // Setting the state also changes isSelected for the items, since each reads
        // activeSection.value. On phones the sidebar lives in a drawer that closes after a pick.
        val onClick = remember(section, isTabletOrDesktop, coroutineScope, drawerState) {
            SidebarSectionSelect(section, isTabletOrDesktop, coroutineScope, activeSection, drawerState)
        }
        SidebarItem(section, isSelected, onClick)
    }
}
