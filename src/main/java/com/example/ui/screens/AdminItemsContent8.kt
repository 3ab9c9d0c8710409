/*
 * Draws one admin sidebar entry: the element at index is fetched, compared with the active-section
 * state for selection, and handed with a remembered click handler to SidebarItem.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

// Renders one sidebar entry of the admin drawer for the item at the given index.
internal class AdminItemsContent8(
    private val items: List<AdminSection>,
    private val isTabletOrDesktop: Boolean,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val activeSectionDelegate: MutableState<AdminSection>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The value read ties this entry's recomposition to the shared active-section state, and
        // any equal element counts as selected.
        val isSel = activeSectionDelegate.value == item
        // The AdminSidebarClickPrimary handler stays the same across recompositions while these
        // four keys stay unchanged.
        val onClickCb = remember(item, isTabletOrDesktop, coroutineScope, drawerState) {
            AdminSidebarClickPrimary(item, isTabletOrDesktop, coroutineScope, activeSectionDelegate, drawerState)
        }
        SidebarItem(item, isSel, onClickCb)
    }
}
