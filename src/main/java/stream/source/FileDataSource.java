/*
 * Reads a local file named by the path part of the URL that setURL stores in pool. open creates a
 * FileInputStream, getInputStream hands it out, and close shuts it quietly. setURL must come
 * before open, because open casts pool to a URL.
 */
package stream.source;

import pooling.Source;
import streams.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

public final class FileDataSource extends DataSource {
    /**
     * Stays null until a successful open.
     */
    public FileInputStream fileStream = null;

    public FileDataSource() {
        super(0);
    }

    @Override
    public void open() {
        URL uri = (URL) pool;
        File file = new File(uri.getPath());
        try {
            fileStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        Util.closeQuietly(fileStream);
    }

    @Override
    public InputStream getInputStream() {
        return fileStream;
    }

    @Override
    public String getRedirectLocation() {
        return null;
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    // Not provided by this source.
    @Override
    public Source createSource() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onActive() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onIdle() {
        throw new UnsupportedOperationException();
    }
}
