/*
 * Handles SDL OnHMIStatus notifications. Each one records its HMI level on the
 * SdlPlaybackController. When a notification reports HMI_FULL with firstRun set, the head unit UI
 * is built through the controller's SdlScreenManager. That setup sends a four-entry menu and six
 * voice commands. If the display supports images, it also adds a two-state favorite soft button.
 * It then registers one listener for three hardware buttons and starts ShowLastPlayedCoroutine on
 * the IO dispatcher. If mScreenManager is still null when that notification arrives, none of this
 * setup happens for it.
 */
package app.sdl.screen

import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.smartdevicelink.managers.file.filetypes.SdlArtwork
import com.smartdevicelink.managers.screen.SoftButtonObject
import com.smartdevicelink.managers.screen.SoftButtonState
import com.smartdevicelink.managers.screen.menu.MenuCell
import com.smartdevicelink.managers.screen.menu.VoiceCommand
import com.smartdevicelink.proxy.RPCNotification
import com.smartdevicelink.proxy.rpc.OnHMIStatus
import com.smartdevicelink.proxy.rpc.SoftButtonCapabilities
import com.smartdevicelink.proxy.rpc.enums.ButtonName
import com.smartdevicelink.proxy.rpc.enums.FileType
import com.smartdevicelink.proxy.rpc.enums.HMILevel
import com.smartdevicelink.proxy.rpc.listeners.OnRPCNotificationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util2.bitmapToPngBytes
import app.util2.getDrawableBitmap

class HmiStatusListener(private val appController : SdlPlaybackController) :
    OnRPCNotificationListener() {
    override fun onNotified(notification: RPCNotification) {
        // The unchecked cast means this listener must be registered only for OnHMIStatus; any
        // other notification type would throw ClassCastException here.
        val status = notification as OnHMIStatus
        // The level is stored on every notification, whatever its value, before any of the checks
        // below.
        this.appController.hmiStatus = status.hmiLevel
        val state = status.audioStreamingState
        val connect = status.systemContext

        if (status.hmiLevel == HMILevel.HMI_FULL) {
            val firstRun: Boolean = status.firstRun

            // Setup runs only when firstRun is set, so later returns to HMI_FULL do not rebuild
            // the menu, buttons or commands.
            if (firstRun) {

                val manager: SdlScreenManager? = appController.mScreenManager
                if (manager != null) {

                    // The only voice command on this cell is its own title, so the entry can also
                    // be chosen by speaking its label; the last argument handles the selection.
                    val stationChoice1 = MenuCell(
                        MyTunerApp.instance.getString(R.string.TRANS_HOME_HEADER_TOP), null,
                        null, null, null,
                        listOf(MyTunerApp.instance.getString(R.string.TRANS_HOME_HEADER_TOP)),
                        BroadcastResult(manager, 2)
                    )
                    // FavoritesAction and BillingManager here take the same integer 2 as the first
                    // cell's BroadcastResult. The fourth cell uses BroadcastResult with 3, so the
                    // integer is all that separates its handler from the first cell's.
                    val stationChoice2 = MenuCell(
                        MyTunerApp.instance.getString(R.string.TRANS_HOME_HEADER_FAVORITES), null,
                        null, null, null,
                        listOf(MyTunerApp.instance.getString(R.string.TRANS_HOME_HEADER_FAVORITES)),
                        FavoritesAction(manager, 2)
                    )
                    val stationChoice3 = MenuCell(
                        MyTunerApp.instance.getString(R.string.TRANS_HOME_HEADER_RECENTS), null,
                        null, null, null,
                        listOf(MyTunerApp.instance.getString(R.string.TRANS_HOME_HEADER_RECENTS)),
                        BillingManager(manager, 2)
                    )
                    val stationChoice4 = MenuCell(
                        MyTunerApp.instance.getString(R.string.TRANS_TOP_PODCASTS), null,
                        null, null, null,
                        listOf(MyTunerApp.instance.getString(R.string.TRANS_TOP_PODCASTS)),
                        BroadcastResult(manager, 3)
                    )
                    // The order of this list is the order in which the entries are sent to
                    // setMenu.
                    val cells = listOf(
                        stationChoice1,
                        stationChoice2,
                        stationChoice3,
                        stationChoice4
                    )
                    manager.sdlManager.screenManager.setMenu(cells)

                    //Enviar uma imagem
                    val softButtonCapabilitiesList: List<SoftButtonCapabilities> =
                        manager.sdlManager.systemCapabilityManager.getDefaultMainWindowCapability().getSoftButtonCapabilities()

                    // Image support is read from the first soft button capability only. An empty
                    // capability list means no favorite button is created.
                    if (if (softButtonCapabilitiesList.isNotEmpty()) softButtonCapabilitiesList[0].getImageSupported() else false) {

                        var star = getDrawableBitmap(R.drawable.mytuner_vec_star)
                        var fillStar = getDrawableBitmap(R.drawable.mytuner_vec_star_filled)

                        // Both drawables must load; if either is null, the button is skipped and
                        // no soft buttons are set.
                        if(star != null && fillStar != null){
                            // The bitmaps are encoded as PNG to match GRAPHIC_PNG. The false flag
                            // marks the artwork as not persistent on the head unit.
                            val artworkIsFav = SdlArtwork(
                                null, FileType.GRAPHIC_PNG,
                                bitmapToPngBytes(fillStar), false)
                            val artworkNotFav = SdlArtwork(
                                null, FileType.GRAPHIC_PNG,
                                bitmapToPngBytes(star), false)

                            // Each state pairs a name with an image. The button object below
                            // starts in the "unfav" state, passed by its name.
                            val favButtonFav =
                                SoftButtonState("fav", null, artworkIsFav)
                            val favButtonNotFav =
                                SoftButtonState("unfav", null, artworkNotFav)
                            // The object is stored on manager.favButton so code holding the
                            // manager can later change the button's state.
                            manager.favButton = SoftButtonObject(
                                "softButtonObject", listOf(
                                    favButtonFav,
                                    favButtonNotFav
                                ), favButtonNotFav.name, FavoriteButtonListener(manager)
                            )

                            //Adicionar um botão
                            manager.sdlManager.screenManager.beginTransaction()
                            // Wrapping the soft button update in beginTransaction and commit sends
                            // it as one batched screen update.
                            manager.sdlManager.screenManager.setSoftButtonObjects(listOf(manager.favButton))
                            manager.sdlManager.screenManager.commit { }
                        }
                    }


                    // The voice commands reuse the menu's handler classes with integers 0 and 1.
                    // FavoritesAction 0, BillingManager 0 and BroadcastResult 0 go with the add
                    // favorites, remove favorites and open top stations phrases. FavoritesAction
                    // 1, BillingManager 1 and BroadcastResult 1 go with open favorites, open
                    // recents and open podcasts.
                    val voiceOption1 = VoiceCommand(
                        listOf(MyTunerApp.instance.getString(R.string.TRANS_ADD_FAVORITES)),
                        FavoritesAction(manager, 0)
                    )
                    val voiceOption2 = VoiceCommand(
                        listOf(MyTunerApp.instance.getString(R.string.TRANS_REMOVE_FAVORITES)),
                        BillingManager(manager, 0)
                    )
                    val voiceOption4 = VoiceCommand(
                        listOf(MyTunerApp.instance.getString(R.string.TRANS_OPEN_TOP_STATIONS)),
                        BroadcastResult(manager, 0)
                    )
                    val voiceOption5 = VoiceCommand(
                        listOf(MyTunerApp.instance.getString(R.string.TRANS_OPEN_FAVORITES)),
                        FavoritesAction(manager, 1)
                    )
                    val voiceOption6 = VoiceCommand(
                        listOf(MyTunerApp.instance.getString(R.string.TRANS_OPEN_RECENTS)),
                        BillingManager(manager, 1)
                    )
                    val voiceOption7 = VoiceCommand(
                        listOf(MyTunerApp.instance.getString(R.string.TRANS_OPEN_PODCASTS)),
                        BroadcastResult(manager, 1)
                    )
                    manager.sdlManager.screenManager.setVoiceCommands(
                        listOf(
                            voiceOption1,
                            voiceOption2,
                            voiceOption4,
                            voiceOption5,
                            voiceOption6,
                            voiceOption7
                        )
                    )

                    //adiciona botões físicos
                    val physicalButtons = arrayOf(
                        ButtonName.PLAY_PAUSE,
                        ButtonName.SEEKLEFT,
                        ButtonName.SEEKRIGHT
                    )
                    // A single ButtonEventListener instance is registered for all three buttons in
                    // the loop below.
                    val listener = ButtonEventListener(manager)
                    for (button in physicalButtons) {
                        manager.sdlManager.screenManager.addButtonListener(button, listener)
                    }

                    // The outer coroutine belongs to manager.scope, so cancelling that scope also
                    // cancels the nested IO job that restores the last played item.
                    manager.scope.launch {
                        launch(Dispatchers.IO) { ShowLastPlayedCoroutine(manager)() }
                    }

                }
            }
        }
    }

}
