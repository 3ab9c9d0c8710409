/*
 * Click handler that asks the view model to flip this beneficiary's favourite flag; the row itself
 * keeps showing the flag it was given.
 */
package com.example.ui.screens

import com.example.data.model.Beneficiary
import com.example.ui.viewmodel.BullionViewModel

internal class ToggleFavoriteAction(private val viewModel: BullionViewModel, private val beneficiary: Beneficiary) : () -> Unit { override fun invoke() = viewModel.toggleBeneficiaryFavorite(beneficiary) }
