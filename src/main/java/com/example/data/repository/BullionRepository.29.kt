package com.example.data.repository

import com.example.data.db.BullionDao
import com.example.data.model.Beneficiary
import com.example.data.model.CorporateRewardAllocation
import com.example.data.model.GiftItem
import com.example.data.model.PaymentGatewayConfig
import com.example.data.model.PaymentWebhookLog
import com.example.data.model.ReferralConnection
import com.example.data.model.SupportMessage
import com.example.data.model.SupportTicket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Referral inserts and updates write to the local database first and then copy the row to
 * Firestore in the background. All other operations touch only the local database.
 */
class BullionRepository(
    private val bullionDao: BullionDao,
    private val scope: CoroutineScope
) {
    val allReferrals: Flow<List<ReferralConnection>> = bullionDao.getAllReferrals()
    val allPaymentGateways: Flow<List<PaymentGatewayConfig>> = bullionDao.getAllPaymentGateways()
    val allWebhookLogs: Flow<List<PaymentWebhookLog>> = bullionDao.getAllWebhookLogs()
    val allSupportTickets: Flow<List<SupportTicket>> = bullionDao.getAllSupportTickets()
    val allGifts: Flow<List<GiftItem>> = bullionDao.getAllGifts()
    val allCorporateRewards: Flow<List<CorporateRewardAllocation>> = bullionDao.getAllCorporateRewards()

    // --- Referral DB Ops ---
    suspend fun getAllReferralsDirect() = bullionDao.getAllReferralsDirect()
    fun getReferralsForReferrerFlow(referrerPhone: String) = bullionDao.getReferralsForReferrerFlow(referrerPhone)

    suspend fun getReferralForRefereeDirect(refereePhone: String) = bullionDao.getReferralForRefereeDirect(refereePhone)
    suspend fun getReferralsForReferrerDirect(referrerPhone: String) = bullionDao.getReferralsForReferrerDirect(referrerPhone)
    suspend fun getUserProfileByReferralCodeDirect(code: String) = bullionDao.getUserProfileByReferralCodeDirect(code)
    suspend fun insertReferralConnection(referral: ReferralConnection) {
        val synced = referral.syncFields()
        bullionDao.insertReferralConnection(synced)

        // An unsaved id of 0 means the stored row must be looked up again to get its generated id
        val finalRef = if (synced.id == 0) {
            // If no stored row is found for this referee, the unsaved copy is mirrored, so its
            // Firestore document id becomes "0".
            bullionDao.getReferralForRefereeDirect(synced.refereePhone) ?: synced
        } else {
            synced
        }
        // Sync the fields again on whichever row was chosen, since a row reloaded from the
        // database did not pass through the earlier sync call.
        val finalSynced = finalRef.syncFields()

        // CLOUD SYNC: Mirror newly inserted referral connection directly to Firestore
        scope.launch {
            try {
                // The local id is used as the document id, so repeated writes overwrite one
                // document instead of adding new ones.
                getFirestore().collection("referrals")
                    .document(finalSynced.id.toString())
                    .set(finalSynced.toFirestoreMap())
                    .await()

                // Paid or rewarded referrals are also copied to a second collection under the same
                // id. If the first write throws, this write is skipped.
                if (finalSynced.isRewardPaid || finalSynced.status == "REWARDED") {
                    getFirestore().collection("referral_rewards")
                        .document(finalSynced.id.toString())
                        .set(finalSynced.toFirestoreMap())
                        .await()
                }
            } catch (e: Exception) {
                // Errors are only logged and never retried. The local row stays as written even
                // when the cloud copy fails.
                android.util.Log.e("BRepository", "Firestore insert referral error: ${e.message}")
            }
        }
    }
    suspend fun updateReferralConnection(referral: ReferralConnection) {
        val synced = referral.syncFields()
        bullionDao.updateReferralConnection(synced)

        // CLOUD SYNC: Mirror updated referral connection change directly to Firestore
        scope.launch {
            try {
                getFirestore().collection("referrals")
                    .document(synced.id.toString())
                    .set(synced.toFirestoreMap())
                    .await()

                if (synced.isRewardPaid || synced.status == "REWARDED") {
                    getFirestore().collection("referral_rewards")
                        .document(synced.id.toString())
                        .set(synced.toFirestoreMap())
                        .await()
                }
            } catch (e: Exception) {
                android.util.Log.e("BRepository", "Firestore update referral error: ${e.message}")
            }
        }
    }
    /**
     * Only the local table is cleared. Documents already mirrored to Firestore are not deleted
     * here.
     */
    suspend fun clearAllReferrals() = bullionDao.clearAllReferrals()

    // --- Payment Gateway Ops ---
    suspend fun getAllPaymentGatewaysDirect() = bullionDao.getAllPaymentGatewaysDirect()

    suspend fun getPaymentGatewayById(id: String) = bullionDao.getPaymentGatewayById(id)
    suspend fun insertPaymentGateways(gateways: List<PaymentGatewayConfig>) = bullionDao.insertPaymentGateways(gateways)
    suspend fun updatePaymentGateway(gateway: PaymentGatewayConfig) = bullionDao.updatePaymentGateway(gateway)

    // --- Webhook Transaction Log Ops ---
    suspend fun insertWebhookLog(log: PaymentWebhookLog) = bullionDao.insertWebhookLog(log)
    suspend fun clearAllWebhookLogs() = bullionDao.clearAllWebhookLogs()

    // --- Customer Support Ticketing Ops ---
    fun getSupportTicketsForUser(phone: String) = bullionDao.getSupportTicketsForUser(phone)
    suspend fun getSupportTicketDirect(ticketId: String) = bullionDao.getSupportTicketDirect(ticketId)
    fun getSupportMessagesForTicket(ticketId: String) = bullionDao.getSupportMessagesForTicket(ticketId)
    suspend fun insertSupportTicket(ticket: SupportTicket) = bullionDao.insertSupportTicket(ticket)
    suspend fun insertSupportMessage(message: SupportMessage) = bullionDao.insertSupportMessage(message)
    suspend fun markMessagesAsSeen(ticketId: String, currentUserPhone: String) = bullionDao.markMessagesAsSeen(ticketId, currentUserPhone)

    // --- Live Gift Reward Delivery Ops ---
    fun getGiftsForUser(phone: String) = bullionDao.getGiftsForUser(phone)
    suspend fun insertGift(gift: GiftItem) = bullionDao.insertGift(gift)

    // --- Corporate Rewards Ops ---
    fun getCorporateRewardsForCorporate(phone: String) = bullionDao.getCorporateRewardsForCorporate(phone)
    suspend fun insertCorporateReward(reward: CorporateRewardAllocation) = bullionDao.insertCorporateReward(reward)
    suspend fun updateCorporateReward(reward: CorporateRewardAllocation) = bullionDao.updateCorporateReward(reward)

    // --- Saved Beneficiaries Ops ---
    fun getBeneficiariesForUser(phone: String) = bullionDao.getBeneficiariesForUser(phone)
    suspend fun insertBeneficiary(beneficiary: Beneficiary) = bullionDao.insertBeneficiary(beneficiary)
    suspend fun updateBeneficiary(beneficiary: Beneficiary) = bullionDao.updateBeneficiary(beneficiary)
    suspend fun deleteBeneficiary(beneficiary: com.example.data.model.Beneficiary) = bullionDao.deleteBeneficiary(beneficiary)
}
