// Part of the firebase-functions stand-in (see FirebaseFunctions.kt): the wallet callables. Buy and sell at the
// rates/ prices with the settings/DEFAULT_CONFIG fees, NPR and metal transfers and gifts between users, physical
// bullion purchase and redemption against inventory/, and deposit and withdrawal requests left Pending for the admins.
package com.google.firebase.functions

import com.google.firebase.functions.FirebaseFunctionsException.Code
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The functions in this object work out each callable's result in-process, reading and writing
 * through the CallContext; the real firebase-functions client instead sends the call to a function
 * deployed on the server and only returns that server's response.
 */
internal object WalletCallables {
    private fun positive(c: CallContext, key: String, what: String): Double =
        c.num(key).takeIf { it > 0 } ?: fail(Code.INVALID_ARGUMENT, "$what must be greater than zero")

    private fun insufficient(asset: String, available: Double, required: Double): Nothing = fail(
        Code.FAILED_PRECONDITION,
        "Insufficient ${if (asset == "NPR") "NPR" else metalName(asset)} balance. Available: ${amountText(asset, round(asset, available))}, " +
            "required: ${amountText(asset, required)}",
    )

    private fun amounts(gross: Double, fee: Double, feePercent: Double, net: Double, rate: Double = 0.0) = mapOf(
        "grossAmount" to gross, "feeAmount" to fee, "feePercent" to feePercent, "platformRevenue" to fee, "netAmount" to net,
        "processingFeeNpr" to fee, "netAmountNpr" to net, "rate" to rate,
        "revenueClassification" to "PLATFORM_FEE", "revenueRecognitionStatus" to "RECOGNIZED",
    )

    /** Before/after figures of one balance, under the names TransactionItem.toFirestoreMap uses. */
    private fun wallet(asset: String, before: Double, after: Double, rate: Double = 0.0): Map<String, Any?> = when (asset) {
        "NPR" -> mapOf("walletBefore" to before, "walletAfter" to after, "walletBalanceBeforeNpr" to before, "walletBalanceAfterNpr" to after)
        else -> {
            val m = asset.lowercase(Locale.US)
            mapOf("${m}BalanceBeforeGrams" to before, "${m}BalanceAfterGrams" to after, "${m}Rate" to rate)
        }
    }

    fun executeBuy(c: CallContext): Map<String, Any> {
        val metal = c.metal()
        val gross = r2(positive(c, "grossAmount", "Buy amount"))
        val p = c.activeCaller()
        if (!c.enabled("buyEnabled")) fail(Code.FAILED_PRECONDITION, "Buying is temporarily disabled.")
        val minimum = c.setting(1000.0, "minimumBuy", "minimumTradeAmount")
        if (gross < minimum) fail(Code.INVALID_ARGUMENT, "Minimum buy amount is NPR $minimum")
        if (p.available("NPR") < gross) insufficient("NPR", p.available("NPR"), gross)
        val feePercent = c.setting(1.0, "buyFeePercent", "buyServiceFeePercent")
        val fee = r2(gross * feePercent / 100)
        val net = r2(gross - fee)
        val rate = c.rate(metal, buy = true)
        val grams = r6(net / rate)
        val npr = p.balance("NPR") to r2(p.balance("NPR") - gross)
        val held = p.balance(metal) to r6(p.balance(metal) + grams)
        c.merge(p.ref, mapOf("nprBalance" to npr.second, balanceKey(metal) to held.second))
        val tx = c.transaction(
            p, "BUY", metal, gross, grams, "BUY",
            amounts(gross, fee, feePercent, net, rate) + wallet("NPR", npr.first, npr.second) +
                wallet(metal, held.first, held.second, rate) + ("${metal.lowercase(Locale.US)}ValueNpr" to net),
        )
        c.notify(p, "${metalName(metal)} Purchased", "You bought $grams g of ${metalName(metal)} for NPR $gross.", "BUY", mapOf("relatedTransactionId" to tx))
        return mapOf("transactionId" to tx, "grossAmount" to gross, "feeAmount" to fee, "platformRevenue" to fee, "netAmount" to net, "grams" to grams)
    }

    fun executeSell(c: CallContext): Map<String, Any> {
        val metal = c.metal()
        val grams = r6(positive(c, "grams", "Sell quantity"))
        val p = c.activeCaller()
        if (!c.enabled("sellEnabled")) fail(Code.FAILED_PRECONDITION, "Selling is temporarily disabled.")
        if (p.available(metal) < grams) insufficient(metal, p.available(metal), grams)
        val rate = c.rate(metal, buy = false)
        val gross = r2(grams * rate)
        val minimum = c.setting(1000.0, "minimumSell", "minimumTradeAmount")
        if (gross < minimum) fail(Code.INVALID_ARGUMENT, "Minimum sell amount is NPR $minimum")
        val feePercent = c.setting(1.0, "sellFeePercent", "sellCommissionFeePercent")
        val fee = r2(gross * feePercent / 100)
        val net = r2(gross - fee)
        val npr = p.balance("NPR") to r2(p.balance("NPR") + net)
        val held = p.balance(metal) to r6(p.balance(metal) - grams)
        c.merge(p.ref, mapOf("nprBalance" to npr.second, balanceKey(metal) to held.second))
        val tx = c.transaction(
            p, "SELL", metal, net, grams, "SELL",
            amounts(gross, fee, feePercent, net, rate) + wallet("NPR", npr.first, npr.second) +
                wallet(metal, held.first, held.second, rate) + ("${metal.lowercase(Locale.US)}ValueNpr" to gross),
        )
        c.notify(p, "${metalName(metal)} Sold", "You sold $grams g of ${metalName(metal)} for NPR $net.", "SELL", mapOf("relatedTransactionId" to tx))
        return mapOf("transactionId" to tx, "grossAmount" to gross, "feeAmount" to fee, "platformRevenue" to fee, "netAmount" to net, "grams" to grams)
    }

    /** transferFundsOrMetal and createGift: the sender pays amount + fee, the recipient gets the amount. */
    fun send(c: CallContext, gift: Boolean): Map<String, Any> {
        val noun = if (gift) "Gift" else "Transfer"
        val asset = c.str("asset").uppercase(Locale.US).let {
            when {
                it.contains("GOLD") -> "GOLD"
                it.contains("SILVER") -> "SILVER"
                it.contains("NPR") || it.contains("CASH") -> "NPR"
                else -> fail(Code.INVALID_ARGUMENT, "Asset must be GOLD, SILVER or NPR.")
            }
        }
        val amount = round(asset, positive(c, "amount", "$noun amount"))
        val sender = c.caller()
        if (sender.frozenOrInactive) fail(Code.FAILED_PRECONDITION, "Your account is frozen or restricted")
        if (!sender.kycApproved) {
            fail(Code.FAILED_PRECONDITION, if (gift) "Sender must be KYC Approved to gift assets" else "Sender must be KYC Approved to make a transfer")
        }
        val recipient = c.findUser(c.str("recipientUserId"))
            ?: fail(Code.NOT_FOUND, "Recipient does not have an active MeroGold account")
        if (recipient.ref == sender.ref || recipient.phone == sender.phone || (recipient.uid.isNotEmpty() && recipient.uid == sender.uid)) {
            fail(Code.INVALID_ARGUMENT, if (gift) "You cannot send a gift to yourself" else "You cannot transfer to yourself")
        }
        if (recipient.frozenOrInactive || !recipient.kycApproved) {
            fail(Code.FAILED_PRECONDITION, "Recipient must be active and KYC approved to receive ${if (gift) "gifts" else "transfers"}")
        }
        val feePercent = c.setting(1.0, if (gift) "giftFeePercent" else "transferFeePercent")
        val fee = round(asset, amount * feePercent / 100)
        val total = round(asset, amount + fee)
        if (asset == "NPR") {
            val limit = c.setting(50000.0, "ruleTransferLimitNpr")
            val day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kathmandu")).apply {
                timeInMillis = c.now; set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            val sentToday = c.db.collection("transactions").whereEqualTo("firebaseUid", sender.uid).get().done().documents.filter {
                it.getString("transactionType") in setOf("TRANSFER_SENT", "GIFT_SENT") && it.getString("metalName") == "NPR Cash" &&
                    ((it.get("createdAt") as? Number)?.toLong() ?: 0L) >= day
            }.sumOf { (it.get("netAmount") as? Number)?.toDouble() ?: 0.0 }
            if (sentToday + amount > limit) fail(Code.FAILED_PRECONDITION, "NPR wallet daily transfer limit exceeded. Max: $limit")
        }
        if (sender.available(asset) < total) {
            fail(
                Code.FAILED_PRECONDITION,
                "Insufficient ${if (asset == "NPR") "NPR" else metalName(asset)} balance. $noun requires ${amountText(asset, total)} " +
                    "(Amount: ${amountText(asset, amount)} + $feePercent% Fee: ${amountText(asset, fee)})",
            )
        }
        val out = sender.balance(asset) to round(asset, sender.balance(asset) - total)
        val into = recipient.balance(asset) to round(asset, recipient.balance(asset) + amount)
        c.merge(sender.ref, mapOf(balanceKey(asset) to out.second))
        c.merge(recipient.ref, mapOf(balanceKey(asset) to into.second))
        val message = c.str("message")
        val parties = mapOf(
            "senderPhone" to sender.phone, "receiverPhone" to recipient.phone, "recipientName" to recipient.name,
            "recipientMeroGoldId" to recipient.meroGoldId, "transferMethod" to "MEROGOLD_ID",
            "transferMeroGoldId" to recipient.meroGoldId, "transferMobileNumber" to recipient.phone, "reason" to message,
        ) + (if (gift) mapOf("giftType" to metalName(asset), "giftMessage" to message, "giftRecipientName" to recipient.name) else emptyMap())
        val metal = asset != "NPR"
        val sentId = c.transaction(
            sender, if (gift) "GIFT_SENT" else "TRANSFER_SENT", asset, if (metal) 0.0 else total, if (metal) total else 0.0,
            if (gift) "GIFT" else "TRANSFER", amounts(total, fee, feePercent, amount) + parties + wallet(asset, out.first, out.second),
        )
        val receivedId = c.transaction(
            recipient, if (gift) "GIFT_RECEIVED" else "TRANSFER_RECEIVED", asset, if (metal) 0.0 else amount, if (metal) amount else 0.0,
            if (gift) "GIFT" else "TRANSFER",
            amounts(amount, 0.0, 0.0, amount) + parties + wallet(asset, into.first, into.second) + ("relatedRequestId" to sentId),
        )
        val what = amountText(asset, amount)
        c.notify(sender, "$noun Sent", "You sent $what to ${recipient.name.ifEmpty { recipient.meroGoldId }}.", noun.uppercase(Locale.US), mapOf("relatedTransactionId" to sentId))
        c.notify(
            recipient, "$noun Received",
            "You received $what from ${sender.name.ifEmpty { sender.meroGoldId }}." + if (message.isNotEmpty()) " Message: $message" else "",
            noun.uppercase(Locale.US), mapOf("relatedTransactionId" to receivedId),
        )
        return mapOf(
            "transactionId" to sentId, "receiverTransactionId" to receivedId, "grossAmount" to total, "feeAmount" to fee,
            "platformRevenue" to fee, "netAmount" to amount, "grams" to if (metal) amount else 0.0,
        )
    }

    private class Product(val ref: com.google.firebase.firestore.DocumentReference, val data: Map<String, Any?>) {
        fun n(vararg keys: String) = keys.firstNotNullOfOrNull { (data[it] as? Number)?.toDouble()?.takeIf { v -> v != 0.0 } } ?: 0.0
        val name = listOf("name", "productName").firstNotNullOfOrNull { data[it]?.toString()?.takeIf(String::isNotBlank) } ?: ref.id
        val metal = listOf("metal", "productType").firstNotNullOfOrNull { data[it]?.toString() }.orEmpty()
            .uppercase(Locale.US).let { if (it.contains("GOLD")) "GOLD" else "SILVER" }
        val weight = n("weightGrams")
        val stock = n("stockLevel", "stockQuantity").toInt()
        val reserved = n("reservedStock", "reservedQuantity").toInt()
    }

    private fun product(c: CallContext, id: String): Product {
        val snap = c.db.collection("inventory").document(id.ifEmpty { "-" }).get().done()
        if (!snap.exists()) fail(Code.NOT_FOUND, "Product not found")
        val product = Product(snap.reference, snap.data!!)
        if (snap.getString("status")?.uppercase(Locale.US) in setOf("HIDDEN", "INACTIVE")) {
            fail(Code.FAILED_PRECONDITION, "${product.name} is not available right now.")
        }
        return product
    }

    /** Reserves units of a product for a new order (InventoryItem's reserved and available figures). */
    private fun reserve(c: CallContext, product: Product, quantity: Int) {
        if (product.stock - product.reserved < quantity) {
            fail(Code.FAILED_PRECONDITION, "Only ${product.stock - product.reserved} unit(s) of ${product.name} are in stock.")
        }
        val reserved = product.reserved + quantity
        c.merge(product.ref, mapOf(
            "reservedStock" to reserved, "reservedQuantity" to reserved, "availableQuantity" to product.stock - reserved,
            "availableStockVal" to product.stock - reserved, "reservedStockGrams" to reserved * product.weight,
            "availableStockGrams" to (product.stock - reserved) * product.weight, "lastUpdatedAt" to c.now,
        ))
    }

    private fun order(c: CallContext, p: Profile, product: Product, orderId: String, fields: Map<String, Any?>) {
        c.batch.set(c.db.collection("bullionOrders").document(orderId), linkedMapOf<String, Any?>(
            "id" to (c.now % 100_000_000).toInt(), "orderId" to orderId, "phoneNumber" to p.phone, "customerPhone" to p.phone,
            "contactNumber" to p.phone, "userId" to p.meroGoldId, "firebaseUid" to p.uid, "customerName" to p.name,
            "customerMeroGoldId" to p.meroGoldId, "productId" to product.ref.id, "productName" to product.name, "product" to product.name,
            "metal" to product.metal, "metalType" to product.metal, "productType" to (product.data["productType"] ?: product.metal),
            "purity" to (product.data["purity"] ?: ""), "weightGrams" to product.weight,
            "productImageUrl" to (product.data["productImageUrl"] ?: product.data["imageUrl"] ?: ""),
            "deliveryAddress" to c.str("deliveryAddress").ifEmpty { p.s("currentAddress", "address", "permanentAddress") },
            "status" to "PENDING", "orderStatus" to "Pending Review", "paymentStatus" to "PAID", "deliveryStatus" to "PENDING",
            "paymentMethod" to "WALLET", "dateTimeMillis" to c.now, "createdAt" to c.now, "updatedAt" to c.now,
        ) + fields)
    }

    private fun delivery(c: CallContext, value: Double) =
        if (value >= c.setting(15000.0, "freeDeliveryThresholdNpr")) 0.0 else c.setting(350.0, "deliveryCharge", "bullionDeliveryChargeNpr")

    fun createBullionPurchase(c: CallContext): Map<String, Any> {
        val quantity = c.int("quantity").takeIf { it > 0 } ?: fail(Code.INVALID_ARGUMENT, "Quantity must be greater than zero")
        val p = c.activeCaller()
        if (!c.enabled("bullionEnabled")) fail(Code.FAILED_PRECONDITION, "Bullion orders are temporarily disabled.")
        val product = product(c, c.str("productId"))
        val rate = c.rate(product.metal, buy = true)
        val metalValue = r2(product.weight * rate * quantity)
        val unitPrice = product.n("sellingPriceNpr").takeIf { it > 0 }
            ?: (product.weight * rate + product.n("premiumNpr") + product.n("makingCharge", "refiningChargeNpr", "refiningHandlingFee"))
        val subtotal = r2(unitPrice * quantity)
        val deliveryCharge = delivery(c, subtotal)
        val total = r2(subtotal + deliveryCharge)
        if (p.available("NPR") < total) insufficient("NPR", p.available("NPR"), total)
        reserve(c, product, quantity)
        val npr = p.balance("NPR") to r2(p.balance("NPR") - total)
        c.merge(p.ref, mapOf("nprBalance" to npr.second))
        val grams = r6(product.weight * quantity)
        val charges = r2(total - metalValue)
        val orderId = c.newId("ORD")
        order(c, p, product, orderId, mapOf(
            "orderType" to "Bullion Purchase", "quantity" to quantity, "grams" to grams, "metalValueNpr" to metalValue,
            "bullionValueNpr" to metalValue, "makingCharge" to r2(subtotal - metalValue), "deliveryCharge" to deliveryCharge,
            "deliveryChargeNpr" to deliveryCharge, "totalCostNpr" to total, "totalAmount" to total,
        ))
        val tx = c.transaction(
            p, "BUY_PHYSICAL", product.metal, total, grams, "BULLION",
            amounts(total, charges, 0.0, metalValue, rate) + wallet("NPR", npr.first, npr.second) + ("relatedOrderId" to orderId),
        )
        c.notify(p, "Bullion Order Placed", "Your order for $quantity x ${product.name} (NPR $total) is pending review.", "BULLION",
            mapOf("relatedTransactionId" to tx, "relatedOrderId" to orderId))
        c.notify(null, "New Bullion Order", "${p.name.ifEmpty { p.phone }} ordered $quantity x ${product.name}.", "BULLION", mapOf("relatedOrderId" to orderId))
        return mapOf("transactionId" to tx, "requestId" to orderId, "grossAmount" to total, "feeAmount" to charges, "netAmount" to metalValue, "grams" to grams)
    }

    fun redeemPhysicalMetal(c: CallContext): Map<String, Any> {
        val metal = c.metal()
        val grams = r6(positive(c, "grams", "Redemption quantity"))
        val p = c.activeCaller()
        if (!c.enabled("bullionEnabled")) fail(Code.FAILED_PRECONDITION, "Bullion redemption is temporarily disabled.")
        val product = product(c, c.str("productId"))
        if (product.metal != metal) fail(Code.INVALID_ARGUMENT, "${product.name} is not a ${metalName(metal)} product.")
        val quantity = if (product.weight > 0) maxOf(1, Math.round(grams / product.weight).toInt()) else 1
        if (p.available(metal) < grams) insufficient(metal, p.available(metal), grams)
        val value = r2(grams * c.rate(metal, buy = false))
        val feePercent = c.setting(5.0, "physicalRedemptionFeePercent", "bullionHandlingFee")
        val handling = r2(value * feePercent / 100)
        val deliveryCharge = delivery(c, value)
        val charges = r2(handling + deliveryCharge)
        if (p.available("NPR") < charges) {
            fail(Code.FAILED_PRECONDITION, "Insufficient NPR balance to pay the redemption charges of NPR $charges")
        }
        reserve(c, product, quantity)
        val held = p.balance(metal) to r6(p.balance(metal) - grams)
        val npr = p.balance("NPR") to r2(p.balance("NPR") - charges)
        c.merge(p.ref, mapOf(balanceKey(metal) to held.second, "nprBalance" to npr.second))
        val orderId = c.newId("RDM")
        order(c, p, product, orderId, mapOf(
            "orderType" to "Redeemed From Holdings", "quantity" to quantity, "grams" to grams, "metalValueNpr" to value,
            "bullionValueNpr" to value, "serviceChargeNpr" to handling, "refiningHandlingFee" to handling,
            "deliveryCharge" to deliveryCharge, "deliveryChargeNpr" to deliveryCharge, "totalCostNpr" to charges, "totalAmount" to charges,
        ))
        val tx = c.transaction(
            p, "REDEEM", metal, charges, grams, "REDEMPTION",
            amounts(charges, charges, feePercent, 0.0) + wallet(metal, held.first, held.second) +
                wallet("NPR", npr.first, npr.second) + ("relatedOrderId" to orderId),
        )
        c.notify(p, "Redemption Requested", "$grams g of ${metalName(metal)} will be delivered as ${product.name}.", "REDEMPTION",
            mapOf("relatedTransactionId" to tx, "relatedOrderId" to orderId))
        c.notify(null, "New Redemption Order", "${p.name.ifEmpty { p.phone }} redeemed $grams g of ${metalName(metal)}.", "REDEMPTION", mapOf("relatedOrderId" to orderId))
        return mapOf("transactionId" to tx, "requestId" to orderId, "grossAmount" to charges, "feeAmount" to charges, "grams" to grams)
    }

    /** A Pending DEPOSIT in transactions/ and depositRequests/ (same id); the admin approves it later. No balance change. */
    fun createDepositRequest(c: CallContext): Map<String, Any> {
        val amount = r2(positive(c, "amount", "Deposit amount"))
        val p = c.activeCaller()
        val minimum = c.setting(500.0, "minimumDeposit")
        if (amount < minimum) fail(Code.INVALID_ARGUMENT, "Minimum deposit is NPR $minimum")
        val id = c.newId("DEP")
        val fields = mapOf(
            "paymentMethod" to c.str("paymentMethod"), "referenceNumber" to c.str("referenceNumber").ifEmpty { id },
            "screenshot" to c.str("evidencePath"), "proofUrl" to c.str("evidencePath"), "paymentProofUrl" to c.str("evidencePath"),
            "evidenceUrl" to c.str("evidencePath"), "grossAmount" to amount, "netAmount" to amount, "relatedRequestId" to id,
        )
        c.transaction(p, "DEPOSIT", "NPR", amount, 0.0, "DEPOSIT", fields, status = "Pending", id = id, copyTo = "depositRequests")
        c.notify(p, "Deposit Request Received", "Your deposit of NPR $amount is awaiting verification.", "DEPOSIT", mapOf("relatedRequestId" to id))
        c.notify(null, "New Deposit Request", "${p.name.ifEmpty { p.phone }} requested a deposit of NPR $amount.", "DEPOSIT", mapOf("relatedRequestId" to id))
        return mapOf("requestId" to id, "transactionId" to id, "grossAmount" to amount, "netAmount" to amount)
    }

    /** A Pending WITHDRAW in transactions/ and withdrawalRequests/; the amount is reserved (reservedNpr) until settled. */
    fun createWithdrawalRequest(c: CallContext): Map<String, Any> {
        val amount = r2(positive(c, "amount", "Withdrawal amount"))
        val p = c.activeCaller()
        val minimum = c.setting(1000.0, "minimumWithdrawal")
        if (amount < minimum) fail(Code.INVALID_ARGUMENT, "Minimum withdrawal is NPR $minimum")
        val limit = c.setting(100000.0, "ruleWithdrawalLimitNpr")
        if (amount > limit) fail(Code.FAILED_PRECONDITION, "Withdrawal limit exceeded. Max: $limit")
        if (p.available("NPR") < amount) insufficient("NPR", p.available("NPR"), amount)
        c.merge(p.ref, mapOf("reservedNpr" to r2(p.d("reservedNpr") + amount)))
        val id = c.newId("WDR")
        val fields = mapOf(
            "bankDetails" to c.str("bankDetails"), "paymentMethod" to c.str("paymentMethod"), "reason" to c.str("reason"), "grossAmount" to amount, "netAmount" to amount,
            "walletBefore" to p.balance("NPR"), "walletAfter" to p.balance("NPR"), "relatedRequestId" to id,
        )
        c.transaction(
            p, "WITHDRAW", "NPR", amount, 0.0, "WITHDRAWAL", fields + ("requestId" to id), status = "Pending", id = id,
            copyTo = "withdrawalRequests",
        )
        c.notify(p, "Withdrawal Requested", "Your withdrawal of NPR $amount is awaiting processing.", "WITHDRAWAL", mapOf("relatedRequestId" to id))
        c.notify(null, "New Withdrawal Request", "${p.name.ifEmpty { p.phone }} requested a withdrawal of NPR $amount.", "WITHDRAWAL", mapOf("relatedRequestId" to id))
        return mapOf("requestId" to id, "transactionId" to id, "grossAmount" to amount, "netAmount" to amount)
    }
}
