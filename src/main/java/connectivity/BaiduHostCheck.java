/*
 * Connectivity probe run as a Callable. It resolves a fixed host name and yields TRUE when a
 * non-empty host name comes back. When the lookup fails, it logs the exception's class and message
 * and yields FALSE.
 */
package connectivity;

import android.util.Log;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

public final class BaiduHostCheck implements Callable {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final BaiduHostCheck INSTANCE = new BaiduHostCheck();

    @Override
    public final Object call() {
        Boolean bool;
        try {
            String hostName = InetAddress.getByName("baidu.com").getHostName();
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
