/*
 * A playable track bundled with the app, described by public fields for id, artist, title, image,
 * file name and free status. getFileDescriptor finds the audio, first among the APK assets under
 * music/ and then in the main expansion (obb) file on external storage. It stores the descriptor,
 * offset and length in fields that the offset and length getters report, so it must run before
 * them. Tracks sort by artist, then title. Non-free tracks report reaching their limit once
 * lastTime reaches TIME_LIMIT. Most other Playable overrides return fixed values.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class BundledMusic extends Playable implements Comparable<BundledMusic> {

    /**
     * The threshold testReachedLimit compares directly against its lastTime argument.
     */
    private static final long TIME_LIMIT = 30000;

    public long mId;
    public String mArtist;
    public String mTitle;
    public String mWikiUrl;
    public String mImageUrl;
    public String mFileName;
    public FileDescriptor mFileDescriptor;
    public long mFileDescriptorOffset;
    public long mFileDescriptorLength;
    public boolean mFreeVersion;
    /**
     * Holds the descriptor from the last successful lookup, which getFileInfo passes to
     * closeDescriptor before the next one; being transient, it is not serialized.
     */
    private transient AssetFileDescriptor mAssetFileDescriptor;

    private static final long serialVersionUID = -331205634000861360L;

    /**
     * Looks in assets under music/ first, then in the main expansion file. An expansion entry
     * overrides the asset. If the expansion file opens but lacks the entry, the asset result is
     * kept. When nothing is found, the descriptor fields keep their earlier values.
     */
    private void getFileInfo(Context context, int apkXPVersionCode) {
        AssetFileDescriptor afd = null;
        // This runs before any lookup, so the old descriptor is released even when this call finds
        // nothing, while mFileDescriptor, its offset and its length keep their earlier values.
        mAssetFileDescriptor = closeDescriptor(mAssetFileDescriptor);

        try {
            if (mFileName != null && !mFileName.isEmpty()) {
                String fileURL = "music/" + mFileName;
                // openFd fails with an IOException when the asset is missing or can't be opened as
                // a descriptor; the exception is printed and afd stays null.
                afd = context.getAssets().openFd(fileURL);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Look up the file in the main APK expansion (obb) file, if present
        try {
            ZipResourceFile expansionFile = null;
            ZipResourceFile.ZipEntryRO entry;
            String packageName = context.getApplicationContext().getPackageName();
            Vector<String> expansionFiles = new Vector<>();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = Environment.getExternalStorageDirectory();
                final File expPath = new File(dir.toString() + "/Android/obb/" + packageName);
                // A version code of 0 or less skips the expansion file; with version 5 the path
                // ends in main.5.<package name>.obb.
                if (expPath.exists() && apkXPVersionCode > 0) {
                    final String filePath = expPath + File.separator + "main." + apkXPVersionCode + "." + packageName + ".obb";
                    if (new File(filePath).isFile()) {
                        expansionFiles.add(filePath);
                    }
                }
            }

            String[] tmpArray = new String[expansionFiles.size()];
            // The array comes from the list of files found above and holds at most one path, or
            // none when storage is unmounted or the file is absent.
            tmpArray = expansionFiles.toArray(tmpArray);
            expansionFile = APKExpansionSupport.getResourceZipFile(tmpArray);

            if (expansionFile != null && mFileName != null && !mFileName.isEmpty()) {
                // Expansion entries are looked up by the bare file name, without the music/ prefix
                // used for assets.
                entry = expansionFile.mHashMap.get(mFileName);

                if (entry != null) {
                    // The asset descriptor is closed before it is replaced, so only the chosen
                    // descriptor stays open.
                    if (afd != null)
                        afd.close();
                    afd = entry.getAssetFileDescriptor();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The descriptor, offset and length are copied only from a successful lookup, and always
        // together, so all three describe the same file.
        if (afd != null) {
            mAssetFileDescriptor = afd;
            mFileDescriptor = afd.getFileDescriptor();
            mFileDescriptorOffset = afd.getStartOffset();
            mFileDescriptorLength = afd.getLength();
        }
    }

    @Override
    public int compareTo(BundledMusic other) {
        // Both artist and title must be non-null; ("A","Z") sorts before ("B","A") because artist
        // decides first.
        if (mArtist.equals(other.mArtist)) {
            return mTitle.compareTo(other.mTitle);
        } else {
            return mArtist.compareTo(other.mArtist);
        }
    }

    @Override
    public FileDescriptor getFileDescriptor(Context context, int apkXPVersionCode) {
        getFileInfo(context, apkXPVersionCode);
        return mFileDescriptor;
    }

    @Override
    public long getFileDescriptorOffset() {
        return mFileDescriptorOffset;
    }

    @Override
    public long getFileDescriptorLength() {
        return mFileDescriptorLength;
    }

    @Override
    public boolean isPausable() {
        return false;
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public void isLoading(boolean b) {
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        // A null artist shows as an empty subtitle rather than null.
        if (mArtist != null) {
            return mArtist;
        } else {
            return "";
        }
    }

    @Override
    public CharSequence getTitle(Context context) {
        return mTitle;
    }

    @Override
    public long getRank() {
        return 0;
    }

    @Override
    public String getImageURL(boolean showPicture) {
        String imageURL = "";

        if (mImageUrl != null && !mImageUrl.isEmpty()) {
            // Drops the extension and lowercases, so "Cover.PNG" becomes "drawable/cover"; a name
            // with no dot makes substring(0, -1) throw.
            imageURL = "drawable/" + mImageUrl.substring(0, mImageUrl.lastIndexOf('.')).toLowerCase(Locale.ENGLISH);
        }

        return imageURL;
    }

    @Override
    public String getImageURL(boolean showPicture, int sizeInDp) {
        // The size is ignored; the result is the same as the one-argument version.
        return this.getImageURL(showPicture);
    }

    @Override
    public int getSelectedEntityType() {
        return 3;
    }

    @Override
    public Music getMusic() {
        return null;
    }

    @Override
    public String getObjectName() {
        return null;
    }

    @Override
    public long getObjectId() {
        return mId;
    }

    @Override
    public int getPlayerTypeFlags() {
        return 1;
    }

    @Override
    public boolean testReachedLimit(long lastTime) {
        // A free track never reaches the limit; for a non-free one, lastTime 30000 gives true and
        // 29999 gives false.
        return !mFreeVersion && lastTime >= TIME_LIMIT;
    }

    @Override
    public String getSearchString() {
        // String concatenation turns a null title or artist into the text "null" in the search
        // string.
        return mTitle + " " + mArtist;
    }

    @Override
    public List<StreamWrapper> getUrls() {
        return null;
    }
}
