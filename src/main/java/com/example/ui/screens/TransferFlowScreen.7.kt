package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.model.Beneficiary
import com.example.data.model.MetalPrice
import com.example.data.model.QrTransfer
import com.example.data.model.UserProfile
import com.example.util.TransferReceiptPdfGenerator

/**
 * Names are read from the states when the action runs, so the receipt shows whichever profile and
 * beneficiary are current at that moment.
 */
internal fun viewReceiptAction(
    ctx: android.content.Context,
    transfer: QrTransfer,
    profileState: State<UserProfile?>,
    beneficiaryState: MutableState<Beneficiary?>
) {
    // Placeholder names keep the receipt printable while the profile or beneficiary is still null,
    // for example before either has loaded.
    val file = TransferReceiptPdfGenerator.generateReceiptPdf(
        ctx,
        transfer,
        readProfile(profileState)?.fullName ?: "Sender",
        readBeneficiary(beneficiaryState)?.beneficiaryName ?: "Recipient"
    )
    // A null file means no receipt was produced. The viewer is then never opened, and the caller
    // gets no signal.
    file?.let { TransferReceiptPdfGenerator.viewReceipt(ctx, it) }
}

internal fun shareReceiptAction(
    ctx: android.content.Context,
    transfer: QrTransfer,
    profileState: State<UserProfile?>,
    beneficiaryState: MutableState<Beneficiary?>
) {
    // A fresh PDF is generated on every share, with the same fallback names as the view action.
    val file = TransferReceiptPdfGenerator.generateReceiptPdf(
        ctx,
        transfer,
        readProfile(profileState)?.fullName ?: "Sender",
        readBeneficiary(beneficiaryState)?.beneficiaryName ?: "Recipient"
    )
    // As with viewing, sharing is skipped entirely when no file was produced.
    file?.let { TransferReceiptPdfGenerator.shareReceipt(ctx, it) }
}

// Drops the finished transfer and returns the flow to its first tab with an empty form.
internal fun resetFormAction(
    qrTransferState: MutableState<QrTransfer?>,
    tabSelectedState: MutableState<Int>,
    selectedBeneficiaryState: MutableState<Beneficiary?>,
    firstTextState: MutableState<String>,
    secondTextState: MutableState<String>
) {
    setQrTransfer(qrTransferState, null)
    setTab(tabSelectedState, 0)
    setBeneficiary(selectedBeneficiaryState, null)
    setTextField20(firstTextState, "")
    setTextField23(secondTextState, "")
}

private fun readBeneficiaries(state: State<List<Beneficiary>>): List<Beneficiary> {
    return state.value
}

private fun readProfile(state: State<UserProfile?>): UserProfile? {
    return state.value
}

private fun readMetalPrices(state: State<List<MetalPrice>>): List<MetalPrice> {
    return state.value
}

private fun setTextField5(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun setBeneficiary(state: MutableState<Beneficiary?>, beneficiary: Beneficiary?) {
    state.value = beneficiary
}

private fun setTextField17(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField20(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField23(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField29(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setQrTransfer(state: MutableState<QrTransfer?>, transfer: QrTransfer?) {
    state.value = transfer
}

private fun setTextField97(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField100(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField103(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField127(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setTextField130(state: MutableState<String>, s: String) {
    state.value = s
}
