/*
 * Receives messages from a paired Wear device and turns each message path into app actions.
 * onCreate builds the broadcaster and preferences that every handler uses, so it must run before
 * onMessageReceived reads these lateinit fields. Each message first makes sure there is a
 * CommunicationManager and a live MediaBrowserConnection to PlayerMediaService. A when on the path
 * then does one of four things: it rebroadcasts a local intent (play/pause, skip, play item,
 * favorite), answers the connect handshake with favorites and the country code, resets on
 * disconnect, or replies with the current item. A path that matches no branch does nothing beyond
 * those setup steps.
 */
package com.garlano.mytunerlib.services

import android.content.Intent
import android.util.Log
import app.player.connection.MediaBrowserConnection
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import kotlinx.coroutines.launch
import app.coroutines.AppBroadcaster
import app.coroutines.CommunicationManager
import app.coroutines.onFavoritesList
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager
import app.coroutines.sendFavoritesToWearCoroutine
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper

class MyTunerMessageListenerService : WearableListenerService() {

    /**
     * Kept across messages so the player service connection is reused; null until the first
     * message arrives.
     */
    var mediaBrowserConnection: MediaBrowserConnection? = null
    lateinit var mBroadcastSenderManager: AppBroadcaster
    lateinit var mPreferencesHelper: PreferencesHelper

    override fun onCapabilityChanged(capability: CapabilityInfo) {
        super.onCapabilityChanged(capability)
        Log.e("WearListenerService", "onCapabilityChanged " + capability)
    }


    override fun onCreate() {
        super.onCreate()

        var appContext = applicationContext
        mBroadcastSenderManager = AppBroadcaster(appContext)
        mPreferencesHelper = PreferencesHelper.getInstance(application)
    }

    override fun onMessageReceived(event: MessageEvent) {
        super.onMessageReceived(event)

        var communicationManager: CommunicationManager? = null
        // When CommunicationManager.instance is null, the !! throws, and the catch builds a
        // manager from this service's broadcaster and preferences and starts its clients with the
        // application context.
        try {
            communicationManager = CommunicationManager.instance!!
        } catch (e: Throwable) {
            communicationManager = CommunicationManager(mBroadcastSenderManager, mPreferencesHelper)
            communicationManager?.startClients(applicationContext)
        }

        Log.e("MyTunerListenerService", "received message: ${event.path}")

        // Reconnect to the player service if there is no active media browser connection
        if (mediaBrowserConnection == null || !mediaBrowserConnection!!.isConnected()) {
            mediaBrowserConnection = MediaBrowserConnection(applicationContext, PlayerMediaService::class.java)
            mediaBrowserConnection!!.connect()
        }

        when (event.path) {
            "/transport_controls/play_pause" -> {
                // The three transport paths carry no payload; only a fixed action name is
                // rebroadcast and the message data is not read.
                mBroadcastSenderManager.sendBroadcast(Intent("play_pause_command"))
            }

            "/transport_controls/previous" -> {
                mBroadcastSenderManager.sendBroadcast(Intent("prev_command"))
            }

            "/transport_controls/next" -> {
                mBroadcastSenderManager.sendBroadcast(Intent("next_command"))
            }

            "/transport_controls/connected" -> {
                // The payload is the sender's node id as text. A decode failure falls back to an
                // empty string, which the check below rejects, so an empty id is never stored.
                var sender = try {
                    String(event.data)
                } catch (e: Throwable) {
                    ""
                }
                CommunicationManager.instance?.let {
                    if (sender.isNotEmpty()) {
                        it.setNodeId(sender)
                        it.notifyListeners()
                    } else {
                        Log.e("CommunicationManager", "empty node id")
                    }
                }



                // After the handshake the watch gets the favorites, launched in the entity
                // manager's scope so this callback does not wait, and then the current country
                // code from preferences.
                var userSelectedEntityManager = UserSelectedEntityManager.getInstance()
                userSelectedEntityManager?.run {
                    scope.launch { sendFavoritesToWearCoroutine() }
                }

                var selectedCountry = mPreferencesHelper.getCurrentCountryCode()
                CommunicationManager.instance?.let {
                    it.sendMessage("/transport_controls/country", selectedCountry.toByteArray())
                }
            }

            "/transport_controls/disconnected" -> {
                // Uses the local manager, which was read or created at the top of this method.
                communicationManager?.reset()
            }

            "transport_controls/favorite_list" -> {
                // The payload text is handed to onFavoritesList on the entity manager's scope; a
                // decode failure passes an empty string on.
                var favs = try {
                    String(event.data)
                } catch (e: Throwable) {
                    ""
                }

                var userSelectedEntityManager = UserSelectedEntityManager.getInstance()
                userSelectedEntityManager?.run {
                    scope.launch { onFavoritesList(favs) }
                }
            }


            "/transport_controls/update_item" -> {
                var playManager = PlayerManager.getInstance()
                // Nothing is sent when there is no player manager or no current item.
                playManager?.currentItem?.value?.let { item ->

                    // Parse this item into a correct format
                    var itemString = ""
                    if (item is Radio) {
                        itemString = "${item.id}:0"
                    } else if (item is PodcastEpisode) {
                        itemString = "${item.id}:4:${item.podcastId}"
                    }

                    CommunicationManager.instance?.sendMessage("/transport_controls/play_item", itemString.toByteArray())
                }
            }

            "/transport_controls/play_item" -> {
                // The decoded text goes out unparsed under the "wear-play-item-key" extra; a
                // failed decode sends an empty string.
                var item = try {
                    String(event.data)
                } catch (e: Throwable) {
                    ""
                }

                var updatePlayableIntent = Intent("wear-play-item")
                updatePlayableIntent.putExtra("wear-play-item-key", item)

                mBroadcastSenderManager.sendBroadcast(updatePlayableIntent)
            }



            "/transport_controls/favorite" -> {
                // Same pattern as play_item: the decoded text, or an empty string on failure,
                // travels in the broadcast extra.
                var fav = try {
                    String(event.data)
                } catch (e: Throwable) {
                    ""
                }
                mBroadcastSenderManager.sendBroadcast(Intent("wear-favorite-item").putExtra("wear-favorite-key", fav))
            }



        }
    }

    /**
     * Data item changes are only passed to the base class.
     */
    override fun onDataChanged(buffer: DataEventBuffer) {
        super.onDataChanged(buffer)
    }



}
