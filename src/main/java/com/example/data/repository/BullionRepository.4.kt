package com.example.data.repository

import android.util.Log
import com.example.data.model.SmartSaverLedgerEntry
import com.example.data.model.SmartSaverPlan
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

// Members used here and declared elsewhere in this class:
//   fun getFirestore(): FirebaseFirestore
//   private fun stringField(doc: DocumentSnapshot, vararg names: String): String
//   private fun doubleField(doc: DocumentSnapshot, vararg names: String): Double
//   private fun longField(doc: DocumentSnapshot, vararg names: String): Long
//   private fun intField(doc: DocumentSnapshot, vararg names: String): Int
//   private fun logCustomerListenerFailure(listenerName: String, error: Exception, emittedFallback: Boolean)
//   private fun logCustomerListenerStart(listenerName: String, pathOrQuery: String, authUid: String?, phone: String?)
class BullionRepository(private val scope: CoroutineScope) {

    // --- Smart Saver Plans Flow ---
    private fun mapDocToSmartSaverPlan(doc: DocumentSnapshot): SmartSaverPlan {
        // Each field tries its names in order and the first one present wins, so documents using
        // older field names still map. Missing strings fall back to fixed defaults. A
        // totalInstallments of 0 or less becomes 12. completedInstallments also fills
        // successfulDebits when that field is absent, and userId stands in for customerMeroGoldId
        // and firebaseUid.
        return SmartSaverPlan(
            id = doc.id,
            userId = doc.getString("userId") ?: "",
            metal = doc.getString("metal") ?: doc.getString("metalType") ?: "GOLD",
            frequency = doc.getString("frequency") ?: "MONTHLY",
            installmentAmount = doubleField(doc, "installmentAmount", "amount"),
            buyFeePercent = doubleField(doc, "buyFeePercent"),
            durationType = doc.getString("durationType") ?: "Until Cancelled",
            startDate = longField(doc, "startDate", "startDateMillis", "createdAt"),
            nextDebitDate = longField(doc, "nextDebitDate", "maturityDateMillis"),
            status = doc.getString("status") ?: "ACTIVE",
            totalInvested = doubleField(doc, "totalInvested"),
            totalFeesPaid = doubleField(doc, "totalFeesPaid"),
            totalMetalAccumulated = doubleField(doc, "totalMetalAccumulated"),
            successfulDebits = intField(doc, "successfulDebits", "completedInstallments"),
            failedDebits = intField(doc, "failedDebits"),
            totalInstallments = intField(doc, "totalInstallments").let { if (it <= 0) 12 else it },
            completedInstallments = intField(doc, "completedInstallments"),
            goalAmountGrams = doubleField(doc, "goalAmountGrams", "targetGrams"),
            title = doc.getString("title") ?: "MeroGold Smart Saver",
            startDateReadable = doc.getString("startDateReadable") ?: "",
            nextDebitDateReadable = doc.getString("nextDebitDateReadable") ?: "",
            approvedAt = longField(doc, "approvedAt", "approved_at", "approvedAtMillis"),
            approvedAtReadable = doc.getString("approvedAtReadable") ?: "",
            customerPhone = doc.getString("customerPhone") ?: doc.getString("phoneNumber") ?: "",
            customerName = doc.getString("customerName") ?: "",
            customerMeroGoldId = doc.getString("customerMeroGoldId") ?: doc.getString("userId") ?: "",
            customerEmail = doc.getString("customerEmail") ?: "",
            customerKycStatus = doc.getString("customerKycStatus") ?: "",
            firebaseUid = doc.getString("firebaseUid") ?: doc.getString("userId") ?: "",
            legacyUserId = doc.getString("legacyUserId") ?: "",
            updatedAt = longField(doc, "updatedAt", "updatedAtMillis"),
            updatedAtReadable = doc.getString("updatedAtReadable") ?: ""
        )
    }

    /**
     * A blank stored id or referenceId falls back to the document id, so both are never blank. A
     * blank status is read as SUCCESS.
     */
    fun mapSmartSaverLedgerDocument(doc: DocumentSnapshot): SmartSaverLedgerEntry {
        return SmartSaverLedgerEntry(
            id = stringField(doc, "id").ifBlank { doc.id },
            timestamp = longField(doc, "timestamp", "createdAt"),
            rate = doubleField(doc, "rate"),
            sellRate = doubleField(doc, "sellRate"),
            grossAmount = doubleField(doc, "grossAmount"),
            feePercent = doubleField(doc, "feePercent"),
            feeAmount = doubleField(doc, "feeAmount"),
            platformRevenue = doubleField(doc, "platformRevenue"),
            netAmount = doubleField(doc, "netAmount"),
            revenueClassification = stringField(doc, "revenueClassification"),
            revenueRecognitionStatus = stringField(doc, "revenueRecognitionStatus"),
            calculationVersion = stringField(doc, "calculationVersion"),
            pricingVersion = stringField(doc, "pricingVersion"),
            gramsPurchased = doubleField(doc, "gramsPurchased"),
            status = stringField(doc, "status").ifBlank { "SUCCESS" },
            idempotencyKey = stringField(doc, "idempotencyKey"),
            runNumber = intField(doc, "runNumber", "run_number"),
            referenceId = stringField(doc, "referenceId", "reference_id").ifBlank { doc.id }
        )
    }

    fun getSmartSaverPlans(userUid: String): Flow<List<SmartSaverPlan>> = callbackFlow {
        val ref = getFirestore().collection("smart_saver_plans")
        val authUid = FirebaseAuth.getInstance().currentUser?.uid
        // With no signed-in user, one empty list is emitted and the flow stays open until the
        // collector cancels. No listener is registered, so there is nothing to remove.
        if (authUid.isNullOrBlank()) {
            trySend(emptyList())
            awaitClose { }
            return@callbackFlow
        }

        // Only the signed-in user's own plans are queried.
        val query = ref.whereEqualTo("firebaseUid", authUid)

        // userUid goes only into the start log. The query filters on the signed-in uid alone.
        logCustomerListenerStart(
            "smart_saver_plans",
            "smart_saver_plans where firebaseUid == auth.uid",
            authUid,
            userUid
        )
        // Every snapshot emits the complete current list, replacing the previous one. A document
        // that fails to map is logged and dropped, so one bad plan does not hide the others.
        val registration = query.addSnapshotListener { snapshot, error ->
            if (error != null) {
                // A Firestore listener that reports an error gets no further events, so this empty
                // list is the last value the flow sends.
                logCustomerListenerFailure("smart_saver_plans", error, emittedFallback = true)
                trySend(emptyList())
                return@addSnapshotListener
            }
            // A null snapshot with no error emits nothing and keeps the previous list.
            if (snapshot != null) {
                trySend(snapshot.documents.mapNotNull { doc ->
                    try {
                        mapDocToSmartSaverPlan(doc)
                    } catch (e: Exception) {
                        Log.e("POST_LOGIN_CRASH", "SmartSaverPlan deserialization exception in getSmartSaverPlans: smart_saver_plans collection. Document ID: ${doc.id}. File: BullionRepository.kt, Line: 186. Error: ${e.message}", e)
                        null
                    }
                })
            }
        }
        // Removing the registration when collection stops detaches the Firestore listener.
        awaitClose { registration.remove() }
    }

    fun getAllSmartSaverPlans(): Flow<List<SmartSaverPlan>> = callbackFlow {
        val firebaseAuth = FirebaseAuth.getInstance()
        val authEmail = firebaseAuth.currentUser?.email?.lowercase()
        // The email is lowercased before the comparison, so a difference only in letter case still
        // matches. Every other account, or no account, gets one empty list and no listener.
        if (authEmail != "admin@bullion.example") {
            trySend(emptyList())
            awaitClose { }
            return@callbackFlow
        }

        val ref = getFirestore().collection("smart_saver_plans")
        logCustomerListenerStart(
            "all_smart_saver_plans",
            "smart_saver_plans",
            firebaseAuth.currentUser?.uid,
            null
        )
        // This listener covers the whole collection with no filter, so each update carries every
        // plan.
        val registration = ref.addSnapshotListener { snapshot, error ->
            if (error != null) {
                logCustomerListenerFailure("all_smart_saver_plans", error, emittedFallback = true)
                trySend(emptyList())
                return@addSnapshotListener
            }
            if (snapshot != null) {
                val plans = snapshot.documents.mapNotNull { doc ->
                    try {
                        mapDocToSmartSaverPlan(doc)
                    } catch (e: Exception) {
                        Log.e("POST_LOGIN_CRASH", "SmartSaverPlan deserialization exception in getAllSmartSaverPlans: smart_saver_plans collection. Document ID: ${doc.id}. File: BullionRepository.kt, Line: 207. Error: ${e.message}", e)
                        null
                    }
                }
                trySend(plans)
            }
        }
        awaitClose { registration.remove() }
    }
}
