/*
 * Writes the permissions of the selected category to Firestore, records an audit entry and reports
 * the outcome with a toast. The saving flag is cleared in every case, so the caller's progress
 * state ends after success or failure.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

internal suspend fun saveStaffPermissionsMatrix(
  db: FirebaseFirestore,
  context: Context,
  selectedCategoryForMatrix: MutableState<String>,
  permissionsMap: MutableState<Map<String, Map<String, List<String>>>>,
  onLogAuditAction: (String, String, String, String) -> Unit,
  currentAdminName: String,
  isSavingMatrix: MutableState<Boolean>,
) {
  try {
    val cat = selectedCategoryForMatrix.value
    val updateMap = mutableMapOf<String, Any>("category" to cat)
    // A category with no roles in the map is stored with only its category field, since set()
    // replaces the whole document.
    permissionsMap.value[cat]?.forEach { (role, list) -> updateMap[role] = list }
    db.collection("staff_permissions").document(cat).set(updateMap).await()

    val details = "Previous" to updateMap.toString()
    logStaffOperation(
        onLogAuditAction,
        currentAdminName,
        "Updated permissions matrix",
        cat,
        details.first,
        details.second,
    )
    Toast.makeText(
            context,
            "Permissions Matrix updated and synced successfully!",
            Toast.LENGTH_SHORT,
        )
        .show()
  } catch (e: Exception) {
    Toast.makeText(context, "Failed to save: ${e.message}", Toast.LENGTH_SHORT).show()
  } finally {
    isSavingMatrix.value = false
  }
}
