/*
 * DataSource that yields nothing. open and close are no-ops, the stream and redirect getters
 * return null, and isReadable reports false. Calling createSource, onActive or onIdle throws
 * UnsupportedOperationException.
 */
package stream.source;

import pooling.Source;

import java.io.InputStream;

public final class VoidDataSource extends DataSource {
    public VoidDataSource() {
        // Mode 0 leaves pool unset, so this source has no reuse queue or tracked set.
        super(0);
    }

    @Override
    public void open() {}

    @Override
    public void close() {}

    @Override
    public InputStream getInputStream() {
        return null;
    }

    @Override
    public String getRedirectLocation() {
        return null;
    }

    @Override
    public boolean isReadable() {
        return false;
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
