/*
 * Feeds activity callbacks into u_2's started and resumed counters. A pause that leaves no
 * activity resumed posts owner.p after 700 ms, so a resume within that time cancels it before
 * ON_PAUSE is sent. A stop that leaves none started sends ON_STOP at once only if ON_PAUSE already
 * went out; otherwise owner.p sends it.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public final class v_2 extends c_2 {

    public final u_2 owner;

    public v_2(u_2 owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        // Post-start and post-resume callbacks reach b() and a() on API 29 and above.
        activity.registerActivityLifecycleCallbacks(new c_2() {
            @Override
            public void onActivityPostStarted(Activity activity) {
                owner.b();
            }

            @Override
            public void onActivityPostResumed(Activity activity) {
                owner.a();
            }
        });
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (--owner.k == 0) {
            owner.n.postDelayed(owner.p, 700L);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--owner.j == 0 && owner.l) {
            owner.o.f(g_2.b_2.ON_STOP);
            owner.m = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Before API 29 the report fragment forwards start and resume instead.
        if (Build.VERSION.SDK_INT < 29) {
            int k = w_2.k;
            ((w_2) activity.getFragmentManager()
                    .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag")).j = owner.q;
        }
    }

}
