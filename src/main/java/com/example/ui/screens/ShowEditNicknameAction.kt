/*
 * Click handler that writes this beneficiary into the shared nickname-dialog state, replacing any
 * beneficiary already stored there.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.Beneficiary

internal class ShowEditNicknameAction(private val beneficiary: Beneficiary, private val showEditNicknameDialog: MutableState<Beneficiary?>) : () -> Unit { override fun invoke() { showEditNicknameDialog.value = beneficiary } }
