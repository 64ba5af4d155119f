package app.wear;

import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import io.reactivex.CompletableEmitter;
import io.reactivex.plugins.RxJavaPlugins;
import timber.log.Timber;

/**
 * Settles the emitter from a wearable task outcome.
 */
public final class PermissionResultListener implements OnSuccessListener, OnFailureListener {

    public final CompletableEmitter emitter;

    public PermissionResultListener(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess(Object result) {
        Timber.d("Wear permission granted");
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    @Override
    public final void onFailure(Exception error) {
        // An error that cannot be delivered, because the emitter is disposed or refuses it, goes to
        // RxJavaPlugins.onError instead.
        if (!emitter.isDisposed() && !emitter.tryOnError(error)) {
            RxJavaPlugins.onError(error);
        }
    }
}
