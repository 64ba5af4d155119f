// Stand-in for the OpenUDID library's OpenUDID_manager (not served): keeps one random device id in
// the preferences that OpenUDID_service hands to other apps, without asking those apps for theirs.
package com.garlano.mytunerlib.utility.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OpenUDID_manager {
    public interface OpenUDIDListener {
        void openUDIDInitialized(String value);
    }

    private static String openUDID;

    private OpenUDID_manager() {
    }

    /** Reads the stored id, or makes and stores a new one, then tells the listener. */
    public static void sync(Context context, OpenUDIDListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        String value = prefs.getString("openudid", null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openudid", value).apply();
        }
        openUDID = value;
        if (listener != null) listener.openUDIDInitialized(value);
    }

    public static String getOpenUDID() {
        return openUDID;
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }
}
