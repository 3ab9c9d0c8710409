package com.example.data.repository

import com.google.firebase.functions.FirebaseFunctionsException
import java.util.Locale
import kotlinx.coroutines.tasks.await

/**
 * Each public method calls one named Firebase callable function and returns the parsed
 * FinancialCallableResult, or throws FinancialCallableException.
 */
class BullionRepository {

    /**
     * The code field holds one of the lowercase strings chosen in callableErrorMessage, or
     * "invalid-argument" for a status change that was rejected locally.
     */
    class FinancialCallableException(
        message: String,
        val code: String
    ) : Exception(message)

    private fun callableErrorMessage(error: Exception): Pair<String, String> {
        val functionsError = error as? FirebaseFunctionsException
        /**
         * Only FAILED_PRECONDITION and INVALID_ARGUMENT show the server's own message; every other
         * code gets fixed text. Exceptions that are not FirebaseFunctionsException, and unlisted
         * codes, are all reported as "internal".
         */
        val code = when (functionsError?.code) {
            FirebaseFunctionsException.Code.UNAUTHENTICATED -> "unauthenticated" to "Please sign in again before continuing."
            FirebaseFunctionsException.Code.PERMISSION_DENIED -> "permission-denied" to "You are not allowed to perform this transaction."
            FirebaseFunctionsException.Code.FAILED_PRECONDITION -> "failed-precondition" to (functionsError.message ?: "This transaction cannot be completed right now.")
            FirebaseFunctionsException.Code.INVALID_ARGUMENT -> "invalid-argument" to (functionsError.message ?: "Please check the transaction details and try again.")
            FirebaseFunctionsException.Code.NOT_FOUND -> "not-found" to "The required account or record could not be found."
            FirebaseFunctionsException.Code.ALREADY_EXISTS -> "already-exists" to "This transaction request was already processed."
            FirebaseFunctionsException.Code.RESOURCE_EXHAUSTED -> "resource-exhausted" to "Transaction service is busy. Please wait and try again."
            FirebaseFunctionsException.Code.UNAVAILABLE -> "unavailable" to "Transaction service is temporarily unavailable. Please try again."
            FirebaseFunctionsException.Code.INTERNAL -> "internal" to "Transaction service could not complete the request."
            else -> "internal" to "Transaction service could not complete the request."
        }
        /**
         * The first element is the code string stored on FinancialCallableException, and the
         * second is the user-facing message.
         */
        return code
    }

    private fun parseFinancialCallableResult(data: Any?): FinancialCallableResult {
        // A response that is not a map, including null, is read as success with an empty
        // transaction id, so an empty id does not by itself mean failure.
        val map = data as? Map<*, *> ?: return FinancialCallableResult(ok = true, transactionId = "")
        return FinancialCallableResult(
            ok = map["ok"] as? Boolean ?: true,
            // The id is taken from the first non-empty of these fields
            transactionId = map.stringValue("transactionId")
                .ifEmpty { map.stringValue("requestId") }
                .ifEmpty { map.stringValue("planId") }
                .ifEmpty { map.stringValue("vaultId") },
            receiverTransactionId = map.stringValue("receiverTransactionId"),
            grossAmount = map.doubleValue("grossAmount"),
            feeAmount = map.doubleValue("feeAmount"),
            platformRevenue = map.doubleValue("platformRevenue"),
            netAmount = map.doubleValue("netAmount"),
            grams = map.doubleValue("grams"),
            idempotent = map["idempotent"] as? Boolean ?: false
        )
    }

    /**
     * Any non-null value is turned into text with toString, so a numeric id such as 42 becomes
     * "42". A missing key gives "".
     */
    private fun Map<*, *>.stringValue(key: String): String = this[key]?.toString().orEmpty()

    /**
     * Only Number values are read. A numeric string such as "1.5", a missing key and null all give
     * 0.0.
     */
    private fun Map<*, *>.doubleValue(key: String): Double = (this[key] as? Number)?.toDouble() ?: 0.0

    private suspend fun callFinancialFunction(
        functionName: String,
        payload: Map<String, Any?>
    ): FinancialCallableResult {
        return try {
            // Null payload values are dropped, so optional fields are left out of the request
            // instead of being sent as null.
            val data = getFunctions()
                .getHttpsCallable(functionName)
                .call(payload.filterValues { it != null })
                .await()
                .data
            parseFinancialCallableResult(data)
        } catch (error: Exception) {
            val (code, message) = callableErrorMessage(error)
            throw FinancialCallableException(message, code)
        }
    }

    /**
     * The same idempotencyKey is sent for each call of this purchase. The response's idempotent
     * flag is exposed as-is and is false when absent.
     */
    suspend fun executeBuyCallable(metal: String, grossAmount: Double, idempotencyKey: String): FinancialCallableResult {
        return callFinancialFunction(
            "executeBuy",
            mapOf("metal" to metal, "grossAmount" to grossAmount, "idempotencyKey" to idempotencyKey)
        )
    }

    suspend fun executeSellCallable(metal: String, grams: Double, idempotencyKey: String): FinancialCallableResult {
        return callFinancialFunction(
            "executeSell",
            mapOf("metal" to metal, "grams" to grams, "idempotencyKey" to idempotencyKey)
        )
    }

    suspend fun transferFundsOrMetalCallable(
        asset: String,
        amount: Double,
        recipientUserId: String,
        message: String?,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "transferFundsOrMetal",
            mapOf(
                "asset" to asset,
                "amount" to amount,
                "recipientUserId" to recipientUserId,
                "message" to message,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    suspend fun createGiftCallable(
        asset: String,
        amount: Double,
        recipientUserId: String,
        message: String?,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createGift",
            mapOf(
                "asset" to asset,
                "amount" to amount,
                "recipientUserId" to recipientUserId,
                "message" to message,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    /**
     * The quantity is sent as an Int, and deliveryAddress is omitted when null.
     */
    suspend fun createBullionPurchaseCallable(
        productId: String,
        quantity: Int,
        deliveryAddress: String?,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createBullionPurchase",
            mapOf(
                "productId" to productId,
                "quantity" to quantity,
                "deliveryAddress" to deliveryAddress,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    suspend fun redeemPhysicalMetalCallable(
        productId: String,
        metal: String,
        grams: Double,
        deliveryAddress: String?,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "redeemPhysicalMetal",
            mapOf(
                "productId" to productId,
                "metal" to metal,
                "grams" to grams,
                "deliveryAddress" to deliveryAddress,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    suspend fun createDepositRequestCallable(
        amount: Double,
        paymentMethod: String,
        referenceNumber: String?,
        evidencePath: String?,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createDepositRequest",
            mapOf(
                "amount" to amount,
                "paymentMethod" to paymentMethod,
                "referenceNumber" to referenceNumber,
                "evidencePath" to evidencePath,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    suspend fun createWithdrawalRequestCallable(
        amount: Double,
        bankDetails: String,
        reason: String?,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createWithdrawalRequest",
            mapOf(
                "amount" to amount,
                "bankDetails" to bankDetails,
                "reason" to reason,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    suspend fun createSmartSaverPlanCallable(
        metal: String,
        frequency: String,
        installmentAmount: Double,
        durationType: String,
        totalInstallments: Int,
        goalAmountGrams: Double,
        title: String,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createSmartSaverPlan",
            mapOf(
                "metal" to metal,
                "frequency" to frequency,
                "installmentAmount" to installmentAmount,
                "durationType" to durationType,
                "totalInstallments" to totalInstallments,
                "goalAmountGrams" to goalAmountGrams,
                "title" to title,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    /**
     * This call sends only planId, with no idempotency key.
     */
    suspend fun changeSmartSaverStatusCallable(planId: String, newStatus: String): FinancialCallableResult {
        // Locale.US keeps the case mapping the same on every device, so "paused" and "Paused" both
        // match. An unknown status throws before any network call, using the same code a
        // server-side invalid argument gets.
        return when (newStatus.uppercase(Locale.US)) {
            "PAUSED" -> callFinancialFunction("pauseSmartSaverPlan", mapOf("planId" to planId))
            "ACTIVE" -> callFinancialFunction("resumeSmartSaverPlan", mapOf("planId" to planId))
            "CANCELLED" -> callFinancialFunction("cancelSmartSaverPlan", mapOf("planId" to planId))
            else -> throw FinancialCallableException("Requested Smart Saver status change is not supported.", "invalid-argument")
        }
    }

    suspend fun createWealthVaultCallable(
        metal: String,
        amountGrams: Double,
        durationMonths: Int,
        vaultType: String,
        title: String,
        targetGrams: Double,
        membersCount: Int,
        contributionHistoryJson: String,
        idempotencyKey: String
    ): FinancialCallableResult {
        return callFinancialFunction(
            "createWealthVault",
            mapOf(
                "metal" to metal,
                "amountGrams" to amountGrams,
                "durationMonths" to durationMonths,
                "vaultType" to vaultType,
                "title" to title,
                "targetGrams" to targetGrams,
                "membersCount" to membersCount,
                "contributionHistoryJson" to contributionHistoryJson,
                "idempotencyKey" to idempotencyKey
            )
        )
    }

    /**
     * All parameters except action may be null, and null ones are not sent, so each action
     * receives only the fields its caller supplies.
     */
    suspend fun processVaultOperationCallable(
        action: String,
        vaultId: String? = null,
        reason: String? = null,
        idempotencyKey: String? = null,
        metal: String? = null,
        amountGrams: Double? = null,
        durationMonths: Int? = null,
        vaultType: String? = null,
        title: String? = null,
        targetGrams: Double? = null,
        membersCount: Int? = null,
        contributionHistoryJson: String? = null
    ): FinancialCallableResult {
        return callFinancialFunction(
            "processVaultOperation",
            mapOf(
                "action" to action,
                "vaultId" to vaultId,
                "reason" to reason,
                "idempotencyKey" to idempotencyKey,
                "metal" to metal,
                "amountGrams" to amountGrams,
                "durationMonths" to durationMonths,
                "vaultType" to vaultType,
                "title" to title,
                "targetGrams" to targetGrams,
                "membersCount" to membersCount,
                "contributionHistoryJson" to contributionHistoryJson
            )
        )
    }

    suspend fun requestWealthVaultEarlyClosureCallable(vaultId: String, reason: String): FinancialCallableResult {
        return callFinancialFunction(
            "requestWealthVaultEarlyClosure",
            mapOf("vaultId" to vaultId, "reason" to reason)
        )
    }

    suspend fun releaseMaturedWealthVaultCallable(vaultId: String): FinancialCallableResult {
        return callFinancialFunction("releaseMaturedWealthVault", mapOf("vaultId" to vaultId))
    }

}
