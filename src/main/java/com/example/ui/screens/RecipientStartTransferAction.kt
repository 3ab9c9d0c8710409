/*
 * Click handler that forwards the beneficiary's MeroGold ID to startTransferHandler when invoked.
 */
package com.example.ui.screens

import com.example.data.model.Beneficiary

private class RecipientStartTransferAction(private val startTransferHandler: (String) -> Unit, private val beneficiary: Beneficiary) : () -> Unit { override fun invoke() = startTransferHandler(beneficiary.beneficiaryMeroGoldId) }
