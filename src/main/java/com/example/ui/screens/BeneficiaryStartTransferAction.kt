/*
 * Click handler that passes the beneficiary's MeroGold ID to the transfer callback.
 */
package com.example.ui.screens

import com.example.data.model.Beneficiary

internal class BeneficiaryStartTransferAction(private val onStartTransfer: (String) -> Unit, private val beneficiary: Beneficiary) : () -> Unit { override fun invoke() = onStartTransfer(beneficiary.beneficiaryMeroGoldId) }
