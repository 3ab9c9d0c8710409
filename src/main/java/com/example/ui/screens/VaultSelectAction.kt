package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.VaultItem

/**
 * Bridge that forwards a vault-card tap into the AdminScreen-level state.
 */
class VaultSelectAction(
    private val vault: VaultItem,
    private val selectedVaultForDetail: MutableState<VaultItem?>,
) : () -> Unit {
    /**
     * Overwrites any earlier selection. Tapping the same card again sets the same value.
     */
    override fun invoke() {
        selectedVaultForDetail.value = vault
    }
}
