/*
 * Marks the logged-in user as active on every pointer event: each event bumps a shared counter,
 * then reports activity through the view model.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import com.example.ui.viewmodel.BullionViewModel

suspend fun AwaitPointerEventScope.trackInteractions(
    viewModel: BullionViewModel,
    deviceFingerprint: String,
    interactionCounter: MutableState<Int>,
    loggedInUserPhone: State<String?>
) {
    while (true) {
        // This loop runs until the coroutine is cancelled. loggedInUserPhone must hold a phone the
        // whole time, since !! throws on null.
        awaitPointerEvent()
        interactionCounter.value++
        viewModel.updateLastActive(loggedInUserPhone.value!!, deviceFingerprint, false)
    }
}
