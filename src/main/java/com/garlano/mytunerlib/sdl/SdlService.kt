/*
 * Runs the app as a media app on an SDL head unit. onCreate injects the repository, builds the
 * playback controller and, on Android O and later, shows a foreground notification. Each start
 * command configures or reuses an SdlManager held by that controller, starts it, reconnects the
 * controller's media connection and attaches a screen manager once. onDestroy disposes the manager
 * through the same controller, so the controller is the shared state between the three callbacks.
 */
package com.garlano.mytunerlib.sdl

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.smartdevicelink.managers.SdlManager
import com.smartdevicelink.managers.file.filetypes.SdlArtwork
import com.smartdevicelink.protocol.enums.FunctionID
import com.smartdevicelink.proxy.rpc.enums.AppHMIType
import com.smartdevicelink.proxy.rpc.enums.FileType
import com.smartdevicelink.proxy.rpc.listeners.OnRPCNotificationListener
import com.smartdevicelink.transport.MultiplexTransportConfig
import media.session.MediaMetadataMapper
import app.repository.MainRepository
import app.sdl.screen.HmiStatusListener
import app.sdl.screen.SdlPlaybackController
import app.sdl.screen.SdlScreenManager
import java.util.HashMap
import java.util.Vector
import javax.inject.Inject

class SdlService : Service() {

    /**
     * Null until onCreate has run; onStartCommand does nothing but return START_STICKY while it is
     * null.
     */
    var sdlSession: SdlPlaybackController? = null

    @Inject
    lateinit var mainRepository: MainRepository

    override fun onCreate() {
        Log.d("SDL Service", "onCreate")
        super.onCreate()
        // Injects the main repository from the app's graph
        MyTunerApp.getInstance().androidInjector().inject(this)
        // Must follow the injection above, since reading the lateinit mainRepository before it is
        // set throws.
        sdlSession = SdlPlaybackController(this, mainRepository)
        val NOTIFICATION_CHANNEL_ID = "com.garlano.itunerfree.SDLCHANNEL"
        // Notification channels and this Notification.Builder constructor exist only from API 26,
        // so older devices run the service without a foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "SdlService", NotificationManager.IMPORTANCE_DEFAULT)
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The channel has to be registered before the notification that names it is
                // posted.
                notificationManager.createNotificationChannel(channel)
                val notification = Notification.Builder(this, channel.id)
                        .setContentTitle("Connected through SDL")
                        .setSmallIcon(R.drawable.ic_sdl)
                        .build()
                startForeground(302, notification)
            }
        }
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the foreground notification.
            stopForeground(true)
        }

        sdlSession?.run {
            // runCatching swallows any exception from dispose, so super.onDestroy still runs.
            runCatching { sdlManager?.dispose() }
        }

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val session = sdlSession ?: return START_STICKY

        Log.e("SdlManager", "onStart()")

        val APP_ID = "YOUR_SDL_APP_ID"
        val tcpPort = 0
        var sdlManager: SdlManager?

        val transport = MultiplexTransportConfig(MyTunerApp.getInstance(), APP_ID, tcpPort)

        // The MEDIA type registers the app with the head unit as a media source.
        val appType = Vector<AppHMIType>().also { it.add(AppHMIType.MEDIA) }

        val appIcon = SdlArtwork(null, FileType.GRAPHIC_PNG, R.mipmap.ic_launcher, true)

        val appName = MyTunerApp.getInstance().getString(R.string.app_name)

        val onHMIStatusListener = HmiStatusListener(session)

        val notificationListeners = HashMap<FunctionID, OnRPCNotificationListener>()
        // HMI status notifications from the head unit are routed to the controller through this
        // listener.
        notificationListeners[FunctionID.ON_HMI_STATUS] = onHMIStatusListener

        // The lifecycle listener is an inner-class instance bound to the controller, so manager
        // lifecycle callbacks reach that same controller.
        val builder = SdlManager.Builder(MyTunerApp.getInstance().applicationContext, APP_ID, appName, session.SdlLifecycleListener())
                .apply {
                    setAppTypes(appType)
                    setAppIcon(appIcon)
                    setTransportType(transport)
                    setRPCNotificationListeners(notificationListeners)
                    setShortAppName("myTuner Radio")
                }
        Log.e("SDLMANAGER", "onStart() ended")
        // A running manager is kept: disposing it would end the session through its listener's
        // onDestroy, which stops this service.
        sdlManager = session.sdlManager ?: builder.build()

        // Stored on the session so onDestroy can dispose it; later start commands reuse it.
        session.sdlManager = sdlManager
        // start is called on every start command, including when the manager was reused rather
        // than built.
        sdlManager?.start()

        // Disconnecting first means each start command leaves a single connection; the
        // controller's listener was added once, when its connection was made.
        session.mediaConnection.run {
            disconnect()
            connect()
        }

        // A fresh mapper over the repository replaces the previous one on each start command.
        session.bundleFactory.mMapCommon = MediaMetadataMapper(session.mainRepository)

        // Created only once; later start commands keep the same SdlManager, so the screen manager
        // stays bound to the current one.
        if (session.mScreenManager == null && sdlManager != null) {
            session.mScreenManager = SdlScreenManager(sdlManager, session.mainRepository).apply {
                listener = session
            }
        }

        // START_STICKY asks the system to recreate the service if it is killed.
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not supported; callers must start the service instead.
        return null
    }
}
