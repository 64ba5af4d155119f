/*
 * Acts as a two-mode mapping function chosen by type. With type 0, a retry count is turned into a
 * d0_2 built from the initial delay, clamped at zero, and the scheduler sl.a_2.a. With any other
 * type, a Cursor is read for a single long, which is paired with the same delay value in a c9.f_2.
 */
package app.metadata;

import android.database.Cursor;

import g9.o;

import il.d0_2;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import qp.r_2;

import vk.t_2;

import zk.f_2;

public final class CursorMapper implements f_2, o.a_2 {
    /**
     * 0 selects the retry branch of apply; every other value selects the cursor branch.
     */
    public final int type;
    /**
     * In the cursor branch, the same value goes into c9.f_2 beside the value read from the cursor.
     */
    public final long initialDelay;

    public CursorMapper(long initialDelay, int type) {
        this.type = type;
        this.initialDelay = initialDelay;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0:
                {
                    long initialDelay = this.initialDelay;
                    // The retry count is only checked here; its value does not affect the result.
                    r_2.i((Integer) obj, "retryCount");
                    TimeUnit unit = TimeUnit.SECONDS;
                    t_2 scheduler = sl.a_2.a;
                    Objects.requireNonNull(unit, "unit is null");
                    Objects.requireNonNull(scheduler, "scheduler is null");
                    // Negative delays are clamped, so -5 becomes 0 while 3 stays 3.
                    return new d0_2(Math.max(initialDelay, 0L), scheduler);
                }
            default:
                {
                    long initialDelay = this.initialDelay;
                    Cursor cursor = (Cursor) obj;
                    w8.b_2 encoding = o.o;
                    // Moves to the next row, which on a fresh cursor is the first row, before
                    // reading column 0 as a long.
                    cursor.moveToNext();
                    long value = cursor.getLong(0);
                    return new c9.f_2(value, initialDelay);
                }
        }
    }
}
