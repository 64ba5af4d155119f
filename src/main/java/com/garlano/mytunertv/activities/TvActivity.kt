/*
 * Sets up the TV launcher's link to TvPlayerMediaService and keeps the browse screen in step with
 * playback. onCreate builds the service mapping from the injected main repository. It then creates
 * the connection and attaches two listeners: one only logs, the other hands metadata to the browse
 * fragment. Last, it inflates the layout and observes PlayerManager's current playable to send
 * play commands. A search request opens TvSearchActivity instead.
 */
package com.garlano.mytunertv.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat

import androidx.lifecycle.Observer

import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.player.service.connection.MyMediaBrowserConnection
import com.garlano.mytunerlib.player.service.mapping.MapActivityToService
import com.garlano.mytunerlib.player.service.mapping.MapCommon
import com.garlano.mytunertv.R
import com.garlano.mytunertv.fragments.TvMediaBrowserFragment
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.services.TvPlayerMediaService

/**
 * Launcher of the TV app: hosts the navigation graph splash -> browse -> country selection -> error.
 */
class TvActivity : TvPlayerInteractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val injectionManager = InjectionManager.getInstance(application)
        mapActivityToService = MapActivityToService().apply {
            mMapCommon = MapCommon(injectionManager.mainRepository)
        }

        // The mini player of the browse screen follows the service's metadata
        mediaBrowserConnectionListener = object : TvPlayerInteractActivityConnectionListener() {}
        mediaBrowserConnectionDataListener = object : TvPlayerInteractActivityDataListener() {
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                super.onMetadataChanged(metadata)
                // browserFragment() is null while another destination, such as the splash or
                // country selection screen, is current, and the metadata is then not passed on.
                browserFragment()?.processMetadata(metadata)
            }
        }
        mediaBrowserConnection = MyMediaBrowserConnection(this, TvPlayerMediaService::class.java)
        mediaBrowserConnection.run {
            addMediaControllerListener(mediaBrowserConnectionDataListener)
            setConnectionListener(mediaBrowserConnectionListener)
        }

        setContentView(R.layout.activity_tv)

        // If PlayerManager.getInstance() is null, nothing is observed. The observer is tied to
        // this activity's lifecycle, so commands go out only while it is started. Null playables
        // are skipped.
        PlayerManager.getInstance()?.currentPlayable?.observe(this, Observer { it?.let(::sendPlayCommand) })
    }

    /**
     * The fragment in fragment_container is the navigation host, and its primary navigation
     * fragment is the current destination. The safe cast yields null for any destination other
     * than TvMediaBrowserFragment.
     */
    private fun browserFragment(): TvMediaBrowserFragment? =
        supportFragmentManager.findFragmentById(R.id.fragment_container)
            ?.childFragmentManager?.primaryNavigationFragment as? TvMediaBrowserFragment

    /**
     * Returning true tells the system the search request was handled.
     */
    override fun onSearchRequested(): Boolean {
        startActivity(Intent(this, TvSearchActivity::class.java))
        return true
    }
}
