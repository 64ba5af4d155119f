package com.garlano.mytunertv

import android.content.ComponentName
import android.content.Intent
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Process
import android.os.ResultReceiver
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ListRow
import androidx.media.MediaBrowserServiceCompat
import androidx.leanback.widget.ObjectAdapter
import androidx.navigation.fragment.NavHostFragment
import com.garlano.mytunertv.activities.TvActivity
import com.garlano.mytunertv.activities.TvCatalogActivity
import com.garlano.mytunertv.fragments.TvCatalogFragment
import com.garlano.mytunertv.fragments.TvMediaBrowserFragment
import com.garlano.mytunertv.models.TvBaseNavItem
import com.garlano.mytunertv.services.TvPlayerMediaService
import com.garlano.mytunerlib.player.service.MediaService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** Test helper: opens the TV launcher and follows its navigation graph, as a user sees it. */
object TvScreens {

    /** Runs the main looper until [done] holds, letting the app's background work go on. */
    fun waitFor(done: () -> Boolean): Boolean {
        repeat(200) {
            if (done()) return true
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        return done()
    }

    /** The player service that the screens' player connection is bound to (see [launch]). */
    lateinit var playerService: TvPlayerMediaService

    /**
     * Opens the launcher, with the intent a TV sends (the manifest's leanback launcher), or [intent] as the home screen sends it. Robolectric binds services with no binder of their own: the screens'
     * player connection gets the binder of a created TvPlayerMediaService, as the system would hand it.
     */
    fun launch(intent: Intent? = null): Pair<TvActivity, NavHostFragment> {
        val app = RuntimeEnvironment.getApplication()
        playerService = Robolectric.buildService(TvPlayerMediaService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TvPlayerMediaService::class.java),
            playerService.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val activity = Robolectric.buildActivity(TvActivity::class.java, intent ?: app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName))
            .setup().get()
        return activity to activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    }

    /** The items of each row of a leanback adapter (rows of ListRow), by the row's header. */
    fun rows(adapter: ObjectAdapter): Map<String, List<TvBaseNavItem>> = (0 until adapter.size()).map { adapter.get(it) as ListRow }
        .associate { row -> row.headerItem.name to (0 until row.adapter.size()).map { row.adapter.get(it) as TvBaseNavItem } }

    /**
     * Robolectric's media session service hands no controller's commands on to the session: this
     * plays its part for the custom commands and the play and pause that [controller] sends to
     * the player service.
     */
    fun passCommandsToThePlayerService(controller: MediaControllerCompat) {
        val session = (MediaService::class.java.getDeclaredField("mediaSessionCompat").apply { isAccessible = true }
            .get(playerService) as MediaSessionCompat).mediaSession as MediaSession
        val stub = MediaSession::class.java.getDeclaredField("mCbStub").apply { isAccessible = true }.get(session)
        val onCommand = stub.javaClass.getMethod("onCommand", String::class.java, Int::class.java, Int::class.java,
            String::class.java, Bundle::class.java, ResultReceiver::class.java)
        val binderField = MediaController::class.java.getDeclaredField("mSessionBinder").apply { isAccessible = true }
        val framework = controller.mediaController as MediaController
        val binder = binderField.get(framework)
        binderField.set(framework, Proxy.newProxyInstance(binder.javaClass.classLoader, binder.javaClass.interfaces) { _, method, args ->
            when (method.name) {
                "sendCommand" -> onCommand.invoke(stub, args[0], Process.myPid(), Process.myUid(), args[1], args[2], args[3])
                "play", "pause" -> stub.javaClass.getMethod("on" + method.name.replaceFirstChar(Char::uppercase), String::class.java,
                    Int::class.java, Int::class.java).invoke(stub, args[0], Process.myPid(), Process.myUid())
                else -> method.invoke(binder, *(args ?: arrayOf()))
            }
        })
    }

    /** The catalog grid that [intent] opens, once its items are loaded, and the grid. */
    fun openCatalog(intent: Intent): Pair<List<TvBaseNavItem>, TvCatalogFragment> {
        val catalog = Robolectric.buildActivity(TvCatalogActivity::class.java, intent).setup().get()
        val grid = catalog.supportFragmentManager.findFragmentById(R.id.container) as TvCatalogFragment
        waitFor { (grid.adapter?.size() ?: 0) > 0 }
        return (0 until grid.adapter.size()).map { grid.adapter.get(it) as TvBaseNavItem } to grid
    }

    fun current(host: NavHostFragment): Fragment? = host.childFragmentManager.primaryNavigationFragment

    /** The browse screen once the splash is over and its rows are loaded. */
    fun browse(host: NavHostFragment): TvMediaBrowserFragment {
        waitFor { current(host) is TvMediaBrowserFragment }
        val browse = current(host) as TvMediaBrowserFragment
        waitFor { (browse.adapter?.size() ?: 0) > 1 }
        return browse
    }

    fun print(name: String, fragment: Fragment?) {
        println("== TV screen: $name (${fragment?.javaClass?.simpleName})")
        fragment?.view?.let { printView(it, "  ") }
    }

    private fun printView(view: View, indent: String) {
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = ((view as? TextView)?.text ?: view.contentDescription)?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
    }
}
