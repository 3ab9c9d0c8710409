package com.example.data.repository

import com.example.data.db.BullionDao
import com.example.data.model.UserProfile
import kotlinx.coroutines.tasks.await

class BullionRepository(private val bullionDao: BullionDao) {
    // Reads the stored profile from Firestore, falling back to the local DAO copy, and saves it with the new picture URL.
    suspend fun updateCustomerProfilePicture(phoneNumber: String, profilePictureUrl: String) {
        // Any failure reading Firestore, including the mapper throwing, falls back to the local
        // DAO copy instead of propagating.
        val freshProfile = try {
            val firestore = getFirestore()
            val doc = firestore.collection("users").document(phoneNumber).get().await()
            if (doc.exists()) {
                FirestoreProfileMapper.fromDocument(doc)
            } else {
                // A missing document falls back to the DAO, like a failed read.
                bullionDao.getUserProfileDirect(phoneNumber)
            }
        } catch (e: Exception) {
            bullionDao.getUserProfileDirect(phoneNumber)
        }

        // With no profile in Firestore or the DAO for this number, nothing is saved and the call
        // returns quietly.
        if (freshProfile != null) {
            // copy keeps every other field from the fetched profile, so only the picture URL
            // changes.
            val updated = freshProfile.copy(profilePictureUrl = profilePictureUrl)
            updateUserProfile(updated)
        }
    }

    // Reads the stored profile the same way, fills in the KYC details and marks the KYC as pending.
    suspend fun submitCustomerKYC(
        phoneNumber: String,
        fullName: String,
        email: String,
        bankName: String,
        bankAccount: String,
        dob: String,
        permanentAddress: String,
        currentAddress: String,
        panNumber: String,
        occupation: String,
        sourceOfFunds: String,
        frontUrl: String,
        backUrl: String,
        selfieUrl: String
    ) {
        val freshProfile = try {
            val firestore = getFirestore()
            val doc = firestore.collection("users").document(phoneNumber).get().await()
            if (doc.exists()) {
                FirestoreProfileMapper.fromDocument(doc)
            } else {
                bullionDao.getUserProfileDirect(phoneNumber)
            }
        } catch (e: Exception) {
            bullionDao.getUserProfileDirect(phoneNumber)
        }

        if (freshProfile != null) {
            // Status becomes PENDING whatever it was before, and kycLastUpdated takes the current
            // epoch milliseconds.
            val updated = freshProfile.copy(
                fullName = fullName,
                email = email,
                bankName = bankName,
                bankAccount = bankAccount,
                kycStatus = "PENDING",
                dob = dob,
                permanentAddress = permanentAddress,
                currentAddress = currentAddress,
                panNumber = panNumber,
                occupation = occupation,
                sourceOfFunds = sourceOfFunds,
                panCardUrl = frontUrl,
                aadhaarCardUrl = backUrl,
                selfieUrl = selfieUrl,
                kycLastUpdated = System.currentTimeMillis()
            )
            updateUserProfile(updated)
        }
    }

}
