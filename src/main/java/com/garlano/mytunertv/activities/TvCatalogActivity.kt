/*
 * Hosts a TvCatalogFragment on the shared player-interaction base. The launching intent's extras
 * become the fragment's arguments. The service mapping and the TvPlayerMediaService connection are
 * set up before the layout is inflated. No connection listeners are registered here.
 */
package com.garlano.mytunertv.activities

import android.os.Bundle

import com.garlano.mytunerlib.player.service.connection.MyMediaBrowserConnection
import com.garlano.mytunerlib.player.service.mapping.MapActivityToService
import com.garlano.mytunerlib.player.service.mapping.MapCommon
import com.garlano.mytunertv.R
import com.garlano.mytunertv.fragments.TvCatalogFragment
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.services.TvPlayerMediaService

/**
 * Shows the grid of the TvCollection passed in the extra TvCatalogFragment.EXTRA_NAV_INFO.
 */
class TvCatalogActivity : TvPlayerInteractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mapActivityToService = MapActivityToService().apply {
            mMapCommon = MapCommon(InjectionManager.getInstance(application).mainRepository)
        }
        mediaBrowserConnection = MyMediaBrowserConnection(this, TvPlayerMediaService::class.java)

        setContentView(R.layout.activity_tv_catalog)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one. commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, TvCatalogFragment().apply { arguments = intent.extras })
                .commitNow()
        }
    }
}
