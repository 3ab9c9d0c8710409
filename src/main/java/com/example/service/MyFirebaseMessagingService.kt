/*
 * Receives Firebase Cloud Messaging callbacks. A new token is written to the user's Firestore
 * document, keyed by the phone number found in shared preferences. An incoming message has its
 * title, body and type resolved from the data payload, then from the notification payload, then
 * from fixed defaults. It is then posted as a high-priority system notification that opens
 * MainActivity with those values as extras. The two paths share no state.
 */
package com.example.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.example.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        android.util.Log.d("FCMService", "Refreshed FCM Token: $token")
        sendTokenToServer(token)
    }

    /**
     * The phone is read from "logged_in_user_phone", falling back to "session_phone". If both are
     * missing or empty, nothing is written and the token is only logged.
     */
    private fun sendTokenToServer(token: String) {
        val prefs = getSharedPreferences("merogold_prefs", android.content.Context.MODE_PRIVATE)
        val phone = prefs.getString("logged_in_user_phone", null) ?: prefs.getString("session_phone", null)
        if (!phone.isNullOrEmpty()) {
            // fcmToken holds the newest token, while arrayUnion adds it to fcmTokens without
            // duplicating it and keeps earlier entries. Merge mode leaves the document's other
            // fields untouched and creates the document if it is absent.
            val updateData = mapOf(
                "fcmToken" to token,
                "fcmTokens" to com.google.firebase.firestore.FieldValue.arrayUnion(token),
                "lastFcmTokenUpdatedAt" to System.currentTimeMillis()
            )
            com.google.firebase.firestore.FirebaseFirestore.getInstance()
                .collection("users")
                .document(phone)
                .set(updateData, com.google.firebase.firestore.SetOptions.merge())
                .addOnSuccessListener {
                    android.util.Log.d("FCMService", "FCM token successfully synchronized with Firestore for user: $phone")
                }
                .addOnFailureListener { e ->
                    android.util.Log.e("FCMService", "Failed to sync FCM token with Firestore", e)
                }
        } else {
            android.util.Log.d("FCMService", "No logged-in user phone found to sync FCM token onNewToken")
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        android.util.Log.d("FCMService", "From: ${remoteMessage.from}")

        // Precedence is data "title"; data "message", then "body"; type defaults to "SYSTEM".
        // Example: data {body:"Hi"} with notification title "T" gives title "T", message "Hi",
        // type "SYSTEM".
        var title: String? = remoteMessage.data["title"]
        var message: String? = remoteMessage.data["message"] ?: remoteMessage.data["body"]
        var type: String? = remoteMessage.data["type"] ?: "SYSTEM"

        // The notification payload only fills fields that are still null or empty after the data
        // payload.
        remoteMessage.notification?.let { notification ->
            if (title.isNullOrEmpty()) {
                title = notification.title
            }
            if (message.isNullOrEmpty()) {
                message = notification.body
            }
        }

        // These fixed texts guarantee non-empty values, so the !! conversions below cannot throw.
        if (title.isNullOrEmpty()) title = "MeroGold Notification"
        if (message.isNullOrEmpty()) message = "You have received an update from MeroGold."

        android.util.Log.d("FCMService", "Parsed Title: $title, Message: $message, Type: $type")
        showNotification(title!!, message!!, type!!)
    }

    private fun showNotification(title: String, message: String, type: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelId = "merogold_alerts"
        val channelName = "MeroGold Alerts"

        // Notification channels exist only from API 26. Before that, the builder's channel id is
        // ignored and the priority set below applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Real-time alerts for MeroGold KYC, deposits, withdrawals, trading, and security"
                enableVibration(true)
            }
            notificationManager.createNotificationChannel(channel)
        }

        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top, delivering the
        // extras through onNewIntent instead of stacking a new instance.
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("notification_type", type)
            putExtra("notification_title", title)
            putExtra("notification_message", message)
        }

        // The millisecond clock truncated to Int gives each notification its own request code, so
        // PendingIntents with different extras do not replace each other. ONE_SHOT lets it fire
        // once; IMMUTABLE is required on newer API levels.
        val pendingIntent = PendingIntent.getActivity(
            this,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentIntent(pendingIntent)

        // The notification id also comes from the clock, so each message appears separately rather
        // than replacing the previous one.
        notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
    }
}
