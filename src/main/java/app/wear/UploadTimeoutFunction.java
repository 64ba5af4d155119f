/*
 * Carries one long value and a kind that picks its role. With kind 0, apply wraps an incoming
 * error stream in an il.y_2 seeded with RetryCounter(null, 0) and an accumulator. It then adds an
 * il.b0_2 that uses a kind-1 copy of this class as its predicate, and ends with a supplier of a
 * RuntimeException naming the timeout. test compares a RetryCounter's seconds against the stored
 * value. With any other kind, apply queries global_log_event_state and passes the stored long to
 * CursorMapper.
 */
package app.wear;

import android.database.sqlite.SQLiteDatabase;

import com.garlano.mytunerlib.wear.xiaomi.XiaomiLiteWearService;

import app.metadata.CursorMapper;

import java.util.concurrent.TimeUnit;

public final class UploadTimeoutFunction implements zk.f_2, zk.g_2, g9.o.a_2 {

    public final int kind;
    /**
     * Read as a timeout in seconds by the kind-0 branch and by test. The database branch instead
     * hands it to CursorMapper with kind 1.
     */
    public final long timeoutSeconds;

    public UploadTimeoutFunction(long timeoutSeconds, int kind) {
        this.kind = kind;
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public final Object apply(Object p0) {
        switch (this.kind) {
            case 0:
                {
                    long timeout = this.timeoutSeconds;
                    vk.o errors = (vk.o) p0;
                    XiaomiLiteWearService.Companion companion = XiaomiLiteWearService.Companion;
                    TimeUnit unit = TimeUnit.SECONDS;
                    vk.o limitedErrors = errors.f(3);
                    RetryCounter initialCounter = new RetryCounter(null, 0);
                    androidx.appcompat.widget.c_2 accumulator = new androidx.appcompat.widget.c_2();
                    bl.a_2.g_2 seed = new bl.a_2.g_2<>(initialCounter);
                    il.y_2 counted = new il.y_2<>(limitedErrors, seed, accumulator);
                    // The copy shares the same timeout, so its test sees the same limit as the
                    // outer pipeline.
                    UploadTimeoutFunction timeoutReached = new UploadTimeoutFunction(timeout, 1);
                    il.b0_2 untilTimeout = new il.b0_2<>(counted, timeoutReached);
                    // The exception is created once per apply call; for example, a timeout of 30
                    // gives "Wear device timeout after 30 seconds".
                    RuntimeException error = new RuntimeException("Wear device timeout after " + timeout + " seconds");
                    bl.a_2.g_2 errorSupplier = new bl.a_2.g_2<>(error);
                    return vk.o.e(untilTimeout, new il.i_2<>(errorSupplier));
                }
            default:
                {
                    long newLastMetricsUploadMs = this.timeoutSeconds;
                    SQLiteDatabase database = (SQLiteDatabase) p0;
                    w8.b_2 encoding = g9.o.o;
                    // The empty array supplies no selection arguments, since the query has no
                    // placeholders.
                    return (c9.f_2) g9.o.x(database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                            new String[0]), new CursorMapper(newLastMetricsUploadMs, 1));
                }
        }
    }

    @Override
    public final boolean test(Object p0) {
        long timeout = this.timeoutSeconds;
        RetryCounter counter = (RetryCounter) p0;
        XiaomiLiteWearService.Companion companion = XiaomiLiteWearService.Companion;
        // Equality counts as reached: with a timeout of 30, a counter at 29 gives false and one at
        // 30 gives true.
        return counter.seconds >= timeout;
    }
}
