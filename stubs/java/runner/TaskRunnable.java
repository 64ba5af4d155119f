// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package runner;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.tasks.Task;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): a call to the wearable service
 * that settles its target task from the service's callback.
 */
public abstract class TaskRunnable {
    public Task target;

    public abstract void run() throws RemoteException;
}
