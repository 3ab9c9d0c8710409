/*
 * Tries to resolve the signed-in customer's profile from the users document whose id is the auth
 * uid. It reads the document, compares its uid fields to the auth uid with the caller's
 * uidFieldMatches and hasAnyUidMatch, logs the result, and maps the document with
 * FirestoreProfileMapper. A resolution is returned only when some uid field matches and any known
 * phone agrees. Otherwise the function returns null, and it sets the caller's uidMismatchFound
 * flag when the document existed but was rejected.
 */
package com.example.ui.viewmodel

import com.example.data.repository.FirestoreProfileMapper
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.tasks.await

internal suspend fun BullionViewModel.authUidDocumentAttempt(
    baseDb: FirebaseFirestore,
    authUid: String,
    normalizedPhone: String?,
    uidMismatchFound: Ref.BooleanRef,
    uidFieldMatches: (String, DocumentSnapshot) -> Map<String, Boolean>,
    hasAnyUidMatch: (Map<String, Boolean>) -> Boolean,
): BullionViewModel.CustomerProfileResolution? {
    // A failed read surfaces through await as an exception to the caller, not as a null result.
    val authDoc = baseDb.collection("users").document(authUid).get().await()
    // The matches are computed even for a missing document, so the log below always carries them.
    val authUidMatches = uidFieldMatches(authUid, authDoc)
    debugCustomerAuth(
        "profile_document_read_result",
        mapOf(
            "path" to "users/{authUid}",
            "exists" to authDoc.exists(),
            "firebaseUidMatches" to authUidMatches["firebaseUid"],
            "authUidMatches" to authUidMatches["authUid"],
            "uidMatches" to authUidMatches["uid"],
        ),
    )
    // A missing document returns null without setting the mismatch flag.
    if (authDoc.exists()) {
        if (hasAnyUidMatch(authUidMatches)) {
            debugCustomerAuth(
                "profile_mapper_entered",
                mapOf(
                    "path" to "users/{authUid}",
                    "timestampFieldTypes" to FirestoreProfileMapper.timestampFieldTypeSummary(authDoc),
                ),
            )
            val profile = try {
                FirestoreProfileMapper.fromDocument(authDoc)
            } catch (e: Exception) {
                debugCustomerAuth(
                    "PROFILE_MAPPING_FAILED",
                    mapOf(
                        "path" to "users/{authUid}",
                        "uidMasked" to maskUidForLog(authUid),
                        "timestampFieldTypes" to FirestoreProfileMapper.timestampFieldTypeSummary(authDoc),
                        "exceptionClass" to e.javaClass.simpleName,
                        "message" to e.message,
                    ),
                )
                // The mapping failure is rethrown rather than treated as a miss, so the caller
                // stops instead of trying another path.
                throw CustomerProfileMappingException("users/{authUid}", e)
            }
            val profilePhone = profile.phoneNumber
            // When a phone is known, the profile stored under the auth uid must carry the same number
            if (normalizedPhone.isNullOrBlank() || normalizeNepalPhoneNumber(profilePhone) == normalizedPhone) {
                return BullionViewModel.CustomerProfileResolution(
                    profile,
                    "users/{authUid}",
                    authDoc.reference,
                )
            } else {
                // The uid matched but the stored phone did not, which still counts as a mismatch.
                uidMismatchFound.element = true
            }
        } else {
            // The document exists but none of its uid fields equal the auth uid.
            uidMismatchFound.element = true
        }
    }

    return null
}
