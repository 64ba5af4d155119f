/*
 * Turns incoming push messages into system notifications that open the main activity, choosing the
 * tablet or phone variant. onMessageReceived checks the data keys in a fixed order ("podcasts",
 * then "radio", then "tab", then "present") and handles only the first one present. Podcast and
 * radio ids are parsed and looked up through the injected repository on a background coroutine
 * before anything is posted. Tab and host notifications are built and posted at once. onNewToken
 * uploads a refreshed token through the repository and also stores it in preferences.
 */
package com.garlano.mytunerlib.services

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.ui.activities.MainActivity
import com.garlano.mytunerlib.ui.activities.tablet.TabletMainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.MainRepository

class MyTunerFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Assigned in init during construction, so it is set before the framework calls
     * onMessageReceived or onNewToken.
     */
    @Inject
    lateinit var mMainRepo: MainRepository

    /**
     * Runs before any override is called, which is what makes the lateinit field safe to read
     * there. MyTunerApp.getInstance() must already be available when the service is constructed.
     */
    init {
        // Injects the main repository from the app's graph
        MyTunerApp.getInstance().androidInjector().inject(this)
    }


    /**
     * Title and body come from the notification payload and may be null, so each branch supplies
     * its own fallback title. A message whose data map is empty posts nothing here, even if it has
     * a title and body.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notificationTitle = remoteMessage.notification?.title
        val notificationMessage = remoteMessage.notification?.body

        if (remoteMessage.data.isNotEmpty()) {
            val datos = remoteMessage.data
            val podcastId = datos["podcasts"]
            if (podcastId != null) {
                // Each message gets its own CoroutineScope on Dispatchers.Default. runCatching
                // swallows a NumberFormatException from toLong (for example "12a") and any
                // repository failure, so a bad id silently produces no notification.
                CoroutineScope(Dispatchers.Default).launch {
                    runCatching {
                        val pId = podcastId.toLong()
                        showPodcastNotification(pId, notificationTitle, notificationMessage)
                    }
                }
                // Logs the raw id right after launching, on the calling thread, whether or not
                // parsing or the lookup later succeeds.
                Log.e("OnMessageReceived", podcastId)
            } else {
                // Read only when "podcasts" is absent, so a message carrying both keys is treated
                // as a podcast notification.
                val radioId = datos["radio"]
                if (radioId != null) {
                    CoroutineScope(Dispatchers.Default).launch {
                        runCatching {
                            val pId = radioId.toLong()
                            showRadioNotification(pId, notificationTitle, notificationMessage)
                        }
                    }
                } else {
                    val notificationTab = datos["tab"]
                    if (notificationTab != null) {
                        Log.e("NOTIFICATION TAB", notificationTab)
                        var notificationHomeTab: String? = null
                        // Lowercasing with Locale.US makes "HOME" or "Home" match regardless of
                        // the device locale. home_tab_key is read only in that case and may still
                        // be null.
                        if (notificationTab.lowercase(Locale.US) == "home") {
                            notificationHomeTab = datos["home_tab_key"]
                        }
                        // The is_tablet boolean resource picks the activity class. The same choice
                        // is repeated in every branch.
                        val returnClass: Class<*> = if (resources.getBoolean(R.bool.is_tablet)) {
                            TabletMainActivity::class.java
                        } else {
                            MainActivity::class.java
                        }

                        val notificationIntent = Intent(this, returnClass)
                        // SINGLE_TOP makes an activity that is already on top receive the intent
                        // through onNewIntent instead of starting a second instance.
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        notificationIntent.putExtra("tab", notificationTab)
                        if (notificationHomeTab != null) {
                            notificationIntent.putExtra("hometab", notificationHomeTab)
                        }
                        // Request code 1 plus FLAG_UPDATE_CURRENT means a later tab or host
                        // notification targeting the same activity reuses this PendingIntent and
                        // replaces its extras. FLAG_IMMUTABLE is added only from API 23, where
                        // that constant exists.
                        val pendingIntent = PendingIntent.getActivity(this,
                                1,
                                notificationIntent,
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                        val channelId = resources.getString(R.string.podcast_notification_channel_id)
                        val builder = NotificationCompat.Builder(applicationContext, channelId)
                            .setSmallIcon(R.drawable.mytuner)
                            .setContentText(notificationMessage)
                            .setContentTitle(notificationTitle ?: notificationTab)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                        val notificationManager = NotificationManagerCompat.from(this)

                        // A null tag with id 1 means each new tab or host notification replaces
                        // the previous one, because both branches post under id 1.
                        notificationManager.notify(null, 1, builder.build())
                    } else {
                        // Reached only when none of "podcasts", "radio" or "tab" is present. If
                        // "present" is also missing, nothing is shown.
                        val artistName = datos["present"]
                        if (artistName != null) {
                            val returnClass: Class<*> = if (resources.getBoolean(R.bool.is_tablet)) {
                                TabletMainActivity::class.java
                            } else {
                                MainActivity::class.java
                            }

                            val notificationIntent = Intent(this, returnClass)
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            // Only the "host" extra is set here, with no "tab" extra.
                            notificationIntent.putExtra("host", artistName)

                            val pendingIntent = PendingIntent.getActivity(this,
                                    1,
                                    notificationIntent,
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                            val channelId = resources.getString(R.string.podcast_notification_channel_id)
                            val builder = NotificationCompat.Builder(applicationContext, channelId)
                                    .setSmallIcon(R.drawable.mytuner)
                                    .setContentText(notificationMessage)
                                    .setContentTitle(notificationTitle ?: artistName)
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true)
                            val notificationManager = NotificationManagerCompat.from(this)
                            notificationManager.notify(null, 1, builder.build())
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the Default dispatcher. A null result from the repository means no notification is
     * posted.
     */
    private suspend fun showPodcastNotification(podcastId: Long, title: String?, message: String?) {
        val episode = mMainRepo.requestPodcastMostRecentEpisode(podcastId)
        if (episode != null) {


            val returnClass: Class<*> = if (resources.getBoolean(R.bool.is_tablet)) {
                TabletMainActivity::class.java
            } else {
                MainActivity::class.java
            }

            val notificationIntent = Intent(this, returnClass)
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            notificationIntent.putExtra("podcasts", podcastId)
            // podcastId.toInt() keeps only the low 32 bits. For example, 4294967297 becomes 1, so
            // ids that differ by 2^32 share a request code and a notification id. Different
            // podcasts get separate notifications, while the same podcast replaces its earlier
            // one.
            val pendingIntent = PendingIntent.getActivity(this,
                    podcastId.toInt(),
                    notificationIntent,
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val channelId = resources.getString(R.string.podcast_notification_channel_id)
            // The title falls back to the localized new-episode string, and the text falls back to
            // the episode's title.
            val builder = NotificationCompat.Builder(applicationContext, channelId)
                    .setSmallIcon(R.drawable.mytuner)
                    .setContentTitle(title ?: resources.getString(R.string.TRANS_NEW_EPISODE_AVAILABLE))
                    .setContentText(message ?: episode.title)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
            val notificationManager = NotificationManagerCompat.from(this)

            notificationManager.notify(null, podcastId.toInt(), builder.build())
        }
    }


    /**
     * podcastId here carries the value parsed from the "radio" key. When the repository returns
     * null for it, nothing is posted.
     */
    private suspend fun showRadioNotification(podcastId: Long, title: String?, message: String?) {
        val radio = mMainRepo.requestRadio(podcastId)
        if (radio != null) {

            val returnClass: Class<*> = if (resources.getBoolean(R.bool.is_tablet)) {
                TabletMainActivity::class.java
            } else {
                MainActivity::class.java
            }

            val notificationIntent = Intent(this, returnClass)
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // The id is stored as a Long extra under "RADIOID_DL", while podcast intents use the
            // "podcasts" key.
            notificationIntent.putExtra("RADIOID_DL", podcastId)
            val pendingIntent = PendingIntent.getActivity(this,
                    podcastId.toInt(),
                    notificationIntent,
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // Uses the same channel as podcast notifications. The content text is the payload body
            // with no fallback, so it may be empty.
            val builder = NotificationCompat.Builder(applicationContext, resources.getString(R.string.podcast_notification_channel_id))
                    .setSmallIcon(R.drawable.mytuner)
                    .setContentText(message)
                    .setContentTitle(title ?: radio.title)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
            val notificationManager = NotificationManagerCompat.from(this)

            // Radio and podcast notifications share the untagged id space, so a radio and a
            // podcast with equal ids replace each other.
            notificationManager.notify(null, podcastId.toInt(), builder.build())
        }
    }

    /**
     * Called with a refreshed token. The upload runs in the background, while the preference write
     * below happens immediately and does not wait for the upload or depend on whether it succeeds.
     */
    override fun onNewToken(token: String) {
        CoroutineScope(Dispatchers.Default).launch {
            mMainRepo.sendPushToken(token)
        }
        val application: Application = this.application
        val preferencesHelper = PreferencesHelper.getInstance(application)
        // The token is stored under the helper's tokenKey, and each refresh overwrites the
        // previous value.
        preferencesHelper.save(preferencesHelper.tokenKey, token)

    }
}
