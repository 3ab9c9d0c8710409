/*
 * Invoking this function object writes its fixed channel into the shared selection state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class ChannelSelectAction(
    private val channel: String,
    private val selectedChannel: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedChannel.value = channel
    }
}
