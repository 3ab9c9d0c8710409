/*
 * Writes the admin-edited deposit channel fields to a single Firestore document and reports the
 * result through a status message and a toast. Text fields are trimmed before saving, the QR image
 * URL is stored unchanged, and the server sets updatedAt. An audit entry is logged only after the
 * write succeeds. Any exception skips the audit and shows the error message instead.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

suspend fun saveDepositChannel(
    db: FirebaseFirestore,
    onLogAuditAction: (String, String, String, String) -> Unit,
    context: Context,
    bankName: MutableState<String>,
    beneficiaryName: MutableState<String>,
    accountNumber: MutableState<String>,
    branchName: MutableState<String>,
    instructions: MutableState<String>,
    qrText: MutableState<String>,
    isActive: MutableState<Boolean>,
    qrImageUrl: MutableState<String>,
    statusMessage: MutableState<String>
) {
    try {
        val updates = mapOf(
            "bankName" to bankName.value.trim(),
            "beneficiaryName" to beneficiaryName.value.trim(),
            "accountNumber" to accountNumber.value.trim(),
            "branchName" to branchName.value.trim(),
            "instructions" to instructions.value.trim(),
            "qrText" to qrText.value.trim(),
            "isActive" to isActive.value,
            "qrImageUrl" to qrImageUrl.value,
            "updatedAt" to FieldValue.serverTimestamp()
        )
        
        // Calling set without merge options replaces the whole document with this map, so fields
        // not listed are dropped. await suspends until the write finishes or throws.
        db.collection("system_configuration").document("deposit_channel")
            .set(updates).await()
        
        onLogAuditAction("Admin", "Updated Deposit channel configuration", "Old Config", "Account: ${accountNumber.value}, Active: ${isActive.value}")
        statusMessage.value = "✅ SUCCESS: Deposit Channel successfully updated in Firestore."
        Toast.makeText(context, "Saved successfully!", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        statusMessage.value = "❌ Error: ${e.message}"
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
