/*
 * Forwards a file name and its bytes to the view model's direct upload.
 */
package com.example

import com.example.ui.viewmodel.BullionViewModel

suspend fun uploadFile(viewModel: BullionViewModel, fileName: String, bytes: ByteArray) = viewModel.uploadFileDirectly(fileName, bytes)
