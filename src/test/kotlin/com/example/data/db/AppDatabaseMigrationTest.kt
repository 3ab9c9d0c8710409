/*
 * Checks that a version-33 database file is upgraded to 34 when it is opened through
 * AppDatabase.getInstance, keeping its transaction and giving the six new columns default values.
 * The test builds the old file in plain SQLite: the current code writes a version-34 file, then
 * the transactions table is rebuilt without those columns and the version is set to 33. The shared
 * instance is closed and cleared before the rewrite, so the last getInstance builds a fresh
 * database that opens the rewritten file.
 */
package com.example.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.TransactionItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseMigrationTest {
    private val added = listOf("grossAmount", "platformRevenue", "revenueClassification", "revenueRecognitionStatus", "calculationVersion", "pricingVersion")

    // The shared instance of an earlier test in this JVM would point at another file.
    private fun forgetInstance() = AppDatabase::class.java.getDeclaredField("INSTANCE").run { isAccessible = true; set(null, null) }

    @Test
    fun version33DatabaseOpensThroughTheSharedInstance() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        forgetInstance()
        // A version-34 file with one transaction, turned back into 33: transactions without the six columns.
        AppDatabase.getInstance(context).apply {
            // These are non-default values, so the 0.0 and "" asserted later can only come from
            // the migration, not from data carried over.
            bullionDao().insertTransaction(TransactionItem(transactionId = "tx-33", grossAmount = 9.0, pricingVersion = "v2"))
            close()
        }
        forgetInstance()
        SQLiteDatabase.openDatabase(context.getDatabasePath("merogold_database").path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            val ddl = db.rawQuery("SELECT sql FROM sqlite_master WHERE name = 'transactions'", null).use { it.moveToFirst(); it.getString(0) }
            val kept = db.rawQuery("PRAGMA table_info(transactions)", null).use { c -> buildList { while (c.moveToNext()) add(c.getString(1)) } } - added
            db.execSQL("ALTER TABLE transactions RENAME TO transactions_34")
            db.execSQL(added.fold(ddl) { sql, column -> sql.replace(Regex(", `$column` \\w+ NOT NULL"), "") })
            db.execSQL("INSERT INTO transactions (${kept.joinToString()}) SELECT ${kept.joinToString()} FROM transactions_34")
            db.execSQL("DROP TABLE transactions_34")
            // Room compares this user_version with its own version to pick the 33-to-34 migration.
            db.version = 33
        }

        val database = AppDatabase.getInstance(context)
        try {
            val migrated = database.bullionDao().getAllTransactions().first().single()
            assertEquals("tx-33", migrated.transactionId)
            assertEquals(0.0, migrated.grossAmount, 0.0)
            assertEquals("", migrated.pricingVersion)
            assertEquals(34, database.openHelper.readableDatabase.version)
        } finally {
            database.close()
            forgetInstance()
        }
    }
}
