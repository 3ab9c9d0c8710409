/*
 * Reports a successful add through the callback, naming the added user.
 */
package com.example.ui.viewmodel

fun addBeneficiarySuccess(onResult: (Boolean, String) -> Unit, targetUser: com.example.data.model.UserProfile) {
    onResult(true, "Successfully added '${targetUser.fullName}' to your beneficiaries list!")
}
