/*
 * Locks an amount of the selected metal for the selected number of months through the view model,
 * then writes the outcome into the Compose state that the lock form reads.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.BullionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun lockVaultHoldings(
    viewModel: BullionViewModel,
    lockAmt: Double,
    selectedMetalType: MutableState<String>,
    selectedDurationMonths: MutableState<Int>,
    coroutineScope: CoroutineScope,
    context: Context,
    lockSuccessMsg: MutableState<String?>,
    lockErrorMsg: MutableState<String?>,
    lockAmountInput: MutableState<String>,
    showLockForm: MutableState<Boolean>
) {
    viewModel.lockHoldingsInVault(
        selectedMetalType.value,
        lockAmt,
        selectedDurationMonths.value
    ) { success, msg ->
        if (success) {
            lockSuccessMsg.value = msg
            lockErrorMsg.value = null
            lockAmountInput.value = ""
            
            // Launched in the caller's scope, so the form and its success text stay visible for
            // 2000 ms before both are cleared.
            coroutineScope.launch {
                delay(2000)
                showLockForm.value = false
                lockSuccessMsg.value = null
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        } else {
            // On failure the typed amount is kept, so the user can correct it and retry.
            lockErrorMsg.value = msg
            lockSuccessMsg.value = null
        }
    }
}
