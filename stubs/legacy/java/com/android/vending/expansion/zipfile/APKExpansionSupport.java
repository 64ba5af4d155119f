/* Stand-in for the Play APK-expansion zip library: reads the entries of expansion zip files (stored, uncompressed) so they can be opened as asset file descriptors. */
package com.android.vending.expansion.zipfile;

import java.io.IOException;

public final class APKExpansionSupport {
    private APKExpansionSupport() {}

    /** One table over all the given zip files; a later file's entry replaces an earlier one. */
    public static ZipResourceFile getResourceZipFile(String[] expansionFiles) throws IOException {
        ZipResourceFile file = null;
        for (String path : expansionFiles) {
            if (file == null) file = new ZipResourceFile(path);
            else file.addPatchFile(path);
        }
        return file;
    }
}
