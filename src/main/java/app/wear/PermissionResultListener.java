package app.wear;

import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

/**
 * Settles the emitter from a wearable task outcome. Both callbacks cast it to el.b_2.a_2, so any
 * other emitter type fails at runtime.
 */
public final class PermissionResultListener implements OnSuccessListener, OnFailureListener {

    public final vk.b_2 emitter;

    public PermissionResultListener(vk.b_2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess(Object result) {
        vk.b_2 emitter = this.emitter;
        sq.a_2.a("Wear permission granted");
        el.b_2.a_2 completableEmitter = (el.b_2.a_2) emitter;
        if (!completableEmitter.a()) {
            completableEmitter.b();
        }
    }

    @Override
    public final void onFailure(Exception it) {
        vk.b_2 emitter = this.emitter;
        el.b_2.a_2 completableEmitter = (el.b_2.a_2) emitter;
        // An error that cannot be delivered, because a() is true or c() returns false, goes to
        // ql.a_2.b instead.
        if (!completableEmitter.a() && !completableEmitter.c(it)) {
            ql.a_2.b(it);
        }
    }
}
