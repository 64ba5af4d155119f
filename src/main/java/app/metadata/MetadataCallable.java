/*
 * Fetches a Song for a simplified metadata string and country code by running an
 * AppleMetadataCoroutine through CoroutineUtils.runBlocking inside call. Any Throwable raised on
 * the way is printed, logged and replaced with a new empty Song, so call does not throw from that
 * step.
 */
package app.metadata;

import android.util.Log;

import com.garlano.mytunerlib.data.objects.Song;

import java.util.concurrent.Callable;

import app.coroutines.CoroutineUtils;
import qp.r_2;

public final class MetadataCallable implements Callable {
    public final String countryCode;
    public final AppleMetadataSource owner;
    public final String simplifiedMetadata;

    public MetadataCallable(AppleMetadataSource appleMetadataSource, String simplifiedMetadata, String countryCode) {
        this.owner = appleMetadataSource;
        this.simplifiedMetadata = simplifiedMetadata;
        this.countryCode = countryCode;
    }

    @Override
    public final Object call() {
        Song song;
        AppleMetadataSource appleMetadataSource = this.owner;
        String simplifiedMetadata = this.simplifiedMetadata;
        String countryCode = this.countryCode;
        r_2.i(appleMetadataSource, "this$0");
        r_2.i(simplifiedMetadata, "$simplifiedMetadata");
        r_2.i(countryCode, "$countryCode");
        try {
            // The value runBlocking returns is cast to Song; a value of another type throws inside
            // the try and falls back below.
            song = (Song) CoroutineUtils.runBlocking(new AppleMetadataCoroutine(appleMetadataSource, simplifiedMetadata, countryCode, null));
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("RxObservable Exception", e.toString());
            // The default-constructed Song is the fallback, so callers receive that instead of an
            // error.
            song = new Song();
        }
        return song;
    }
}
