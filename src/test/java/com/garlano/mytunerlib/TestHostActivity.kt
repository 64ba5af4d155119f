package com.garlano.mytunerlib

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.callbacks.PlayerCallback
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song

/**
 * The activity that screen tests host a fragment in (Robolectric.buildActivity needs no manifest entry):
 * the app's theme, one container frame, and a PlayerCallback that does nothing unless a test overrides it.
 */
open class TestHostActivity : AppCompatActivity(), PlayerCallback {
    open val containerId: Int get() = R.id.main_container_frame
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = containerId })
    }
    override fun onRadioSelected(radio: Radio, sourceTab: String) {}
    override fun onSongSelected(song: Song, queue: List<Song?>?) {}
    override fun onBurstSelected(burst: MyBurst) {}
    override fun onEpisodeSelected(episode: PodcastEpisode) {}
    override fun onFavoriteAdded(itemId: Long) {}
    override fun onFavoriteRemoved(itemId: Long) {}
}
