package com.example.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.data.model.QrTransfer
import com.example.ui.viewmodel.BullionViewModel

internal val PureWhite: Color = Color(0xFFFFFFFF)

/**
 * Only sets dialogShown; TransferFlowContent reads that flag to show the add dialog.
 */
@Composable
fun RowScope.TopBarActions(page: MutableState<Int>, dialogShown: MutableState<Boolean>) {
    // The add action is only offered on the first sub-page
    if (page.value == 0) {
        IconButton(
            onClick = {
                dialogShown.value = true
            }
        ) {
            Icon(
                Icons.Default.Add,
                null
            )
        }
    }
}

/**
 * p is applied to the outer Box, so the pages and the overlay sit inside that padding. Each dialog
 * below is shown while its own flag is true or, for the QR dialog, while a transfer is set.
 */
@Composable
fun TransferFlowContent(page: MutableState<Int>, incomingList: List<Any?>, outgoingList: List<Any?>, viewModel: BullionViewModel, context: Context, searchQuery: MutableState<Any?>, incomingFilter: MutableState<Any?>, dialogShown: MutableState<Boolean>, qrAction: State<Any?>, currentDate: State<Any?>, outgoingFilter: MutableState<Any?>, errorMsg: MutableState<Any?>, fetchLoading: MutableState<Any?>, payDialogShown: MutableState<Boolean>, snackbarVisible: MutableState<Boolean>, qrScanningTransfer: MutableState<QrTransfer?>, p: PaddingValues) {
    Box(modifier = Modifier.fillMaxSize().padding(p)) {
        // During the fade AnimatedContent composes both the old and the new page, so the
        // currentPage passed down can differ from page.value.
        AnimatedContent(
            targetState = page.value,
            transitionSpec = {
                fadeIn() togetherWith fadeOut()
            },
            label = "SubPageTransition"
        ) { currentPage ->
            SubPageContent(
                incomingList,
                outgoingList,
                viewModel,
                context,
                searchQuery,
                incomingFilter,
                page,
                dialogShown,
                qrAction,
                currentDate,
                outgoingFilter,
                errorMsg,
                fetchLoading,
                payDialogShown,
                currentPage
            )
        }
        if (dialogShown.value) {
            // These are remembered inside the if, so they are dropped when the dialog closes and
            // each opening starts with empty fields and no selection.
            val firstField = remember { mutableStateOf("") }
            val secondField = remember { mutableStateOf("") }
            val selectedOption = remember { mutableStateOf<Any?>(null) }
            val isSubmitting = remember { mutableStateOf(false) }
            Dialog(onDismissRequest = {
                dismissAddDialog(dialogShown)
            }) {
                AddDialogContent(
                    firstField,
                    secondField,
                    selectedOption,
                    viewModel,
                    context,
                    dialogShown,
                    isSubmitting
                )
            }
        }
        // Like the add dialog, its input state lives only while the dialog is shown.
        if (payDialogShown.value) {
            val inputField = remember { mutableStateOf("") }
            val selectedOption = remember { mutableStateOf<Any?>(null) }
            Dialog(onDismissRequest = {
                dismissPayDialog(payDialogShown)
            }) {
                PayDialogContent(
                    inputField,
                    selectedOption,
                    currentDate,
                    viewModel,
                    context,
                    payDialogShown,
                    snackbarVisible,
                    errorMsg,
                    incomingFilter,
                    outgoingFilter,
                    fetchLoading,
                    qrScanningTransfer
                )
            }
        }
        if (qrScanningTransfer.value != null) {
            // The null check above makes this non-null; reading it once gives the dialog a fixed
            // transfer for this composition.
            val transfer = qrScanningTransfer.value!!
            Dialog(onDismissRequest = {
                dismissQrDialog(qrScanningTransfer, page, incomingFilter, errorMsg, fetchLoading)
            }) {
                QrDialogContent(
                    transfer,
                    incomingFilter,
                    context,
                    currentDate,
                    qrScanningTransfer,
                    page,
                    errorMsg,
                    fetchLoading
                )
            }
        }
        // Dimmed overlay with a card on top of the content
        if (snackbarVisible.value) {
            // Declared last in the Box so it draws over the sub-page content. Dialog opens its own
            // window, so this overlay does not cover open dialogs.
            Box(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center
            ) {
                Card(
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = PureWhite)
                ) {
                    CircularProgressIndicator(modifier = Modifier.padding(24.dp))
                }
            }
        }
    }
}
