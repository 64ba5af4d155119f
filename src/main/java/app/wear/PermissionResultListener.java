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
        CompletableEmitter emitter = this.emitter;
        Timber.d("Wear permission granted");
        CompletableEmitter completableEmitter = emitter;
        if (!completableEmitter.isDisposed()) {
            completableEmitter.onComplete();
        }
    }

    @Override
    public final void onFailure(Exception it) {
        CompletableEmitter emitter = this.emitter;
        CompletableEmitter completableEmitter = emitter;
        // An error that cannot be delivered, because the emitter is disposed or refuses it, goes to
        // RxJavaPlugins.onError instead.
        if (!completableEmitter.isDisposed() && !completableEmitter.tryOnError(it)) {
            RxJavaPlugins.onError(it);
        }
    }
}
