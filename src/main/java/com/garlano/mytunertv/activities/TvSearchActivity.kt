/*
 * Search screen on top of TvPlayerInteractActivity. onCreate fills the base class's lateinit
 * fields, then observes PlayerManager.currentPlayable and sends a play command for each non-null
 * value. Search key presses, new intents and left D-pad presses are passed to the hosted
 * TvSearchFragment.
 */
package com.garlano.mytunertv.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.lifecycle.Observer

import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.player.service.connection.MyMediaBrowserConnection
import com.garlano.mytunerlib.player.service.mapping.MapActivityToService
import com.garlano.mytunerlib.player.service.mapping.MapCommon
import com.garlano.mytunertv.R
import com.garlano.mytunertv.fragments.TvSearchFragment
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.services.TvPlayerMediaService

class TvSearchActivity : TvPlayerInteractActivity() {

    private lateinit var mSearchFragment: TvSearchFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_tv)

        // The cast throws if the layout's search_fragment is not a TvSearchFragment.
        mSearchFragment = supportFragmentManager.findFragmentById(R.id.search_fragment) as TvSearchFragment

        // Inject app managers
        val injectionManager = InjectionManager.getInstance(application)
        // Must be set before the observer below can call sendPlayCommand.
        mapActivityToService = MapActivityToService().apply {
            mMapCommon = MapCommon(injectionManager.mainRepository)
        }

        // Setup player
        mediaBrowserConnectionListener = object : TvPlayerInteractActivityConnectionListener() {}
        mediaBrowserConnectionDataListener = object : TvPlayerInteractActivityDataListener() {}
        // Created before the base onStart calls connect, with both listeners registered on it
        // before any connection exists.
        mediaBrowserConnection = MyMediaBrowserConnection(this, TvPlayerMediaService::class.java)
        mediaBrowserConnection.run {
            addMediaControllerListener(mediaBrowserConnectionDataListener)
            setConnectionListener(mediaBrowserConnectionListener)
        }


        // When PlayerManager is null, no observer is added, and selections made on this screen are
        // never sent. A value that is already set is also sent once the activity starts.
        PlayerManager.getInstance()?.currentPlayable?.observe(this, Observer {
            it?.let { sendPlayCommand(it) }
        })
    }

    override fun onSearchRequested(): Boolean {
        // With results on screen, a fresh search opens another TvSearchActivity. Otherwise
        // recognition restarts in place. Returning true consumes the request.
        if (mSearchFragment.hasResults()) {
            startActivity(Intent(this, TvSearchActivity::class.java))
        } else {
            mSearchFragment.startRecognition()
        }

        return true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mSearchFragment.startRecognition()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left moves focus to the search field only while there are no results. The event
            // still reaches super for normal handling.
            if (!mSearchFragment.hasResults()) {
                mSearchFragment.focusOnSearch()
            }
        }

        return super.onKeyDown(keyCode, event)
    }
}
