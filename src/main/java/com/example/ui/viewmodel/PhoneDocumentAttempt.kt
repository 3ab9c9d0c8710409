/*
 * Tries to resolve the customer's profile from the users document whose id is the normalized
 * phone. The document's uid fields must match the auth uid, through the caller's uidFieldMatches
 * and hasAnyUidMatch, before it is mapped with FirestoreProfileMapper. No separate phone
 * comparison is made, because the document id is the phone itself. A missing document returns
 * null. An existing document with no uid match sets the shared uidMismatchFound flag and returns
 * null. A mapping failure is logged and rethrown as CustomerProfileMappingException.
 */
package com.example.ui.viewmodel

import com.example.data.repository.FirestoreProfileMapper
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.tasks.await

internal suspend fun BullionViewModel.phoneDocumentAttempt(
    baseDb: FirebaseFirestore,
    normalizedPhone: String,
    authUid: String,
    uidMismatchFound: Ref.BooleanRef,
    uidFieldMatches: (String, DocumentSnapshot) -> Map<String, Boolean>,
    hasAnyUidMatch: (Map<String, Boolean>) -> Boolean,
): BullionViewModel.CustomerProfileResolution? {
    // Read failures propagate from await instead of yielding null.
    val phoneDoc = baseDb.collection("users").document(normalizedPhone).get().await()
    val phoneUidMatches = uidFieldMatches(authUid, phoneDoc)
    debugCustomerAuth(
        "profile_document_read_result",
        mapOf(
            "path" to "users/$normalizedPhone",
            "exists" to phoneDoc.exists(),
            "firebaseUidMatches" to phoneUidMatches["firebaseUid"],
            "authUidMatches" to phoneUidMatches["authUid"],
            "uidMatches" to phoneUidMatches["uid"],
        ),
    )
    // A missing document leaves the mismatch flag unchanged.
    if (phoneDoc.exists()) {
        if (hasAnyUidMatch(phoneUidMatches)) {
            debugCustomerAuth(
                "profile_mapper_entered",
                mapOf(
                    "path" to "users/$normalizedPhone",
                    "timestampFieldTypes" to FirestoreProfileMapper.timestampFieldTypeSummary(phoneDoc),
                ),
            )
            val profile = try {
                FirestoreProfileMapper.fromDocument(phoneDoc)
            } catch (e: Exception) {
                debugCustomerAuth(
                    "PROFILE_MAPPING_FAILED",
                    mapOf(
                        "path" to "users/$normalizedPhone",
                        "uidMasked" to maskUidForLog(authUid),
                        "timestampFieldTypes" to FirestoreProfileMapper.timestampFieldTypeSummary(phoneDoc),
                        "exceptionClass" to e.javaClass.simpleName,
                        "message" to e.message,
                    ),
                )
                // The logs carry the real phone path, but the exception and the resolution below
                // carry only the literal placeholder path.
                throw CustomerProfileMappingException("users/{normalizedPhone}", e)
            }
            // Returned as soon as a uid matches, with no check of the profile's own phoneNumber
            // field.
            return BullionViewModel.CustomerProfileResolution(
                profile,
                "users/{normalizedPhone}",
                phoneDoc.reference,
            )
        }
        // The document exists but belongs to a different auth account
        uidMismatchFound.element = true
    }

    return null
}
