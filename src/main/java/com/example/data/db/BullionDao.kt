/*
 * Declares the Room queries behind the app's local store, grouped by table. Reads come in two
 * forms. Flow functions are re-run by Room, which re-emits their results whenever a write touches
 * the queried table. Suspend Direct functions return a single snapshot. Writes use insert with
 * REPLACE, @Update and @Delete, which match rows by primary key, plus raw UPDATE and DELETE
 * statements that act on whole tables or on filtered sets. Most per-user queries use a phone
 * number as the owner key.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.AuditLogEntry
import com.example.data.model.Beneficiary
import com.example.data.model.CorporateRewardAllocation
import com.example.data.model.GiftItem
import com.example.data.model.HomeAnnouncement
import com.example.data.model.InventoryItem
import com.example.data.model.MetalPrice
import com.example.data.model.NotificationEntry
import com.example.data.model.PaymentGatewayConfig
import com.example.data.model.PaymentWebhookLog
import com.example.data.model.PlatformSettings
import com.example.data.model.QrTransfer
import com.example.data.model.RateHistoryEntry
import com.example.data.model.RedemptionOrder
import com.example.data.model.ReferralConnection
import com.example.data.model.RewardHistoryEntry
import com.example.data.model.SupportMessage
import com.example.data.model.SupportTicket
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import com.example.data.model.VaultItem
import kotlinx.coroutines.flow.Flow

@Dao
interface BullionDao {

    /**
     * Emits null while no profile has this phone, then the row. It emits again after any write to
     * user_profiles, even a write for another user.
     */
    @Query("SELECT * FROM user_profiles WHERE phoneNumber = :phoneNumber")
    fun getUserProfile(phoneNumber: String): Flow<UserProfile?>

    /**
     * One-shot read of the same row for suspend callers that need the current value rather than a
     * stream; returns null when no row matches.
     */
    @Query("SELECT * FROM user_profiles WHERE phoneNumber = :phoneNumber")
    suspend fun getUserProfileDirect(phoneNumber: String): UserProfile?

    @Query("SELECT * FROM user_profiles WHERE userId = :userId")
    suspend fun getUserProfileByUserIdDirect(userId: String): UserProfile?

    @Query("SELECT * FROM user_profiles WHERE email = :email")
    suspend fun getUserProfileByEmailDirect(email: String): UserProfile?

    @Query("SELECT * FROM user_profiles")
    suspend fun getAllUsersDirect(): List<UserProfile>

    /**
     * Has no ORDER BY, so SQLite guarantees no row order; sort in the caller if order matters.
     */
    @Query("SELECT * FROM user_profiles")
    fun getAllUsers(): Flow<List<UserProfile>>

    /**
     * REPLACE deletes any row that clashes on the primary key or a unique index and then inserts
     * this one, so the call works as an upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserProfile(profile: UserProfile)

    /**
     * Matches on primary key and writes every column. If no row has that key, nothing changes and
     * no error is raised.
     */
    @Update
    suspend fun updateUserProfile(profile: UserProfile)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVaultItem(vault: VaultItem)

    @Update
    suspend fun updateVaultItem(vault: VaultItem)

    /**
     * Returns a list because one phone can own several vault rows; the list is empty when it owns
     * none.
     */
    @Query("SELECT * FROM vaults WHERE phoneNumber = :phoneNumber")
    fun getVaultsForUser(phoneNumber: String): Flow<List<VaultItem>>

    @Query("SELECT * FROM vaults WHERE phoneNumber = :phoneNumber")
    suspend fun getVaultsForUserDirect(phoneNumber: String): List<VaultItem>

    @Query("SELECT * FROM vaults")
    suspend fun getAllVaultsDirect(): List<VaultItem>

    /**
     * Looks up one vault by id across all users; returns null when absent.
     */
    @Query("SELECT * FROM vaults WHERE id = :id")
    suspend fun getVaultByIdDirect(id: String): VaultItem?

    @Query("SELECT * FROM vaults")
    fun getAllVaultsFlow(): Flow<List<VaultItem>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTransaction(transaction: TransactionItem)

    @Update
    suspend fun updateTransaction(transaction: TransactionItem)

    /**
     * A user's history covers rows they own, sent or received, newest first. A row that matches
     * more than one condition still appears once.
     */
    @Query("SELECT * FROM transactions WHERE phoneNumber = :phoneNumber OR senderPhone = :phoneNumber OR receiverPhone = :phoneNumber ORDER BY dateTimeMillis DESC")
    fun getTransactionsForUser(phoneNumber: String): Flow<List<TransactionItem>>

    @Query("SELECT * FROM transactions ORDER BY dateTimeMillis DESC")
    fun getAllTransactions(): Flow<List<TransactionItem>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBeneficiary(beneficiary: Beneficiary)

    @Update
    suspend fun updateBeneficiary(beneficiary: Beneficiary)

    /**
     * Filters on senderPhone, so each user sees only the beneficiaries saved under their own
     * phone.
     */
    @Query("SELECT * FROM beneficiaries WHERE senderPhone = :phone")
    fun getBeneficiariesForUser(phone: String): Flow<List<Beneficiary>>

    /**
     * Deletes by the primary key of the given object and ignores its other fields; a missing row
     * deletes nothing.
     */
    @Delete
    suspend fun deleteBeneficiary(beneficiary: Beneficiary)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRedemptionOrder(order: RedemptionOrder)

    @Update
    suspend fun updateRedemptionOrder(order: RedemptionOrder)

    /**
     * Orders are sorted newest first by dateTimeMillis.
     */
    @Query("SELECT * FROM redemption_orders WHERE phoneNumber = :phoneNumber ORDER BY dateTimeMillis DESC")
    fun getRedemptionOrdersForUser(phoneNumber: String): Flow<List<RedemptionOrder>>

    @Query("SELECT * FROM redemption_orders ORDER BY dateTimeMillis DESC")
    fun getAllRedemptionOrders(): Flow<List<RedemptionOrder>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotification(entry: NotificationEntry)

    @Update
    suspend fun updateNotification(entry: NotificationEntry)

    /**
     * Every caller also gets the rows whose userId is ADMIN_TEAM, so those notices reach all
     * users; results are newest first.
     */
    @Query("SELECT * FROM notifications WHERE userId = :userId OR userId = 'ADMIN_TEAM' ORDER BY timestamp DESC")
    fun getNotificationsForUser(userId: String): Flow<List<NotificationEntry>>

    @Query("SELECT * FROM notifications ORDER BY timestamp DESC")
    fun getAllNotifications(): Flow<List<NotificationEntry>>

    /**
     * Room stores the Boolean isRead as an integer, so 1 means read. An unknown id updates
     * nothing.
     */
    @Query("UPDATE notifications SET isRead = 1 WHERE id = :id")
    suspend fun markNotificationAsRead(id: String)

    /**
     * This also flags the shared ADMIN_TEAM rows, so once one user marks all as read, those rows
     * show as read for every user of this database.
     */
    @Query("UPDATE notifications SET isRead = 1 WHERE userId = :userId OR userId = 'ADMIN_TEAM'")
    suspend fun markAllNotificationsAsRead(userId: String)

    /**
     * Upserts each price in the list by its key, so a full refresh can pass every price in one
     * call.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMetalPrices(prices: List<MetalPrice>)

    @Update
    suspend fun updateMetalPrice(price: MetalPrice)

    @Query("SELECT * FROM metal_prices")
    fun getMetalPrices(): Flow<List<MetalPrice>>

    /**
     * The price id (such as GOLD_24K) serves as the lookup key; returns null when no row has it.
     */
    @Query("SELECT * FROM metal_prices WHERE id = :id")
    suspend fun getMetalPriceById(id: String): MetalPrice?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInventoryItems(items: List<InventoryItem>)

    @Update
    suspend fun updateInventoryItem(item: InventoryItem)

    @Delete
    suspend fun deleteInventoryItem(item: InventoryItem)

    @Query("SELECT * FROM inventory_items")
    fun getAllInventoryItems(): Flow<List<InventoryItem>>

    /**
     * Returns null for an unknown id.
     */
    @Query("SELECT * FROM inventory_items WHERE id = :id")
    suspend fun getInventoryItemById(id: String): InventoryItem?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGift(gift: GiftItem)

    @Query("SELECT * FROM gifts")
    fun getAllGifts(): Flow<List<GiftItem>>

    /**
     * Gifts show up for both the sender and the recipient, newest first.
     */
    @Query("SELECT * FROM gifts WHERE senderPhone = :phone OR recipientPhone = :phone ORDER BY timestamp DESC")
    fun getGiftsForUser(phone: String): Flow<List<GiftItem>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReferralConnection(referral: ReferralConnection)

    @Update
    suspend fun updateReferralConnection(referral: ReferralConnection)

    @Query("SELECT * FROM referrals WHERE referrerPhone = :referrerPhone")
    fun getReferralsForReferrerFlow(referrerPhone: String): Flow<List<ReferralConnection>>

    @Query("SELECT * FROM referrals WHERE referrerPhone = :referrerPhone")
    suspend fun getReferralsForReferrerDirect(referrerPhone: String): List<ReferralConnection>

    /**
     * Returns a single connection. If several rows share this refereePhone, Room returns the first
     * row the query yields.
     */
    @Query("SELECT * FROM referrals WHERE refereePhone = :refereePhone")
    suspend fun getReferralForRefereeDirect(refereePhone: String): ReferralConnection?

    @Query("SELECT * FROM referrals")
    fun getAllReferralsFlow(): Flow<List<ReferralConnection>>

    @Query("SELECT * FROM referrals")
    suspend fun getAllReferralsDirect(): List<ReferralConnection>

    /**
     * Resolves a referral code to its owner. Returns null when no user has that code, and the
     * first match if several do.
     */
    @Query("SELECT * FROM user_profiles WHERE referralCode = :code")
    suspend fun getUserProfileByReferralCodeDirect(code: String): UserProfile?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQrTransfer(transfer: QrTransfer)

    /**
     * Covers transfers the user sent or received, newest first.
     */
    @Query("SELECT * FROM qr_transfers WHERE senderPhone = :phone OR receiverPhone = :phone ORDER BY timestamp DESC")
    fun getQrTransfersForUser(phone: String): Flow<List<QrTransfer>>

    @Query("SELECT * FROM qr_transfers ORDER BY timestamp DESC")
    fun getAllQrTransfers(): Flow<List<QrTransfer>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCorporateReward(reward: CorporateRewardAllocation)

    @Update
    suspend fun updateCorporateReward(reward: CorporateRewardAllocation)

    /**
     * Returns only allocations made by this corporate phone, newest first.
     */
    @Query("SELECT * FROM corporate_rewards WHERE corporatePhone = :phone ORDER BY timestamp DESC")
    fun getCorporateRewardsForCorporate(phone: String): Flow<List<CorporateRewardAllocation>>

    @Query("SELECT * FROM corporate_rewards ORDER BY timestamp DESC")
    fun getAllCorporateRewards(): Flow<List<CorporateRewardAllocation>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAuditLog(log: AuditLogEntry)

    @Query("SELECT * FROM audit_logs ORDER BY timestamp DESC")
    fun getAllAuditLogs(): Flow<List<AuditLogEntry>>

    /**
     * Each clear function empties one table in its own statement. Calling several runs them
     * separately, so a failure partway leaves the earlier tables already empty.
     */
    @Query("DELETE FROM vaults")
    suspend fun clearAllVaults()

    @Query("DELETE FROM transactions")
    suspend fun clearAllTransactions()

    @Query("DELETE FROM redemption_orders")
    suspend fun clearAllRedemptionOrders()

    @Query("DELETE FROM notifications")
    suspend fun clearAllNotifications()

    @Query("DELETE FROM referrals")
    suspend fun clearAllReferrals()

    @Query("DELETE FROM audit_logs")
    suspend fun clearAllAuditLogs()

    @Query("DELETE FROM user_profiles")
    suspend fun clearAllUsers()

    /**
     * Under SQLite's default binary collation this comparison is case-sensitive, so only a role
     * spelled exactly Admin is kept. A NULL role also makes the test false, so such a row is kept
     * too.
     */
    @Query("DELETE FROM user_profiles WHERE role != 'Admin'")
    suspend fun deleteAllNonAdminUsers()

    /**
     * There is no WHERE clause, so this blanks the four KYC columns on every row still in
     * user_profiles. Run after deleteAllNonAdminUsers, it touches only the rows that delete left.
     */
    @Query("UPDATE user_profiles SET citizenshipNumber = '', panNumber = '', currentAddress = '', documentType = ''")
    suspend fun clearKycForRemainingUsers()

    /**
     * Upserts each gateway config by its key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPaymentGateways(gateways: List<PaymentGatewayConfig>)

    @Update
    suspend fun updatePaymentGateway(gateway: PaymentGatewayConfig)

    @Query("SELECT * FROM payment_gateway_configs")
    fun getAllPaymentGatewaysFlow(): Flow<List<PaymentGatewayConfig>>

    @Query("SELECT * FROM payment_gateway_configs")
    suspend fun getAllPaymentGatewaysDirect(): List<PaymentGatewayConfig>

    /**
     * Returns null when no gateway has this id.
     */
    @Query("SELECT * FROM payment_gateway_configs WHERE id = :id")
    suspend fun getPaymentGatewayById(id: String): PaymentGatewayConfig?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWebhookLog(log: PaymentWebhookLog)

    /**
     * Lists webhook logs newest first; clearAllWebhookLogs below empties the table.
     */
    @Query("SELECT * FROM payment_webhook_logs ORDER BY timestamp DESC")
    fun getAllWebhookLogsFlow(): Flow<List<PaymentWebhookLog>>

    @Query("DELETE FROM payment_webhook_logs")
    suspend fun clearAllWebhookLogs()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlatformSettings(settings: PlatformSettings)

    /**
     * Platform settings live in a single row with id 'DEFAULT_CONFIG' (the PlatformSettings default). This emits null until such a row
     * exists, so insertPlatformSettings must use that id to be seen here.
     */
    @Query("SELECT * FROM platform_settings WHERE id = 'DEFAULT_CONFIG'")
    fun getPlatformSettingsFlow(): Flow<PlatformSettings?>

    /**
     * One-shot read of the same fixed-id settings row, for suspend code that needs the current
     * value.
     */
    @Query("SELECT * FROM platform_settings WHERE id = 'DEFAULT_CONFIG'")
    suspend fun getPlatformSettingsDirect(): PlatformSettings?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRateHistories(entries: List<RateHistoryEntry>)

    /**
     * Single-entry form of insertRateHistories, with the same REPLACE on a key clash.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRateHistory(entry: RateHistoryEntry)

    /**
     * Returns the whole rate history, newest first. There is no LIMIT, so the list grows with
     * every stored entry.
     */
    @Query("SELECT * FROM rate_history ORDER BY timestamp DESC")
    fun getAllRateHistory(): Flow<List<RateHistoryEntry>>

    @Query("DELETE FROM rate_history")
    suspend fun clearAllRateHistory()

    // Support Tickets & Messages
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSupportTicket(ticket: SupportTicket)

    /**
     * Lists a user's tickets with the most recent activity first, sorted by lastMessageTime rather
     * than by creation.
     */
    @Query("SELECT * FROM support_tickets WHERE userPhone = :phone ORDER BY lastMessageTime DESC")
    fun getSupportTicketsForUser(phone: String): Flow<List<SupportTicket>>

    /**
     * Returns null when no ticket has this id.
     */
    @Query("SELECT * FROM support_tickets WHERE ticketId = :ticketId")
    suspend fun getSupportTicketDirect(ticketId: String): SupportTicket?

    @Query("SELECT * FROM support_tickets ORDER BY lastMessageTime DESC")
    fun getAllSupportTickets(): Flow<List<SupportTicket>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSupportMessage(message: SupportMessage)

    /**
     * Sorts messages oldest first, so a chat view can show them in the order they were sent.
     */
    @Query("SELECT * FROM support_messages WHERE ticketId = :ticketId ORDER BY timestamp ASC")
    fun getSupportMessagesForTicket(ticketId: String): Flow<List<SupportMessage>>

    /**
     * Marks only messages whose sender differs from the given phone as SEEN.
     */
    @Query("UPDATE support_messages SET readStatus = 'SEEN' WHERE ticketId = :ticketId AND senderPhone != :currentUserPhone")
    suspend fun markMessagesAsSeen(ticketId: String, currentUserPhone: String)

    // Reward History
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRewardHistory(entry: RewardHistoryEntry)

    /**
     * Lists one phone's reward entries, newest first.
     */
    @Query("SELECT * FROM reward_history WHERE phoneNumber = :phoneNumber ORDER BY dateTimeMillis DESC")
    fun getRewardHistoryForUser(phoneNumber: String): Flow<List<RewardHistoryEntry>>

    @Query("SELECT * FROM reward_history ORDER BY dateTimeMillis DESC")
    fun getAllRewardHistory(): Flow<List<RewardHistoryEntry>>

    /**
     * Empties reward history for all users, not just one.
     */
    @Query("DELETE FROM reward_history")
    suspend fun clearAllRewardHistory()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHomeAnnouncement(announcement: HomeAnnouncement)

    /**
     * Lists announcements newest first.
     */
    @Query("SELECT * FROM home_announcements ORDER BY timestamp DESC")
    fun getAllHomeAnnouncements(): Flow<List<HomeAnnouncement>>

    /**
     * Deletes by id alone, so the caller needs no full entity; an unknown id deletes nothing.
     */
    @Query("DELETE FROM home_announcements WHERE id = :id")
    suspend fun deleteHomeAnnouncementById(id: String)

    /**
     * Entity form of the delete above; Room matches on the object's primary key.
     */
    @Delete
    suspend fun deleteHomeAnnouncement(announcement: HomeAnnouncement)
}
