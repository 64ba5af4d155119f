/* Stand-in for the Play APK-expansion zip library: reads the entries of expansion zip files (stored, uncompressed) so they can be opened as asset file descriptors. */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * Finds the end-of-central-directory record by scanning back from the file's end, then maps each
 * entry name to its method, data offset and stored size, a later patch file's entry replacing an
 * earlier one. The library's getInputStream and entry-listing calls are absent, so an entry is
 * opened only through getAssetFileDescriptor.
 */
public class ZipResourceFile {
    public final HashMap<String, ZipEntryRO> mHashMap = new HashMap<>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    /** Reads the central directory at the end of the file, then each entry's local header. */
    void addPatchFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            int tail = (int) Math.min(length, 65557);
            byte[] end = new byte[tail];
            raf.seek(length - tail);
            raf.readFully(end);
            ByteBuffer eocd = ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN);
            int pos = tail - 22;
            while (pos >= 0 && eocd.getInt(pos) != 0x06054b50) pos--;
            if (pos < 0) throw new IOException("not a zip file: " + zipFileName);
            int count = eocd.getShort(pos + 10) & 0xffff;
            int dirSize = eocd.getInt(pos + 12);
            long dirOffset = eocd.getInt(pos + 16) & 0xffffffffL;
            byte[] dir = new byte[dirSize];
            raf.seek(dirOffset);
            raf.readFully(dir);
            ByteBuffer cd = ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);
            int p = 0;
            byte[] local = new byte[30];
            for (int i = 0; i < count; i++) {
                int method = cd.getShort(p + 10) & 0xffff;
                long compressed = cd.getInt(p + 20) & 0xffffffffL;
                int nameLen = cd.getShort(p + 28) & 0xffff;
                int extraLen = cd.getShort(p + 30) & 0xffff;
                int commentLen = cd.getShort(p + 32) & 0xffff;
                long headerOffset = cd.getInt(p + 42) & 0xffffffffL;
                String name = new String(dir, p + 46, nameLen, "UTF-8");
                raf.seek(headerOffset);
                raf.readFully(local);
                ByteBuffer lh = ByteBuffer.wrap(local).order(ByteOrder.LITTLE_ENDIAN);
                long dataOffset = headerOffset + 30 + (lh.getShort(26) & 0xffff) + (lh.getShort(28) & 0xffff);
                mHashMap.put(name, new ZipEntryRO(file, name, method, dataOffset, compressed));
                p += 46 + nameLen + extraLen + commentLen;
            }
        }
    }

    public static final class ZipEntryRO {
        public final File mFile;
        public final String mFileName;
        public final int mMethod;
        public final long mOffset;
        public final long mCompressedLength;

        ZipEntryRO(File file, String name, int method, long offset, long compressedLength) {
            mFile = file;
            mFileName = name;
            mMethod = method;
            mOffset = offset;
            mCompressedLength = compressedLength;
        }

        /** Only stored (uncompressed) entries can be opened in place; others give null. */
        public AssetFileDescriptor getAssetFileDescriptor() {
            if (mMethod != 0) return null;
            try {
                ParcelFileDescriptor pfd = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
                return new AssetFileDescriptor(pfd, mOffset, mCompressedLength);
            } catch (IOException e) {
                return null;
            }
        }
    }
}
