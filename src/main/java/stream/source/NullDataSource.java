package stream.source;

/**
 * A null {@link DataSource}. The source does not contain any data.
 */
public final class NullDataSource extends BaseNullDataSource {
	/**
	 * The value passed is ignored by the superclass.
	 */
	public NullDataSource() {
		super(0);
	}
}
