package com.example.ui.viewmodel

import android.widget.Toast

/**
 * Returns false when the device is offline, after calling [onOffline] or, without one, showing a toast.
 */
internal suspend fun BullionViewModel.requireOnlineForSecureAction(
    onOffline: (() -> Unit)? = null
): Boolean {
    // The toast is shown only when no onOffline callback is given. Either way the caller should
    // abort on false.
    if (!isDeviceOnline()) {
        if (onOffline != null) {
            onOffline()
        } else {
            Toast.makeText(
                getApplication<android.app.Application>(),
                "You’re currently offline. Reconnect to the internet to perform this secure transaction.",
                Toast.LENGTH_LONG
            ).show()
        }
        return false
    }
    return true
}
