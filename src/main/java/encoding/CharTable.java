package encoding;

/**
 * Hexadecimal digits, read by stream.source.DataSource when it makes a pool.
 */
public final class CharTable {

    public static final char[] characters = "0123456789abcdef".toCharArray();

    private CharTable() {
    }
}
