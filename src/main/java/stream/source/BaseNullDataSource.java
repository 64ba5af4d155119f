/*
 * A DataSource with no data. open and close do nothing, no stream or redirect is returned, and
 * isReadable reports false. The pooling and tracking hooks throw UnsupportedOperationException.
 */
package stream.source;

import pooling.Source;

import java.io.InputStream;

public class BaseNullDataSource extends DataSource {
	public BaseNullDataSource(int mode) {
		// The superclass always gets mode 0, whatever mode is passed, so no pool queue or tracked
		// set is created.
		super(0);
	}

	@Override
	public final void open() {}

	@Override
	public final void close() {}

	@Override
	public final InputStream getInputStream() {
		return null;
	}

	@Override
	public final String getRedirectLocation() {
		return null;
	}

	@Override
	public final boolean isReadable() {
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
