/*
 * Consumer with one shared constant per kind, built the same way as the other log consumers. Kinds
 * 0 and 1 pass a Throwable to sq.a_2.b. Kinds 2 and 3 ignore the value and send fixed text. Kind 4
 * reports a Boolean value, and the remaining kinds report a Throwable's message.
 */
package app.wear;

import com.garlano.mytunerlib.wear.xiaomi.XiaomiLiteWearService;

public final class ImpressionLogConsumer implements zk.e_2 {

    public static final ImpressionLogConsumer FIRST_ERROR_LOGGER = new ImpressionLogConsumer(0);
    public static final ImpressionLogConsumer SECOND_ERROR_LOGGER = new ImpressionLogConsumer(1);
    public static final ImpressionLogConsumer IMPRESSION_WRITE_LOGGER = new ImpressionLogConsumer(2);
    public static final ImpressionLogConsumer CACHE_LOGGER = new ImpressionLogConsumer(3);
    public static final ImpressionLogConsumer FOREGROUND_LOGGER = new ImpressionLogConsumer(4);
    public static final ImpressionLogConsumer FETCH_ERROR_LOGGER = new ImpressionLogConsumer(5);

    /**
     * Every value of 5 or more, and every negative value, reaches the default branch, which casts
     * the value to Throwable.
     */
    public final int kind;

    public ImpressionLogConsumer(int kind) {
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
                // The value is never read here, so any object, including null, is accepted.
                x7.a_2.H0("Impression store write failure");

                return;
            case 3:
                x7.a_2.G0("Fetched from cache");

                return;
            case 4:
                // For example, true gives "App foreground rate limited ? : true", and a null
                // Boolean prints as "null".
                x7.a_2.I0("App foreground rate limited ? : " + (Boolean) value);

                return;
            default:
                Throwable throwable2 = (Throwable) value;
                // A Throwable without a message yields "Service fetch error: null".
                x7.a_2.J0(android.support.v4.media.b_2.e("Service fetch error: ").append(throwable2.getMessage()).toString());

                return;
        }
    }
}
