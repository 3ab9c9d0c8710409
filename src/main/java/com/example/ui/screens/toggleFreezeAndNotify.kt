/*
 * Asks the view model to toggle the freeze state of the user's account by phone number, then runs
 * the refresh callback and shows a short toast naming the user.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import com.example.data.model.UserProfile
import com.example.ui.viewmodel.BullionViewModel

fun toggleFreezeAndNotify(viewModel: BullionViewModel, user: UserProfile, refreshComplianceData: () -> Unit, context: Context) {
                                        viewModel.toggleFreezeAccount(user.phoneNumber)
                                        refreshComplianceData()
                                        Toast.makeText(context, "State changed for ${user.fullName}", Toast.LENGTH_SHORT).show()
                                    }
