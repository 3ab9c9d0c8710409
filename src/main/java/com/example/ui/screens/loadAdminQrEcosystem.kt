/*
 * Loads all users into usersList first, then collects the QR transfer flow into qrLogsList, so
 * transfer logs start updating only after the user fetch returns.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.QrTransfer
import com.example.data.model.UserProfile
import com.example.ui.viewmodel.BullionViewModel

suspend fun loadAdminQrEcosystem(viewModel: BullionViewModel, usersList: MutableState<List<UserProfile>>, qrLogsList: MutableState<List<QrTransfer>>) {
        val managed = viewModel.repository.getAllUsersDirect()
        usersList.value = managed
        viewModel.repository.allQrTransfers.collect(AdminQrLogsCollector(qrLogsList))
    }
