/*
 * Flow collector that writes each emitted QR transfer list into the given Compose state, replacing
 * the previous list.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.QrTransfer

import kotlinx.coroutines.flow.FlowCollector

class AdminQrLogsCollector(private val qrLogsList: MutableState<List<QrTransfer>>) : FlowCollector<List<QrTransfer>> {
    override suspend fun emit(value: List<QrTransfer>) {
        qrLogsList.value = value
    }
}
