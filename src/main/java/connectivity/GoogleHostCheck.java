/*
 * Connectivity probe run as a Callable. It looks up a fixed host and returns TRUE if resolution
 * gives back a non-empty host name. Any exception is logged with its class name and message and
 * turns into FALSE.
 */
package connectivity;

import android.util.Log;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

public final class GoogleHostCheck implements Callable {
    /**
     * One shared stateless instance, since each call is independent of the others.
     */
    public static final GoogleHostCheck INSTANCE = new GoogleHostCheck();

    @Override
    public final Object call() {
        Boolean bool;
        try {
            String hostName = InetAddress.getByName("google.com").getHostName();
            Intrinsics.checkNotNullExpressionValue(hostName, "ipAddr.hostName");
            bool = Boolean.valueOf(hostName.length() > 0);
        } catch (Exception e) {
            String str = ConnectivityTag.TAG;
            StringBuilder sb = new StringBuilder();
            sb.append(e.getClass().getSimpleName());
            sb.append(": ");
            sb.append(e.getMessage());
            Log.e(str, sb.toString());
            bool = Boolean.FALSE;
        }
        return bool;
    }
}
