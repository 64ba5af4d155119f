/*
 * Wraps the platform RemoteControlClient that older Android versions use for lock-screen media
 * controls, and forwards playback state, transport flags and metadata to it. Metadata changes
 * through editMetadata, chained put calls and a final apply. getActualRemoteControlClient exposes
 * the wrapped client for platform calls this wrapper doesn't forward.
 */
package com.garlano.ituner.media.service;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * Lock-screen controls of older Android versions: the platform RemoteControlClient behind the
 * media-button intent, with its metadata editor.
 */
@SuppressWarnings("deprecation")
public class RemoteControlClientCompat {

    private final RemoteControlClient mClient;

    public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
        // The client fires this pending intent when a media button is pressed.
        mClient = new RemoteControlClient(mediaButtonIntent);
    }

    public RemoteControlClient getActualRemoteControlClient() {
        return mClient;
    }

    public void setPlaybackState(int state) {
        mClient.setPlaybackState(state);
    }

    public void setTransportControlFlags(int flags) {
        mClient.setTransportControlFlags(flags);
    }

    /** Starts an edit of the shown metadata; startEmpty drops what was shown before. */
    public MetadataEditorCompat editMetadata(boolean startEmpty) {
        return new MetadataEditorCompat(mClient.editMetadata(startEmpty));
    }

    public static class MetadataEditorCompat {

        private final RemoteControlClient.MetadataEditor mEditor;

        MetadataEditorCompat(RemoteControlClient.MetadataEditor editor) {
            mEditor = editor;
        }

        /**
         * Each put returns the editor so calls can be chained; nothing reaches the lock screen
         * until apply.
         */
        public MetadataEditorCompat putString(int key, String value) {
            mEditor.putString(key, value);
            return this;
        }

        public MetadataEditorCompat putLong(int key, long value) {
            mEditor.putLong(key, value);
            return this;
        }

        public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
            mEditor.putBitmap(key, bitmap);
            return this;
        }

        public void clear() {
            mEditor.clear();
        }

        /**
         * Sends the edits to the client; after this the platform editor can't be used for further
         * edits.
         */
        public void apply() {
            mEditor.apply();
        }
    }
}
