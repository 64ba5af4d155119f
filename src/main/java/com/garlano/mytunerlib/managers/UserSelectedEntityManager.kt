/*
 * Keeps the user's favorite radios, podcasts and songs, plus a recents list, in memory and keeps
 * them in step with a server repository, a local repository and the app's open screens. Nearly
 * every public method returns at once and does its work in a coroutine on a fresh
 * CoroutineScope(Job()), so callers cannot wait for results and separate calls may finish in any
 * order. Single favorite adds and removals go to the server first and only change memory and local
 * storage when that call reports success. A broadcast from BroadcastSenderManager then tells
 * screens to refresh. The three favorite lists are shared state guarded by this object's monitor,
 * through both @Synchronized methods and synchronized(this) blocks.
 */
package com.garlano.mytunerlib.managers

import android.util.Log
import android.widget.Toast
import com.garlano.mytunerlib.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.utility.Utils
import dagger.android.support.DaggerApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.garlano.mytunerlib.data.repository.LocalRepository.Constants.USER_SELECTED_ENTITIES_TYPE_MUSIC
import com.garlano.mytunerlib.data.repository.LocalRepository.Constants.USER_SELECTED_ENTITIES_TYPE_PODCAST
import com.garlano.mytunerlib.data.repository.LocalRepository.Constants.USER_SELECTED_ENTITIES_TYPE_RADIO

class UserSelectedEntityManager(
        private val preferencesHelper: PreferencesHelper,
        private val application: DaggerApplication,
        internal val mainRepo: MainRepository,
        internal val localRepo: LocalRepository,
        internal val podcastRepo: PodcastsRepository,
        internal val mBroadcastSenderManager: BroadcastSenderManager) {

        /** private members */
     private var mRadioFavorites = ArrayList<Radio>()
     private var mPodcastFavorites = ArrayList<Podcast>()
     private var mSongsFavorites = ArrayList<Song>()
     /**
      * Recents of all three types, in the order the local repository returns them; rebuilt by
      * loadRecents and shrunk by removeRecent.
      */
     internal var mRecents = ArrayList<UserSelectedEntity>()

     /**
      * Last known favorites timestamp, seeded from preferences when the manager is built.
      * Assigning it also writes the value back to preferences, so it survives restarts.
      * loadRemoteFavorites compares the server's timestamp against it.
      */
     var mTimestamp: Long = preferencesHelper.getFavoritesTimestamp()
          set(timestamp) {
               field = timestamp
               preferencesHelper.setFavoritesTimestamp(timestamp)
          }

     /**
      * Each construction overwrites the companion's sInstance, so instance returns the most
      * recently built manager.
      */
     init { sInstance = this }

     /**
      * The getters hand out the live lists themselves. loadLocalFavorites and the remote loaders
      * reassign these fields to new lists, so a reference kept by a caller can stop reflecting
      * later changes.
      */
     fun getRadioFavorites() : ArrayList<Radio> = mRadioFavorites
     fun getPodcastFavorites() : ArrayList<Podcast> = mPodcastFavorites
     fun getSongFavorites() : ArrayList<Song> = mSongsFavorites
     fun getRecents() : ArrayList<UserSelectedEntity> = mRecents

     /**
      * Position given to a newly added favorite: the total count across all three lists, so it
      * lands after every existing favorite. For example, with 2 radios, 1 podcast and 0 songs the
      * next favorite of any type gets 3. Callers read it inside synchronized(this) together with
      * the add, so two adds can't take the same number.
      */
     private fun getNOrdCounter() = mRadioFavorites.size + mPodcastFavorites.size + mSongsFavorites.size
     /**
      * Builds a new merged list under the lock and sorts it by each entity's sortOrder, so the
      * result is a snapshot unaffected by later edits.
      */
     @Synchronized fun getAllFavorites(): List<UserSelectedEntity> = (mRadioFavorites + mPodcastFavorites + mSongsFavorites).sortedBy { it.sortOrder }
     /**
      * Only the Radio entries of the recents, sorted by sortOrder rather than kept in recents
      * order.
      */
     fun getRadioRecents(): List<Radio> = mRecents.filterIsInstance<Radio>().sortedBy { it.sortOrder }

     fun loadRemoteFavorites() {
          CoroutineScope(Job()).launch {
               val favoritesList = mainRepo.requestFavorites()
               // The response is indexed by number: entries 0, 1 and 2 hold radio, podcast and
               // song ids, and entry TIMESTAMP (5) holds the server timestamp as its first
               // element. If that entry is missing, the server state is ignored and favorites come
               // from local storage instead.
               val serverTimestamp = favoritesList[TIMESTAMP]?.get(0)

               serverTimestamp?.let {
                    // Equal timestamps count as newer, so the server copy wins ties. If the server
                    // copy is older, nothing changes and no broadcast is sent.
                    if (serverTimestamp >= mTimestamp) { //server timestamp is the latest
                         if (favoritesList.isNotEmpty()) { //server has favorites
                              // Memory is emptied before the ids are fetched. Each
                              // addRemote*Favorites call launches its own coroutine, so the lists
                              // refill, and broadcast again, after the broadcast below has already
                              // gone out.
                              clearAllFavorites()
                              val radios = favoritesList[0]
                              val podcasts = favoritesList[1]
                              val songs = favoritesList[2]
                              radios?.let { addRemoteRadioFavorites(radios) }
                              podcasts?.let { addRemotePodcastFavorites(podcasts) }
                              songs?.let { addRemoteSongFavorites(songs) }
                         }
                         // notify that the favorites changed
                         val intent = mBroadcastSenderManager.createFavoriteChangedIntent()
                         mBroadcastSenderManager.sendBroadcast(intent)
                    }
               } ?: loadLocalFavorites()
          }
     }

     /**
      * Sends the union of all three in-memory lists to the server for removal; memory and local
      * storage are left as they are.
      */
     fun removeAllRemoteFavorites() {
          CoroutineScope(Job()).launch {
               mainRepo.removeFavoriteList(mPodcastFavorites + mSongsFavorites + mRadioFavorites)
          }
     }

     /**
      * Fetches each radio by id from the server, skips ids that return null, and appends each
      * result with the next position number. After the loop the field is reassigned, under the
      * lock, to a new list sorted by sortOrder; that list is then written to local storage as a
      * whole and announced.
      */
     private fun addRemoteRadioFavorites(radios: List<Long>) {
          CoroutineScope(Job()).launch {
               radios.forEach {
                    val radio = mainRepo.requestRadio(it)
                    radio?.let {
                         synchronized(this@UserSelectedEntityManager) {
                              radio.position = getNOrdCounter()
                              mRadioFavorites.add(radio)
                         }
                    }
               }
               //reorder
               synchronized(this@UserSelectedEntityManager) { mRadioFavorites = ArrayList(mRadioFavorites.sortedBy { it.sortOrder }) }
               // addFavoritesList launches its write and returns at once, so the broadcast below
               // does not wait for the write.
               addFavoritesList(mRadioFavorites)
               mBroadcastSenderManager.sendBroadcast(mBroadcastSenderManager.createFavoriteChangedIntent())
          }
     }

     /**
      * Same flow as addRemoteRadioFavorites for podcasts, but each id is looked up through
      * podcastRepo and the position is stored in nOrd.
      */
     private fun addRemotePodcastFavorites(podcasts: List<Long>) {
          CoroutineScope(Job()).launch {
               podcasts.forEach {
                    val result = podcastRepo.getPodcastById(it)
                    result?.let {
                         synchronized(this@UserSelectedEntityManager) {
                              result.nOrd= getNOrdCounter()
                              mPodcastFavorites.add(result)
                         }
                    }
               }
               //reorder
               synchronized(this@UserSelectedEntityManager) { mPodcastFavorites = ArrayList(mPodcastFavorites.sortedBy { it.sortOrder }) }
               addFavoritesList(mPodcastFavorites)
               mBroadcastSenderManager.sendBroadcast(mBroadcastSenderManager.createFavoriteChangedIntent())
          }
     }

     /**
      * Same flow for songs, fetched with mainRepo.requestSongById and numbered through nOrd.
      */
     private fun addRemoteSongFavorites(songs: List<Long>) {
          CoroutineScope(Job()).launch {
               songs.forEach {
                    val song = mainRepo.requestSongById(it)
                    song?.let {
                         synchronized(this@UserSelectedEntityManager) {
                              song.nOrd = getNOrdCounter()
                              mSongsFavorites.add(song)
                         }
                    }
               }
               //reorder
               synchronized(this@UserSelectedEntityManager) { mSongsFavorites = ArrayList(mSongsFavorites.sortedBy { it.sortOrder }) }
               addFavoritesList(mSongsFavorites)
               mBroadcastSenderManager.sendBroadcast(mBroadcastSenderManager.createFavoriteChangedIntent())
          }
     }

     fun SyncOnLogin() {
          CoroutineScope(Job()).launch {
               //get existing favs (previous to login)
               var localFavorites : ArrayList<UserSelectedEntity> = ArrayList(mRadioFavorites)
               localFavorites.addAll(mPodcastFavorites)
               localFavorites.addAll(mSongsFavorites)
               // loadRemoteFavorites is called only after addAllLocalFavorites returns. The
               // favorites gathered before login therefore reach the server before the server copy
               // is read back and clearAllFavorites empties memory.
               mainRepo.addAllLocalFavorites(localFavorites)

               //request everything added/removed
               loadRemoteFavorites()
          }
     }

     /**
      * Replaces each in-memory list with the local repository's copy. The three reads are
      * independent: a failed read only logs its error and keeps that type's current list. No
      * broadcast is sent from here.
      */
     fun loadLocalFavorites() {
          CoroutineScope(Job()).launch {
               val podcasts = localRepo.getFavoritePodcasts()
               if (podcasts is GenericViewResult.Ok) {
                    mPodcastFavorites = ArrayList(podcasts.value)
               } else if (podcasts is GenericViewResult.Error) {
                    Log.e("Load Fav Error", podcasts.exception.message)
               }

               val radios = localRepo.getFavoriteRadios()
               if (radios is GenericViewResult.Ok) {
                    mRadioFavorites = ArrayList(radios.value)
               } else if (radios is GenericViewResult.Error) {
                    Log.e("Load Fav Error", radios.exception.message)
               }

               val songs = localRepo.getFavoriteSongs()
               if (songs is GenericViewResult.Ok) {
                    mSongsFavorites = ArrayList(songs.value)
               } else if (songs is GenericViewResult.Error) {
                    Log.e("Load Fav Error", songs.exception.message)
               }

               Log.e("FAVORITES", (mSongsFavorites+mRadioFavorites+mPodcastFavorites).toString())
          }
     }

     fun loadRecents() {
          CoroutineScope(Job()).launch {
               val recents = localRepo.getAllRecents()
               // The list is cleared and refilled only on success, so on Error the previous
               // recents stay. Entries whose type tag matches none of the three constants are
               // dropped, and each cast relies on the tag matching the object's class.
               if (recents is GenericViewResult.Ok) {
                    mRecents.clear()
                    recents.value.forEach {
                         when (it.type) {
                              USER_SELECTED_ENTITIES_TYPE_RADIO -> mRecents.add(it as Radio)
                              USER_SELECTED_ENTITIES_TYPE_PODCAST -> mRecents.add(it as Podcast)
                              USER_SELECTED_ENTITIES_TYPE_MUSIC -> mRecents.add(it as Song)
                         }
                    }
               } else if (recents is GenericViewResult.Error) {
                    Log.e("RECENTS", "couldn't load recents list")
               }
          }
     }

     fun addFavorite(userSelectedEntity : UserSelectedEntity) {
          CoroutineScope(Job()).launch {
               // If the server add returns false, nothing is stored, broadcast or shown.
               val result = mainRepo.addFavorite(userSelectedEntity)
               if (!result) {
                    return@launch
               }
               // Holds the toast text. It stays null when the type tag doesn't match the object's
               // class; the entity is then still written locally and broadcast, but no toast
               // appears.
               var transId: String? = null
               when (userSelectedEntity.type) {
                    USER_SELECTED_ENTITIES_TYPE_RADIO -> {
                         val radio = userSelectedEntity as? Radio
                         radio?.let {
                              synchronized(this@UserSelectedEntityManager) {
                                   radio.position = getNOrdCounter()
                                   mRadioFavorites.add(radio)
                              }
                              Log.e("*****FAVORITE*****", "radio add: $radio")
                              transId = application.getString(R.string.TRANS_RADIO_ADDED_FAVORITES, radio.title)
                         }
                    }

                    USER_SELECTED_ENTITIES_TYPE_PODCAST -> {
                         val podcast = userSelectedEntity as? Podcast
                         podcast?.let {
                              synchronized(this@UserSelectedEntityManager) {
                                   podcast.nOrd = getNOrdCounter()
                                   mPodcastFavorites.add(podcast)
                              }
                              Log.e("*****FAVORITE*****", "podcast add: $podcast")
                              transId = application.getString(R.string.TRANS_PODCAST_ADDED_FAVORITES, podcast.title)
                         }
                    }

                    USER_SELECTED_ENTITIES_TYPE_MUSIC -> {
                         val song = userSelectedEntity as? Song
                         song?.let {
                              synchronized(this@UserSelectedEntityManager) {
                                   song.nOrd = getNOrdCounter()
                                   mSongsFavorites.add(song)
                              }
                              Log.e("*****FAVORITE*****","song add: $song")
                              transId = application.getString(R.string.TRANS_SONG_ADDED_FAVORITES, song.title)
                         }
                    }
               }

               localRepo.addFavorite(userSelectedEntity)

               // notify other active screens
               val intent = mBroadcastSenderManager.createFavoriteChangedIntent()
               mBroadcastSenderManager.sendBroadcast(intent)

               // Toasts are shown only when Utils.isTv reports a non-TV device.
               if (transId != null && !Utils.isTv(application)) {
                    Utils.showToast(transId!!, application, Toast.LENGTH_SHORT)
               }
          }
     }

     /**
      * Launches the local write and returns immediately; callers don't wait for it.
      */
     private fun addFavoritesList(favorites: List<UserSelectedEntity>) {
          CoroutineScope(Job()).launch {
               localRepo.addFavoriteList(favorites)
          }
     }

     /**
      * Prefers full details from the server. If that request fails, it falls back to podcastRepo's
      * copy, and if that is null nothing is added. Both paths go through addFavorite, so the
      * server add must still succeed.
      */
     fun addPodcastFavorite(podcastId : Long) {
          CoroutineScope(Job()).launch {
               val remotePodcast = mainRepo.requestPodcastDetails(podcastId)
               when (remotePodcast) {
                    is GenericViewResult.Ok -> addFavorite(remotePodcast.value)
                    is GenericViewResult.Error -> {
                         val localPodcast = podcastRepo.getPodcastById(podcastId)
                         localPodcast?.let { addFavorite(localPodcast) }
                    }
               }
          }
     }

     fun addRecent(recent : UserSelectedEntity) {
          // the fuller form: stores the podcast or song row the recent points at, then tells the screens
          CoroutineScope(Job()).launch { AddRecentAction(this@UserSelectedEntityManager, recent)() }
     }

     fun removeRecent(recent: UserSelectedEntity) {
          CoroutineScope(Job()).launch {
               // Deletes the recent from local storage first, then removes it from mRecents by
               // equality.
               localRepo.removeRecent(recent = recent)
               mRecents.remove(recent)
          }
     }

     /**
      * Clears local storage first, then memory under the lock, then broadcasts. The server copy is
      * not touched here; removeAllRemoteFavorites handles that.
      */
     fun removeAllLocalFavorites() {
          CoroutineScope(Job()).launch {
               localRepo.removeAllLocalFavorites()
               synchronized(this@UserSelectedEntityManager) {
                    mPodcastFavorites.clear()
                    mRadioFavorites.clear()
                    mSongsFavorites.clear()
               }
               // notify other active screens
               val intent = mBroadcastSenderManager.createFavoriteChangedIntent()
               mBroadcastSenderManager.sendBroadcast(intent)
          }
     }

     fun removePodcastFavorite(podcastId : Long) {
          // Looks the podcast up in memory under the lock. An id that isn't a current favorite is
          // ignored, and no server call is made.
          val podcast = synchronized(this) { mPodcastFavorites.firstOrNull{ it.id == podcastId } }
          podcast?.let {
               removeFavorite(podcast)
          }
     }

     private fun removeFavoriteList(list : List<UserSelectedEntity>) {
          CoroutineScope(Job()).launch {
               list.forEach {
                    // Each item still makes its own server call and local reload, but with
                    // broadcast false it shows no toast.
                    removeFavorite(it, false)
               }
          }
     }

     fun removeFavorite(userSelectedEntity : UserSelectedEntity, broadcast : Boolean = true) {
          CoroutineScope(Job()).launch {
               // Mirror of addFavorite: nothing changes unless the server removal succeeds. The
               // in-memory entry is matched by id, not by object identity, so a different instance
               // with the same id is still removed.
               val result = mainRepo.removeFavorite(userSelectedEntity)
               if (!result) {
                    return@launch
               }
               val type = userSelectedEntity.type
               when (type) {
                    USER_SELECTED_ENTITIES_TYPE_RADIO -> {
                         synchronized(this@UserSelectedEntityManager) {
                              val lastRadio = mRadioFavorites.firstOrNull { it.id == userSelectedEntity.id }
                              lastRadio?.let { mRadioFavorites.remove(lastRadio) }
                         }
                        Log.e("*****FAVORITE*****", "radio remove: $userSelectedEntity")
                    }
                    USER_SELECTED_ENTITIES_TYPE_PODCAST -> {
                         synchronized(this@UserSelectedEntityManager) {
                              val lastPodcast = mPodcastFavorites.firstOrNull { it.id == userSelectedEntity.id }
                              lastPodcast?.let { mPodcastFavorites.remove(lastPodcast) }
                         }
                         Log.e("*****FAVORITE*****", "podcast remove: $userSelectedEntity")
                    }
                USER_SELECTED_ENTITIES_TYPE_MUSIC -> {
                    synchronized(this@UserSelectedEntityManager) {
                         val lastSong = mSongsFavorites.firstOrNull { it.id == userSelectedEntity.id }
                         lastSong?.let { mSongsFavorites.remove(lastSong) }
                    }
                    Log.e("*****FAVORITE*****", "song remove: $userSelectedEntity")
                }
               }
               localRepo.removeFavorite(userSelectedEntity)
               // Re-reads all three lists from local storage, replacing the in-memory edit just
               // made. It runs in its own coroutine, so the broadcast below can go out before the
               // reload finishes.
               loadLocalFavorites()
               // notify other active screens
               if (broadcast) {
                    //skipped by removeFavoriteList, so a list removal doesn't broadcast once per item
                    val intent = mBroadcastSenderManager.createFavoriteChangedIntent()
                    mBroadcastSenderManager.sendBroadcast(intent)
                    var transId: String? = null
                    if (type == USER_SELECTED_ENTITIES_TYPE_PODCAST) {
                         // The podcast removal text takes no title argument, unlike the radio and
                         // song texts.
                         transId = application.getString(R.string.TRANS_PODCAST_REMOVED_FAVORITES)
                    } else if (type == USER_SELECTED_ENTITIES_TYPE_RADIO) {
                         transId = application.getString(R.string.TRANS_RADIO_REMOVED_FAVORITES, userSelectedEntity.title)
                    } else if (type == USER_SELECTED_ENTITIES_TYPE_MUSIC) {
                         transId = application.getString(R.string.TRANS_SONG_REMOVED_FAVORITES, userSelectedEntity.title)
                    }
                    if (transId != null && !Utils.isTv(application)) {
                         Utils.showToast(transId, application, Toast.LENGTH_SHORT)
                    }
               }
          }
     }

     fun reorderFavorites(map: Map<Long, Int>) {
          CoroutineScope(Job()).launch {
               // The rank map is passed to the local repository unchanged. The in-memory lists are
               // then refreshed from local storage so they follow the new order. The server is not
               // told and no broadcast is sent.
               localRepo.updateFavoriteRank(map)
               loadLocalFavorites()
          }
     }

     @Synchronized fun isFavorite(id: Long,
                    type : Int): Boolean {
          // Linear search by id in the list for the given type; any other type value returns
          // false.
          when (type) {
               USER_SELECTED_ENTITIES_TYPE_RADIO -> {
                    return mRadioFavorites.any{ it.id == id }
               }
               USER_SELECTED_ENTITIES_TYPE_PODCAST -> {
                    return mPodcastFavorites.any{ it.id == id }
               }

               USER_SELECTED_ENTITIES_TYPE_MUSIC -> {
                    return mSongsFavorites.any{ it.id == id }
               }
          }
          return false
     }

    /**
     * Called from loadRemoteFavorites before the lists are refilled from the server; local storage
     * is not cleared here.
     */
    @Synchronized private fun clearAllFavorites() {
          mRadioFavorites.clear()
          mPodcastFavorites.clear()
          mSongsFavorites.clear()
    }

    /**
     * The two overloads let an implementer receive a selection either as a full entity or as a
     * podcast id only.
     */
    interface FavoriteSelectionListenerInterface {
        fun favoriteSelected(userSelectedEntity : UserSelectedEntity)

        fun favoriteSelected(podcastId: Long)
    }

    companion object {
        /**
         * Index of the server-response entry whose first element is the favorites timestamp, read
         * in loadRemoteFavorites.
         */
        const val TIMESTAMP = 5
        const val MAX_RECENTS = 50

        // set whenever an instance is created
        @Volatile
        private var sInstance: UserSelectedEntityManager? = null

        /**
         * Exposed as a static getter for Java callers. It is null until a manager has been
         * constructed, and after that it returns the latest one built.
         */
        @JvmStatic
        val instance: UserSelectedEntityManager?
            get() = sInstance
    }
}
