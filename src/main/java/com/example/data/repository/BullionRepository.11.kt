package com.example.data.repository

import com.example.data.model.UserProfile
import kotlinx.coroutines.tasks.await

class BullionRepository {

    /**
     * Lookups run in a fixed order and the first match wins. A failed query is logged or ignored
     * and the next step still runs, so only an empty input or a miss on every step gives null.
     */
    suspend fun findUserByPhoneOrMeroGoldId(input: String): UserProfile? {
        // Every match except the computedMeroGoldId scan passes through here, so influencer
        // profiles come back with their MeroGold ID resolved.
        fun syncUser(profile: UserProfile): UserProfile {
            if (profile.role == "INFLUENCER") {
                return resolveInfluencerMeroGoldId(profile)
            }
            return profile
        }

        val trimmed = input.trim()
        if (trimmed.isEmpty()) return null
        // 1) Try phone-number match (10 digits from a Nepal phone)
        val digits = trimmed.filter { it.isDigit() }
        if (digits.isNotEmpty()) {
            // Keeps the last 10 digits so a country code or separators drop away: "+977
            // 981-2345678" gives "9779812345678", then "9812345678". Fewer than 10 digits are kept
            // whole and only reach the exact phoneNumber query.
            val normalized = if (digits.length >= 10) digits.takeLast(10) else digits
            
            // 1) Try direct document read on users/{normalized-phone} for exact match on doc ID
            if (normalized.length == 10) {
                try {
                    val doc = firestore.collection("users")
                        .document(normalized).get().await()
                    if (doc.exists()) return syncUser(FirestoreProfileMapper.fromDocument(doc))
                } catch (e: Exception) {
                    android.util.Log.w("BRepository", "users/{normalizedPhone} check failed: ${e.message}")
                }
            }
            
            // 2) Try exact phoneNumber query
            if (normalized.isNotEmpty()) {
                try {
                    val snap = firestore.collection("users")
                        .whereEqualTo("phoneNumber", normalized).limit(1).get().await()
                    val hit = snap.documents.firstOrNull()
                    if (hit != null && hit.exists()) {
                        return syncUser(FirestoreProfileMapper.fromDocument(hit))
                    }
                } catch (e: Exception) {
                    android.util.Log.w("BRepository", "phoneNumber query failed: ${e.message}")
                }
            }

            // 3) Try phoneNumber query with the +977 prefix
            if (normalized.length == 10) {
                try {
                    val snap = firestore.collection("users")
                        .whereEqualTo("phoneNumber", "+977$normalized").limit(1).get().await()
                    val hit = snap.documents.firstOrNull()
                    if (hit != null && hit.exists()) {
                        return syncUser(FirestoreProfileMapper.fromDocument(hit))
                    }
                } catch (e: Exception) {
                    android.util.Log.w("BRepository", "phoneNumber +977 query failed: ${e.message}")
                }
            }
        }
        // 2) Try userId field match
        try {
            val hit = firestore.collection("users")
                .whereEqualTo("userId", trimmed).limit(1).get().await().documents.firstOrNull()
            if (hit != null && hit.exists()) {
                return syncUser(FirestoreProfileMapper.fromDocument(hit))
            }
        } catch (e: Exception) {
            android.util.Log.w("BRepository", "userId query failed: ${e.message}")
        }
        // 3) Try merogoldId field match
        try {
            val hit = firestore.collection("users")
                .whereEqualTo("merogoldId", trimmed).limit(1).get().await().documents.firstOrNull()
            if (hit != null && hit.exists()) {
                return syncUser(FirestoreProfileMapper.fromDocument(hit))
            }
        } catch (e: Exception) {
            android.util.Log.w("BRepository", "merogoldId query failed: ${e.message}")
        }
        // 4) Exact MeroGold ID search among all users
        try {
            // Loads every user and compares case-insensitively. This is the costliest step, so it
            // runs only after the indexed queries miss.
            val localHit = getAllUsersDirect().find { u ->
                u.computedMeroGoldId.equals(trimmed, ignoreCase = true)
            }
            if (localHit != null) return localHit
        } catch (e: Exception) {
            android.util.Log.w("BRepository", "local computedMeroGoldId search failed: ${e.message}")
        }
        
        // 5) MeroGold ID to phone exact match (only for 8 digit IDs)
        if (trimmed.length == 8 && trimmed.all { it.isDigit() }) {
            // An 8-digit ID is tried as the tail of a 10-digit phone under each prefix. A hit
            // counts only if its computedMeroGoldId equals the input, so an unrelated account with
            // that phone is never returned.
            for (suffix in listOf("98$trimmed", "97$trimmed")) {
                val fullPhone = suffix
                try {
                    // 5.1 Try direct doc query
                    val d = firestore.collection("users")
                        .document(fullPhone).get().await()
                    if (d.exists()) {
                        val p = FirestoreProfileMapper.fromDocument(d)
                        if (p.computedMeroGoldId.equals(trimmed, ignoreCase = true)) {
                            return syncUser(p)
                        }
                    }
                } catch (_: Exception) {}
                try {
                    // 5.2 Try phoneNumber = "+977$fullPhone"
                    val snap = firestore.collection("users")
                        .whereEqualTo("phoneNumber", "+977$fullPhone").limit(1).get().await()
                    val hit = snap.documents.firstOrNull()
                    if (hit != null && hit.exists()) {
                        val p = FirestoreProfileMapper.fromDocument(hit)
                        if (p.computedMeroGoldId.equals(trimmed, ignoreCase = true)) {
                            return syncUser(p)
                        }
                    }
                } catch (_: Exception) {}
            }
        }
        // Also reached when input has no digits and no ID field matches.
        return null
    }

}
