/*
 * Declares the Room database over all the app's entity tables at schema version 34 and hands out
 * one lazily built instance per process. getInstance builds the database on its first call under a
 * lock and returns the same object afterwards. The one registered migration adds the revenue and
 * versioning columns to transactions when it opens a version 33 file. All data access goes through
 * the single DAO the database exposes.
 */
package com.example.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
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

/**
 * Raising version needs a matching Migration registered in getInstance. With exportSchema false,
 * Room writes no schema JSON to check that migration against.
 */
@Database(entities = [UserProfile::class, VaultItem::class, TransactionItem::class, Beneficiary::class, RedemptionOrder::class, NotificationEntry::class, MetalPrice::class, InventoryItem::class, GiftItem::class, ReferralConnection::class, QrTransfer::class, CorporateRewardAllocation::class, AuditLogEntry::class, PaymentGatewayConfig::class, PaymentWebhookLog::class, PlatformSettings::class, RateHistoryEntry::class, SupportTicket::class, SupportMessage::class, RewardHistoryEntry::class, HomeAnnouncement::class], version = 34, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        val MIGRATION_33_34 = object : Migration(33, 34) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // An existing table can only gain a NOT NULL column with a DEFAULT, which fills
                // the rows already there: amounts become 0.0 and the text columns ''.
                db.execSQL("ALTER TABLE `transactions` ADD COLUMN `grossAmount` REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE `transactions` ADD COLUMN `platformRevenue` REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE `transactions` ADD COLUMN `revenueClassification` TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE `transactions` ADD COLUMN `revenueRecognitionStatus` TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE `transactions` ADD COLUMN `calculationVersion` TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE `transactions` ADD COLUMN `pricingVersion` TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * Volatile makes a write by one thread visible to the unsynchronized first read in
         * getInstance on other threads.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * The one database of the process, shared by the view model and the push service.
         */
        fun getInstance(context: Context): AppDatabase {
            // This is double-checked locking: the second null check inside synchronized stops two
            // threads that both saw null from building two databases.
            return INSTANCE ?: synchronized(this) {
                // Passing applicationContext means the singleton never holds an Activity context
                // that a caller passed in.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "merogold_database")
                    .addMigrations(MIGRATION_33_34)
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
    abstract fun bullionDao(): BullionDao
}
