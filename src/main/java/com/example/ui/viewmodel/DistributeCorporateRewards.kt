/*
 * Credits a fixed number of grams of gold or silver to each listed employee's profile on the IO
 * dispatcher, and records a transaction, a notification and an audit entry for each. The raw phone
 * text is split and validated first. Each phone is then looked up, with one retry using a prefixed
 * form, and processed in order. Unregistered phones are skipped and named in the success message.
 * Any other exception stops the loop, logs an incomplete audit entry and reports failure with the
 * count reached. Every outcome reaches onResult through a separate launch on the main dispatcher.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.viewModelScope

import com.example.data.model.TransactionItem

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun BullionViewModel.distributeCorporateRewards(
    employeePhonesRaw: String,
    amountGrams: Double,
    metalType: String,
    corporateCase: String,
    customMessage: String,
    onResult: (Boolean, String) -> Unit
) {
    viewModelScope.launch(Dispatchers.IO) {
        // Commas and newlines both separate numbers, so "98a, 98b\n\n98c" yields three phones;
        // blanks left by doubled separators are dropped after trimming.
        val phones = employeePhonesRaw.split(",", "\n")
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        // Both validation failures report and return before any repository call, so nothing is
        // written for bad input.
        if (phones.isEmpty()) {
            viewModelScope.launch(Dispatchers.Main) {
                onResult(false, "Please enter at least one employee phone number.")
            }
            return@launch
        }

        if (amountGrams <= 0.0) {
            viewModelScope.launch(Dispatchers.Main) {
                onResult(false, "Grams must be greater than 0.")
            }
            return@launch
        }

        var successCount = 0
        val notFoundPhones = mutableListOf<String>()

        try {
        for (phone in phones) {
            var profile = repository.getUserProfileDirect(phone)
            // Retry with the country code prefix when the bare number is not registered
            if (profile == null && !phone.startsWith("+977")) {
                profile = repository.getUserProfileDirect("+977$phone")
            }

            // An unregistered phone does not fail the batch; it is collected and listed in the
            // final success message.
            if (profile == null) {
                notFoundPhones.add(phone)
                continue
            }

            // Any metalType other than "GOLD" credits silver. The new balance is rounded half-up
            // to four decimals, e.g. 0.3 + 0.123456 = 0.423456 becomes 0.4235.
            val updatedProfile = if (metalType == "GOLD") {
                profile.copy(
                    goldBalanceGrams = BigDecimal(profile.goldBalanceGrams + amountGrams)
                        .setScale(4, RoundingMode.HALF_UP)
                        .toDouble()
                )
            } else {
                profile.copy(
                    silverBalanceGrams = BigDecimal(profile.silverBalanceGrams + amountGrams)
                        .setScale(4, RoundingMode.HALF_UP)
                        .toDouble()
                )
            }
            repository.updateUserProfile(updatedProfile)

            // Appending successCount keeps references distinct within one batch even when several
            // employees are processed in the same millisecond.
            val reference = "CORP-${System.currentTimeMillis()}-$successCount"
            val tx = TransactionItem(
                phoneNumber = profile.phoneNumber,
                dateTimeMillis = System.currentTimeMillis(),
                metalName = if (metalType == "GOLD") "24K Gold" else "Silver 999",
                transactionType = "CORPORATE_REWARD",
                nprAmount = 0.0,
                grams = amountGrams,
                status = "Completed",
                referenceNumber = reference,
                reason = "Corporate Gold Reward ($corporateCase): $customMessage"
            )
            repository.insertTransaction(tx)

            repository.sendNotification(
                userId = profile.phoneNumber,
                title = "Corporate Gold Reward! \u00f0\u0178\u008f\u2020",
                message = "You have received a corporate reward of $amountGrams g of $metalType for $corporateCase! Msg: $customMessage",
                type = "CORPORATE_REWARD"
            )
            successCount++
        }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // successCount here counts only employees who completed every step before the
            // exception, so the audit records how far the batch got.
            logAuditAction(
                "Corporate Administrator",
                "Distributed Corporate Gold Rewards (incomplete)",
                "Corporate Use Case: $corporateCase",
                "Distributed ${amountGrams} g of $metalType to $successCount employees before an error: ${e.message}. Message: $customMessage"
            )
            viewModelScope.launch(Dispatchers.Main) {
                onResult(false, "Distribution stopped after rewarding $successCount employees: ${e.message}")
            }
            return@launch
        }

        logAuditAction(
            "Corporate Administrator",
            "Distributed Corporate Gold Rewards",
            "Corporate Use Case: $corporateCase",
            "Distributed ${amountGrams} g of $metalType to $successCount employees. Message: $customMessage"
        )

        // The result is still a success when some phones were skipped; only the wording changes to
        // list them.
        viewModelScope.launch(Dispatchers.Main) {
            if (notFoundPhones.isNotEmpty()) {
                onResult(true, "Rewarded $successCount employees. Skipped phones (not registered): ${notFoundPhones.joinToString(", ")}")
            } else {
                onResult(true, "Successfully rewarded $successCount employees with $amountGrams g of $metalType!")
            }
        }
    }
}
