/*
 * Drives the SDL head-unit display for playback: it shows the current item's titles, a status
 * line, artwork and favorite state, and presents lists of navigation items as choice sets. `items`
 * must hold the same list last passed to showChoices, because onChoiceSelected maps the chosen row
 * index back into it. A chosen podcast replaces `items` with its episodes and presents those. A
 * chosen radio or episode goes to the listener to play. Screen writes are grouped in
 * beginTransaction/commit pairs, and work that waits on the network, image loading or the main
 * thread is launched in the shared scope.
 */
package app.sdl.screen

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager
import app.network.result.SimpleApiResult
import app.repository.MainRepository
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.smartdevicelink.managers.SdlManager
import com.smartdevicelink.managers.file.filetypes.SdlArtwork
import com.smartdevicelink.managers.screen.OnButtonListener
import com.smartdevicelink.managers.screen.SoftButtonObject
import com.smartdevicelink.managers.screen.choiceset.ChoiceCell
import com.smartdevicelink.managers.screen.choiceset.ChoiceSet
import com.smartdevicelink.managers.screen.choiceset.ChoiceSetLayout
import com.smartdevicelink.managers.screen.choiceset.ChoiceSetSelectionListener
import com.smartdevicelink.proxy.rpc.OnButtonEvent
import com.smartdevicelink.proxy.rpc.OnButtonPress
import com.smartdevicelink.proxy.rpc.enums.ButtonName
import com.smartdevicelink.proxy.rpc.enums.FileType
import com.smartdevicelink.proxy.rpc.enums.HMILevel
import com.smartdevicelink.proxy.rpc.enums.InteractionMode
import com.smartdevicelink.proxy.rpc.enums.TextAlignment
import com.smartdevicelink.proxy.rpc.enums.TriggerSource
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SdlScreenManager(val sdlManager: SdlManager, val mainRepository: MainRepository) :
    ChoiceSetSelectionListener, OnButtonListener, SoftButtonObject.OnEventListener {

    var listener: PlaybackControls? = null
    var favButton: SoftButtonObject? = null
    /**
     * SupervisorJob keeps one failed launch from cancelling the others; the scope has no
     * dispatcher, so each launch names its own.
     */
    val scope = CoroutineScope(SupervisorJob())
    /**
     * Row indexes from onChoiceSelected refer into this list, so callers set it before calling
     * showChoices with the same list.
     */
    var items: List<NavigationItem> = ArrayList()
    /**
     * Cleared whenever the user picks a radio or episode from a list.
     */
    var shouldResume = true

    fun showChoices(
            title: String,
            list: List<NavigationItem>,
            isVR: Boolean
    ) {
        val cells = arrayListOf<ChoiceCell>()

        // Numbering starts at 1, so the third item titled "Jazz" gets the voice commands "3 -
        // Jazz", "Jazz" and "3".
        var i = 1
        list.forEach { item ->
            if (isVR) {
                cells.add(ChoiceCell(item.title, arrayOf(
                        "${i} - ${item.title}",
                        item.title,
                        "${i}"
                ).asList(), null))
            } else {
                // Without voice mode a cell carries only its text, with no voice commands or
                // artwork.
                cells.add(ChoiceCell(item.title, null, null))
            }
            i++
        }

        val choiceSet: ChoiceSet
        if (isVR) {
            choiceSet = ChoiceSet(
                    title,
                    ChoiceSetLayout.CHOICE_SET_LAYOUT_LIST,
                    60,
                    "Say a item number or a title",
                    null,
                    "To choose one say a item number or a title", null, null, cells, this
            )
        } else {
            choiceSet = ChoiceSet(title, cells, this)
        }

        // Voice lists accept speech or touch; other lists accept touch only.
        val interactionMode = if (isVR) InteractionMode.BOTH else InteractionMode.MANUAL_ONLY

        sdlManager.screenManager.presentChoiceSet(choiceSet, interactionMode)
    }

    fun showStatusText(text: String) {
        // Status text is only written while the app holds the full display, otherwise the call is
        // dropped.
        if (sdlManager.currentHMIStatus?.hmiLevel != HMILevel.HMI_FULL) return
        sdlManager.screenManager.apply {
            beginTransaction()
            textField3 = text
            commit { }
        }
    }

    fun updateFavButton(fav: Boolean) {
        // Always hops to the main dispatcher, so callers on any thread, such as
        // RemoveFavoriteCoroutine, can use it.
        scope.launch(Dispatchers.Main) {
            // These strings must match state names defined on favButton; a null favButton still
            // commits an empty transaction.
            val state = if (fav) "fav" else "unfav"

            sdlManager.screenManager.apply {
                beginTransaction()
                favButton?.transitionToStateByName(state)
                commit { }
            }
        }
    }

    fun updateScreen(playable: Playable, loading: Boolean = false) {
        // Outside full display nothing changes, including the favorite button, which is only
        // refreshed at the end of this method.
        if (sdlManager.currentHMIStatus?.hmiLevel != HMILevel.HMI_FULL) return

        sdlManager.screenManager.apply {
            beginTransaction()
            textField3 = ""

            textAlignment = TextAlignment.CENTERED
            textField1 = playable.title
            textField2 = playable.subtitle

            if (loading)
                // The third line shows a connecting message while loading and is cleared
                // otherwise.
                textField3 = MyTunerApp.getInstance().getString(R.string.TRANS_PLAYER_CONNECTING)
            else textField3 = ""

            val imageUrl = playable.imageUrl.orEmpty()
            // A blank or missing URL skips the artwork request, leaving the previous graphic in
            // place.
            if (!imageUrl.isBlank()) {
                scope.launch(Dispatchers.Main) {
                    // The image arrives later through artworkTarget, which writes it in a
                    // transaction of its own after this one has been committed.
                    Picasso.get().load(playable.imageUrl).into(artworkTarget)
                }
            }

            commit { }

            // An episode's favorite state is looked up by its podcast id, with -1 when that id is
            // null; other items use their own id and type.
            val isFavorite = if (playable is PodcastEpisode) {
                UserSelectedEntityManager.instance?.isFavorite(playable.podcastId ?: -1L, 1) ?: false
            } else {
                UserSelectedEntityManager.instance?.isFavorite(playable.id, playable.type) ?: false
            }

            updateFavButton(isFavorite)
        }
    }

    override fun onChoiceSelected(cell: ChoiceCell?, triggerSource: TriggerSource?, rowIndex: Int) {
        // Ignores rows beyond the current list, e.g. a selection arriving after `items` was
        // replaced by a shorter list.
        if (items.size <= rowIndex) return

        val item = items[rowIndex]

        if (item is Podcast) {
            // The episode list keeps the mode the user chose by, so a voice selection leads to a
            // voice-enabled list.
            val isVR = triggerSource == TriggerSource.TS_VR
            val loadingText = MyTunerApp.getInstance().getString(R.string.TRANS_GENERAL_LOADING)
            showStatusText(loadingText)

            scope.launch(Dispatchers.Default) {
                val result = mainRepository.requestPodcastEpisodes(item)
                if (result is SimpleApiResult.Ok) {
                    // Replaced before presenting so that the next selection indexes into the
                    // episodes, not the podcasts.
                    items = result.value
                    showChoices(item.title, result.value, isVR)
                } else {
                    // On a failed request the loading text is cleared and the podcast list is not
                    // shown again.
                    showStatusText("")
                }
            }
        } else {
            if (item is Radio) {
                shouldResume = false
                listener?.play(item)
            } else if (item is PodcastEpisode) {
                shouldResume = false
                // The playlist is updated before play is called.
                PlayerManager.instance?.updatePlaylist(item)

                listener?.play(item)
            }
        }
    }

    override fun onEvent(softButtonObject: SoftButtonObject?, onButtonEvent: OnButtonEvent?) {
        TODO("Not yet implemented")
    }

    override fun onPress(softButtonObject: SoftButtonObject?, onButtonPress: OnButtonPress?) {
        TODO("Not yet implemented")
    }

    /**
     * Errors and hardware button events are ignored.
     */
    override fun onError(info: String?) {}

    override fun onEvent(buttonName: ButtonName?, buttonEvent: OnButtonEvent?) {}

    override fun onPress(buttonName: ButtonName?, buttonPress: OnButtonPress?) {}

    /**
     * Kept in a field because Picasso holds targets only weakly, so a local object could be
     * collected before the image loads.
     */
    val artworkTarget = object : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // Failed loads, null bitmaps, and loads finishing after the app left full display are
            // dropped.
            if (bitmap != null && sdlManager.currentHMIStatus?.hmiLevel == HMILevel.HMI_FULL) {
                PlayerManager.instance?.currentItem?.value?.title
                sdlManager.screenManager.apply {
                    val stream = ByteArrayOutputStream()
                    // PNG is lossless, so the quality argument has no effect; the bytes are sent
                    // as a non-persistent PNG file.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    val byteArray = stream.toByteArray()

                    beginTransaction()
                    setPrimaryGraphic(null)

                    setPrimaryGraphic(SdlArtwork(null, FileType.GRAPHIC_PNG, byteArray, false))
                    commit { }
                }
            }
        }
    }
}
