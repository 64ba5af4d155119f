/*
 * Each run calls MediaQueue.zzj on the queue given at construction; the task does no scheduling of
 * its own.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.MediaQueue;

import java.util.TimerTask;

public final class QueueRefreshTask extends TimerTask {
    public final MediaQueue queue;

    public QueueRefreshTask(MediaQueue queue) {
        super();
        this.queue = queue;
    }

    @Override
    public final void run() {
        MediaQueue.zzj(queue);
    }
}
