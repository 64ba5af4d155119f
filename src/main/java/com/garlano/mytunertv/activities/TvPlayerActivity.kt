/*
 * Builds the service mapping from the injected main repository and a connection to
 * TvPlayerMediaService, then inflates the player layout. Unlike TvActivity, it registers no
 * connection or metadata listeners.
 */
package com.garlano.mytunertv.activities

import android.os.Bundle

import com.garlano.mytunerlib.player.service.connection.MyMediaBrowserConnection
import com.garlano.mytunerlib.player.service.mapping.MapActivityToService
import com.garlano.mytunerlib.player.service.mapping.MapCommon
import com.garlano.mytunertv.R
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.services.TvPlayerMediaService

/**
 * Full-screen player: hosts TvPlayerFragment, which plays PlayerManager's current playable.
 */
class TvPlayerActivity : TvPlayerInteractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mapActivityToService = MapActivityToService().apply {
            mMapCommon = MapCommon(InjectionManager.getInstance(application).mainRepository)
        }
        mediaBrowserConnection = MyMediaBrowserConnection(this, TvPlayerMediaService::class.java)

        setContentView(R.layout.activity_tv_player)
    }
}
