/*
 * Carries out the profile, KYC, password and support actions as extensions on BullionViewModel,
 * with repository work on the IO dispatcher. Each action except sending a support message resolves
 * the customer through signedInProfile: first the phone from loggedInUserPhone, then the stored
 * profile. A missing session or profile therefore stops the action before any write. Personal
 * profile, personal KYC and password changes answer with a Result. Business and corporate KYC call
 * onComplete on the main dispatcher, and a new ticket's id, or an empty one on failure, goes to
 * onCompleted.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.SupportMessage
import com.example.data.model.SupportTicket
import com.example.data.model.UserProfile
import com.example.util.AnalyticsLogger
import com.example.util.PasswordHasher
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

// Bodies of the profile, KYC, password and support members of BullionViewModel.

private suspend fun BullionViewModel.signedInProfile(): UserProfile {
    // A null phone means no session; this message becomes the calling action's failure message.
    val phone = loggedInUserPhone.value ?: throw Exception("Please sign in again.")
    return repository.getUserProfileDirect(phone) ?: throw Exception("Profile not found.")
}

internal suspend fun BullionViewModel.runUpdatePersonalProfile(
    fullName: String, email: String, currentAddress: String, permanentAddress: String, dob: String
): Result<String> = withContext(Dispatchers.IO) {
    try {
        // Checked before the lookup, so a blank name fails without any repository call; the other
        // fields are trimmed but may be blank.
        if (fullName.isBlank()) return@withContext Result.failure(Exception("Full name is required."))
        val profile = signedInProfile()
        repository.updateCustomerPersonalProfile(profile.phoneNumber, fullName.trim(), email.trim(), currentAddress.trim(), permanentAddress.trim(), dob.trim())
        Result.success("Profile details saved.")
    } catch (e: Exception) {
        Log.e("BViewModel", "updatePersonalProfile failed", e)
        Result.failure(e)
    }
}

// Name, e-mail, date of birth and addresses come from the personal details already saved.
internal suspend fun BullionViewModel.runSubmitKyc(
    bankName: String, bankAccount: String, panNumber: String, occupation: String, sourceOfFunds: String,
    frontUrl: String, backUrl: String, selfieUrl: String
): Result<String> = withContext(Dispatchers.IO) {
    try {
        val p = signedInProfile()
        repository.submitCustomerKYC(p.phoneNumber, p.fullName, p.email, bankName, bankAccount, p.dob, p.permanentAddress,
            p.currentAddress, panNumber, occupation, sourceOfFunds, frontUrl, backUrl, selfieUrl)
        // Runs only after submitCustomerKYC returns. An exception in either write skips the
        // analytics event and yields a failure, even when the first write already happened.
        repository.saveKycToFirestore(p.phoneNumber, p.fullName, frontUrl, backUrl, selfieUrl)
        AnalyticsLogger.trackKycSubmitted("CITIZENSHIP")
        Result.success("Your KYC has been submitted for verification.")
    } catch (e: Exception) {
        Log.e("BViewModel", "submitKyc failed", e)
        Result.failure(e)
    }
}

internal suspend fun BullionViewModel.runSubmitBusinessKyc(
    businessName: String, businessPAN: String, businessVAT: String, regUrl: String, panUrl: String, vatUrl: String,
    licenseUrl: String, signatoryCitizenshipUrl: String, signatorySelfieUrl: String, onComplete: (Boolean, String) -> Unit
) = withContext(Dispatchers.IO) {
    try {
        val profile = signedInProfile()
        // updateUserProfileFields gets the old profile and a copy with the business documents, a
        // PENDING business status and the submission time in milliseconds; other fields keep their
        // stored values.
        repository.updateUserProfileFields(profile, profile.copy(
            businessName = businessName, businessPAN = businessPAN, businessVAT = businessVAT,
            businessRegCertificateUrl = regUrl, businessPANCertificateUrl = panUrl, businessVATCertificateUrl = vatUrl,
            businessLicenseUrl = licenseUrl, signatoryCitizenshipUrl = signatoryCitizenshipUrl,
            signatorySelfieUrl = signatorySelfieUrl, businessKycStatus = "PENDING", kycSubmittedAt = System.currentTimeMillis()
        ))
        AnalyticsLogger.trackKycSubmitted("BUSINESS")
        // Reached only after the write and the analytics call; the switch makes onComplete run on
        // the main dispatcher.
        withContext(Dispatchers.Main) { SubmitBusinessKycSuccess(onComplete)(this) }
    } catch (e: Exception) {
        // Lookup and write errors both go to the failure handler with the exception; nothing is
        // logged here.
        withContext(Dispatchers.Main) { SubmitBusinessKycFailure(onComplete, e)(this) }
    }
}

internal suspend fun BullionViewModel.runSubmitCorporateKyc(
    corporateName: String, regUrl: String, taxUrl: String, boardResolutionUrl: String, repIdUrl: String,
    onComplete: (Boolean, String) -> Unit
) = withContext(Dispatchers.IO) {
    try {
        val profile = signedInProfile()
        // Same pattern as the business path, with corporate documents and a PENDING corporate
        // status; other fields are left as stored.
        repository.updateUserProfileFields(profile, profile.copy(
            corporateName = corporateName, corporateRegUrl = regUrl, corporateTaxCertificateUrl = taxUrl,
            boardResolutionUrl = boardResolutionUrl, repIdUrl = repIdUrl, corporateKycStatus = "PENDING",
            kycSubmittedAt = System.currentTimeMillis()
        ))
        AnalyticsLogger.trackKycSubmitted("CORPORATE")
        withContext(Dispatchers.Main) { bullionViewModelSubmitCorporateKYC1_1(onComplete) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { bullionViewModelSubmitCorporateKYC1_2(onComplete, e) }
    }
}

/**
 * The customer's password is checked against the stored profile (see loginWithPassword); an auth
 * user with an e-mail sign-in is re-authenticated and given the new password too.
 */
internal suspend fun BullionViewModel.runChangePassword(oldPassword: String, newPassword: String): Result<String> =
    withContext(Dispatchers.IO) {
        try {
            val profile = signedInProfile()
            // The old password is checked before the new one's length, so a wrong current password
            // is reported even when the new one is too short. An empty stored password never
            // matches.
            if (profile.password.isEmpty() || !PasswordHasher.matches(profile.password, oldPassword)) {
                return@withContext Result.failure(Exception("Current password is incorrect."))
            }
            // A five-character password such as abc12 fails here, before any auth or profile
            // change.
            if (newPassword.length < 6) return@withContext Result.failure(Exception("Password should be at least 6 characters."))
            // Without an auth user that has an e-mail, only the stored hash changes. Otherwise
            // re-authentication with the old password must succeed before updatePassword, and a
            // failing await skips the profile update.
            FirebaseAuth.getInstance().currentUser?.let { user ->
                val email = user.email
                if (!email.isNullOrEmpty()) {
                    user.reauthenticate(EmailAuthProvider.getCredential(email, oldPassword)).await()
                    user.updatePassword(newPassword).await()
                }
            }
            // Written last, so the stored hash changes only after any auth password change
            // succeeded; each hash gets a fresh salt.
            repository.updateUserProfileFields(profile, profile.copy(password = PasswordHasher.hash(newPassword)))
            Result.success("Password updated successfully!")
        } catch (e: Exception) {
            Log.e("BViewModel", "changePassword failed", e)
            Result.failure(e)
        }
    }

/**
 * Only the lookup and the two writes switch to IO; the ticket id is built and the callback runs on
 * the caller's dispatcher.
 */
internal suspend fun BullionViewModel.runCreateNewSupportTicket(category: String, subject: String, message: String, onCompleted: (String) -> Unit) {
    try {
        val profile = withContext(Dispatchers.IO) { signedInProfile() }
        val now = System.currentTimeMillis()
        // Built from the creation time: now = 5000 gives TKT-5000, an id shared by the ticket and
        // its first message.
        val ticketId = "TKT-$now"
        withContext(Dispatchers.IO) {
            repository.insertSupportTicket(SupportTicket(ticketId, profile.phoneNumber, profile.fullName, category, subject.trim(),
                status = "OPEN", lastMessageText = message.trim(), lastMessageTime = now))
            repository.insertSupportMessage(SupportMessage(ticketId = ticketId, senderPhone = profile.phoneNumber,
                senderName = "User", text = message.trim(), timestamp = now))
        }
        CreateNewSupportTicketAction(onCompleted, ticketId).run()
    } catch (e: Exception) {
        Log.e("BViewModel", "createNewSupportTicket failed", e)
        // The callback still runs on any failure, with an empty ticket id.
        CreateNewSupportTicketAction(onCompleted, "").run()
    }
}

internal suspend fun BullionViewModel.runSendSupportMessage(
    ticketId: String, text: String, attachmentType: String, attachmentUrl: String?, senderName: String
) = withContext(Dispatchers.IO) {
    try {
        // The admin panel answers as "ADMIN", the sender the support bubbles tell apart.
        val phone = if (isAdminMode.value) "ADMIN" else loggedInUserPhone.value ?: return@withContext
        val now = System.currentTimeMillis()
        repository.insertSupportMessage(SupportMessage(ticketId = ticketId, senderPhone = phone, senderName = senderName,
            text = text.trim(), timestamp = now, attachmentType = attachmentType, attachmentUrl = attachmentUrl))
        // The ticket's last-message text and time are rewritten only if the ticket is found; a
        // missing ticket leaves just the new message.
        repository.getSupportTicketDirect(ticketId)?.let {
            repository.insertSupportTicket(it.copy(lastMessageText = text.trim(), lastMessageTime = now))
        }
    } catch (e: Exception) {
        // Errors are only logged; the caller gets no result.
        Log.e("BViewModel", "sendSupportMessage failed", e)
    }
}
