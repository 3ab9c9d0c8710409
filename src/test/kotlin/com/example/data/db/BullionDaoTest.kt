/*
 * Exercises the DAO on an in-memory Room database that is built for each test and closed after it.
 * The tests cover a user profile through insert, update and its four lookups, and simple changes
 * on beneficiaries, metal prices, notifications, support messages and announcements. They also
 * check that a Flow query emits again after a write.
 */
package com.example.data.db

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.Beneficiary
import com.example.data.model.HomeAnnouncement
import com.example.data.model.MetalPrice
import com.example.data.model.NotificationEntry
import com.example.data.model.SupportMessage
import com.example.data.model.TransactionItem
import com.example.data.model.UserProfile
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BullionDaoTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test starts with an
     * empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()
    private val dao = db.bullionDao()

    @After
    fun close() = db.close()

    @Test
    fun userProfileRoundTripsThroughInsertUpdateAndTheLookups() = runBlocking {
        // The fields are filled with non-default values, the last column included, so the equality
        // checks below show that each of these columns is written and read back.
        val profile = UserProfile(
            phoneNumber = "9800000001", fullName = "Sita Rai", email = "sita@mail.example", userId = "12345678",
            referralCode = "MG123456", referrerBrokerPhone = "9800000009", isFrozen = true, totalReferrals = 2,
            goldBalanceGrams = 1.25, kycApprovedAt = 5L, auditReference = "last column"
        )
        dao.insertUserProfile(profile)
        assertEquals(profile, dao.getUserProfileDirect("9800000001"))
        assertEquals(profile, dao.getUserProfileByUserIdDirect("12345678"))
        assertEquals(profile, dao.getUserProfileByEmailDirect("sita@mail.example"))
        assertEquals(profile, dao.getUserProfileByReferralCodeDirect("MG123456"))
        // An unknown phone number gives null, not an exception.
        assertNull(dao.getUserProfileDirect("9800000002"))

        // Setting referrerBrokerPhone to null shows that an update can clear a nullable column.
        val updated = profile.copy(nprBalance = 1500.0, referredByPhone = "9800000002", referrerBrokerPhone = null)
        dao.updateUserProfile(updated)
        // One row in the result shows that the update replaced the row instead of adding a second
        // one.
        assertEquals(listOf(updated), dao.getAllUsersDirect())
    }

    @Test
    fun shortcutsAndMendedQueriesOnTheOtherTables() = runBlocking {
        dao.insertBeneficiary(Beneficiary(senderPhone = "9800000001", nickname = "Mum"))
        val saved = dao.getBeneficiariesForUser("9800000001").first().single()
        // The beneficiary was inserted without an id, so a positive id means the database
        // generated the key.
        assertTrue(saved.id > 0)
        // The copy keeps the generated id, which the later update and delete need to find the row.
        dao.updateBeneficiary(saved.copy(isFavorite = true))
        assertTrue(dao.getBeneficiariesForUser("9800000001").first().single().isFavorite)
        dao.deleteBeneficiary(saved)
        assertTrue(dao.getBeneficiariesForUser("9800000001").first().isEmpty())

        dao.insertMetalPrices(listOf(MetalPrice(id = "GOLD_24K", buyPricePerTola = 150000.0), MetalPrice(id = "SILVER")))
        // A Room @Update writes every column, so here the row takes this object's values in full.
        dao.updateMetalPrice(MetalPrice(id = "GOLD_24K", buyPricePerTola = 151000.0))
        assertEquals(151000.0, dao.getMetalPriceById("GOLD_24K")!!.buyPricePerTola, 0.0)

        // There are three notifications, for u1, for ADMIN_TEAM and for u2. The expected map shows
        // that marking u1's notifications as read also marks the ADMIN_TEAM one but leaves u2's
        // unread.
        listOf("u1", "ADMIN_TEAM", "u2").forEach { dao.insertNotification(NotificationEntry(id = "n-$it", userId = it)) }
        dao.markAllNotificationsAsRead("u1")
        assertEquals(mapOf("n-u1" to true, "n-ADMIN_TEAM" to true, "n-u2" to false),
            dao.getAllNotifications().first().associate { it.id to it.isAlreadyRead })

        dao.insertSupportMessage(SupportMessage(ticketId = "t1", senderPhone = "admin"))
        dao.insertSupportMessage(SupportMessage(ticketId = "t1", senderPhone = "9800000001"))
        // Only the message from the other party ("admin") becomes SEEN. The message that
        // 9800000001 sent itself keeps DELIVERED.
        dao.markMessagesAsSeen("t1", "9800000001")
        assertEquals(listOf("SEEN", "DELIVERED"), dao.getSupportMessagesForTicket("t1").first().map { it.readStatus })

        dao.insertHomeAnnouncement(HomeAnnouncement(id = "a1", title = "Closed on Friday"))
        // Room's @Delete matches on the primary key, so an object that only shares the id removes
        // the stored row.
        dao.deleteHomeAnnouncement(HomeAnnouncement(id = "a1"))
        assertTrue(dao.getAllHomeAnnouncements().first().isEmpty())
    }

    @Test
    fun flowEmitsAgainAfterAWrite() = runBlocking {
        // An unlimited buffer means send never suspends the collector.
        val emissions = Channel<List<TransactionItem>>(Channel.UNLIMITED)
        val job = launch { dao.getTransactionsForUser("9800000001").collect { emissions.send(it) } }
        // A missing emission fails the test after 10 s instead of hanging it.
        withTimeout(10_000) {
            // The first emission is the current result of the query, which is still empty.
            assertEquals(emptyList<TransactionItem>(), emissions.receive())
            // The query is for 9800000001, which is only the senderPhone here. The row is still
            // found through senderPhone, even though its phoneNumber is a different number.
            dao.insertTransaction(TransactionItem(phoneNumber = "9800000002", senderPhone = "9800000001", dateTimeMillis = 7L))
            val received = emissions.receive().single()
            assertTrue(received.id > 0)
            assertEquals(7L, received.dateTimeMillis)
        }
        // Without cancelling, runBlocking would keep waiting for the collector, which never ends.
        job.cancel()
    }
}
