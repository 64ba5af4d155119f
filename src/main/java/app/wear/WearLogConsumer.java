/*
 * Consumer with one shared constant per kind. Kinds 0 and 1 pass a Throwable to sq.a_2.b, and kind
 * 2 ignores its value and sends fixed failure text. Any other kind expects an xh.e_2 and reports
 * the size of the list returned by its J().
 */
package app.wear;

import com.garlano.mytunerlib.wear.xiaomi.XiaomiLiteWearService;

import java.util.Locale;

public final class WearLogConsumer implements zk.e_2 {

    public static final WearLogConsumer FIRST_ERROR_LOGGER = new WearLogConsumer(0);
    public static final WearLogConsumer SECOND_ERROR_LOGGER = new WearLogConsumer(1);
    public static final WearLogConsumer RATE_LIMIT_LOGGER = new WearLogConsumer(2);
    public static final WearLogConsumer FETCH_SUCCESS_LOGGER = new WearLogConsumer(3);

    /**
     * Values of 3 and above, and negative values, take the default branch, which casts the value
     * to xh.e_2.
     */
    public final int kind;

    public WearLogConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                Throwable throwable = (Throwable) value;
                XiaomiLiteWearService.Companion companion = XiaomiLiteWearService.Companion;
                sq.a_2.b(throwable);

                return;
            case 1:
                Throwable throwable1 = (Throwable) value;
                XiaomiLiteWearService.Companion companion1 = XiaomiLiteWearService.Companion;
                sq.a_2.b(throwable1);

                return;
            case 2:
                x7.a_2.H0("Rate limiter client write failure");

                return;
            default:
                xh.e_2 fetchResponse = (xh.e_2) value;
                // Locale.US keeps %d in ASCII digits; for example, a list of 12 gives
                // "Successfully fetched 12 messages from backend".
                x7.a_2.I0(String.format(Locale.US, "Successfully fetched %d messages from backend", Integer.valueOf(fetchResponse.J().size())));

                return;
        }
    }
}
