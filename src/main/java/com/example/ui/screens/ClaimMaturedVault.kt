/*
 * Claims a matured vault through the view model and shows the returned message as a long toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import com.example.data.model.VaultItem
import com.example.ui.viewmodel.BullionViewModel

fun claimMaturedVault(
    viewModel: BullionViewModel,
    vault: VaultItem,
    context: Context
) {
    // The success flag is not read, so both outcomes show msg.
    viewModel.claimMaturedVault(vault.id) { success, msg ->
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
