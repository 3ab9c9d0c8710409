/*
 * Flips the favorite flag on a copy of the beneficiary and saves that copy through the model's
 * repository.
 */
package com.example.ui.viewmodel

import com.example.data.model.Beneficiary

suspend
fun bullionViewModelToggleBeneficiaryFavorite1(beneficiary: Beneficiary, model: BullionViewModel) {
    val updated = beneficiary.copy(isFavorite = !beneficiary.isFavorite)
    model.repository.updateBeneficiary(updated)
}
