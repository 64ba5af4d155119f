package com.garlano.mytunercustomplayer;

import android.content.Context;

import com.garlano.mytunercustomplayer.exoplayer.ExoPlayerAdapter;

/**
 * Makes the local back end for live streams: the ExoPlayer adapter.
 */
public final class AbstractMediaPlayerFactory {

    public static AbstractMediaPlayer newPlayerInstance(Context context) {
        return new ExoPlayerAdapter(context);
    }

    private AbstractMediaPlayerFactory() {
    }
}
