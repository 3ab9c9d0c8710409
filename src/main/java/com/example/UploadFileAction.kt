package com.example

import com.example.ui.viewmodel.BullionViewModel

/**
 * Uploads raw file bytes through the view model and returns the String it produces.
 */
internal suspend fun uploadFileAction(
    model: BullionViewModel,
    fileName: String,
    bytes: ByteArray
): String = model.uploadFileDirectly(fileName, bytes)
