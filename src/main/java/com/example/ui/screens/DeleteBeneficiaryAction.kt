/*
 * Click handler that asks the view model to delete this beneficiary and reports the outcome
 * through a DeleteResultToast built from the captured context.
 */
package com.example.ui.screens

import android.content.Context
import com.example.data.model.Beneficiary
import com.example.ui.viewmodel.BullionViewModel

internal class DeleteBeneficiaryAction(private val viewModel: BullionViewModel, private val beneficiary: Beneficiary, private val context: Context) : () -> Unit { override fun invoke() = viewModel.deleteBeneficiary(beneficiary, DeleteResultToast(context)) }
