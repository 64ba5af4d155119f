package androidx.lifecycle;

import executor.TaskScheduler;

// LiveData whose value is set on the main thread (j) or posted from any thread (k).
public class r_2<T> extends LiveData<T> {

    @Override
    public void j(T value) {
        LiveData.a("setValue");
        g++;
        this.e = value;
        c(null);
    }

    // Only the first post since the last delivery schedules a task; later ones just replace the value.
    public final void k(T value) {
        boolean postTask;
        // Posting can happen on any thread, so the check and the store happen under the lock.
        synchronized (a) {
            // A value of k_3 means nothing is pending. Values posted before delivery overwrite f,
            // so only the latest one arrives.
            postTask = this.f == LiveData.k_3;
            this.f = value;
        }
        if (postTask) {
            TaskScheduler.getInstance().postToMainThread(j);
        }
    }
}
