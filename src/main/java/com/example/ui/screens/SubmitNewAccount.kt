/*
 * Builds a new-account request from form fields held in MutableState holders, submits it through
 * the suspend callback, and reports the outcome through other MutableStates. The account type
 * decides both the display name and which fields go into the extra-details map. On success a
 * message is shown for 3.5 seconds and then the dialog is dismissed. On failure only the error
 * text is set. The loading flag is cleared on every exit path.
 */
package com.example.ui.screens

import com.example.data.model.UserProfile

/**
 * Apart from the callbacks, only successMessage, errorMessage and isLoading are written; every
 * other state is only read through value.
 */
internal suspend fun submitNewAccount(onCreateAccount: suspend (String, String, String, String, String, String, Map<String, String>) -> Result<UserProfile>, onDismiss: () -> Unit, accountType: androidx.compose.runtime.MutableState<String>, fullName: androidx.compose.runtime.MutableState<String>, businessName: androidx.compose.runtime.MutableState<String>, orgName: androidx.compose.runtime.MutableState<String>, dob: androidx.compose.runtime.MutableState<String>, nationality: androidx.compose.runtime.MutableState<String>, citizenshipNumber: androidx.compose.runtime.MutableState<String>, permanentAddress: androidx.compose.runtime.MutableState<String>, currentAddress: androidx.compose.runtime.MutableState<String>, busRegistrationNumber: androidx.compose.runtime.MutableState<String>, busPAN: androidx.compose.runtime.MutableState<String>, busMobile: androidx.compose.runtime.MutableState<String>, busEmail: androidx.compose.runtime.MutableState<String>, busRepresentativeName: androidx.compose.runtime.MutableState<String>, busRepMobile: androidx.compose.runtime.MutableState<String>, busRepCitizenship: androidx.compose.runtime.MutableState<String>, orgRegNumber: androidx.compose.runtime.MutableState<String>, orgTaxNumber: androidx.compose.runtime.MutableState<String>, orgMobile: androidx.compose.runtime.MutableState<String>, orgEmail: androidx.compose.runtime.MutableState<String>, corpRepName: androidx.compose.runtime.MutableState<String>, corpRepDesignation: androidx.compose.runtime.MutableState<String>, corpRepMobile: androidx.compose.runtime.MutableState<String>, phone: androidx.compose.runtime.MutableState<String>, email: androidx.compose.runtime.MutableState<String>, tempPassword: androidx.compose.runtime.MutableState<String>, notes: androidx.compose.runtime.MutableState<String>, successMessage: androidx.compose.runtime.MutableState<String?>, errorMessage: androidx.compose.runtime.MutableState<String?>, isLoading: androidx.compose.runtime.MutableState<Boolean>) {
    try {
        // For example, "CORPORATE" sends orgName.value. Any type other than "BUSINESS" or
        // "CORPORATE", including "PERSONAL" or an unknown string, falls back to fullName.
        val name = when (accountType.value) {
            "BUSINESS" -> businessName.value
            "CORPORATE" -> orgName.value
            else -> fullName.value
        }

        // Field values are copied as they stand, so an unfilled field is sent as an empty string
        // rather than being left out.
        val extraDetails = mutableMapOf<String, String>()
        // There is no else branch, so an unrecognized type submits an empty map while still using
        // fullName as the name.
        when (accountType.value) {
            "PERSONAL" -> {
                extraDetails["dob"] = dob.value
                extraDetails["nationality"] = nationality.value
                extraDetails["citizenshipNumber"] = citizenshipNumber.value
                extraDetails["permanentAddress"] = permanentAddress.value
                extraDetails["currentAddress"] = currentAddress.value
            }
            "BUSINESS" -> {
                extraDetails["businessRegistrationNumber"] = busRegistrationNumber.value
                extraDetails["businessPAN"] = busPAN.value
                extraDetails["businessMobile"] = busMobile.value
                extraDetails["businessEmail"] = busEmail.value
                extraDetails["repName"] = busRepresentativeName.value
                extraDetails["repMobile"] = busRepMobile.value
                extraDetails["repCitizenshipNumber"] = busRepCitizenship.value
            }
            "CORPORATE" -> {
                extraDetails["orgRegNumber"] = orgRegNumber.value
                extraDetails["orgTaxNumber"] = orgTaxNumber.value
                extraDetails["orgMobile"] = orgMobile.value
                extraDetails["orgEmail"] = orgEmail.value
                extraDetails["corpRepName"] = corpRepName.value
                extraDetails["corpRepDesignation"] = corpRepDesignation.value
                extraDetails["corpRepMobile"] = corpRepMobile.value
            }
        }

        // The arguments are positional and all Strings, so the compiler would not catch a swap.
        // The order type, phone, email, password, name, notes, details must match what
        // onCreateAccount expects.
        val result = onCreateAccount(
            accountType.value,
            phone.value,
            email.value,
            tempPassword.value,
            name,
            notes.value,
            extraDetails
        )
        // onSuccess is inline, which lets delay suspend inside it. errorMessage is cleared so that
        // an earlier failure does not show next to the success text.
        result.onSuccess { createdProfile ->
            successMessage.value = "Acme Onboarded successfully!\nGenerated User ID: ${createdProfile.userId}\nStatus: PENDING_ACTIVATION"
            errorMessage.value = null
            // Keep the success message visible briefly before closing the dialog
            kotlinx.coroutines.delay(3500L)
            // Dismissal happens only on success and only after the delay. A failure leaves the
            // dialog open with its error.
            onDismiss()
        }.onFailure { e ->
            errorMessage.value = e.localizedMessage ?: "Onboarding failed"
        }
    } catch (e: Exception) {
        // This catches exceptions thrown rather than returned as a failed Result, for example ones
        // raised directly by onCreateAccount.
        errorMessage.value = e.localizedMessage ?: "Unexpected onboarding error"
    } finally {
        // On success this runs only after the 3.5 second delay and the dismissal, so isLoading
        // stays true while the success message is visible.
        isLoading.value = false
    }
}
