/* Stand-in for the Play APK-expansion downloader library (a download service of the store, not rebuilt): the expansion file is never downloaded; file names and the local file check are real. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;
import java.io.File;

public final class Helpers {
    private Helpers() {}

    /** For example main.12.com.example.app.obb. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** Whether the file is in Android/obb/&lt;package&gt;/ with the given size; a wrong size may delete it. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName(), fileName);
        if (!file.exists()) return false;
        if (file.length() == fileSize) return true;
        if (deleteFileOnMismatch) file.delete();
        return false;
    }
}
