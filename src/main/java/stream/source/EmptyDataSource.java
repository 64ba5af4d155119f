package stream.source;

/**
 * A null {@link DataSource}. The source does not contain any data.
 */
public final class EmptyDataSource extends BaseNullDataSource {
	/**
	 * The value passed is ignored by the superclass.
	 */
	public EmptyDataSource() {
		super(0);
	}
}
