/*
 * Closes a non-null Closeable and discards any Exception its close throws; null is ignored.
 */
package streams;

import java.io.Closeable;

public final class Util {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    private Util() {
    }
}
