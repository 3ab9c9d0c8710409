package com.example.ui.viewmodel

import android.util.Log
import com.example.util.PasswordHasher
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

// Bodies of the admin panel's Smart Saver desk, staff password and admin password members.

/**
 * The admin's decision on a Smart Saver plan waiting for approval (a SIP vault in PENDING or
 * PENDING_APPROVAL): the vault and its smart_saver_plans document take [status], and the customer is told.
 */
internal suspend fun BullionViewModel.runDecidePendingSip(vaultId: String, status: String, onResult: (Boolean, String) -> Unit) {
    val outcome = withContext(Dispatchers.IO) {
        try {
            val vault = repository.getVaultByIdDirect(vaultId) ?: throw Exception("Smart Saver plan not found.")
            if (vault.status !in listOf("PENDING", "PENDING_APPROVAL")) throw Exception("This plan is ${vault.status}.")
            val now = System.currentTimeMillis()
            val decided = vault.copy(status = status, approvedBy = "Admin", approvedAt = now, updatedAt = now, updatedAtReadable = "")
            repository.updateVaultItem(decided)
            repository.getFirestore().collection("vaults").document(vaultId).set(with(repository) { decided.toFirestoreMap() }).await()
            repository.getSmartSaverPlanByIdDirect(vaultId)?.let {
                repository.updateSmartSaverPlan(it.copy(status = status, approvedAt = now, approvedAtReadable = SmartSaverPlanConfig.formatKathmanduTime(now), updatedAt = now))
            }
            val approved = status == "ACTIVE"
            repository.sendNotification(
                vault.phoneNumber, if (approved) "Smart Saver Approved" else "Smart Saver Rejected",
                "Your Smart Saver plan ${vault.title} was ${if (approved) "approved and is now active" else "rejected"}.", "SMART_SAVER",
                relatedPlanId = vaultId
            )
            logAuditAction("Admin", "${if (approved) "Approved" else "Rejected"} Smart Saver plan $vaultId", vault.status, status)
            true to "Smart Saver plan ${if (approved) "approved" else "rejected"}."
        } catch (e: Exception) {
            Log.e("BViewModel", "Smart Saver decision failed", e)
            false to (e.message ?: "The Smart Saver plan could not be updated.")
        }
    }
    onResult(outcome.first, outcome.second)
}

/** A staff member's (or customer's) sign-in password set by the admin; the stored profile carries its hash (see loginWithPassword). */
internal suspend fun BullionViewModel.runResetUserPassword(phone: String, newPassword: String, reason: String) = withContext(Dispatchers.IO) {
    try {
        val profile = repository.getUserProfileDirect(normalizeNepalPhoneNumber(phone)) ?: throw Exception("Account $phone not found.")
        repository.updateUserProfileFields(profile, profile.copy(password = PasswordHasher.hash(newPassword)))
        logAuditAction("Admin", "Reset password of ${profile.phoneNumber}", "", reason)
    } catch (e: Exception) {
        Log.e("BViewModel", "resetUserPassword failed", e)
        throw e
    }
}

/** The master admin's Firebase sign-in password: re-authenticated with the old one, then changed. */
internal suspend fun runChangeAdminPassword(oldPassword: String, newPassword: String): Result<String> = withContext(Dispatchers.IO) {
    try {
        val user = FirebaseAuth.getInstance().currentUser ?: throw Exception("Sign in as the administrator first.")
        user.reauthenticate(EmailAuthProvider.getCredential(user.email.orEmpty(), oldPassword)).await()
        user.updatePassword(newPassword).await()
        Result.success("Admin password updated.")
    } catch (e: Exception) {
        Result.failure(e)
    }
}
