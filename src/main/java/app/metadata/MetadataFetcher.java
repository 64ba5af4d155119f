/*
 * Fetches radio metadata from the server for a given timestamp and stamps it with the time call
 * began. It records the current time, runs a ServerMetadataCoroutine through
 * CoroutineUtils.runBlocking, and pairs the result with that time in a TimedMetadata. A Throwable
 * from the fetch becomes an empty RadioMetadata, so a TimedMetadata is still returned. If the
 * coroutine returns null without throwing, call returns null.
 */
package app.metadata;

import android.util.Log;

import com.garlano.mytunerlib.data.remote.models.response.APIResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.coroutines.CoroutineUtils;
import qp.r_2;

public final class MetadataFetcher implements Callable {
    public final ServerMetadataSource owner;
    public final long timestamp;

    public MetadataFetcher(ServerMetadataSource serverMetadataSource, long timestamp) {
        this.owner = serverMetadataSource;
        this.timestamp = timestamp;
    }

    @Override
    public final Object call() {
        APIResponse.RadioMetadata radioMetadata;
        TimedMetadata timedMetadata;
        ServerMetadataSource serverMetadataSource = this.owner;
        long timestamp = this.timestamp;
        r_2.i(serverMetadataSource, "this$0");
        // The time is taken before the fetch, so it marks when the request started, not when data
        // arrived.
        Date date = new Date();
        // The calendar is set to the same Date and read back, so time holds that same instant.
        Calendar instance = new GregorianCalendar(Locale.UK);
        instance.setTime(date);
        Date time = instance.getTime();
        r_2.h(time, "cal.time");
        try {
            radioMetadata = (APIResponse.RadioMetadata) CoroutineUtils.runBlocking(new ServerMetadataCoroutine(serverMetadataSource, timestamp, null));
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("RxObservable Exception", e.toString());
            // An empty RadioMetadata lets downstream code map the error case like any other
            // result.
            radioMetadata = new APIResponse.RadioMetadata();
        }
        // Only a null returned normally reaches the null branch, because the catch above always
        // supplies a non-null value.
        if (radioMetadata != null) {
            timedMetadata = new TimedMetadata(radioMetadata, time);
        } else {
            timedMetadata = null;
        }
        return timedMetadata;
    }
}
