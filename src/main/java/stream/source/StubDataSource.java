/*
 * Placeholder DataSource with no data. open and close do nothing, getInputStream and
 * getRedirectLocation return null, isReadable is false, and the pool and tracking hooks throw
 * UnsupportedOperationException.
 */
package stream.source;

import pooling.Source;

import java.io.InputStream;

public final class StubDataSource extends DataSource {
	public StubDataSource() {
		// Mode 0 creates neither a pool queue nor a tracked set.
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
