package com.example.ui.viewmodel

/**
 * Action class to run the success callback after a beneficiary is successfully deleted.
 */
class DeleteBeneficiaryResultAction(
    private val onResult: (Boolean, String) -> Unit
) {
    /**
     * Always reports true with a fixed message; this never signals failure.
     */
    fun run() {
        onResult(true, "Beneficiary removed successfully!")
    }
}
