/*
 * Reports a failed add through the callback, naming the already-listed user.
 */
package com.example.ui.viewmodel

fun addBeneficiaryAlreadyListed(onResult: (Boolean, String) -> Unit, targetUser: com.example.data.model.UserProfile) {
    onResult(false, "Beneficiary '${targetUser.fullName}' is already in your list.")
}
