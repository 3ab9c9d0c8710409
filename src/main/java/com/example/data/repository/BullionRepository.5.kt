package com.example.data.repository

import com.example.data.model.SmartSaverEvent
import com.example.data.model.SmartSaverLedgerEntry
import com.example.data.model.SmartSaverPlan
import com.example.data.model.VaultItem
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

class BullionRepository {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    suspend fun getSmartSaverPlanByIdDirect(id: String): SmartSaverPlan? {
        return try {
            val doc = getFirestore().collection("smart_saver_plans")
                .document(id)
                .get()
                .await()
            if (doc.exists()) {
                mapDocToSmartSaverPlan(doc)
            } else null
        } catch (e: Exception) {
            // Any failure returns null, the same result as a missing document.
            null
        }
    }

    suspend fun getSmartSaverPlansOnceDirect(userUid: String): List<SmartSaverPlan> {
        return try {
            val auth = FirebaseAuth.getInstance().currentUser
            // Plans are filtered by the signed-in user's uid, and the result is empty when nobody
            // is signed in.
            val firebaseUid = auth?.uid ?: return emptyList()
            val snapshot = getFirestore()
                .collection("smart_saver_plans")
                .whereEqualTo("firebaseUid", firebaseUid)
                .get()
                .await()
            // Unreadable documents are dropped one by one, so a single bad plan does not empty the
            // whole list.
            snapshot.documents.mapNotNull { doc ->
                try {
                    mapDocToSmartSaverPlan(doc)
                } catch (e: Exception) {
                    null
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun getRemoteVaultItemById(id: String): VaultItem? {
        return try {
            val doc = getFirestore()
                .collection("vaults")
                .document(id)
                .get()
                .await()
            if (doc.exists()) {
                doc.toObject(VaultItem::class.java)?.syncFields()
            } else null
        } catch (e: Exception) {
            null
        }
    }

    fun getSmartSaverLedger(planId: String): Flow<List<SmartSaverLedgerEntry>> = callbackFlow {
        val collectionRef = getFirestore().collection("smart_saver_plans")
            .document(planId)
            .collection("ledger")

        val authUid = FirebaseAuth.getInstance().currentUser?.uid
        // Logs the path template, not the actual plan id.
        val pathOrQuery = "smart_saver_plans/{planId}/ledger"
        logCustomerListenerStart("smart_saver_ledger", pathOrQuery, authUid, null)

        val registration = collectionRef.addSnapshotListener { snapshot, e ->
            if (e != null) {
                logCustomerListenerFailure("smart_saver_ledger", e, true)
                // On a listener error the flow emits an empty list and stays open, so collectors
                // see the same value as an empty ledger.
                trySend(emptyList())
                return@addSnapshotListener
            }
            if (snapshot != null) {
                // Newest entries first
                val list = snapshot.documents.mapNotNull { doc ->
                    try {
                        mapSmartSaverLedgerDocument(doc)
                    } catch (e: Exception) {
                        null
                    }
                }.sortedByDescending { it.timestamp }
                trySend(list)
            }
        }
        // Removes the Firestore listener once the collector cancels or the flow closes.
        awaitClose { registration.remove() }
    }

    suspend fun getSmartSaverLedgerDirect(planId: String): List<SmartSaverLedgerEntry> {
        return try {
            val snapshot = getFirestore().collection("smart_saver_plans")
                .document(planId)
                .collection("ledger")
                .get()
                .await()
            // Unlike the listener flow, this one-shot read returns entries oldest first.
            snapshot.documents.mapNotNull { doc ->
                try {
                    mapSmartSaverLedgerDocument(doc)
                } catch (e: Exception) {
                    null
                }
            }.sortedBy { it.timestamp }
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun createSmartSaverPlan(plan: SmartSaverPlan) {
        val auth = FirebaseAuth.getInstance()
        val firebaseUid = auth.currentUser?.uid ?: ""
        // The signed-in uid is filled in only when the plan has none, and a plan's existing uid is
        // never replaced.
        val finalPlan = if (plan.firebaseUid.isBlank() && firebaseUid.isNotBlank()) {
            plan.copy(firebaseUid = firebaseUid)
        } else {
            plan
        }
        // set() without merge replaces the whole document, so fields missing from the map are
        // removed.
        getFirestore().collection("smart_saver_plans")
            .document(finalPlan.planId)
            .set(finalPlan.toFirestoreMap())
            .await()
    }

    suspend fun updateSmartSaverPlan(plan: SmartSaverPlan) {
        val auth = FirebaseAuth.getInstance()
        val firebaseUid = auth.currentUser?.uid ?: ""
        val finalPlan = if (plan.firebaseUid.isBlank() && firebaseUid.isNotBlank()) {
            plan.copy(firebaseUid = firebaseUid)
        } else {
            plan
        }
        getFirestore().collection("smart_saver_plans")
            .document(finalPlan.planId)
            .set(finalPlan.toFirestoreMap())
            .await()
    }

    suspend fun addSmartSaverLedgerEntry(planId: String, entry: SmartSaverLedgerEntry) {
        // Fall back to the entry id, then to a time-based id, when keys are missing
        val idempotencyKey = entry.idempotencyKey.ifEmpty { entry.id.ifEmpty { "TX-${System.nanoTime().toString().takeLast(8)}" } }
        // Same fallback as the key, but with its own prefix and the last 6 digits of nanoTime,
        // e.g. "MGS-DB-" followed by six digits.
        val referenceId = entry.referenceId.ifEmpty { entry.id.ifEmpty { "MGS-DB-${System.nanoTime().toString().takeLast(6)}" } }
        val finalEntry = entry.copy(idempotencyKey = idempotencyKey, referenceId = referenceId)

        // The ledger document id is the idempotency key, so writing an entry with the same key
        // again overwrites the existing document instead of adding a second one.
        getFirestore().collection("smart_saver_plans")
            .document(planId)
            .collection("ledger")
            .document(idempotencyKey)
            .set(finalEntry.toFirestoreMap())
            .await()
    }

    suspend fun createSmartSaverEvent(event: SmartSaverEvent) {
        // Events without an id get a time-based one, "EV-" plus the last 8 digits of nanoTime.
        val eventId = event.eventId.ifEmpty { "EV-${System.nanoTime().toString().takeLast(8)}" }
        val finalEvent = event.copy(eventId = eventId)
        getFirestore().collection("smart_saver_events")
            .document(eventId)
            .set(finalEvent)
            .await()
    }

}
