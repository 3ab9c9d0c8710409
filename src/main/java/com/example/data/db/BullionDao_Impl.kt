/*
 * Runs every BullionDao operation against one RoomDatabase. Whole-entity inserts, updates and
 * deletes go through adapter objects kept in fields. Suspend queries run in performSuspending:
 * reads use a read-only connection outside a transaction, and writes run inside one. Flow queries
 * run in createFlow, which runs the block on first collection and again after every write to a
 * listed table. Each query prepares its SQL, binds arguments by 1-based position, steps through
 * rows, builds each entity from a column-index array and closes the statement in finally;
 * single-row queries return null on no match and list queries return an empty list.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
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
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * BullionDao in the form Room 2.7 generates: shortcut methods run through the entity adapters,
 * queries prepare, bind and step a statement on a connection, Flows re-run when a listed table
 * changes. Rows are read by column name, so a column a migration appended at the end reads the
 * same as one created in place.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class BullionDao_Impl(
  __db: RoomDatabase,
) : BullionDao {
  /**
   * Every adapter call and query below borrows a connection from this database for one call; no
   * method keeps a connection between calls.
   */
  private val __db: RoomDatabase = __db

  /**
   * Insert adapters, one per entity, are created once and reused; each holds only its SQL and
   * binding, and the connection arrives with every call. This one serves insertAuditLog.
   */
  private val __insertAdapterOfAuditLogEntry: EntityInsertAdapter<AuditLogEntry> = AuditLogEntryInsertAdapter()
  /**
   * Serves insertBeneficiary; its SQL is INSERT OR REPLACE with nullif(?, 0) for the id, as shown
   * in BeneficiaryInsertAdapter.
   */
  private val __insertAdapterOfBeneficiary: EntityInsertAdapter<Beneficiary> = BeneficiaryInsertAdapter()
  /**
   * Serves insertCorporateReward, one allocation per call.
   */
  private val __insertAdapterOfCorporateRewardAllocation: EntityInsertAdapter<CorporateRewardAllocation> = CorporateRewardAllocationInsertAdapter()
  /**
   * Serves insertGift; gifts have no update or delete adapter in this DAO.
   */
  private val __insertAdapterOfGiftItem: EntityInsertAdapter<GiftItem> = GiftItemInsertAdapter()
  /**
   * Serves insertHomeAnnouncement; removal of announcements goes through the delete adapter or a
   * raw DELETE by id.
   */
  private val __insertAdapterOfHomeAnnouncement: EntityInsertAdapter<HomeAnnouncement> = HomeAnnouncementInsertAdapter()
  /**
   * Serves insertInventoryItems with a whole list. All elements are written inside one
   * transaction, so an exception on any element rolls back the ones before it.
   */
  private val __insertAdapterOfInventoryItem: EntityInsertAdapter<InventoryItem> = InventoryItemInsertAdapter()
  /**
   * Serves insertMetalPrices with a list, with the same one-transaction batch behaviour as the
   * inventory insert.
   */
  private val __insertAdapterOfMetalPrice: EntityInsertAdapter<MetalPrice> = MetalPriceInsertAdapter()
  /**
   * Serves insertNotification; read flags are changed afterwards by raw UPDATE queries or the
   * update adapter.
   */
  private val __insertAdapterOfNotificationEntry: EntityInsertAdapter<NotificationEntry> = NotificationEntryInsertAdapter()
  /**
   * Serves insertPaymentGateways with a list, written as one batch transaction.
   */
  private val __insertAdapterOfPaymentGatewayConfig: EntityInsertAdapter<PaymentGatewayConfig> = PaymentGatewayConfigInsertAdapter()
  /**
   * Serves insertWebhookLog; webhook logs are otherwise only read or cleared.
   */
  private val __insertAdapterOfPaymentWebhookLog: EntityInsertAdapter<PaymentWebhookLog> = PaymentWebhookLogInsertAdapter()
  /**
   * Serves insertPlatformSettings. Rows of any id are written, but both settings queries read only
   * id 'DEFAULT_CONFIG'.
   */
  private val __insertAdapterOfPlatformSettings: EntityInsertAdapter<PlatformSettings> = PlatformSettingsInsertAdapter()
  /**
   * Serves insertQrTransfer; QR transfers have no update or delete adapter here.
   */
  private val __insertAdapterOfQrTransfer: EntityInsertAdapter<QrTransfer> = QrTransferInsertAdapter()
  /**
   * Shared by insertRateHistories, which passes a list, and insertRateHistory, which passes one
   * entry; insert is overloaded for both.
   */
  private val __insertAdapterOfRateHistoryEntry: EntityInsertAdapter<RateHistoryEntry> = RateHistoryEntryInsertAdapter()
  /**
   * Serves insertRedemptionOrder.
   */
  private val __insertAdapterOfRedemptionOrder: EntityInsertAdapter<RedemptionOrder> = RedemptionOrderInsertAdapter()
  /**
   * Serves insertReferralConnection.
   */
  private val __insertAdapterOfReferralConnection: EntityInsertAdapter<ReferralConnection> = ReferralConnectionInsertAdapter()
  /**
   * Serves insertRewardHistory; reward history rows are never updated by this DAO.
   */
  private val __insertAdapterOfRewardHistoryEntry: EntityInsertAdapter<RewardHistoryEntry> = RewardHistoryEntryInsertAdapter()
  /**
   * Serves insertSupportMessage; message read status changes only through markMessagesAsSeen.
   */
  private val __insertAdapterOfSupportMessage: EntityInsertAdapter<SupportMessage> = SupportMessageInsertAdapter()
  /**
   * Serves insertSupportTicket, the only way this DAO changes a ticket row.
   */
  private val __insertAdapterOfSupportTicket: EntityInsertAdapter<SupportTicket> = SupportTicketInsertAdapter()
  /**
   * Serves insertTransaction.
   */
  private val __insertAdapterOfTransactionItem: EntityInsertAdapter<TransactionItem> = TransactionItemInsertAdapter()
  /**
   * Serves insertUserProfile.
   */
  private val __insertAdapterOfUserProfile: EntityInsertAdapter<UserProfile> = UserProfileInsertAdapter()
  /**
   * Serves insertVaultItem.
   */
  private val __insertAdapterOfVaultItem: EntityInsertAdapter<VaultItem> = VaultItemInsertAdapter()
  /**
   * Update adapters match rows by the entity's primary key and write every column from the passed
   * object; a key with no row changes nothing and raises no error. Entities without one here
   * change only through insert or raw SQL.
   */
  private val __updateAdapterOfBeneficiary: EntityDeleteOrUpdateAdapter<Beneficiary> = BeneficiaryUpdateAdapter()
  /**
   * Serves updateCorporateReward.
   */
  private val __updateAdapterOfCorporateRewardAllocation: EntityDeleteOrUpdateAdapter<CorporateRewardAllocation> = CorporateRewardAllocationUpdateAdapter()
  /**
   * Serves updateInventoryItem.
   */
  private val __updateAdapterOfInventoryItem: EntityDeleteOrUpdateAdapter<InventoryItem> = InventoryItemUpdateAdapter()
  /**
   * Serves updateMetalPrice, one price per call, while inserts come in lists.
   */
  private val __updateAdapterOfMetalPrice: EntityDeleteOrUpdateAdapter<MetalPrice> = MetalPriceUpdateAdapter()
  /**
   * Serves updateNotification; bulk read marking uses raw SQL instead.
   */
  private val __updateAdapterOfNotificationEntry: EntityDeleteOrUpdateAdapter<NotificationEntry> = NotificationEntryUpdateAdapter()
  /**
   * Serves updatePaymentGateway.
   */
  private val __updateAdapterOfPaymentGatewayConfig: EntityDeleteOrUpdateAdapter<PaymentGatewayConfig> = PaymentGatewayConfigUpdateAdapter()
  /**
   * Serves updateRedemptionOrder.
   */
  private val __updateAdapterOfRedemptionOrder: EntityDeleteOrUpdateAdapter<RedemptionOrder> = RedemptionOrderUpdateAdapter()
  /**
   * Serves updateReferralConnection.
   */
  private val __updateAdapterOfReferralConnection: EntityDeleteOrUpdateAdapter<ReferralConnection> = ReferralConnectionUpdateAdapter()
  /**
   * Serves updateTransaction.
   */
  private val __updateAdapterOfTransactionItem: EntityDeleteOrUpdateAdapter<TransactionItem> = TransactionItemUpdateAdapter()
  /**
   * Serves updateUserProfile.
   */
  private val __updateAdapterOfUserProfile: EntityDeleteOrUpdateAdapter<UserProfile> = UserProfileUpdateAdapter()
  /**
   * Serves updateVaultItem.
   */
  private val __updateAdapterOfVaultItem: EntityDeleteOrUpdateAdapter<VaultItem> = VaultItemUpdateAdapter()
  /**
   * Delete adapters exist for three entities only; the other tables lose rows through the raw
   * DELETE queries further down.
   */
  private val __deleteAdapterOfBeneficiary: EntityDeleteOrUpdateAdapter<Beneficiary> = BeneficiaryDeleteAdapter()
  /**
   * Serves deleteHomeAnnouncement; deleteHomeAnnouncementById reaches the same table with raw SQL
   * and an id string.
   */
  private val __deleteAdapterOfHomeAnnouncement: EntityDeleteOrUpdateAdapter<HomeAnnouncement> = HomeAnnouncementDeleteAdapter()
  /**
   * Serves deleteInventoryItem, matching the item by primary key.
   */
  private val __deleteAdapterOfInventoryItem: EntityDeleteOrUpdateAdapter<InventoryItem> = InventoryItemDeleteAdapter()

  /**
   * Emits the profile for phoneNumber, or null. The block runs again after any write to
   * user_profiles, not only to this row, so collectors can receive the same profile more than
   * once. Only the first matching row is stepped.
   */
  public override fun getUserProfile(phoneNumber: String): Flow<UserProfile?> {
    // The SQL text is fixed, and every run of the flow block prepares it afresh on the connection
    // it is given.
    val _sql: String = "SELECT * FROM user_profiles WHERE phoneNumber = ?"
    // false means the block runs outside a transaction; the array names the only table whose
    // writes trigger a new run.
    return createFlow(__db, false, arrayOf("user_profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the statement even when binding, stepping or conversion throws, for
      // example when getColumnIndexOrThrow finds a column missing.
      try {
        // SQLite parameters are numbered from 1; the single ? here takes phoneNumber.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phoneNumber)
        val _result: UserProfile?
        if (_stmt.step()) {
          // Column indices are looked up only when a row exists, since an empty result needs none.
          _result = __entityStatementConverter_comExampleDataModelUserProfile(_stmt, __columnIndicesOfUserProfile(_stmt))
        } else {
          // No match yields null as an emitted value, not an exception.
          _result = null
        }
        // The lambda's last expression is what the flow emits for this run.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of the same row as getUserProfile. true marks the connection read-only and false
   * keeps it outside a transaction; the result is a snapshot that does not follow later writes.
   */
  public override suspend fun getUserProfileDirect(phoneNumber: String): UserProfile? {
    val _sql: String = "SELECT * FROM user_profiles WHERE phoneNumber = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phoneNumber)
        val _result: UserProfile?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelUserProfile(_stmt, __columnIndicesOfUserProfile(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks the profile up by userId instead of phone. Nothing in the query limits userId to one
   * row; with duplicates, whichever row SQLite steps to first is returned, since there is no ORDER
   * BY.
   */
  public override suspend fun getUserProfileByUserIdDirect(userId: String): UserProfile? {
    val _sql: String = "SELECT * FROM user_profiles WHERE userId = ?"
    // Same read-only, no-transaction flags as the other one-shot lookups.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: UserProfile?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelUserProfile(_stmt, __columnIndicesOfUserProfile(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Exact equality on the email column; no trimming or pattern matching is done here, so callers
   * must pass the value as it was stored.
   */
  public override suspend fun getUserProfileByEmailDirect(email: String): UserProfile? {
    val _sql: String = "SELECT * FROM user_profiles WHERE email = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        val _result: UserProfile?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelUserProfile(_stmt, __columnIndicesOfUserProfile(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every profile in no set order; an empty table gives an empty list, never null.
   */
  public override suspend fun getAllUsersDirect(): List<UserProfile> {
    val _sql: String = "SELECT * FROM user_profiles"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are taken from the statement once, before the loop, and reused for every row.
        val _columnIndices: IntArray = __columnIndicesOfUserProfile(_stmt)
        val _result: MutableList<UserProfile> = mutableListOf()
        // step() returns true for each row and false after the last, which ends the loop.
        while (_stmt.step()) {
          val _item: UserProfile = __entityStatementConverter_comExampleDataModelUserProfile(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow form of getAllUsersDirect; the whole list is read and emitted again after any
   * user_profiles write, including writes by insertUserProfile, updateUserProfile and the bulk
   * delete and KYC queries below.
   */
  public override fun getAllUsers(): Flow<List<UserProfile>> {
    val _sql: String = "SELECT * FROM user_profiles"
    return createFlow(__db, false, arrayOf("user_profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfUserProfile(_stmt)
        val _result: MutableList<UserProfile> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserProfile = __entityStatementConverter_comExampleDataModelUserProfile(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * false, true: a writable connection inside a transaction. After commit, flows watching
   * user_profiles, such as getUserProfile and getAllUsers, run again. What happens when the key
   * already exists is set in UserProfileInsertAdapter.
   */
  public override suspend fun insertUserProfile(profile: UserProfile) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfUserProfile.insert(_connection, profile)
    }
  }

  /**
   * handle() updates the row with the profile's primary key and returns the number of changed
   * rows, which is dropped here; a missing row means no change and no error. Every column is
   * rewritten from the passed profile.
   */
  public override suspend fun updateUserProfile(profile: UserProfile) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfUserProfile.handle(_connection, profile)
    }
  }

  /**
   * Writes one vault row in its own transaction; collectors of getVaultsForUser and
   * getAllVaultsFlow then receive fresh lists.
   */
  public override suspend fun insertVaultItem(vault: VaultItem) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfVaultItem.insert(_connection, vault)
    }
  }

  /**
   * Updates the vault by primary key, writing every column from the passed VaultItem, so fields of
   * an older copy overwrite newer stored ones.
   */
  public override suspend fun updateVaultItem(vault: VaultItem) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfVaultItem.handle(_connection, vault)
    }
  }

  /**
   * Matches the phoneNumber column only; VaultItem's separate customerPhone column is not
   * searched. Rows come back in no set order, and the list is emitted again after any vaults
   * write.
   */
  public override fun getVaultsForUser(phoneNumber: String): Flow<List<VaultItem>> {
    val _sql: String = "SELECT * FROM vaults WHERE phoneNumber = ?"
    return createFlow(__db, false, arrayOf("vaults")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phoneNumber)
        val _columnIndices: IntArray = __columnIndicesOfVaultItem(_stmt)
        val _result: MutableList<VaultItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: VaultItem = __entityStatementConverter_comExampleDataModelVaultItem(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of getVaultsForUser, with the same filter and no ordering.
   */
  public override suspend fun getVaultsForUserDirect(phoneNumber: String): List<VaultItem> {
    val _sql: String = "SELECT * FROM vaults WHERE phoneNumber = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phoneNumber)
        val _columnIndices: IntArray = __columnIndicesOfVaultItem(_stmt)
        val _result: MutableList<VaultItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: VaultItem = __entityStatementConverter_comExampleDataModelVaultItem(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every vault of every user, read once in no set order.
   */
  public override suspend fun getAllVaultsDirect(): List<VaultItem> {
    val _sql: String = "SELECT * FROM vaults"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfVaultItem(_stmt)
        val _result: MutableList<VaultItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: VaultItem = __entityStatementConverter_comExampleDataModelVaultItem(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up by the text id column; vaultId is a separate column and is not matched. Returns null
   * when no row has the id.
   */
  public override suspend fun getVaultByIdDirect(id: String): VaultItem? {
    val _sql: String = "SELECT * FROM vaults WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as text because VaultItem stores it as a string, as the converter's
        // getText at position 0 shows.
        _stmt.bindText(_argIndex, id)
        val _result: VaultItem?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelVaultItem(_stmt, __columnIndicesOfVaultItem(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow over all vaults; any vaults write, including clearAllVaults, emits the full list again.
   */
  public override fun getAllVaultsFlow(): Flow<List<VaultItem>> {
    val _sql: String = "SELECT * FROM vaults"
    return createFlow(__db, false, arrayOf("vaults")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfVaultItem(_stmt)
        val _result: MutableList<VaultItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: VaultItem = __entityStatementConverter_comExampleDataModelVaultItem(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes one transaction row; getTransactionsForUser and getAllTransactions run again after
   * commit.
   */
  public override suspend fun insertTransaction(transaction: TransactionItem) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfTransactionItem.insert(_connection, transaction)
    }
  }

  /**
   * Updates by primary key, with every column taken from the passed item.
   */
  public override suspend fun updateTransaction(transaction: TransactionItem) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfTransactionItem.handle(_connection, transaction)
    }
  }

  /**
   * A row matches when the phone appears in phoneNumber, senderPhone or receiverPhone. A row
   * matching in two columns still appears once, because this is a single WHERE clause; for
   * example, a row with phoneNumber A and receiverPhone B is returned for both A and B. Results
   * are newest first by dateTimeMillis, and equal times come in no set order.
   */
  public override fun getTransactionsForUser(phoneNumber: String): Flow<List<TransactionItem>> {
    val _sql: String = "SELECT * FROM transactions WHERE phoneNumber = ? OR senderPhone = ? OR receiverPhone = ? ORDER BY dateTimeMillis DESC"
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phoneNumber)
        // The same phone is bound to each of the three placeholders in turn; leaving one unbound
        // would make it NULL and that column would never match.
        _argIndex = 2
        _stmt.bindText(_argIndex, phoneNumber)
        _argIndex = 3
        _stmt.bindText(_argIndex, phoneNumber)
        val _columnIndices: IntArray = __columnIndicesOfTransactionItem(_stmt)
        val _result: MutableList<TransactionItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: TransactionItem = __entityStatementConverter_comExampleDataModelTransactionItem(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every transaction of every user, newest first; this is the unfiltered list.
   */
  public override fun getAllTransactions(): Flow<List<TransactionItem>> {
    val _sql: String = "SELECT * FROM transactions ORDER BY dateTimeMillis DESC"
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfTransactionItem(_stmt)
        val _result: MutableList<TransactionItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: TransactionItem = __entityStatementConverter_comExampleDataModelTransactionItem(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Goes through BeneficiaryInsertAdapter, so an id of 0 becomes a new row and an existing id is
   * replaced whole.
   */
  public override suspend fun insertBeneficiary(beneficiary: Beneficiary) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfBeneficiary.insert(_connection, beneficiary)
    }
  }

  /**
   * Updates by id; every column comes from the passed object.
   */
  public override suspend fun updateBeneficiary(beneficiary: Beneficiary) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfBeneficiary.handle(_connection, beneficiary)
    }
  }

  /**
   * Filters on senderPhone, the owner of the list. Rows come back unordered, and isFavorite plays
   * no part in sorting.
   */
  public override fun getBeneficiariesForUser(phone: String): Flow<List<Beneficiary>> {
    val _sql: String = "SELECT * FROM beneficiaries WHERE senderPhone = ?"
    return createFlow(__db, false, arrayOf("beneficiaries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phone)
        val _columnIndices: IntArray = __columnIndicesOfBeneficiary(_stmt)
        val _result: MutableList<Beneficiary> = mutableListOf()
        while (_stmt.step()) {
          val _item: Beneficiary = __entityStatementConverter_comExampleDataModelBeneficiary(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only the beneficiary's id is bound; the other fields of the passed object are ignored.
   */
  public override suspend fun deleteBeneficiary(beneficiary: Beneficiary) {
    performSuspending(__db, false, true) { _connection ->
      __deleteAdapterOfBeneficiary.handle(_connection, beneficiary)
    }
  }

  /**
   * Writes one redemption order; both order flows run again after commit.
   */
  public override suspend fun insertRedemptionOrder(order: RedemptionOrder) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRedemptionOrder.insert(_connection, order)
    }
  }

  /**
   * Updates the order by primary key, rewriting all 48 columns from the passed object.
   */
  public override suspend fun updateRedemptionOrder(order: RedemptionOrder) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfRedemptionOrder.handle(_connection, order)
    }
  }

  /**
   * Orders of one user by the phoneNumber column, newest dateTimeMillis first; the customerPhone
   * column is not searched.
   */
  public override fun getRedemptionOrdersForUser(phoneNumber: String): Flow<List<RedemptionOrder>> {
    val _sql: String = "SELECT * FROM redemption_orders WHERE phoneNumber = ? ORDER BY dateTimeMillis DESC"
    return createFlow(__db, false, arrayOf("redemption_orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phoneNumber)
        val _columnIndices: IntArray = __columnIndicesOfRedemptionOrder(_stmt)
        val _result: MutableList<RedemptionOrder> = mutableListOf()
        while (_stmt.step()) {
          val _item: RedemptionOrder = __entityStatementConverter_comExampleDataModelRedemptionOrder(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All users' orders, newest first, emitted again after any redemption_orders write.
   */
  public override fun getAllRedemptionOrders(): Flow<List<RedemptionOrder>> {
    val _sql: String = "SELECT * FROM redemption_orders ORDER BY dateTimeMillis DESC"
    return createFlow(__db, false, arrayOf("redemption_orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfRedemptionOrder(_stmt)
        val _result: MutableList<RedemptionOrder> = mutableListOf()
        while (_stmt.step()) {
          val _item: RedemptionOrder = __entityStatementConverter_comExampleDataModelRedemptionOrder(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes one notification; both notification flows run again after commit.
   */
  public override suspend fun insertNotification(entry: NotificationEntry) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfNotificationEntry.insert(_connection, entry)
    }
  }

  /**
   * Updates by primary key, with every column taken from the entry.
   */
  public override suspend fun updateNotification(entry: NotificationEntry) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfNotificationEntry.handle(_connection, entry)
    }
  }

  /**
   * Returns the user's own rows plus every row whose userId is the literal 'ADMIN_TEAM', newest
   * timestamp first. For user U, rows with userId U and rows with userId ADMIN_TEAM both appear.
   * Only userId is matched, not phoneNumber or recipientUserId.
   */
  public override fun getNotificationsForUser(userId: String): Flow<List<NotificationEntry>> {
    val _sql: String = "SELECT * FROM notifications WHERE userId = ? OR userId = 'ADMIN_TEAM' ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("notifications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndices: IntArray = __columnIndicesOfNotificationEntry(_stmt)
        val _result: MutableList<NotificationEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: NotificationEntry = __entityStatementConverter_comExampleDataModelNotificationEntry(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every notification regardless of userId, newest first.
   */
  public override fun getAllNotifications(): Flow<List<NotificationEntry>> {
    val _sql: String = "SELECT * FROM notifications ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("notifications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfNotificationEntry(_stmt)
        val _result: MutableList<NotificationEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: NotificationEntry = __entityStatementConverter_comExampleDataModelNotificationEntry(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the isRead column, which the converter reads into isAlreadyRead; the separate read
   * column, read into isReadStatus, keeps its value. An unknown id changes no row.
   */
  public override suspend fun markNotificationAsRead(id: String) {
    val _sql: String = "UPDATE notifications SET isRead = 1 WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Stepping a write statement executes it once; it returns no rows, so the result is
        // ignored. The write still marks notifications as changed, so the flows above run again.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks the user's rows and all 'ADMIN_TEAM' rows as read. Each shared row holds a single isRead
   * value, so after this call it reads as read for every userId that queries it from this
   * database.
   */
  public override suspend fun markAllNotificationsAsRead(userId: String) {
    val _sql: String = "UPDATE notifications SET isRead = 1 WHERE userId = ? OR userId = 'ADMIN_TEAM'"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Inserts the whole list in one transaction; an empty list executes nothing, and an exception on
   * any price rolls back the earlier ones.
   */
  public override suspend fun insertMetalPrices(prices: List<MetalPrice>) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfMetalPrice.insert(_connection, prices)
    }
  }

  /**
   * Updates a single price by primary key; getMetalPrices runs again after commit.
   */
  public override suspend fun updateMetalPrice(price: MetalPrice) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfMetalPrice.handle(_connection, price)
    }
  }

  /**
   * All prices in no set order, so callers that need a fixed order must sort them.
   */
  public override fun getMetalPrices(): Flow<List<MetalPrice>> {
    val _sql: String = "SELECT * FROM metal_prices"
    return createFlow(__db, false, arrayOf("metal_prices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfMetalPrice(_stmt)
        val _result: MutableList<MetalPrice> = mutableListOf()
        while (_stmt.step()) {
          val _item: MetalPrice = __entityStatementConverter_comExampleDataModelMetalPrice(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot lookup by text id, returning null when absent; unlike getMetalPrices it does not
   * follow later writes.
   */
  public override suspend fun getMetalPriceById(id: String): MetalPrice? {
    val _sql: String = "SELECT * FROM metal_prices WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: MetalPrice?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelMetalPrice(_stmt, __columnIndicesOfMetalPrice(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Batch insert in one transaction, as in insertMetalPrices.
   */
  public override suspend fun insertInventoryItems(items: List<InventoryItem>) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfInventoryItem.insert(_connection, items)
    }
  }

  /**
   * Updates the item by primary key; all 50 columns are rewritten from the passed object.
   */
  public override suspend fun updateInventoryItem(item: InventoryItem) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfInventoryItem.handle(_connection, item)
    }
  }

  /**
   * Deletes through the adapter by primary key; only the key field of the item matters.
   */
  public override suspend fun deleteInventoryItem(item: InventoryItem) {
    performSuspending(__db, false, true) { _connection ->
      __deleteAdapterOfInventoryItem.handle(_connection, item)
    }
  }

  /**
   * All inventory rows, unordered; displayOrder is a column but is not used for sorting here.
   */
  public override fun getAllInventoryItems(): Flow<List<InventoryItem>> {
    val _sql: String = "SELECT * FROM inventory_items"
    return createFlow(__db, false, arrayOf("inventory_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfInventoryItem(_stmt)
        val _result: MutableList<InventoryItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: InventoryItem = __entityStatementConverter_comExampleDataModelInventoryItem(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot lookup by the text id; inventoryId and productId are separate columns and are not
   * searched.
   */
  public override suspend fun getInventoryItemById(id: String): InventoryItem? {
    val _sql: String = "SELECT * FROM inventory_items WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: InventoryItem?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelInventoryItem(_stmt, __columnIndicesOfInventoryItem(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes one gift; this DAO offers no update or delete for gifts.
   */
  public override suspend fun insertGift(gift: GiftItem) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfGiftItem.insert(_connection, gift)
    }
  }

  /**
   * All gifts in no set order, unlike getGiftsForUser, which sorts by timestamp.
   */
  public override fun getAllGifts(): Flow<List<GiftItem>> {
    val _sql: String = "SELECT * FROM gifts"
    return createFlow(__db, false, arrayOf("gifts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfGiftItem(_stmt)
        val _result: MutableList<GiftItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: GiftItem = __entityStatementConverter_comExampleDataModelGiftItem(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A gift matches when the phone is the sender or the recipient, and the phone is bound to both
   * placeholders. Results are newest timestamp first; a gift sent to oneself appears once.
   */
  public override fun getGiftsForUser(phone: String): Flow<List<GiftItem>> {
    val _sql: String = "SELECT * FROM gifts WHERE senderPhone = ? OR recipientPhone = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("gifts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phone)
        _argIndex = 2
        _stmt.bindText(_argIndex, phone)
        val _columnIndices: IntArray = __columnIndicesOfGiftItem(_stmt)
        val _result: MutableList<GiftItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: GiftItem = __entityStatementConverter_comExampleDataModelGiftItem(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes one referral link; all three referral reads depend on this table.
   */
  public override suspend fun insertReferralConnection(referral: ReferralConnection) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfReferralConnection.insert(_connection, referral)
    }
  }

  /**
   * Updates the referral by primary key, with every column from the passed object.
   */
  public override suspend fun updateReferralConnection(referral: ReferralConnection) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfReferralConnection.handle(_connection, referral)
    }
  }

  /**
   * Referrals made by one referrer, emitted again after any referrals write, in no set order.
   */
  public override fun getReferralsForReferrerFlow(referrerPhone: String): Flow<List<ReferralConnection>> {
    val _sql: String = "SELECT * FROM referrals WHERE referrerPhone = ?"
    return createFlow(__db, false, arrayOf("referrals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, referrerPhone)
        val _columnIndices: IntArray = __columnIndicesOfReferralConnection(_stmt)
        val _result: MutableList<ReferralConnection> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReferralConnection = __entityStatementConverter_comExampleDataModelReferralConnection(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot of the same referrer query, for callers that need a list once rather than a stream.
   */
  public override suspend fun getReferralsForReferrerDirect(referrerPhone: String): List<ReferralConnection> {
    val _sql: String = "SELECT * FROM referrals WHERE referrerPhone = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, referrerPhone)
        val _columnIndices: IntArray = __columnIndicesOfReferralConnection(_stmt)
        val _result: MutableList<ReferralConnection> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReferralConnection = __entityStatementConverter_comExampleDataModelReferralConnection(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * First row for the referee phone, or null; if one referee has several rows, which one comes
   * first is not fixed, since there is no ORDER BY.
   */
  public override suspend fun getReferralForRefereeDirect(refereePhone: String): ReferralConnection? {
    val _sql: String = "SELECT * FROM referrals WHERE refereePhone = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, refereePhone)
        val _result: ReferralConnection?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelReferralConnection(_stmt, __columnIndicesOfReferralConnection(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All referrals as a stream, unordered.
   */
  public override fun getAllReferralsFlow(): Flow<List<ReferralConnection>> {
    val _sql: String = "SELECT * FROM referrals"
    return createFlow(__db, false, arrayOf("referrals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfReferralConnection(_stmt)
        val _result: MutableList<ReferralConnection> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReferralConnection = __entityStatementConverter_comExampleDataModelReferralConnection(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All referrals read once, unordered.
   */
  public override suspend fun getAllReferralsDirect(): List<ReferralConnection> {
    val _sql: String = "SELECT * FROM referrals"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfReferralConnection(_stmt)
        val _result: MutableList<ReferralConnection> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReferralConnection = __entityStatementConverter_comExampleDataModelReferralConnection(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds the profile that owns a referral code, returning only the first match and null for an
   * unknown code.
   */
  public override suspend fun getUserProfileByReferralCodeDirect(code: String): UserProfile? {
    val _sql: String = "SELECT * FROM user_profiles WHERE referralCode = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, code)
        val _result: UserProfile?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelUserProfile(_stmt, __columnIndicesOfUserProfile(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * QR transfers are insert-only in this DAO; there is no update, delete or clear.
   */
  public override suspend fun insertQrTransfer(transfer: QrTransfer) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfQrTransfer.insert(_connection, transfer)
    }
  }

  /**
   * Transfers sent or received by the phone, newest first; both placeholders get the same value.
   */
  public override fun getQrTransfersForUser(phone: String): Flow<List<QrTransfer>> {
    val _sql: String = "SELECT * FROM qr_transfers WHERE senderPhone = ? OR receiverPhone = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("qr_transfers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phone)
        _argIndex = 2
        _stmt.bindText(_argIndex, phone)
        val _columnIndices: IntArray = __columnIndicesOfQrTransfer(_stmt)
        val _result: MutableList<QrTransfer> = mutableListOf()
        while (_stmt.step()) {
          val _item: QrTransfer = __entityStatementConverter_comExampleDataModelQrTransfer(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every transfer, newest first.
   */
  public override fun getAllQrTransfers(): Flow<List<QrTransfer>> {
    val _sql: String = "SELECT * FROM qr_transfers ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("qr_transfers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfQrTransfer(_stmt)
        val _result: MutableList<QrTransfer> = mutableListOf()
        while (_stmt.step()) {
          val _item: QrTransfer = __entityStatementConverter_comExampleDataModelQrTransfer(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes one allocation; both corporate reward flows run again after commit.
   */
  public override suspend fun insertCorporateReward(reward: CorporateRewardAllocation) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCorporateRewardAllocation.insert(_connection, reward)
    }
  }

  /**
   * Updates the allocation by primary key, for example to change its status.
   */
  public override suspend fun updateCorporateReward(reward: CorporateRewardAllocation) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfCorporateRewardAllocation.handle(_connection, reward)
    }
  }

  /**
   * Allocations made by one corporate phone, newest first; there is no query here by
   * employeePhone.
   */
  public override fun getCorporateRewardsForCorporate(phone: String): Flow<List<CorporateRewardAllocation>> {
    val _sql: String = "SELECT * FROM corporate_rewards WHERE corporatePhone = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("corporate_rewards")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phone)
        val _columnIndices: IntArray = __columnIndicesOfCorporateRewardAllocation(_stmt)
        val _result: MutableList<CorporateRewardAllocation> = mutableListOf()
        while (_stmt.step()) {
          val _item: CorporateRewardAllocation = __entityStatementConverter_comExampleDataModelCorporateRewardAllocation(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All allocations from every corporate account, newest first.
   */
  public override fun getAllCorporateRewards(): Flow<List<CorporateRewardAllocation>> {
    val _sql: String = "SELECT * FROM corporate_rewards ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("corporate_rewards")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfCorporateRewardAllocation(_stmt)
        val _result: MutableList<CorporateRewardAllocation> = mutableListOf()
        while (_stmt.step()) {
          val _item: CorporateRewardAllocation = __entityStatementConverter_comExampleDataModelCorporateRewardAllocation(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Audit entries are only inserted or cleared in this DAO, never updated.
   */
  public override suspend fun insertAuditLog(log: AuditLogEntry) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfAuditLogEntry.insert(_connection, log)
    }
  }

  /**
   * All audit entries, newest timestamp first.
   */
  public override fun getAllAuditLogs(): Flow<List<AuditLogEntry>> {
    val _sql: String = "SELECT * FROM audit_logs ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("audit_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfAuditLogEntry(_stmt)
        val _result: MutableList<AuditLogEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: AuditLogEntry = __entityStatementConverter_comExampleDataModelAuditLogEntry(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * DELETE without WHERE removes every vault of every user in one statement inside a transaction;
   * collectors of the vault flows then receive empty lists.
   */
  public override suspend fun clearAllVaults() {
    val _sql: String = "DELETE FROM vaults"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every transaction row. Balances kept in user_profiles are untouched, since only this
   * table is named.
   */
  public override suspend fun clearAllTransactions() {
    val _sql: String = "DELETE FROM transactions"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every redemption order of every user.
   */
  public override suspend fun clearAllRedemptionOrders() {
    val _sql: String = "DELETE FROM redemption_orders"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes all notifications, including the shared ADMIN_TEAM rows.
   */
  public override suspend fun clearAllNotifications() {
    val _sql: String = "DELETE FROM notifications"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes all referral links; the referral counters stored on user_profiles are not changed by
   * this statement.
   */
  public override suspend fun clearAllReferrals() {
    val _sql: String = "DELETE FROM referrals"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties audit_logs, so getAllAuditLogs then emits an empty list.
   */
  public override suspend fun clearAllAuditLogs() {
    val _sql: String = "DELETE FROM audit_logs"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every profile, admin rows included; deleteAllNonAdminUsers is the filtered form.
   */
  public override suspend fun clearAllUsers() {
    val _sql: String = "DELETE FROM user_profiles"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Keeps only rows whose role equals 'Admin'. A row with a NULL role is kept too, because NULL !=
   * 'Admin' does not evaluate to true in SQL.
   */
  public override suspend fun deleteAllNonAdminUsers() {
    val _sql: String = "DELETE FROM user_profiles WHERE role != 'Admin'"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * With no WHERE clause, every row still in user_profiles, admins included, gets these four
   * columns set to empty strings. Other KYC data, such as kycStatus and the document URL columns,
   * stays as it was.
   */
  public override suspend fun clearKycForRemainingUsers() {
    val _sql: String = "UPDATE user_profiles SET citizenshipNumber = '', panNumber = '', currentAddress = '', documentType = ''"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Gateway configs are written as one batch transaction.
   */
  public override suspend fun insertPaymentGateways(gateways: List<PaymentGatewayConfig>) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfPaymentGatewayConfig.insert(_connection, gateways)
    }
  }

  /**
   * Updates one gateway by primary key, for example to toggle isEnabled or isMaintenance.
   */
  public override suspend fun updatePaymentGateway(gateway: PaymentGatewayConfig) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfPaymentGatewayConfig.handle(_connection, gateway)
    }
  }

  /**
   * All gateway configs, unordered, emitted again after any write to the table.
   */
  public override fun getAllPaymentGatewaysFlow(): Flow<List<PaymentGatewayConfig>> {
    val _sql: String = "SELECT * FROM payment_gateway_configs"
    return createFlow(__db, false, arrayOf("payment_gateway_configs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfPaymentGatewayConfig(_stmt)
        val _result: MutableList<PaymentGatewayConfig> = mutableListOf()
        while (_stmt.step()) {
          val _item: PaymentGatewayConfig = __entityStatementConverter_comExampleDataModelPaymentGatewayConfig(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of the gateway list.
   */
  public override suspend fun getAllPaymentGatewaysDirect(): List<PaymentGatewayConfig> {
    val _sql: String = "SELECT * FROM payment_gateway_configs"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfPaymentGatewayConfig(_stmt)
        val _result: MutableList<PaymentGatewayConfig> = mutableListOf()
        while (_stmt.step()) {
          val _item: PaymentGatewayConfig = __entityStatementConverter_comExampleDataModelPaymentGatewayConfig(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One gateway by text id, or null.
   */
  public override suspend fun getPaymentGatewayById(id: String): PaymentGatewayConfig? {
    val _sql: String = "SELECT * FROM payment_gateway_configs WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: PaymentGatewayConfig?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelPaymentGatewayConfig(_stmt, __columnIndicesOfPaymentGatewayConfig(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Webhook logs are append-only apart from clearAllWebhookLogs.
   */
  public override suspend fun insertWebhookLog(log: PaymentWebhookLog) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfPaymentWebhookLog.insert(_connection, log)
    }
  }

  /**
   * All webhook logs, newest timestamp first.
   */
  public override fun getAllWebhookLogsFlow(): Flow<List<PaymentWebhookLog>> {
    val _sql: String = "SELECT * FROM payment_webhook_logs ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("payment_webhook_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfPaymentWebhookLog(_stmt)
        val _result: MutableList<PaymentWebhookLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: PaymentWebhookLog = __entityStatementConverter_comExampleDataModelPaymentWebhookLog(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties payment_webhook_logs in one statement.
   */
  public override suspend fun clearAllWebhookLogs() {
    val _sql: String = "DELETE FROM payment_webhook_logs"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Both settings reads select id 'DEFAULT_CONFIG', so settings written under any other id are
   * stored but never returned by them.
   */
  public override suspend fun insertPlatformSettings(settings: PlatformSettings) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfPlatformSettings.insert(_connection, settings)
    }
  }

  /**
   * The id is a literal in the SQL, so nothing is bound. The flow emits null until a
   * DEFAULT_CONFIG row exists, and then that row after each platform_settings write.
   */
  public override fun getPlatformSettingsFlow(): Flow<PlatformSettings?> {
    val _sql: String = "SELECT * FROM platform_settings WHERE id = 'DEFAULT_CONFIG'"
    return createFlow(__db, false, arrayOf("platform_settings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: PlatformSettings?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelPlatformSettings(_stmt, __columnIndicesOfPlatformSettings(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot of the same single settings row, or null.
   */
  public override suspend fun getPlatformSettingsDirect(): PlatformSettings? {
    val _sql: String = "SELECT * FROM platform_settings WHERE id = 'DEFAULT_CONFIG'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: PlatformSettings?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelPlatformSettings(_stmt, __columnIndicesOfPlatformSettings(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Batch form in one transaction; it shares its adapter with insertRateHistory.
   */
  public override suspend fun insertRateHistories(entries: List<RateHistoryEntry>) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRateHistoryEntry.insert(_connection, entries)
    }
  }

  /**
   * Single-entry form, using the same adapter and SQL as the batch insert.
   */
  public override suspend fun insertRateHistory(entry: RateHistoryEntry) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRateHistoryEntry.insert(_connection, entry)
    }
  }

  /**
   * Entries for all metals mixed together, newest first; filtering by metalType is left to the
   * caller.
   */
  public override fun getAllRateHistory(): Flow<List<RateHistoryEntry>> {
    val _sql: String = "SELECT * FROM rate_history ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("rate_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfRateHistoryEntry(_stmt)
        val _result: MutableList<RateHistoryEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: RateHistoryEntry = __entityStatementConverter_comExampleDataModelRateHistoryEntry(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties rate_history.
   */
  public override suspend fun clearAllRateHistory() {
    val _sql: String = "DELETE FROM rate_history"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Tickets have no update adapter or UPDATE query here, so any change to a ticket row, such as
   * unreadCount or status, has to come through this insert.
   */
  public override suspend fun insertSupportTicket(ticket: SupportTicket) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfSupportTicket.insert(_connection, ticket)
    }
  }

  /**
   * A user's tickets, with the one whose lastMessageTime is latest first.
   */
  public override fun getSupportTicketsForUser(phone: String): Flow<List<SupportTicket>> {
    val _sql: String = "SELECT * FROM support_tickets WHERE userPhone = ? ORDER BY lastMessageTime DESC"
    return createFlow(__db, false, arrayOf("support_tickets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phone)
        val _columnIndices: IntArray = __columnIndicesOfSupportTicket(_stmt)
        val _result: MutableList<SupportTicket> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupportTicket = __entityStatementConverter_comExampleDataModelSupportTicket(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One ticket by ticketId, or null.
   */
  public override suspend fun getSupportTicketDirect(ticketId: String): SupportTicket? {
    val _sql: String = "SELECT * FROM support_tickets WHERE ticketId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        val _result: SupportTicket?
        if (_stmt.step()) {
          _result = __entityStatementConverter_comExampleDataModelSupportTicket(_stmt, __columnIndicesOfSupportTicket(_stmt))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All tickets, with the most recent message first.
   */
  public override fun getAllSupportTickets(): Flow<List<SupportTicket>> {
    val _sql: String = "SELECT * FROM support_tickets ORDER BY lastMessageTime DESC"
    return createFlow(__db, false, arrayOf("support_tickets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfSupportTicket(_stmt)
        val _result: MutableList<SupportTicket> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupportTicket = __entityStatementConverter_comExampleDataModelSupportTicket(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks only support_messages as changed; ticket flows observe support_tickets and do not run
   * again after a message insert.
   */
  public override suspend fun insertSupportMessage(message: SupportMessage) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfSupportMessage.insert(_connection, message)
    }
  }

  /**
   * Messages of one ticket, oldest first: the only ascending order among these queries.
   */
  public override fun getSupportMessagesForTicket(ticketId: String): Flow<List<SupportMessage>> {
    val _sql: String = "SELECT * FROM support_messages WHERE ticketId = ? ORDER BY timestamp ASC"
    return createFlow(__db, false, arrayOf("support_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        val _columnIndices: IntArray = __columnIndicesOfSupportMessage(_stmt)
        val _result: MutableList<SupportMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupportMessage = __entityStatementConverter_comExampleDataModelSupportMessage(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks as SEEN every message of the ticket whose sender is not currentUserPhone. For a ticket
   * with messages from A and B, calling it with A sets B's messages to SEEN and leaves A's
   * unchanged. support_tickets.unreadCount is not touched.
   */
  public override suspend fun markMessagesAsSeen(ticketId: String, currentUserPhone: String) {
    val _sql: String = "UPDATE support_messages SET readStatus = 'SEEN' WHERE ticketId = ? AND senderPhone != ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        _argIndex = 2
        // The second placeholder takes the caller's phone, which excludes the caller's own
        // messages.
        _stmt.bindText(_argIndex, currentUserPhone)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes one reward change; both reward history flows run again after commit.
   */
  public override suspend fun insertRewardHistory(entry: RewardHistoryEntry) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRewardHistoryEntry.insert(_connection, entry)
    }
  }

  /**
   * One user's reward changes, newest dateTimeMillis first.
   */
  public override fun getRewardHistoryForUser(phoneNumber: String): Flow<List<RewardHistoryEntry>> {
    val _sql: String = "SELECT * FROM reward_history WHERE phoneNumber = ? ORDER BY dateTimeMillis DESC"
    return createFlow(__db, false, arrayOf("reward_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phoneNumber)
        val _columnIndices: IntArray = __columnIndicesOfRewardHistoryEntry(_stmt)
        val _result: MutableList<RewardHistoryEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: RewardHistoryEntry = __entityStatementConverter_comExampleDataModelRewardHistoryEntry(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All users' reward changes, newest first.
   */
  public override fun getAllRewardHistory(): Flow<List<RewardHistoryEntry>> {
    val _sql: String = "SELECT * FROM reward_history ORDER BY dateTimeMillis DESC"
    return createFlow(__db, false, arrayOf("reward_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfRewardHistoryEntry(_stmt)
        val _result: MutableList<RewardHistoryEntry> = mutableListOf()
        while (_stmt.step()) {
          // Converts and adds in one step, giving the same result as the two-line form elsewhere.
          _result.add(__entityStatementConverter_comExampleDataModelRewardHistoryEntry(_stmt, _columnIndices))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties reward_history for every user.
   */
  public override suspend fun clearAllRewardHistory() {
    val _sql: String = "DELETE FROM reward_history"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Announcements have a delete but no update in this DAO.
   */
  public override suspend fun insertHomeAnnouncement(announcement: HomeAnnouncement) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfHomeAnnouncement.insert(_connection, announcement)
    }
  }

  /**
   * Returns every row, including those scheduled for later or already expired, and pinned rows do
   * not sort first; such filtering is left to callers.
   */
  public override fun getAllHomeAnnouncements(): Flow<List<HomeAnnouncement>> {
    val _sql: String = "SELECT * FROM home_announcements ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("home_announcements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndices: IntArray = __columnIndicesOfHomeAnnouncement(_stmt)
        val _result: MutableList<HomeAnnouncement> = mutableListOf()
        while (_stmt.step()) {
          val _item: HomeAnnouncement = __entityStatementConverter_comExampleDataModelHomeAnnouncement(_stmt, _columnIndices)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Raw delete by id string; a missing id deletes nothing.
   */
  public override suspend fun deleteHomeAnnouncementById(id: String) {
    val _sql: String = "DELETE FROM home_announcements WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes through the adapter by the entity's primary key; the object's other fields do not
   * matter.
   */
  public override suspend fun deleteHomeAnnouncement(announcement: HomeAnnouncement) {
    performSuspending(__db, false, true) { _connection ->
      __deleteAdapterOfHomeAnnouncement.handle(_connection, announcement)
    }
  }

  /**
   * Position i of this array is read by the converter at index i, so the two lists must keep the
   * same order. getColumnIndexOrThrow throws when a name is absent from the result, which fails
   * the whole query.
   */
  private fun __columnIndicesOfAuditLogEntry(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "adminName"),
      getColumnIndexOrThrow(statement, "action"),
      getColumnIndexOrThrow(statement, "dateString"),
      getColumnIndexOrThrow(statement, "timeString"),
      getColumnIndexOrThrow(statement, "oldValue"),
      getColumnIndexOrThrow(statement, "newValue"),
      getColumnIndexOrThrow(statement, "auditId"),
      getColumnIndexOrThrow(statement, "module"),
      getColumnIndexOrThrow(statement, "actorAdminId"),
      getColumnIndexOrThrow(statement, "actorName"),
      getColumnIndexOrThrow(statement, "actorRole"),
      getColumnIndexOrThrow(statement, "targetCollection"),
      getColumnIndexOrThrow(statement, "targetDocumentId"),
      getColumnIndexOrThrow(statement, "targetUserId"),
      getColumnIndexOrThrow(statement, "targetCustomerPhone"),
      getColumnIndexOrThrow(statement, "oldValueSummary"),
      getColumnIndexOrThrow(statement, "newValueSummary"),
      getColumnIndexOrThrow(statement, "reason"),
      getColumnIndexOrThrow(statement, "adminNote"),
      getColumnIndexOrThrow(statement, "severity"),
      getColumnIndexOrThrow(statement, "timestamp"),
      getColumnIndexOrThrow(statement, "timestampReadable"),
      getColumnIndexOrThrow(statement, "deviceInfo"),
      getColumnIndexOrThrow(statement, "ipAddress")
  )

  /**
   * Integer columns come back as Long, and toInt keeps the low 32 bits, so 2147483648 would read
   * as -2147483648. None of these fields checks isNull, so all are read directly.
   */
  private fun __entityStatementConverter_comExampleDataModelAuditLogEntry(statement: SQLiteStatement, _columnIndices: IntArray): AuditLogEntry = AuditLogEntry(
      id = statement.getLong(_columnIndices[0]).toInt(),
      adminName = statement.getText(_columnIndices[1]),
      action = statement.getText(_columnIndices[2]),
      dateString = statement.getText(_columnIndices[3]),
      timeString = statement.getText(_columnIndices[4]),
      oldValue = statement.getText(_columnIndices[5]),
      newValue = statement.getText(_columnIndices[6]),
      auditId = statement.getText(_columnIndices[7]),
      module = statement.getText(_columnIndices[8]),
      actorAdminId = statement.getText(_columnIndices[9]),
      actorName = statement.getText(_columnIndices[10]),
      actorRole = statement.getText(_columnIndices[11]),
      targetCollection = statement.getText(_columnIndices[12]),
      targetDocumentId = statement.getText(_columnIndices[13]),
      targetUserId = statement.getText(_columnIndices[14]),
      targetCustomerPhone = statement.getText(_columnIndices[15]),
      oldValueSummary = statement.getText(_columnIndices[16]),
      newValueSummary = statement.getText(_columnIndices[17]),
      reason = statement.getText(_columnIndices[18]),
      adminNote = statement.getText(_columnIndices[19]),
      severity = statement.getText(_columnIndices[20]),
      timestamp = statement.getLong(_columnIndices[21]),
      timestampReadable = statement.getText(_columnIndices[22]),
      deviceInfo = statement.getText(_columnIndices[23]),
      ipAddress = statement.getText(_columnIndices[24])
  )

  /**
   * Ten columns, in the same order in which BeneficiaryInsertAdapter binds them.
   */
  private fun __columnIndicesOfBeneficiary(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "senderPhone"),
      getColumnIndexOrThrow(statement, "nickname"),
      getColumnIndexOrThrow(statement, "beneficiaryName"),
      getColumnIndexOrThrow(statement, "beneficiaryMeroGoldId"),
      getColumnIndexOrThrow(statement, "beneficiaryPhone"),
      getColumnIndexOrThrow(statement, "accountType"),
      getColumnIndexOrThrow(statement, "addedDate"),
      getColumnIndexOrThrow(statement, "lastTransactionDate"),
      getColumnIndexOrThrow(statement, "isFavorite")
  )

  /**
   * isFavorite is true for any non-zero integer, which matches the 1 or 0 the insert adapter
   * writes.
   */
  private fun __entityStatementConverter_comExampleDataModelBeneficiary(statement: SQLiteStatement, _columnIndices: IntArray): Beneficiary = Beneficiary(
      id = statement.getLong(_columnIndices[0]).toInt(),
      senderPhone = statement.getText(_columnIndices[1]),
      nickname = statement.getText(_columnIndices[2]),
      beneficiaryName = statement.getText(_columnIndices[3]),
      beneficiaryMeroGoldId = statement.getText(_columnIndices[4]),
      beneficiaryPhone = statement.getText(_columnIndices[5]),
      accountType = statement.getText(_columnIndices[6]),
      addedDate = statement.getText(_columnIndices[7]),
      lastTransactionDate = statement.getText(_columnIndices[8]),
      isFavorite = statement.getLong(_columnIndices[9]).toInt() != 0
  )

  /**
   * Ten allocation columns, looked up by name.
   */
  private fun __columnIndicesOfCorporateRewardAllocation(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "corporatePhone"),
      getColumnIndexOrThrow(statement, "corporateName"),
      getColumnIndexOrThrow(statement, "employeePhone"),
      getColumnIndexOrThrow(statement, "employeeName"),
      getColumnIndexOrThrow(statement, "metalType"),
      getColumnIndexOrThrow(statement, "amountGrams"),
      getColumnIndexOrThrow(statement, "scheduledDate"),
      getColumnIndexOrThrow(statement, "status"),
      getColumnIndexOrThrow(statement, "timestamp")
  )

  /**
   * amountGrams is read as a Double and timestamp as a Long; no unit conversion happens here.
   */
  private fun __entityStatementConverter_comExampleDataModelCorporateRewardAllocation(statement: SQLiteStatement, _columnIndices: IntArray): CorporateRewardAllocation = CorporateRewardAllocation(
      id = statement.getLong(_columnIndices[0]).toInt(),
      corporatePhone = statement.getText(_columnIndices[1]),
      corporateName = statement.getText(_columnIndices[2]),
      employeePhone = statement.getText(_columnIndices[3]),
      employeeName = statement.getText(_columnIndices[4]),
      metalType = statement.getText(_columnIndices[5]),
      amountGrams = statement.getDouble(_columnIndices[6]),
      scheduledDate = statement.getText(_columnIndices[7]),
      status = statement.getText(_columnIndices[8]),
      timestamp = statement.getLong(_columnIndices[9])
  )

  /**
   * Thirteen gift columns.
   */
  private fun __columnIndicesOfGiftItem(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "senderPhone"),
      getColumnIndexOrThrow(statement, "senderName"),
      getColumnIndexOrThrow(statement, "recipientPhone"),
      getColumnIndexOrThrow(statement, "recipientName"),
      getColumnIndexOrThrow(statement, "category"),
      getColumnIndexOrThrow(statement, "metalType"),
      getColumnIndexOrThrow(statement, "amountGrams"),
      getColumnIndexOrThrow(statement, "message"),
      getColumnIndexOrThrow(statement, "feeChargedNpr"),
      getColumnIndexOrThrow(statement, "timestamp"),
      getColumnIndexOrThrow(statement, "digitalCertificateUrl"),
      getColumnIndexOrThrow(statement, "status")
  )

  /**
   * GiftItem's id is read as text, so its key is a string, unlike Beneficiary's integer id.
   */
  private fun __entityStatementConverter_comExampleDataModelGiftItem(statement: SQLiteStatement, _columnIndices: IntArray): GiftItem = GiftItem(
      id = statement.getText(_columnIndices[0]),
      senderPhone = statement.getText(_columnIndices[1]),
      senderName = statement.getText(_columnIndices[2]),
      recipientPhone = statement.getText(_columnIndices[3]),
      recipientName = statement.getText(_columnIndices[4]),
      category = statement.getText(_columnIndices[5]),
      metalType = statement.getText(_columnIndices[6]),
      amountGrams = statement.getDouble(_columnIndices[7]),
      message = statement.getText(_columnIndices[8]),
      feeChargedNpr = statement.getDouble(_columnIndices[9]),
      timestamp = statement.getLong(_columnIndices[10]),
      digitalCertificateUrl = statement.getText(_columnIndices[11]),
      status = statement.getText(_columnIndices[12])
  )

  /**
   * Sixteen columns; expiryTimeMillis and expiryDate are separate columns.
   */
  private fun __columnIndicesOfHomeAnnouncement(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "title"),
      getColumnIndexOrThrow(statement, "content"),
      getColumnIndexOrThrow(statement, "category"),
      getColumnIndexOrThrow(statement, "isPinned"),
      getColumnIndexOrThrow(statement, "scheduleTimeMillis"),
      getColumnIndexOrThrow(statement, "expiryTimeMillis"),
      getColumnIndexOrThrow(statement, "timestamp"),
      getColumnIndexOrThrow(statement, "announcementId"),
      getColumnIndexOrThrow(statement, "message"),
      getColumnIndexOrThrow(statement, "priority"),
      getColumnIndexOrThrow(statement, "status"),
      getColumnIndexOrThrow(statement, "createdAt"),
      getColumnIndexOrThrow(statement, "updatedAt"),
      getColumnIndexOrThrow(statement, "createdBy"),
      getColumnIndexOrThrow(statement, "expiryDate")
  )

  /**
   * isPinned decodes from 0 or 1. expiryTimeMillis and expiryDate are filled independently, and
   * the converter does not reconcile them.
   */
  private fun __entityStatementConverter_comExampleDataModelHomeAnnouncement(statement: SQLiteStatement, _columnIndices: IntArray): HomeAnnouncement = HomeAnnouncement(
      id = statement.getText(_columnIndices[0]),
      title = statement.getText(_columnIndices[1]),
      content = statement.getText(_columnIndices[2]),
      category = statement.getText(_columnIndices[3]),
      isPinned = statement.getLong(_columnIndices[4]).toInt() != 0,
      scheduleTimeMillis = statement.getLong(_columnIndices[5]),
      expiryTimeMillis = statement.getLong(_columnIndices[6]),
      timestamp = statement.getLong(_columnIndices[7]),
      announcementId = statement.getText(_columnIndices[8]),
      message = statement.getText(_columnIndices[9]),
      priority = statement.getText(_columnIndices[10]),
      status = statement.getText(_columnIndices[11]),
      createdAt = statement.getLong(_columnIndices[12]),
      updatedAt = statement.getLong(_columnIndices[13]),
      createdBy = statement.getText(_columnIndices[14]),
      expiryDate = statement.getLong(_columnIndices[15])
  )

  /**
   * Fifty columns, several with overlapping names such as stockLevel and stockQuantity; each is
   * looked up by its own name.
   */
  private fun __columnIndicesOfInventoryItem(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "name"),
      getColumnIndexOrThrow(statement, "productType"),
      getColumnIndexOrThrow(statement, "weightGrams"),
      getColumnIndexOrThrow(statement, "stockLevel"),
      getColumnIndexOrThrow(statement, "reservedStock"),
      getColumnIndexOrThrow(statement, "category"),
      getColumnIndexOrThrow(statement, "purity"),
      getColumnIndexOrThrow(statement, "description"),
      getColumnIndexOrThrow(statement, "productImageUrl"),
      getColumnIndexOrThrow(statement, "openingStock"),
      getColumnIndexOrThrow(statement, "addedStock"),
      getColumnIndexOrThrow(statement, "soldStock"),
      getColumnIndexOrThrow(statement, "availableStockVal"),
      getColumnIndexOrThrow(statement, "refiningChargeNpr"),
      getColumnIndexOrThrow(statement, "deliveryChargeNpr"),
      getColumnIndexOrThrow(statement, "status"),
      getColumnIndexOrThrow(statement, "lowStockThreshold"),
      getColumnIndexOrThrow(statement, "brand"),
      getColumnIndexOrThrow(statement, "countryOfOrigin"),
      getColumnIndexOrThrow(statement, "productImagesCsv"),
      getColumnIndexOrThrow(statement, "minOrderQty"),
      getColumnIndexOrThrow(statement, "maxOrderQty"),
      getColumnIndexOrThrow(statement, "premiumNpr"),
      getColumnIndexOrThrow(statement, "sellingPriceNpr"),
      getColumnIndexOrThrow(statement, "createdDate"),
      getColumnIndexOrThrow(statement, "lastUpdatedDate"),
      getColumnIndexOrThrow(statement, "imageUrl"),
      getColumnIndexOrThrow(statement, "productId"),
      getColumnIndexOrThrow(statement, "metal"),
      getColumnIndexOrThrow(statement, "displayMetal"),
      getColumnIndexOrThrow(statement, "bullionProductType"),
      getColumnIndexOrThrow(statement, "makingCharge"),
      getColumnIndexOrThrow(statement, "refiningHandlingFee"),
      getColumnIndexOrThrow(statement, "deliveryCharge"),
      getColumnIndexOrThrow(statement, "stockQuantity"),
      getColumnIndexOrThrow(statement, "reservedQuantity"),
      getColumnIndexOrThrow(statement, "soldQuantity"),
      getColumnIndexOrThrow(statement, "displayOrder"),
      getColumnIndexOrThrow(statement, "createdAt"),
      getColumnIndexOrThrow(statement, "updatedAt"),
      getColumnIndexOrThrow(statement, "updatedBy"),
      getColumnIndexOrThrow(statement, "inventoryId"),
      getColumnIndexOrThrow(statement, "availableQuantity"),
      getColumnIndexOrThrow(statement, "physicalStockGrams"),
      getColumnIndexOrThrow(statement, "reservedStockGrams"),
      getColumnIndexOrThrow(statement, "availableStockGrams"),
      getColumnIndexOrThrow(statement, "lastStockAdjustment"),
      getColumnIndexOrThrow(statement, "lastUpdatedBy"),
      getColumnIndexOrThrow(statement, "lastUpdatedAt")
  )

  /**
   * Counts such as stock, quantities, thresholds, order limits and displayOrder are read as Int,
   * weights and money as Double, and times as Long. Overlapping fields are copied as stored, not
   * derived from one another.
   */
  private fun __entityStatementConverter_comExampleDataModelInventoryItem(statement: SQLiteStatement, _columnIndices: IntArray): InventoryItem = InventoryItem(
      id = statement.getText(_columnIndices[0]),
      name = statement.getText(_columnIndices[1]),
      productType = statement.getText(_columnIndices[2]),
      weightGrams = statement.getDouble(_columnIndices[3]),
      stockLevel = statement.getLong(_columnIndices[4]).toInt(),
      reservedStock = statement.getLong(_columnIndices[5]).toInt(),
      category = statement.getText(_columnIndices[6]),
      purity = statement.getText(_columnIndices[7]),
      description = statement.getText(_columnIndices[8]),
      productImageUrl = statement.getText(_columnIndices[9]),
      openingStock = statement.getLong(_columnIndices[10]).toInt(),
      addedStock = statement.getLong(_columnIndices[11]).toInt(),
      soldStock = statement.getLong(_columnIndices[12]).toInt(),
      availableStockVal = statement.getLong(_columnIndices[13]).toInt(),
      refiningChargeNpr = statement.getDouble(_columnIndices[14]),
      deliveryChargeNpr = statement.getDouble(_columnIndices[15]),
      status = statement.getText(_columnIndices[16]),
      lowStockThreshold = statement.getLong(_columnIndices[17]).toInt(),
      brand = statement.getText(_columnIndices[18]),
      countryOfOrigin = statement.getText(_columnIndices[19]),
      productImagesCsv = statement.getText(_columnIndices[20]),
      minOrderQty = statement.getLong(_columnIndices[21]).toInt(),
      maxOrderQty = statement.getLong(_columnIndices[22]).toInt(),
      premiumNpr = statement.getDouble(_columnIndices[23]),
      sellingPriceNpr = statement.getDouble(_columnIndices[24]),
      createdDate = statement.getLong(_columnIndices[25]),
      lastUpdatedDate = statement.getLong(_columnIndices[26]),
      imageUrl = statement.getText(_columnIndices[27]),
      productId = statement.getText(_columnIndices[28]),
      metal = statement.getText(_columnIndices[29]),
      displayMetal = statement.getText(_columnIndices[30]),
      bullionProductType = statement.getText(_columnIndices[31]),
      makingCharge = statement.getDouble(_columnIndices[32]),
      refiningHandlingFee = statement.getDouble(_columnIndices[33]),
      deliveryCharge = statement.getDouble(_columnIndices[34]),
      stockQuantity = statement.getLong(_columnIndices[35]).toInt(),
      reservedQuantity = statement.getLong(_columnIndices[36]).toInt(),
      soldQuantity = statement.getLong(_columnIndices[37]).toInt(),
      displayOrder = statement.getLong(_columnIndices[38]).toInt(),
      createdAt = statement.getLong(_columnIndices[39]),
      updatedAt = statement.getLong(_columnIndices[40]),
      updatedBy = statement.getText(_columnIndices[41]),
      inventoryId = statement.getText(_columnIndices[42]),
      availableQuantity = statement.getLong(_columnIndices[43]).toInt(),
      physicalStockGrams = statement.getDouble(_columnIndices[44]),
      reservedStockGrams = statement.getDouble(_columnIndices[45]),
      availableStockGrams = statement.getDouble(_columnIndices[46]),
      lastStockAdjustment = statement.getDouble(_columnIndices[47]),
      lastUpdatedBy = statement.getText(_columnIndices[48]),
      lastUpdatedAt = statement.getLong(_columnIndices[49])
  )

  /**
   * Eighteen price columns.
   */
  private fun __columnIndicesOfMetalPrice(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "name"),
      getColumnIndexOrThrow(statement, "buyPricePerTola"),
      getColumnIndexOrThrow(statement, "sellPricePerTola"),
      getColumnIndexOrThrow(statement, "trend"),
      getColumnIndexOrThrow(statement, "buyPricePerGram"),
      getColumnIndexOrThrow(statement, "sellPricePerGram"),
      getColumnIndexOrThrow(statement, "metal"),
      getColumnIndexOrThrow(statement, "displayName"),
      getColumnIndexOrThrow(statement, "buyRatePerGram"),
      getColumnIndexOrThrow(statement, "sellRatePerGram"),
      getColumnIndexOrThrow(statement, "buyRatePerTola"),
      getColumnIndexOrThrow(statement, "sellRatePerTola"),
      getColumnIndexOrThrow(statement, "spreadAmount"),
      getColumnIndexOrThrow(statement, "spreadPercent"),
      getColumnIndexOrThrow(statement, "lastUpdated"),
      getColumnIndexOrThrow(statement, "updatedBy"),
      getColumnIndexOrThrow(statement, "updatedReason")
  )

  /**
   * Per-tola and per-gram prices are separate stored columns, and no conversion between them is
   * done here.
   */
  private fun __entityStatementConverter_comExampleDataModelMetalPrice(statement: SQLiteStatement, _columnIndices: IntArray): MetalPrice = MetalPrice(
      id = statement.getText(_columnIndices[0]),
      name = statement.getText(_columnIndices[1]),
      buyPricePerTola = statement.getDouble(_columnIndices[2]),
      sellPricePerTola = statement.getDouble(_columnIndices[3]),
      trend = statement.getDouble(_columnIndices[4]),
      buyPricePerGram = statement.getDouble(_columnIndices[5]),
      sellPricePerGram = statement.getDouble(_columnIndices[6]),
      metal = statement.getText(_columnIndices[7]),
      displayName = statement.getText(_columnIndices[8]),
      buyRatePerGram = statement.getDouble(_columnIndices[9]),
      sellRatePerGram = statement.getDouble(_columnIndices[10]),
      buyRatePerTola = statement.getDouble(_columnIndices[11]),
      sellRatePerTola = statement.getDouble(_columnIndices[12]),
      spreadAmount = statement.getDouble(_columnIndices[13]),
      spreadPercent = statement.getDouble(_columnIndices[14]),
      lastUpdated = statement.getLong(_columnIndices[15]),
      updatedBy = statement.getText(_columnIndices[16]),
      updatedReason = statement.getText(_columnIndices[17])
  )

  /**
   * read and isRead are both columns: position 5 holds read and position 13 holds isRead.
   */
  private fun __columnIndicesOfNotificationEntry(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "userId"),
      getColumnIndexOrThrow(statement, "title"),
      getColumnIndexOrThrow(statement, "message"),
      getColumnIndexOrThrow(statement, "type"),
      getColumnIndexOrThrow(statement, "read"),
      getColumnIndexOrThrow(statement, "timestamp"),
      getColumnIndexOrThrow(statement, "notificationId"),
      getColumnIndexOrThrow(statement, "phoneNumber"),
      getColumnIndexOrThrow(statement, "customerName"),
      getColumnIndexOrThrow(statement, "category"),
      getColumnIndexOrThrow(statement, "actionType"),
      getColumnIndexOrThrow(statement, "actionData"),
      getColumnIndexOrThrow(statement, "isRead"),
      getColumnIndexOrThrow(statement, "createdAt"),
      getColumnIndexOrThrow(statement, "timestampReadable"),
      getColumnIndexOrThrow(statement, "priority"),
      getColumnIndexOrThrow(statement, "sourceModule"),
      getColumnIndexOrThrow(statement, "relatedTransactionId"),
      getColumnIndexOrThrow(statement, "relatedPlanId"),
      getColumnIndexOrThrow(statement, "relatedVaultId"),
      getColumnIndexOrThrow(statement, "relatedOrderId"),
      getColumnIndexOrThrow(statement, "relatedRequestId"),
      getColumnIndexOrThrow(statement, "recipientPhone"),
      getColumnIndexOrThrow(statement, "recipientUserId"),
      getColumnIndexOrThrow(statement, "createdBy"),
      getColumnIndexOrThrow(statement, "broadcastId"),
      getColumnIndexOrThrow(statement, "deliveryStatus")
  )

  /**
   * read fills isReadStatus and isRead fills isAlreadyRead, so raw SQL such as
   * markNotificationAsRead must name the column of the field it means to change.
   */
  private fun __entityStatementConverter_comExampleDataModelNotificationEntry(statement: SQLiteStatement, _columnIndices: IntArray): NotificationEntry = NotificationEntry(
      id = statement.getText(_columnIndices[0]),
      userId = statement.getText(_columnIndices[1]),
      title = statement.getText(_columnIndices[2]),
      message = statement.getText(_columnIndices[3]),
      type = statement.getText(_columnIndices[4]),
      isReadStatus = statement.getLong(_columnIndices[5]).toInt() != 0,
      timestamp = statement.getLong(_columnIndices[6]),
      notificationId = statement.getText(_columnIndices[7]),
      phoneNumber = statement.getText(_columnIndices[8]),
      customerName = statement.getText(_columnIndices[9]),
      category = statement.getText(_columnIndices[10]),
      actionType = statement.getText(_columnIndices[11]),
      actionData = statement.getText(_columnIndices[12]),
      isAlreadyRead = statement.getLong(_columnIndices[13]).toInt() != 0,
      createdAt = statement.getLong(_columnIndices[14]),
      timestampReadable = statement.getText(_columnIndices[15]),
      priority = statement.getText(_columnIndices[16]),
      sourceModule = statement.getText(_columnIndices[17]),
      relatedTransactionId = statement.getText(_columnIndices[18]),
      relatedPlanId = statement.getText(_columnIndices[19]),
      relatedVaultId = statement.getText(_columnIndices[20]),
      relatedOrderId = statement.getText(_columnIndices[21]),
      relatedRequestId = statement.getText(_columnIndices[22]),
      recipientPhone = statement.getText(_columnIndices[23]),
      recipientUserId = statement.getText(_columnIndices[24]),
      createdBy = statement.getText(_columnIndices[25]),
      broadcastId = statement.getText(_columnIndices[26]),
      deliveryStatus = statement.getText(_columnIndices[27])
  )

  /**
   * Fourteen gateway columns.
   */
  private fun __columnIndicesOfPaymentGatewayConfig(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "displayName"),
      getColumnIndexOrThrow(statement, "isEnabled"),
      getColumnIndexOrThrow(statement, "isMaintenance"),
      getColumnIndexOrThrow(statement, "minLimit"),
      getColumnIndexOrThrow(statement, "maxLimit"),
      getColumnIndexOrThrow(statement, "dailyLimit"),
      getColumnIndexOrThrow(statement, "feePercent"),
      getColumnIndexOrThrow(statement, "feeFlat"),
      getColumnIndexOrThrow(statement, "settlementSettings"),
      getColumnIndexOrThrow(statement, "healthStatus"),
      getColumnIndexOrThrow(statement, "merchantId"),
      getColumnIndexOrThrow(statement, "clientId"),
      getColumnIndexOrThrow(statement, "secretKey")
  )

  /**
   * isEnabled and isMaintenance decode from 0 or 1; limits and fees are Doubles.
   */
  private fun __entityStatementConverter_comExampleDataModelPaymentGatewayConfig(statement: SQLiteStatement, _columnIndices: IntArray): PaymentGatewayConfig = PaymentGatewayConfig(
      id = statement.getText(_columnIndices[0]),
      displayName = statement.getText(_columnIndices[1]),
      isEnabled = statement.getLong(_columnIndices[2]).toInt() != 0,
      isMaintenance = statement.getLong(_columnIndices[3]).toInt() != 0,
      minLimit = statement.getDouble(_columnIndices[4]),
      maxLimit = statement.getDouble(_columnIndices[5]),
      dailyLimit = statement.getDouble(_columnIndices[6]),
      feePercent = statement.getDouble(_columnIndices[7]),
      feeFlat = statement.getDouble(_columnIndices[8]),
      settlementSettings = statement.getText(_columnIndices[9]),
      healthStatus = statement.getText(_columnIndices[10]),
      merchantId = statement.getText(_columnIndices[11]),
      clientId = statement.getText(_columnIndices[12]),
      secretKey = statement.getText(_columnIndices[13])
  )

  /**
   * Ten webhook log columns.
   */
  private fun __columnIndicesOfPaymentWebhookLog(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "gatewayId"),
      getColumnIndexOrThrow(statement, "referenceNumber"),
      getColumnIndexOrThrow(statement, "paymentId"),
      getColumnIndexOrThrow(statement, "timestamp"),
      getColumnIndexOrThrow(statement, "status"),
      getColumnIndexOrThrow(statement, "amount"),
      getColumnIndexOrThrow(statement, "feeCharged"),
      getColumnIndexOrThrow(statement, "gatewayResponse"),
      getColumnIndexOrThrow(statement, "securityFlags")
  )

  /**
   * id here is an integer column, narrowed to Int.
   */
  private fun __entityStatementConverter_comExampleDataModelPaymentWebhookLog(statement: SQLiteStatement, _columnIndices: IntArray): PaymentWebhookLog = PaymentWebhookLog(
      id = statement.getLong(_columnIndices[0]).toInt(),
      gatewayId = statement.getText(_columnIndices[1]),
      referenceNumber = statement.getText(_columnIndices[2]),
      paymentId = statement.getText(_columnIndices[3]),
      timestamp = statement.getLong(_columnIndices[4]),
      status = statement.getText(_columnIndices[5]),
      amount = statement.getDouble(_columnIndices[6]),
      feeCharged = statement.getDouble(_columnIndices[7]),
      gatewayResponse = statement.getText(_columnIndices[8]),
      securityFlags = statement.getText(_columnIndices[9])
  )

  /**
   * Seventy-one columns; PlatformSettings is read only through the DEFAULT_CONFIG queries.
   */
  private fun __columnIndicesOfPlatformSettings(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "companyName"),
      getColumnIndexOrThrow(statement, "buyServiceFeePercent"),
      getColumnIndexOrThrow(statement, "sellCommissionFeePercent"),
      getColumnIndexOrThrow(statement, "physicalRedemptionFeePercent"),
      getColumnIndexOrThrow(statement, "minimumInvestment"),
      getColumnIndexOrThrow(statement, "deliveryAvailability"),
      getColumnIndexOrThrow(statement, "bullionDeliveryChargeNpr"),
      getColumnIndexOrThrow(statement, "freeDeliveryThresholdNpr"),
      getColumnIndexOrThrow(statement, "minimumDeposit"),
      getColumnIndexOrThrow(statement, "minimumWithdrawal"),
      getColumnIndexOrThrow(statement, "minimumTradeAmount"),
      getColumnIndexOrThrow(statement, "minimumBullionOrder"),
      getColumnIndexOrThrow(statement, "rewardsEnabled"),
      getColumnIndexOrThrow(statement, "goldRewardRatePercent"),
      getColumnIndexOrThrow(statement, "silverRewardRatePercent"),
      getColumnIndexOrThrow(statement, "minEligibleBalanceGrams"),
      getColumnIndexOrThrow(statement, "rewardClaimRules"),
      getColumnIndexOrThrow(statement, "referralEnabled"),
      getColumnIndexOrThrow(statement, "referrerRewardAmount"),
      getColumnIndexOrThrow(statement, "refereeRewardAmount"),
      getColumnIndexOrThrow(statement, "referralRewardType"),
      getColumnIndexOrThrow(statement, "maxReferralRewardLimit"),
      getColumnIndexOrThrow(statement, "campaignStartDate"),
      getColumnIndexOrThrow(statement, "campaignEndDate"),
      getColumnIndexOrThrow(statement, "vaultRate1Month"),
      getColumnIndexOrThrow(statement, "vaultRate3Month"),
      getColumnIndexOrThrow(statement, "vaultRate6Month"),
      getColumnIndexOrThrow(statement, "vaultRate9Month"),
      getColumnIndexOrThrow(statement, "vaultRate12Month"),
      getColumnIndexOrThrow(statement, "vaultRate24Month"),
      getColumnIndexOrThrow(statement, "vaultRate60Month"),
      getColumnIndexOrThrow(statement, "vaultSetupFeePercent"),
      getColumnIndexOrThrow(statement, "minVaultSizeGrams"),
      getColumnIndexOrThrow(statement, "maxVaultSizeGrams"),
      getColumnIndexOrThrow(statement, "familyVaultRatePercent"),
      getColumnIndexOrThrow(statement, "childSavingsRatePercent"),
      getColumnIndexOrThrow(statement, "weddingRegistryRatePercent"),
      getColumnIndexOrThrow(statement, "transferFeePercent"),
      getColumnIndexOrThrow(statement, "giftFeePercent"),
      getColumnIndexOrThrow(statement, "vaultEarlyWithdrawPenaltyPercent"),
      getColumnIndexOrThrow(statement, "dealerGoldBuyPricePerGram"),
      getColumnIndexOrThrow(statement, "dealerGoldSellPricePerGram"),
      getColumnIndexOrThrow(statement, "dealerSilverBuyPricePerGram"),
      getColumnIndexOrThrow(statement, "dealerSilverSellPricePerGram"),
      getColumnIndexOrThrow(statement, "ruleWithdrawalLimitNpr"),
      getColumnIndexOrThrow(statement, "ruleTransferLimitNpr"),
      getColumnIndexOrThrow(statement, "ruleDailyAccumulatedLimitNpr"),
      getColumnIndexOrThrow(statement, "ruleRiskThresholdScore"),
      getColumnIndexOrThrow(statement, "ruleAutoApprovalThresholdNpr"),
      getColumnIndexOrThrow(statement, "ruleFraudPreventMultipleDevices"),
      getColumnIndexOrThrow(statement, "ruleAutoBlacklistFraudSuspects"),
      getColumnIndexOrThrow(statement, "brandName"),
      getColumnIndexOrThrow(statement, "website"),
      getColumnIndexOrThrow(statement, "supportEmail"),
      getColumnIndexOrThrow(statement, "supportPhone"),
      getColumnIndexOrThrow(statement, "buyFeePercent"),
      getColumnIndexOrThrow(statement, "sellFeePercent"),
      getColumnIndexOrThrow(statement, "smartSaverFeePercent"),
      getColumnIndexOrThrow(statement, "bullionHandlingFee"),
      getColumnIndexOrThrow(statement, "deliveryCharge"),
      getColumnIndexOrThrow(statement, "earlyWithdrawalPenalty"),
      getColumnIndexOrThrow(statement, "minimumBuy"),
      getColumnIndexOrThrow(statement, "minimumSell"),
      getColumnIndexOrThrow(statement, "minimumSmartSaver"),
      getColumnIndexOrThrow(statement, "minimumBullionRedemption"),
      getColumnIndexOrThrow(statement, "buyEnabled"),
      getColumnIndexOrThrow(statement, "sellEnabled"),
      getColumnIndexOrThrow(statement, "smartSaverEnabled"),
      getColumnIndexOrThrow(statement, "wealthVaultEnabled"),
      getColumnIndexOrThrow(statement, "bullionEnabled")
  )

  /**
   * Flags at positions 13, 18, 50, 51 and 66 to 70 decode from 0 or 1. ruleRiskThresholdScore is
   * the only Int, and every other number is a Double.
   */
  private fun __entityStatementConverter_comExampleDataModelPlatformSettings(statement: SQLiteStatement, _columnIndices: IntArray): PlatformSettings = PlatformSettings(
      id = statement.getText(_columnIndices[0]),
      companyName = statement.getText(_columnIndices[1]),
      buyServiceFeePercent = statement.getDouble(_columnIndices[2]),
      sellCommissionFeePercent = statement.getDouble(_columnIndices[3]),
      physicalRedemptionFeePercent = statement.getDouble(_columnIndices[4]),
      minimumInvestment = statement.getDouble(_columnIndices[5]),
      deliveryAvailability = statement.getText(_columnIndices[6]),
      bullionDeliveryChargeNpr = statement.getDouble(_columnIndices[7]),
      freeDeliveryThresholdNpr = statement.getDouble(_columnIndices[8]),
      minimumDeposit = statement.getDouble(_columnIndices[9]),
      minimumWithdrawal = statement.getDouble(_columnIndices[10]),
      minimumTradeAmount = statement.getDouble(_columnIndices[11]),
      minimumBullionOrder = statement.getDouble(_columnIndices[12]),
      rewardsEnabled = statement.getLong(_columnIndices[13]).toInt() != 0,
      goldRewardRatePercent = statement.getDouble(_columnIndices[14]),
      silverRewardRatePercent = statement.getDouble(_columnIndices[15]),
      minEligibleBalanceGrams = statement.getDouble(_columnIndices[16]),
      rewardClaimRules = statement.getText(_columnIndices[17]),
      referralEnabled = statement.getLong(_columnIndices[18]).toInt() != 0,
      referrerRewardAmount = statement.getDouble(_columnIndices[19]),
      refereeRewardAmount = statement.getDouble(_columnIndices[20]),
      referralRewardType = statement.getText(_columnIndices[21]),
      maxReferralRewardLimit = statement.getDouble(_columnIndices[22]),
      campaignStartDate = statement.getText(_columnIndices[23]),
      campaignEndDate = statement.getText(_columnIndices[24]),
      vaultRate1Month = statement.getDouble(_columnIndices[25]),
      vaultRate3Month = statement.getDouble(_columnIndices[26]),
      vaultRate6Month = statement.getDouble(_columnIndices[27]),
      vaultRate9Month = statement.getDouble(_columnIndices[28]),
      vaultRate12Month = statement.getDouble(_columnIndices[29]),
      vaultRate24Month = statement.getDouble(_columnIndices[30]),
      vaultRate60Month = statement.getDouble(_columnIndices[31]),
      vaultSetupFeePercent = statement.getDouble(_columnIndices[32]),
      minVaultSizeGrams = statement.getDouble(_columnIndices[33]),
      maxVaultSizeGrams = statement.getDouble(_columnIndices[34]),
      familyVaultRatePercent = statement.getDouble(_columnIndices[35]),
      childSavingsRatePercent = statement.getDouble(_columnIndices[36]),
      weddingRegistryRatePercent = statement.getDouble(_columnIndices[37]),
      transferFeePercent = statement.getDouble(_columnIndices[38]),
      giftFeePercent = statement.getDouble(_columnIndices[39]),
      vaultEarlyWithdrawPenaltyPercent = statement.getDouble(_columnIndices[40]),
      dealerGoldBuyPricePerGram = statement.getDouble(_columnIndices[41]),
      dealerGoldSellPricePerGram = statement.getDouble(_columnIndices[42]),
      dealerSilverBuyPricePerGram = statement.getDouble(_columnIndices[43]),
      dealerSilverSellPricePerGram = statement.getDouble(_columnIndices[44]),
      ruleWithdrawalLimitNpr = statement.getDouble(_columnIndices[45]),
      ruleTransferLimitNpr = statement.getDouble(_columnIndices[46]),
      ruleDailyAccumulatedLimitNpr = statement.getDouble(_columnIndices[47]),
      ruleRiskThresholdScore = statement.getLong(_columnIndices[48]).toInt(),
      ruleAutoApprovalThresholdNpr = statement.getDouble(_columnIndices[49]),
      ruleFraudPreventMultipleDevices = statement.getLong(_columnIndices[50]).toInt() != 0,
      ruleAutoBlacklistFraudSuspects = statement.getLong(_columnIndices[51]).toInt() != 0,
      brandName = statement.getText(_columnIndices[52]),
      website = statement.getText(_columnIndices[53]),
      supportEmail = statement.getText(_columnIndices[54]),
      supportPhone = statement.getText(_columnIndices[55]),
      buyFeePercent = statement.getDouble(_columnIndices[56]),
      sellFeePercent = statement.getDouble(_columnIndices[57]),
      smartSaverFeePercent = statement.getDouble(_columnIndices[58]),
      bullionHandlingFee = statement.getDouble(_columnIndices[59]),
      deliveryCharge = statement.getDouble(_columnIndices[60]),
      earlyWithdrawalPenalty = statement.getDouble(_columnIndices[61]),
      minimumBuy = statement.getDouble(_columnIndices[62]),
      minimumSell = statement.getDouble(_columnIndices[63]),
      minimumSmartSaver = statement.getDouble(_columnIndices[64]),
      minimumBullionRedemption = statement.getDouble(_columnIndices[65]),
      buyEnabled = statement.getLong(_columnIndices[66]).toInt() != 0,
      sellEnabled = statement.getLong(_columnIndices[67]).toInt() != 0,
      smartSaverEnabled = statement.getLong(_columnIndices[68]).toInt() != 0,
      wealthVaultEnabled = statement.getLong(_columnIndices[69]).toInt() != 0,
      bullionEnabled = statement.getLong(_columnIndices[70]).toInt() != 0
  )

  /**
   * QrTransfer has no id column, so transferId comes first.
   */
  private fun __columnIndicesOfQrTransfer(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "transferId"),
      getColumnIndexOrThrow(statement, "senderId"),
      getColumnIndexOrThrow(statement, "senderPhone"),
      getColumnIndexOrThrow(statement, "receiverId"),
      getColumnIndexOrThrow(statement, "receiverPhone"),
      getColumnIndexOrThrow(statement, "amount"),
      getColumnIndexOrThrow(statement, "metalType"),
      getColumnIndexOrThrow(statement, "nprAmount"),
      getColumnIndexOrThrow(statement, "timestamp"),
      getColumnIndexOrThrow(statement, "status"),
      getColumnIndexOrThrow(statement, "ipDeviceInfo"),
      getColumnIndexOrThrow(statement, "referenceNumber"),
      getColumnIndexOrThrow(statement, "message"),
      getColumnIndexOrThrow(statement, "occasion")
  )

  /**
   * amount and nprAmount are separate Doubles read from their own columns.
   */
  private fun __entityStatementConverter_comExampleDataModelQrTransfer(statement: SQLiteStatement, _columnIndices: IntArray): QrTransfer = QrTransfer(
      transferId = statement.getText(_columnIndices[0]),
      senderId = statement.getText(_columnIndices[1]),
      senderPhone = statement.getText(_columnIndices[2]),
      receiverId = statement.getText(_columnIndices[3]),
      receiverPhone = statement.getText(_columnIndices[4]),
      amount = statement.getDouble(_columnIndices[5]),
      metalType = statement.getText(_columnIndices[6]),
      nprAmount = statement.getDouble(_columnIndices[7]),
      timestamp = statement.getLong(_columnIndices[8]),
      status = statement.getText(_columnIndices[9]),
      ipDeviceInfo = statement.getText(_columnIndices[10]),
      referenceNumber = statement.getText(_columnIndices[11]),
      message = statement.getText(_columnIndices[12]),
      occasion = statement.getText(_columnIndices[13])
  )

  /**
   * Seventeen rate history columns.
   */
  private fun __columnIndicesOfRateHistoryEntry(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "metalType"),
      getColumnIndexOrThrow(statement, "buyRate"),
      getColumnIndexOrThrow(statement, "sellRate"),
      getColumnIndexOrThrow(statement, "timestamp"),
      getColumnIndexOrThrow(statement, "oldBuyRate"),
      getColumnIndexOrThrow(statement, "oldSellRate"),
      getColumnIndexOrThrow(statement, "updatedBy"),
      getColumnIndexOrThrow(statement, "note"),
      getColumnIndexOrThrow(statement, "historyId"),
      getColumnIndexOrThrow(statement, "metal"),
      getColumnIndexOrThrow(statement, "previousBuyRate"),
      getColumnIndexOrThrow(statement, "newBuyRate"),
      getColumnIndexOrThrow(statement, "previousSellRate"),
      getColumnIndexOrThrow(statement, "newSellRate"),
      getColumnIndexOrThrow(statement, "updatedAt"),
      getColumnIndexOrThrow(statement, "reason")
  )

  /**
   * Rate pairs are stored under two sets of names, oldBuyRate and previousBuyRate, buyRate and
   * newBuyRate, and each is read independently.
   */
  private fun __entityStatementConverter_comExampleDataModelRateHistoryEntry(statement: SQLiteStatement, _columnIndices: IntArray): RateHistoryEntry = RateHistoryEntry(
      id = statement.getLong(_columnIndices[0]).toInt(),
      metalType = statement.getText(_columnIndices[1]),
      buyRate = statement.getDouble(_columnIndices[2]),
      sellRate = statement.getDouble(_columnIndices[3]),
      timestamp = statement.getLong(_columnIndices[4]),
      oldBuyRate = statement.getDouble(_columnIndices[5]),
      oldSellRate = statement.getDouble(_columnIndices[6]),
      updatedBy = statement.getText(_columnIndices[7]),
      note = statement.getText(_columnIndices[8]),
      historyId = statement.getText(_columnIndices[9]),
      metal = statement.getText(_columnIndices[10]),
      previousBuyRate = statement.getDouble(_columnIndices[11]),
      newBuyRate = statement.getDouble(_columnIndices[12]),
      previousSellRate = statement.getDouble(_columnIndices[13]),
      newSellRate = statement.getDouble(_columnIndices[14]),
      updatedAt = statement.getLong(_columnIndices[15]),
      reason = statement.getText(_columnIndices[16])
  )

  /**
   * Forty-eight order columns.
   */
  private fun __columnIndicesOfRedemptionOrder(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "phoneNumber"),
      getColumnIndexOrThrow(statement, "dateTimeMillis"),
      getColumnIndexOrThrow(statement, "product"),
      getColumnIndexOrThrow(statement, "metalType"),
      getColumnIndexOrThrow(statement, "grams"),
      getColumnIndexOrThrow(statement, "metalValueNpr"),
      getColumnIndexOrThrow(statement, "serviceChargeNpr"),
      getColumnIndexOrThrow(statement, "deliveryChargeNpr"),
      getColumnIndexOrThrow(statement, "totalCostNpr"),
      getColumnIndexOrThrow(statement, "deliveryAddress"),
      getColumnIndexOrThrow(statement, "orderStatus"),
      getColumnIndexOrThrow(statement, "orderType"),
      getColumnIndexOrThrow(statement, "paymentMethod"),
      getColumnIndexOrThrow(statement, "trackingNumber"),
      getColumnIndexOrThrow(statement, "adminNotes"),
      getColumnIndexOrThrow(statement, "orderId"),
      getColumnIndexOrThrow(statement, "userId"),
      getColumnIndexOrThrow(statement, "firebaseUid"),
      getColumnIndexOrThrow(statement, "customerPhone"),
      getColumnIndexOrThrow(statement, "customerName"),
      getColumnIndexOrThrow(statement, "customerMeroGoldId"),
      getColumnIndexOrThrow(statement, "productId"),
      getColumnIndexOrThrow(statement, "productName"),
      getColumnIndexOrThrow(statement, "metal"),
      getColumnIndexOrThrow(statement, "productType"),
      getColumnIndexOrThrow(statement, "purity"),
      getColumnIndexOrThrow(statement, "weightGrams"),
      getColumnIndexOrThrow(statement, "quantity"),
      getColumnIndexOrThrow(statement, "productImageUrl"),
      getColumnIndexOrThrow(statement, "bullionValueNpr"),
      getColumnIndexOrThrow(statement, "makingCharge"),
      getColumnIndexOrThrow(statement, "refiningHandlingFee"),
      getColumnIndexOrThrow(statement, "deliveryCharge"),
      getColumnIndexOrThrow(statement, "totalAmount"),
      getColumnIndexOrThrow(statement, "contactNumber"),
      getColumnIndexOrThrow(statement, "courierName"),
      getColumnIndexOrThrow(statement, "dispatchedAt"),
      getColumnIndexOrThrow(statement, "deliveredAt"),
      getColumnIndexOrThrow(statement, "status"),
      getColumnIndexOrThrow(statement, "paymentStatus"),
      getColumnIndexOrThrow(statement, "deliveryStatus"),
      getColumnIndexOrThrow(statement, "createdAt"),
      getColumnIndexOrThrow(statement, "updatedAt"),
      getColumnIndexOrThrow(statement, "approvedBy"),
      getColumnIndexOrThrow(statement, "approvedAt"),
      getColumnIndexOrThrow(statement, "rejectedReason"),
      getColumnIndexOrThrow(statement, "adminNote")
  )

  /**
   * Only paymentMethod, trackingNumber and adminNotes check for NULL and can come back null;
   * adminNotes and adminNote are different columns.
   */
  private fun __entityStatementConverter_comExampleDataModelRedemptionOrder(statement: SQLiteStatement, _columnIndices: IntArray): RedemptionOrder = RedemptionOrder(
      id = statement.getLong(_columnIndices[0]).toInt(),
      phoneNumber = statement.getText(_columnIndices[1]),
      dateTimeMillis = statement.getLong(_columnIndices[2]),
      product = statement.getText(_columnIndices[3]),
      metalType = statement.getText(_columnIndices[4]),
      grams = statement.getDouble(_columnIndices[5]),
      metalValueNpr = statement.getDouble(_columnIndices[6]),
      serviceChargeNpr = statement.getDouble(_columnIndices[7]),
      deliveryChargeNpr = statement.getDouble(_columnIndices[8]),
      totalCostNpr = statement.getDouble(_columnIndices[9]),
      deliveryAddress = statement.getText(_columnIndices[10]),
      orderStatus = statement.getText(_columnIndices[11]),
      orderType = statement.getText(_columnIndices[12]),
      paymentMethod = if (statement.isNull(_columnIndices[13])) null else statement.getText(_columnIndices[13]),
      trackingNumber = if (statement.isNull(_columnIndices[14])) null else statement.getText(_columnIndices[14]),
      adminNotes = if (statement.isNull(_columnIndices[15])) null else statement.getText(_columnIndices[15]),
      orderId = statement.getText(_columnIndices[16]),
      userId = statement.getText(_columnIndices[17]),
      firebaseUid = statement.getText(_columnIndices[18]),
      customerPhone = statement.getText(_columnIndices[19]),
      customerName = statement.getText(_columnIndices[20]),
      customerMeroGoldId = statement.getText(_columnIndices[21]),
      productId = statement.getText(_columnIndices[22]),
      productName = statement.getText(_columnIndices[23]),
      metal = statement.getText(_columnIndices[24]),
      productType = statement.getText(_columnIndices[25]),
      purity = statement.getText(_columnIndices[26]),
      weightGrams = statement.getDouble(_columnIndices[27]),
      quantity = statement.getLong(_columnIndices[28]).toInt(),
      productImageUrl = statement.getText(_columnIndices[29]),
      bullionValueNpr = statement.getDouble(_columnIndices[30]),
      makingCharge = statement.getDouble(_columnIndices[31]),
      refiningHandlingFee = statement.getDouble(_columnIndices[32]),
      deliveryCharge = statement.getDouble(_columnIndices[33]),
      totalAmount = statement.getDouble(_columnIndices[34]),
      contactNumber = statement.getText(_columnIndices[35]),
      courierName = statement.getText(_columnIndices[36]),
      dispatchedAt = statement.getLong(_columnIndices[37]),
      deliveredAt = statement.getLong(_columnIndices[38]),
      status = statement.getText(_columnIndices[39]),
      paymentStatus = statement.getText(_columnIndices[40]),
      deliveryStatus = statement.getText(_columnIndices[41]),
      createdAt = statement.getLong(_columnIndices[42]),
      updatedAt = statement.getLong(_columnIndices[43]),
      approvedBy = statement.getText(_columnIndices[44]),
      approvedAt = statement.getLong(_columnIndices[45]),
      rejectedReason = statement.getText(_columnIndices[46]),
      adminNote = statement.getText(_columnIndices[47])
  )

  /**
   * Twenty-one referral columns.
   */
  private fun __columnIndicesOfReferralConnection(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "referrerPhone"),
      getColumnIndexOrThrow(statement, "refereePhone"),
      getColumnIndexOrThrow(statement, "refereeName"),
      getColumnIndexOrThrow(statement, "referralCodeUsed"),
      getColumnIndexOrThrow(statement, "status"),
      getColumnIndexOrThrow(statement, "dateTimeMillis"),
      getColumnIndexOrThrow(statement, "rewardEarned"),
      getColumnIndexOrThrow(statement, "rewardType"),
      getColumnIndexOrThrow(statement, "isRewardPaid"),
      getColumnIndexOrThrow(statement, "refereeDeviceFingerprint"),
      getColumnIndexOrThrow(statement, "referralId"),
      getColumnIndexOrThrow(statement, "referrerUserId"),
      getColumnIndexOrThrow(statement, "referrerName"),
      getColumnIndexOrThrow(statement, "refereeUserId"),
      getColumnIndexOrThrow(statement, "referralCode"),
      getColumnIndexOrThrow(statement, "createdAt"),
      getColumnIndexOrThrow(statement, "qualifiedAt"),
      getColumnIndexOrThrow(statement, "rewardedAt"),
      getColumnIndexOrThrow(statement, "rejectedAt"),
      getColumnIndexOrThrow(statement, "rejectionReason")
  )

  /**
   * isRewardPaid decodes from 0 or 1, and the four lifecycle times are Longs.
   */
  private fun __entityStatementConverter_comExampleDataModelReferralConnection(statement: SQLiteStatement, _columnIndices: IntArray): ReferralConnection = ReferralConnection(
      id = statement.getLong(_columnIndices[0]).toInt(),
      referrerPhone = statement.getText(_columnIndices[1]),
      refereePhone = statement.getText(_columnIndices[2]),
      refereeName = statement.getText(_columnIndices[3]),
      referralCodeUsed = statement.getText(_columnIndices[4]),
      status = statement.getText(_columnIndices[5]),
      dateTimeMillis = statement.getLong(_columnIndices[6]),
      rewardEarned = statement.getDouble(_columnIndices[7]),
      rewardType = statement.getText(_columnIndices[8]),
      isRewardPaid = statement.getLong(_columnIndices[9]).toInt() != 0,
      refereeDeviceFingerprint = statement.getText(_columnIndices[10]),
      referralId = statement.getText(_columnIndices[11]),
      referrerUserId = statement.getText(_columnIndices[12]),
      referrerName = statement.getText(_columnIndices[13]),
      refereeUserId = statement.getText(_columnIndices[14]),
      referralCode = statement.getText(_columnIndices[15]),
      createdAt = statement.getLong(_columnIndices[16]),
      qualifiedAt = statement.getLong(_columnIndices[17]),
      rewardedAt = statement.getLong(_columnIndices[18]),
      rejectedAt = statement.getLong(_columnIndices[19]),
      rejectionReason = statement.getText(_columnIndices[20])
  )

  /**
   * Eight reward history columns.
   */
  private fun __columnIndicesOfRewardHistoryEntry(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "phoneNumber"),
      getColumnIndexOrThrow(statement, "dateTimeMillis"),
      getColumnIndexOrThrow(statement, "metalType"),
      getColumnIndexOrThrow(statement, "changeType"),
      getColumnIndexOrThrow(statement, "amountGrams"),
      getColumnIndexOrThrow(statement, "balanceAfterGrams"),
      getColumnIndexOrThrow(statement, "note")
  )

  /**
   * amountGrams and balanceAfterGrams are Doubles, and the balance is stored as given, not
   * recomputed.
   */
  private fun __entityStatementConverter_comExampleDataModelRewardHistoryEntry(statement: SQLiteStatement, _columnIndices: IntArray): RewardHistoryEntry = RewardHistoryEntry(
      id = statement.getLong(_columnIndices[0]).toInt(),
      phoneNumber = statement.getText(_columnIndices[1]),
      dateTimeMillis = statement.getLong(_columnIndices[2]),
      metalType = statement.getText(_columnIndices[3]),
      changeType = statement.getText(_columnIndices[4]),
      amountGrams = statement.getDouble(_columnIndices[5]),
      balanceAfterGrams = statement.getDouble(_columnIndices[6]),
      note = statement.getText(_columnIndices[7])
  )

  /**
   * Ten message columns.
   */
  private fun __columnIndicesOfSupportMessage(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "ticketId"),
      getColumnIndexOrThrow(statement, "senderPhone"),
      getColumnIndexOrThrow(statement, "senderName"),
      getColumnIndexOrThrow(statement, "text"),
      getColumnIndexOrThrow(statement, "timestamp"),
      getColumnIndexOrThrow(statement, "readStatus"),
      getColumnIndexOrThrow(statement, "attachmentType"),
      getColumnIndexOrThrow(statement, "attachmentUrl"),
      getColumnIndexOrThrow(statement, "attachmentName")
  )

  /**
   * The three attachment fields are nullable, so a text-only message reads them as null.
   */
  private fun __entityStatementConverter_comExampleDataModelSupportMessage(statement: SQLiteStatement, _columnIndices: IntArray): SupportMessage = SupportMessage(
      id = statement.getLong(_columnIndices[0]).toInt(),
      ticketId = statement.getText(_columnIndices[1]),
      senderPhone = statement.getText(_columnIndices[2]),
      senderName = statement.getText(_columnIndices[3]),
      text = statement.getText(_columnIndices[4]),
      timestamp = statement.getLong(_columnIndices[5]),
      readStatus = statement.getText(_columnIndices[6]),
      attachmentType = if (statement.isNull(_columnIndices[7])) null else statement.getText(_columnIndices[7]),
      attachmentUrl = if (statement.isNull(_columnIndices[8])) null else statement.getText(_columnIndices[8]),
      attachmentName = if (statement.isNull(_columnIndices[9])) null else statement.getText(_columnIndices[9])
  )

  /**
   * Ten ticket columns, with ticketId first.
   */
  private fun __columnIndicesOfSupportTicket(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "ticketId"),
      getColumnIndexOrThrow(statement, "userPhone"),
      getColumnIndexOrThrow(statement, "userName"),
      getColumnIndexOrThrow(statement, "category"),
      getColumnIndexOrThrow(statement, "subject"),
      getColumnIndexOrThrow(statement, "status"),
      getColumnIndexOrThrow(statement, "adminAssigned"),
      getColumnIndexOrThrow(statement, "lastMessageText"),
      getColumnIndexOrThrow(statement, "lastMessageTime"),
      getColumnIndexOrThrow(statement, "unreadCount")
  )

  /**
   * unreadCount is an Int read from a Long column.
   */
  private fun __entityStatementConverter_comExampleDataModelSupportTicket(statement: SQLiteStatement, _columnIndices: IntArray): SupportTicket = SupportTicket(
      ticketId = statement.getText(_columnIndices[0]),
      userPhone = statement.getText(_columnIndices[1]),
      userName = statement.getText(_columnIndices[2]),
      category = statement.getText(_columnIndices[3]),
      subject = statement.getText(_columnIndices[4]),
      status = statement.getText(_columnIndices[5]),
      adminAssigned = statement.getText(_columnIndices[6]),
      lastMessageText = statement.getText(_columnIndices[7]),
      lastMessageTime = statement.getLong(_columnIndices[8]),
      unreadCount = statement.getLong(_columnIndices[9]).toInt()
  )

  /**
   * Seventy-two transaction columns.
   */
  private fun __columnIndicesOfTransactionItem(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "phoneNumber"),
      getColumnIndexOrThrow(statement, "dateTimeMillis"),
      getColumnIndexOrThrow(statement, "metalName"),
      getColumnIndexOrThrow(statement, "transactionType"),
      getColumnIndexOrThrow(statement, "nprAmount"),
      getColumnIndexOrThrow(statement, "grams"),
      getColumnIndexOrThrow(statement, "status"),
      getColumnIndexOrThrow(statement, "paymentMethod"),
      getColumnIndexOrThrow(statement, "screenshot"),
      getColumnIndexOrThrow(statement, "referenceNumber"),
      getColumnIndexOrThrow(statement, "bankDetails"),
      getColumnIndexOrThrow(statement, "reason"),
      getColumnIndexOrThrow(statement, "userId"),
      getColumnIndexOrThrow(statement, "merogoldId"),
      getColumnIndexOrThrow(statement, "customerName"),
      getColumnIndexOrThrow(statement, "dateString"),
      getColumnIndexOrThrow(statement, "processingFeeNpr"),
      getColumnIndexOrThrow(statement, "netAmountNpr"),
      getColumnIndexOrThrow(statement, "walletBalanceBeforeNpr"),
      getColumnIndexOrThrow(statement, "walletBalanceAfterNpr"),
      getColumnIndexOrThrow(statement, "goldGrams"),
      getColumnIndexOrThrow(statement, "goldRate"),
      getColumnIndexOrThrow(statement, "goldValueNpr"),
      getColumnIndexOrThrow(statement, "goldBalanceBeforeGrams"),
      getColumnIndexOrThrow(statement, "goldBalanceAfterGrams"),
      getColumnIndexOrThrow(statement, "silverGrams"),
      getColumnIndexOrThrow(statement, "silverRate"),
      getColumnIndexOrThrow(statement, "silverValueNpr"),
      getColumnIndexOrThrow(statement, "silverBalanceBeforeGrams"),
      getColumnIndexOrThrow(statement, "silverBalanceAfterGrams"),
      getColumnIndexOrThrow(statement, "senderPhone"),
      getColumnIndexOrThrow(statement, "receiverPhone"),
      getColumnIndexOrThrow(statement, "recipientName"),
      getColumnIndexOrThrow(statement, "recipientMeroGoldId"),
      getColumnIndexOrThrow(statement, "transferMethod"),
      getColumnIndexOrThrow(statement, "transferMeroGoldId"),
      getColumnIndexOrThrow(statement, "transferMobileNumber"),
      getColumnIndexOrThrow(statement, "vaultName"),
      getColumnIndexOrThrow(statement, "vaultType"),
      getColumnIndexOrThrow(statement, "vaultLockPeriodMonths"),
      getColumnIndexOrThrow(statement, "vaultRewardRatePercent"),
      getColumnIndexOrThrow(statement, "vaultMaturityDateString"),
      getColumnIndexOrThrow(statement, "vaultProjectedRewardGrams"),
      getColumnIndexOrThrow(statement, "vaultProjectedMaturityBalanceGrams"),
      getColumnIndexOrThrow(statement, "giftType"),
      getColumnIndexOrThrow(statement, "giftOccasion"),
      getColumnIndexOrThrow(statement, "giftMessage"),
      getColumnIndexOrThrow(statement, "giftRecipientName"),
      getColumnIndexOrThrow(statement, "transactionId"),
      getColumnIndexOrThrow(statement, "sourceModule"),
      getColumnIndexOrThrow(statement, "grossAmount"),
      getColumnIndexOrThrow(statement, "feeAmount"),
      getColumnIndexOrThrow(statement, "feePercent"),
      getColumnIndexOrThrow(statement, "platformRevenue"),
      getColumnIndexOrThrow(statement, "netAmount"),
      getColumnIndexOrThrow(statement, "revenueClassification"),
      getColumnIndexOrThrow(statement, "revenueRecognitionStatus"),
      getColumnIndexOrThrow(statement, "calculationVersion"),
      getColumnIndexOrThrow(statement, "pricingVersion"),
      getColumnIndexOrThrow(statement, "rate"),
      getColumnIndexOrThrow(statement, "walletBefore"),
      getColumnIndexOrThrow(statement, "walletAfter"),
      getColumnIndexOrThrow(statement, "approvedBy"),
      getColumnIndexOrThrow(statement, "approvedAt"),
      getColumnIndexOrThrow(statement, "adminNote"),
      getColumnIndexOrThrow(statement, "createdAt"),
      getColumnIndexOrThrow(statement, "updatedAt"),
      getColumnIndexOrThrow(statement, "relatedPlanId"),
      getColumnIndexOrThrow(statement, "relatedVaultId"),
      getColumnIndexOrThrow(statement, "relatedOrderId"),
      getColumnIndexOrThrow(statement, "relatedRequestId")
  )

  /**
   * Positions 8 to 12 (paymentMethod, screenshot, referenceNumber, bankDetails and reason) check
   * for NULL; every other field is read directly.
   */
  private fun __entityStatementConverter_comExampleDataModelTransactionItem(statement: SQLiteStatement, _columnIndices: IntArray): TransactionItem = TransactionItem(
      id = statement.getLong(_columnIndices[0]).toInt(),
      phoneNumber = statement.getText(_columnIndices[1]),
      dateTimeMillis = statement.getLong(_columnIndices[2]),
      metalName = statement.getText(_columnIndices[3]),
      transactionType = statement.getText(_columnIndices[4]),
      nprAmount = statement.getDouble(_columnIndices[5]),
      grams = statement.getDouble(_columnIndices[6]),
      status = statement.getText(_columnIndices[7]),
      paymentMethod = if (statement.isNull(_columnIndices[8])) null else statement.getText(_columnIndices[8]),
      screenshot = if (statement.isNull(_columnIndices[9])) null else statement.getText(_columnIndices[9]),
      referenceNumber = if (statement.isNull(_columnIndices[10])) null else statement.getText(_columnIndices[10]),
      bankDetails = if (statement.isNull(_columnIndices[11])) null else statement.getText(_columnIndices[11]),
      reason = if (statement.isNull(_columnIndices[12])) null else statement.getText(_columnIndices[12]),
      userId = statement.getText(_columnIndices[13]),
      merogoldId = statement.getText(_columnIndices[14]),
      customerName = statement.getText(_columnIndices[15]),
      dateString = statement.getText(_columnIndices[16]),
      processingFeeNpr = statement.getDouble(_columnIndices[17]),
      netAmountNpr = statement.getDouble(_columnIndices[18]),
      walletBalanceBeforeNpr = statement.getDouble(_columnIndices[19]),
      walletBalanceAfterNpr = statement.getDouble(_columnIndices[20]),
      goldGrams = statement.getDouble(_columnIndices[21]),
      goldRate = statement.getDouble(_columnIndices[22]),
      goldValueNpr = statement.getDouble(_columnIndices[23]),
      goldBalanceBeforeGrams = statement.getDouble(_columnIndices[24]),
      goldBalanceAfterGrams = statement.getDouble(_columnIndices[25]),
      silverGrams = statement.getDouble(_columnIndices[26]),
      silverRate = statement.getDouble(_columnIndices[27]),
      silverValueNpr = statement.getDouble(_columnIndices[28]),
      silverBalanceBeforeGrams = statement.getDouble(_columnIndices[29]),
      silverBalanceAfterGrams = statement.getDouble(_columnIndices[30]),
      senderPhone = statement.getText(_columnIndices[31]),
      receiverPhone = statement.getText(_columnIndices[32]),
      recipientName = statement.getText(_columnIndices[33]),
      recipientMeroGoldId = statement.getText(_columnIndices[34]),
      transferMethod = statement.getText(_columnIndices[35]),
      transferMeroGoldId = statement.getText(_columnIndices[36]),
      transferMobileNumber = statement.getText(_columnIndices[37]),
      vaultName = statement.getText(_columnIndices[38]),
      vaultType = statement.getText(_columnIndices[39]),
      vaultLockPeriodMonths = statement.getLong(_columnIndices[40]).toInt(),
      vaultRewardRatePercent = statement.getDouble(_columnIndices[41]),
      vaultMaturityDateString = statement.getText(_columnIndices[42]),
      vaultProjectedRewardGrams = statement.getDouble(_columnIndices[43]),
      vaultProjectedMaturityBalanceGrams = statement.getDouble(_columnIndices[44]),
      giftType = statement.getText(_columnIndices[45]),
      giftOccasion = statement.getText(_columnIndices[46]),
      giftMessage = statement.getText(_columnIndices[47]),
      giftRecipientName = statement.getText(_columnIndices[48]),
      transactionId = statement.getText(_columnIndices[49]),
      sourceModule = statement.getText(_columnIndices[50]),
      grossAmount = statement.getDouble(_columnIndices[51]),
      feeAmount = statement.getDouble(_columnIndices[52]),
      feePercent = statement.getDouble(_columnIndices[53]),
      platformRevenue = statement.getDouble(_columnIndices[54]),
      netAmount = statement.getDouble(_columnIndices[55]),
      revenueClassification = statement.getText(_columnIndices[56]),
      revenueRecognitionStatus = statement.getText(_columnIndices[57]),
      calculationVersion = statement.getText(_columnIndices[58]),
      pricingVersion = statement.getText(_columnIndices[59]),
      rate = statement.getDouble(_columnIndices[60]),
      walletBefore = statement.getDouble(_columnIndices[61]),
      walletAfter = statement.getDouble(_columnIndices[62]),
      approvedBy = statement.getText(_columnIndices[63]),
      approvedAt = statement.getLong(_columnIndices[64]),
      adminNote = statement.getText(_columnIndices[65]),
      createdAt = statement.getLong(_columnIndices[66]),
      updatedAt = statement.getLong(_columnIndices[67]),
      relatedPlanId = statement.getText(_columnIndices[68]),
      relatedVaultId = statement.getText(_columnIndices[69]),
      relatedOrderId = statement.getText(_columnIndices[70]),
      relatedRequestId = statement.getText(_columnIndices[71])
  )

  /**
   * 142 columns, the widest of the entities here.
   */
  private fun __columnIndicesOfUserProfile(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "phoneNumber"),
      getColumnIndexOrThrow(statement, "password"),
      getColumnIndexOrThrow(statement, "fullName"),
      getColumnIndexOrThrow(statement, "email"),
      getColumnIndexOrThrow(statement, "bankName"),
      getColumnIndexOrThrow(statement, "bankAccount"),
      getColumnIndexOrThrow(statement, "kycStatus"),
      getColumnIndexOrThrow(statement, "nprBalance"),
      getColumnIndexOrThrow(statement, "goldBalanceGrams"),
      getColumnIndexOrThrow(statement, "silverBalanceGrams"),
      getColumnIndexOrThrow(statement, "platinumBalanceGrams"),
      getColumnIndexOrThrow(statement, "isFrozen"),
      getColumnIndexOrThrow(statement, "dob"),
      getColumnIndexOrThrow(statement, "permanentAddress"),
      getColumnIndexOrThrow(statement, "currentAddress"),
      getColumnIndexOrThrow(statement, "panNumber"),
      getColumnIndexOrThrow(statement, "occupation"),
      getColumnIndexOrThrow(statement, "sourceOfFunds"),
      getColumnIndexOrThrow(statement, "reservedNpr"),
      getColumnIndexOrThrow(statement, "reservedGoldGrams"),
      getColumnIndexOrThrow(statement, "reservedSilverGrams"),
      getColumnIndexOrThrow(statement, "role"),
      getColumnIndexOrThrow(statement, "accountStatus"),
      getColumnIndexOrThrow(statement, "citizenshipFrontUrl"),
      getColumnIndexOrThrow(statement, "citizenshipBackUrl"),
      getColumnIndexOrThrow(statement, "selfieUrl"),
      getColumnIndexOrThrow(statement, "emailVerified"),
      getColumnIndexOrThrow(statement, "phoneVerified"),
      getColumnIndexOrThrow(statement, "profilePictureUrl"),
      getColumnIndexOrThrow(statement, "goldRewardBalanceGrams"),
      getColumnIndexOrThrow(statement, "silverRewardBalanceGrams"),
      getColumnIndexOrThrow(statement, "goldLifetimeRewardGrams"),
      getColumnIndexOrThrow(statement, "silverLifetimeRewardGrams"),
      getColumnIndexOrThrow(statement, "lastRewardAccrualTimestamp"),
      getColumnIndexOrThrow(statement, "referralCode"),
      getColumnIndexOrThrow(statement, "referredByPhone"),
      getColumnIndexOrThrow(statement, "referralRewardsEarnedNpr"),
      getColumnIndexOrThrow(statement, "referralRewardsEarnedGoldGrams"),
      getColumnIndexOrThrow(statement, "referralRewardsEarnedSilverGrams"),
      getColumnIndexOrThrow(statement, "registrationDeviceFingerprint"),
      getColumnIndexOrThrow(statement, "referredBy"),
      getColumnIndexOrThrow(statement, "referredByUserId"),
      getColumnIndexOrThrow(statement, "referralRewardGold"),
      getColumnIndexOrThrow(statement, "referralRewardSilver"),
      getColumnIndexOrThrow(statement, "referralRewardNpr"),
      getColumnIndexOrThrow(statement, "totalReferrals"),
      getColumnIndexOrThrow(statement, "successfulReferrals"),
      getColumnIndexOrThrow(statement, "pendingReferrals"),
      getColumnIndexOrThrow(statement, "lockedGoldGrams"),
      getColumnIndexOrThrow(statement, "lockedSilverGrams"),
      getColumnIndexOrThrow(statement, "userId"),
      getColumnIndexOrThrow(statement, "accountType"),
      getColumnIndexOrThrow(statement, "roleType"),
      getColumnIndexOrThrow(statement, "businessName"),
      getColumnIndexOrThrow(statement, "businessPAN"),
      getColumnIndexOrThrow(statement, "businessVAT"),
      getColumnIndexOrThrow(statement, "businessRegCertificateUrl"),
      getColumnIndexOrThrow(statement, "businessPANCertificateUrl"),
      getColumnIndexOrThrow(statement, "businessVATCertificateUrl"),
      getColumnIndexOrThrow(statement, "businessLicenseUrl"),
      getColumnIndexOrThrow(statement, "signatoryCitizenshipUrl"),
      getColumnIndexOrThrow(statement, "signatorySelfieUrl"),
      getColumnIndexOrThrow(statement, "businessLogoUrl"),
      getColumnIndexOrThrow(statement, "businessKycStatus"),
      getColumnIndexOrThrow(statement, "corporateName"),
      getColumnIndexOrThrow(statement, "corporateRegUrl"),
      getColumnIndexOrThrow(statement, "corporateTaxCertificateUrl"),
      getColumnIndexOrThrow(statement, "boardResolutionUrl"),
      getColumnIndexOrThrow(statement, "repIdUrl"),
      getColumnIndexOrThrow(statement, "corporateLogoUrl"),
      getColumnIndexOrThrow(statement, "corporateKycStatus"),
      getColumnIndexOrThrow(statement, "brokerCommissionPercent"),
      getColumnIndexOrThrow(statement, "referrerBrokerPhone"),
      getColumnIndexOrThrow(statement, "partnerCategory"),
      getColumnIndexOrThrow(statement, "partnerStatus"),
      getColumnIndexOrThrow(statement, "isRedemptionCenter"),
      getColumnIndexOrThrow(statement, "redemptionCenterStatus"),
      getColumnIndexOrThrow(statement, "kycType"),
      getColumnIndexOrThrow(statement, "gender"),
      getColumnIndexOrThrow(statement, "nationality"),
      getColumnIndexOrThrow(statement, "citizenshipNumber"),
      getColumnIndexOrThrow(statement, "nomineeName"),
      getColumnIndexOrThrow(statement, "nomineeRelationship"),
      getColumnIndexOrThrow(statement, "tradingName"),
      getColumnIndexOrThrow(statement, "businessRegistrationNumber"),
      getColumnIndexOrThrow(statement, "businessMobile"),
      getColumnIndexOrThrow(statement, "businessEmail"),
      getColumnIndexOrThrow(statement, "businessAddress"),
      getColumnIndexOrThrow(statement, "website"),
      getColumnIndexOrThrow(statement, "businessType"),
      getColumnIndexOrThrow(statement, "repName"),
      getColumnIndexOrThrow(statement, "repMobile"),
      getColumnIndexOrThrow(statement, "repEmail"),
      getColumnIndexOrThrow(statement, "repCitizenshipNumber"),
      getColumnIndexOrThrow(statement, "repDesignation"),
      getColumnIndexOrThrow(statement, "orgName"),
      getColumnIndexOrThrow(statement, "orgType"),
      getColumnIndexOrThrow(statement, "orgRegNumber"),
      getColumnIndexOrThrow(statement, "orgTaxNumber"),
      getColumnIndexOrThrow(statement, "orgMobile"),
      getColumnIndexOrThrow(statement, "orgEmail"),
      getColumnIndexOrThrow(statement, "orgAddress"),
      getColumnIndexOrThrow(statement, "orgWebsite"),
      getColumnIndexOrThrow(statement, "corpRepName"),
      getColumnIndexOrThrow(statement, "corpRepDesignation"),
      getColumnIndexOrThrow(statement, "corpRepMobile"),
      getColumnIndexOrThrow(statement, "corpRepEmail"),
      getColumnIndexOrThrow(statement, "corpRepCitizenshipNumber"),
      getColumnIndexOrThrow(statement, "kycRejectionReason"),
      getColumnIndexOrThrow(statement, "kycAdminNotes"),
      getColumnIndexOrThrow(statement, "kycRequiredCorrections"),
      getColumnIndexOrThrow(statement, "documentVersionHistoryJson"),
      getColumnIndexOrThrow(statement, "kycApprovedAt"),
      getColumnIndexOrThrow(statement, "kycApprovedBy"),
      getColumnIndexOrThrow(statement, "kycRejectedAt"),
      getColumnIndexOrThrow(statement, "kycRejectedBy"),
      getColumnIndexOrThrow(statement, "kycSubmittedAt"),
      getColumnIndexOrThrow(statement, "riskFlag"),
      getColumnIndexOrThrow(statement, "firebaseUid"),
      getColumnIndexOrThrow(statement, "createdAt"),
      getColumnIndexOrThrow(statement, "updatedAt"),
      getColumnIndexOrThrow(statement, "lastLoginAt"),
      getColumnIndexOrThrow(statement, "kycId"),
      getColumnIndexOrThrow(statement, "customerName"),
      getColumnIndexOrThrow(statement, "merogoldId"),
      getColumnIndexOrThrow(statement, "status"),
      getColumnIndexOrThrow(statement, "submittedAt"),
      getColumnIndexOrThrow(statement, "approvedAt"),
      getColumnIndexOrThrow(statement, "rejectedAt"),
      getColumnIndexOrThrow(statement, "resubmissionRequestedAt"),
      getColumnIndexOrThrow(statement, "reviewedBy"),
      getColumnIndexOrThrow(statement, "rejectionReason"),
      getColumnIndexOrThrow(statement, "resubmissionReason"),
      getColumnIndexOrThrow(statement, "nidFrontUrl"),
      getColumnIndexOrThrow(statement, "nidBackUrl"),
      getColumnIndexOrThrow(statement, "panVatUrl"),
      getColumnIndexOrThrow(statement, "companyDocumentUrl"),
      getColumnIndexOrThrow(statement, "addressProofUrl"),
      getColumnIndexOrThrow(statement, "documentType"),
      getColumnIndexOrThrow(statement, "applicantType"),
      getColumnIndexOrThrow(statement, "adminNote"),
      getColumnIndexOrThrow(statement, "auditReference")
  )

  /**
   * Only referredByPhone at 35 and referrerBrokerPhone at 72 are nullable; the booleans at 11, 26,
   * 27 and 75 decode from 0 or 1.
   */
  private fun __entityStatementConverter_comExampleDataModelUserProfile(statement: SQLiteStatement, _columnIndices: IntArray): UserProfile = UserProfile(
      phoneNumber = statement.getText(_columnIndices[0]),
      password = statement.getText(_columnIndices[1]),
      fullName = statement.getText(_columnIndices[2]),
      email = statement.getText(_columnIndices[3]),
      bankName = statement.getText(_columnIndices[4]),
      bankAccount = statement.getText(_columnIndices[5]),
      kycStatus = statement.getText(_columnIndices[6]),
      nprBalance = statement.getDouble(_columnIndices[7]),
      goldBalanceGrams = statement.getDouble(_columnIndices[8]),
      silverBalanceGrams = statement.getDouble(_columnIndices[9]),
      platinumBalanceGrams = statement.getDouble(_columnIndices[10]),
      isFrozen = statement.getLong(_columnIndices[11]).toInt() != 0,
      dob = statement.getText(_columnIndices[12]),
      permanentAddress = statement.getText(_columnIndices[13]),
      currentAddress = statement.getText(_columnIndices[14]),
      panNumber = statement.getText(_columnIndices[15]),
      occupation = statement.getText(_columnIndices[16]),
      sourceOfFunds = statement.getText(_columnIndices[17]),
      reservedNpr = statement.getDouble(_columnIndices[18]),
      reservedGoldGrams = statement.getDouble(_columnIndices[19]),
      reservedSilverGrams = statement.getDouble(_columnIndices[20]),
      role = statement.getText(_columnIndices[21]),
      accountStatus = statement.getText(_columnIndices[22]),
      citizenshipFrontUrl = statement.getText(_columnIndices[23]),
      citizenshipBackUrl = statement.getText(_columnIndices[24]),
      selfieUrl = statement.getText(_columnIndices[25]),
      emailVerified = statement.getLong(_columnIndices[26]).toInt() != 0,
      phoneVerified = statement.getLong(_columnIndices[27]).toInt() != 0,
      profilePictureUrl = statement.getText(_columnIndices[28]),
      goldRewardBalanceGrams = statement.getDouble(_columnIndices[29]),
      silverRewardBalanceGrams = statement.getDouble(_columnIndices[30]),
      goldLifetimeRewardGrams = statement.getDouble(_columnIndices[31]),
      silverLifetimeRewardGrams = statement.getDouble(_columnIndices[32]),
      lastRewardAccrualTimestamp = statement.getLong(_columnIndices[33]),
      referralCode = statement.getText(_columnIndices[34]),
      referredByPhone = if (statement.isNull(_columnIndices[35])) null else statement.getText(_columnIndices[35]),
      referralRewardsEarnedNpr = statement.getDouble(_columnIndices[36]),
      referralRewardsEarnedGoldGrams = statement.getDouble(_columnIndices[37]),
      referralRewardsEarnedSilverGrams = statement.getDouble(_columnIndices[38]),
      registrationDeviceFingerprint = statement.getText(_columnIndices[39]),
      referredBy = statement.getText(_columnIndices[40]),
      referredByUserId = statement.getText(_columnIndices[41]),
      referralRewardGold = statement.getDouble(_columnIndices[42]),
      referralRewardSilver = statement.getDouble(_columnIndices[43]),
      referralRewardNpr = statement.getDouble(_columnIndices[44]),
      totalReferrals = statement.getLong(_columnIndices[45]).toInt(),
      successfulReferrals = statement.getLong(_columnIndices[46]).toInt(),
      pendingReferrals = statement.getLong(_columnIndices[47]).toInt(),
      lockedGoldGrams = statement.getDouble(_columnIndices[48]),
      lockedSilverGrams = statement.getDouble(_columnIndices[49]),
      userId = statement.getText(_columnIndices[50]),
      accountType = statement.getText(_columnIndices[51]),
      roleType = statement.getText(_columnIndices[52]),
      businessName = statement.getText(_columnIndices[53]),
      businessPAN = statement.getText(_columnIndices[54]),
      businessVAT = statement.getText(_columnIndices[55]),
      businessRegCertificateUrl = statement.getText(_columnIndices[56]),
      businessPANCertificateUrl = statement.getText(_columnIndices[57]),
      businessVATCertificateUrl = statement.getText(_columnIndices[58]),
      businessLicenseUrl = statement.getText(_columnIndices[59]),
      signatoryCitizenshipUrl = statement.getText(_columnIndices[60]),
      signatorySelfieUrl = statement.getText(_columnIndices[61]),
      businessLogoUrl = statement.getText(_columnIndices[62]),
      businessKycStatus = statement.getText(_columnIndices[63]),
      corporateName = statement.getText(_columnIndices[64]),
      corporateRegUrl = statement.getText(_columnIndices[65]),
      corporateTaxCertificateUrl = statement.getText(_columnIndices[66]),
      boardResolutionUrl = statement.getText(_columnIndices[67]),
      repIdUrl = statement.getText(_columnIndices[68]),
      corporateLogoUrl = statement.getText(_columnIndices[69]),
      corporateKycStatus = statement.getText(_columnIndices[70]),
      brokerCommissionPercent = statement.getDouble(_columnIndices[71]),
      referrerBrokerPhone = if (statement.isNull(_columnIndices[72])) null else statement.getText(_columnIndices[72]),
      partnerCategory = statement.getText(_columnIndices[73]),
      partnerStatus = statement.getText(_columnIndices[74]),
      isRedemptionCenter = statement.getLong(_columnIndices[75]).toInt() != 0,
      redemptionCenterStatus = statement.getText(_columnIndices[76]),
      kycType = statement.getText(_columnIndices[77]),
      gender = statement.getText(_columnIndices[78]),
      nationality = statement.getText(_columnIndices[79]),
      citizenshipNumber = statement.getText(_columnIndices[80]),
      nomineeName = statement.getText(_columnIndices[81]),
      nomineeRelationship = statement.getText(_columnIndices[82]),
      tradingName = statement.getText(_columnIndices[83]),
      businessRegistrationNumber = statement.getText(_columnIndices[84]),
      businessMobile = statement.getText(_columnIndices[85]),
      businessEmail = statement.getText(_columnIndices[86]),
      businessAddress = statement.getText(_columnIndices[87]),
      website = statement.getText(_columnIndices[88]),
      businessType = statement.getText(_columnIndices[89]),
      repName = statement.getText(_columnIndices[90]),
      repMobile = statement.getText(_columnIndices[91]),
      repEmail = statement.getText(_columnIndices[92]),
      repCitizenshipNumber = statement.getText(_columnIndices[93]),
      repDesignation = statement.getText(_columnIndices[94]),
      orgName = statement.getText(_columnIndices[95]),
      orgType = statement.getText(_columnIndices[96]),
      orgRegNumber = statement.getText(_columnIndices[97]),
      orgTaxNumber = statement.getText(_columnIndices[98]),
      orgMobile = statement.getText(_columnIndices[99]),
      orgEmail = statement.getText(_columnIndices[100]),
      orgAddress = statement.getText(_columnIndices[101]),
      orgWebsite = statement.getText(_columnIndices[102]),
      corpRepName = statement.getText(_columnIndices[103]),
      corpRepDesignation = statement.getText(_columnIndices[104]),
      corpRepMobile = statement.getText(_columnIndices[105]),
      corpRepEmail = statement.getText(_columnIndices[106]),
      corpRepCitizenshipNumber = statement.getText(_columnIndices[107]),
      kycRejectionReason = statement.getText(_columnIndices[108]),
      kycAdminNotes = statement.getText(_columnIndices[109]),
      kycRequiredCorrections = statement.getText(_columnIndices[110]),
      documentVersionHistoryJson = statement.getText(_columnIndices[111]),
      kycApprovedAt = statement.getLong(_columnIndices[112]),
      kycApprovedBy = statement.getText(_columnIndices[113]),
      kycRejectedAt = statement.getLong(_columnIndices[114]),
      kycRejectedBy = statement.getText(_columnIndices[115]),
      kycSubmittedAt = statement.getLong(_columnIndices[116]),
      riskFlag = statement.getText(_columnIndices[117]),
      firebaseUid = statement.getText(_columnIndices[118]),
      createdAt = statement.getLong(_columnIndices[119]),
      updatedAt = statement.getLong(_columnIndices[120]),
      lastLoginAt = statement.getLong(_columnIndices[121]),
      kycId = statement.getText(_columnIndices[122]),
      customerName = statement.getText(_columnIndices[123]),
      merogoldId = statement.getText(_columnIndices[124]),
      status = statement.getText(_columnIndices[125]),
      submittedAt = statement.getLong(_columnIndices[126]),
      approvedAt = statement.getLong(_columnIndices[127]),
      rejectedAt = statement.getLong(_columnIndices[128]),
      resubmissionRequestedAt = statement.getLong(_columnIndices[129]),
      reviewedBy = statement.getText(_columnIndices[130]),
      rejectionReason = statement.getText(_columnIndices[131]),
      resubmissionReason = statement.getText(_columnIndices[132]),
      nidFrontUrl = statement.getText(_columnIndices[133]),
      nidBackUrl = statement.getText(_columnIndices[134]),
      panVatUrl = statement.getText(_columnIndices[135]),
      companyDocumentUrl = statement.getText(_columnIndices[136]),
      addressProofUrl = statement.getText(_columnIndices[137]),
      documentType = statement.getText(_columnIndices[138]),
      applicantType = statement.getText(_columnIndices[139]),
      adminNote = statement.getText(_columnIndices[140]),
      auditReference = statement.getText(_columnIndices[141])
  )

  /**
   * Forty-seven vault columns.
   */
  private fun __columnIndicesOfVaultItem(statement: SQLiteStatement): IntArray = intArrayOf(
      getColumnIndexOrThrow(statement, "id"),
      getColumnIndexOrThrow(statement, "phoneNumber"),
      getColumnIndexOrThrow(statement, "metalType"),
      getColumnIndexOrThrow(statement, "lockedAmountGrams"),
      getColumnIndexOrThrow(statement, "rewardRatePercent"),
      getColumnIndexOrThrow(statement, "startDateMillis"),
      getColumnIndexOrThrow(statement, "maturityDateMillis"),
      getColumnIndexOrThrow(statement, "status"),
      getColumnIndexOrThrow(statement, "vaultType"),
      getColumnIndexOrThrow(statement, "title"),
      getColumnIndexOrThrow(statement, "targetGrams"),
      getColumnIndexOrThrow(statement, "membersCount"),
      getColumnIndexOrThrow(statement, "contributionHistoryJson"),
      getColumnIndexOrThrow(statement, "isSip"),
      getColumnIndexOrThrow(statement, "vaultId"),
      getColumnIndexOrThrow(statement, "userId"),
      getColumnIndexOrThrow(statement, "firebaseUid"),
      getColumnIndexOrThrow(statement, "customerPhone"),
      getColumnIndexOrThrow(statement, "customerName"),
      getColumnIndexOrThrow(statement, "customerMeroGoldId"),
      getColumnIndexOrThrow(statement, "vaultName"),
      getColumnIndexOrThrow(statement, "metal"),
      getColumnIndexOrThrow(statement, "lockedGrams"),
      getColumnIndexOrThrow(statement, "lockPeriodMonths"),
      getColumnIndexOrThrow(statement, "rewardRate"),
      getColumnIndexOrThrow(statement, "estimatedRewardGrams"),
      getColumnIndexOrThrow(statement, "estimatedReleaseGrams"),
      getColumnIndexOrThrow(statement, "lockDate"),
      getColumnIndexOrThrow(statement, "lockDateReadable"),
      getColumnIndexOrThrow(statement, "maturityDate"),
      getColumnIndexOrThrow(statement, "maturityDateReadable"),
      getColumnIndexOrThrow(statement, "releasedAt"),
      getColumnIndexOrThrow(statement, "releasedAtReadable"),
      getColumnIndexOrThrow(statement, "updatedAt"),
      getColumnIndexOrThrow(statement, "updatedAtReadable"),
      getColumnIndexOrThrow(statement, "lockedValueNpr"),
      getColumnIndexOrThrow(statement, "currentValueNpr"),
      getColumnIndexOrThrow(statement, "earlyWithdrawalPenaltyPercent"),
      getColumnIndexOrThrow(statement, "earlyWithdrawalPenaltyAmount"),
      getColumnIndexOrThrow(statement, "rewardForfeited"),
      getColumnIndexOrThrow(statement, "finalReleaseGrams"),
      getColumnIndexOrThrow(statement, "earlyClosureRequested"),
      getColumnIndexOrThrow(statement, "earlyClosureReason"),
      getColumnIndexOrThrow(statement, "earlyClosureRequestedAt"),
      getColumnIndexOrThrow(statement, "approvedBy"),
      getColumnIndexOrThrow(statement, "approvedAt"),
      getColumnIndexOrThrow(statement, "adminNote")
  )

  /**
   * isSip, rewardForfeited and earlyClosureRequested decode from 0 or 1; membersCount and
   * lockPeriodMonths are the Int fields.
   */
  private fun __entityStatementConverter_comExampleDataModelVaultItem(statement: SQLiteStatement, _columnIndices: IntArray): VaultItem = VaultItem(
      id = statement.getText(_columnIndices[0]),
      phoneNumber = statement.getText(_columnIndices[1]),
      metalType = statement.getText(_columnIndices[2]),
      lockedAmountGrams = statement.getDouble(_columnIndices[3]),
      rewardRatePercent = statement.getDouble(_columnIndices[4]),
      startDateMillis = statement.getLong(_columnIndices[5]),
      maturityDateMillis = statement.getLong(_columnIndices[6]),
      status = statement.getText(_columnIndices[7]),
      vaultType = statement.getText(_columnIndices[8]),
      title = statement.getText(_columnIndices[9]),
      targetGrams = statement.getDouble(_columnIndices[10]),
      membersCount = statement.getLong(_columnIndices[11]).toInt(),
      contributionHistoryJson = statement.getText(_columnIndices[12]),
      isSip = statement.getLong(_columnIndices[13]).toInt() != 0,
      vaultId = statement.getText(_columnIndices[14]),
      userId = statement.getText(_columnIndices[15]),
      firebaseUid = statement.getText(_columnIndices[16]),
      customerPhone = statement.getText(_columnIndices[17]),
      customerName = statement.getText(_columnIndices[18]),
      customerMeroGoldId = statement.getText(_columnIndices[19]),
      vaultName = statement.getText(_columnIndices[20]),
      metal = statement.getText(_columnIndices[21]),
      lockedGrams = statement.getDouble(_columnIndices[22]),
      lockPeriodMonths = statement.getLong(_columnIndices[23]).toInt(),
      rewardRate = statement.getDouble(_columnIndices[24]),
      estimatedRewardGrams = statement.getDouble(_columnIndices[25]),
      estimatedReleaseGrams = statement.getDouble(_columnIndices[26]),
      lockDate = statement.getLong(_columnIndices[27]),
      lockDateReadable = statement.getText(_columnIndices[28]),
      maturityDate = statement.getLong(_columnIndices[29]),
      maturityDateReadable = statement.getText(_columnIndices[30]),
      releasedAt = statement.getLong(_columnIndices[31]),
      releasedAtReadable = statement.getText(_columnIndices[32]),
      updatedAt = statement.getLong(_columnIndices[33]),
      updatedAtReadable = statement.getText(_columnIndices[34]),
      lockedValueNpr = statement.getDouble(_columnIndices[35]),
      currentValueNpr = statement.getDouble(_columnIndices[36]),
      earlyWithdrawalPenaltyPercent = statement.getDouble(_columnIndices[37]),
      earlyWithdrawalPenaltyAmount = statement.getDouble(_columnIndices[38]),
      rewardForfeited = statement.getLong(_columnIndices[39]).toInt() != 0,
      finalReleaseGrams = statement.getDouble(_columnIndices[40]),
      earlyClosureRequested = statement.getLong(_columnIndices[41]).toInt() != 0,
      earlyClosureReason = statement.getText(_columnIndices[42]),
      earlyClosureRequestedAt = statement.getLong(_columnIndices[43]),
      approvedBy = statement.getText(_columnIndices[44]),
      approvedAt = statement.getLong(_columnIndices[45]),
      adminNote = statement.getText(_columnIndices[46])
  )

  /**
   * getRequiredConverters lists the type-converter classes this DAO needs. It is empty because
   * every field maps to text, a Long, a Double or a 0/1 Boolean.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
