/*
 * Consumer whose action is chosen by an integer kind, with one shared instance per kind in the
 * static constants. Kinds 0 and 1 cast the value to Throwable and pass it to sq.a_2.b. Kind 2
 * prefixes a String value with "Event Triggered: " and passes it to x7.a_2.G0. Kinds 3 through 6
 * put a fixed label before a Throwable's message and pass the text to x7.a_2.J0.
 */
package app.wear;

import com.garlano.mytunerlib.wear.xiaomi.XiaomiLiteWearService;

public final class EventLogConsumer implements zk.e_2 {

    public static final EventLogConsumer FIRST_ERROR_LOGGER = new EventLogConsumer(0);
    public static final EventLogConsumer SECOND_ERROR_LOGGER = new EventLogConsumer(1);
    public static final EventLogConsumer EVENT_LOGGER = new EventLogConsumer(2);
    public static final EventLogConsumer CACHE_READ_ERROR_LOGGER = new EventLogConsumer(3);
    public static final EventLogConsumer IMPRESSION_READ_ERROR_LOGGER = new EventLogConsumer(4);
    public static final EventLogConsumer CACHE_WRITE_ERROR_LOGGER = new EventLogConsumer(5);
    public static final EventLogConsumer IMPRESSION_STORE_ERROR_LOGGER = new EventLogConsumer(6);

    /**
     * Any value other than 0 through 5 takes the default branch, which is how the constant built
     * with 6 gets its "Impression store read fail" text.
     */
    public final int kind;

    public EventLogConsumer(int kind) {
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
                // A null value concatenates as "null", giving "Event Triggered: null".
                x7.a_2.G0("Event Triggered: " + (String) value);

                return;
            case 3:
                Throwable throwable2 = (Throwable) value;
                // getMessage may be null, and StringBuilder appends it as "null", giving "Cache
                // read error: null".
                x7.a_2.J0(android.support.v4.media.b_2.e("Cache read error: ").append(throwable2.getMessage()).toString());

                return;
            case 4:
                Throwable throwable3 = (Throwable) value;
                x7.a_2.J0(android.support.v4.media.b_2.e("Impressions store read fail: ").append(throwable3.getMessage()).toString());

                return;
            case 5:
                Throwable throwable4 = (Throwable) value;
                x7.a_2.J0(android.support.v4.media.b_2.e("Cache write error: ").append(throwable4.getMessage()).toString());

                return;
            default:
                Throwable throwable5 = (Throwable) value;
                x7.a_2.J0(android.support.v4.media.b_2.e("Impression store read fail: ").append(throwable5.getMessage()).toString());

                return;
        }
    }
}
