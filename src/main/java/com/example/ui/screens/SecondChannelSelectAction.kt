/*
 * Each invocation replaces the shared selected-channel state with this object's fixed channel
 * string.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

private class SecondChannelSelectAction(
    private val channel: String,
    private val selectedChannel: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedChannel.value = channel
    }
}
