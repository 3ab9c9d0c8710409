/*
 * Saves a beneficiary under a trimmed nickname, then reports success on the main thread.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.example.data.model.Beneficiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun BullionViewModel.updateBeneficiaryNickname(
    beneficiary: Beneficiary,
    newNickname: String,
    onResult: (Boolean, String) -> Unit
) {
    val trimmed = newNickname.trim()
    // A nickname that trims to empty, such as "   ", keeps the existing name.
    val updated = beneficiary.copy(beneficiaryName = if (trimmed.isNotEmpty()) trimmed else beneficiary.beneficiaryName)
    repository.updateBeneficiary(updated)
    // The callback is reached only after the update returns, and it always reports true.
    viewModelScope.launch(Dispatchers.Main) {
        onResult(true, "Nickname updated successfully!")
    }
}
