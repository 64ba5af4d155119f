package androidx.lifecycle;

import android.os.Handler;

/**
 * Lifecycle of the whole process. ON_START and ON_RESUME are dispatched when the first
 * activity reaches them; ON_PAUSE and ON_STOP are dispatched with a delay after the last
 * activity has left them.
 */
public final class u_2 implements l_2 {

    public static final u_2 r = new u_2();

    public Handler n;

    // ground truth counters: started and resumed activities
    public int j = 0;
    public int k = 0;

    // True while ON_PAUSE has been dispatched and ON_RESUME has not followed yet.
    public boolean l = true;

    // True while ON_STOP has been dispatched and ON_START has not followed yet.
    public boolean m = true;

    public final m_2 o = new m_2(this);

    // Once we schedule an activity paused notification, we post it using this runnable
    public Runnable p = new Runnable() {
        @Override
        public final void run() {
            u_2 owner = u_2.this;
            // Dispatches only if no activity resumed during the delay. ON_STOP follows only once
            // ON_PAUSE has gone out, which keeps pause before stop.
            if (owner.k == 0) {
                owner.l = true;
                owner.o.f(g_2.b_2.ON_PAUSE);
            }
            if (owner.j == 0 && owner.l) {
                owner.o.f(g_2.b_2.ON_STOP);
                owner.m = true;
            }
        }
    };

    public w_2.a_2 q = new w_2.a_2() {
        @Override
        public void onCreate() {

        }

        @Override
        public void onStart() {
            u_2.this.b();
        }

        @Override
        public void onResume() {
            u_2.this.a();
        }
    };

    // An activity was resumed.
    public final void a() {
        if (++k == 1) {
            if (l) {
                o.f(g_2.b_2.ON_RESUME);
                l = false;
            } else {
                // Another activity resumed within the delay, so the pending pause is cancelled and
                // no pause/resume pair is emitted.
                n.removeCallbacks(p);
            }
        }
    }

    // An activity was started.
    public final void b() {
        // Only the step from 0 to 1 started activities counts.
        if (++j == 1 && m) {
            o.f(g_2.b_2.ON_START);
            m = false;
        }
    }

    @Override
    public final g_2 getLifecycle() {
        return o;
    }
}
