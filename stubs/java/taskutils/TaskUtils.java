// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package taskutils;

import com.xiaomi.xms.wearable.tasks.Task;

import runner.TaskRunnable;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): runs a call and gives its task;
 * an exception thrown by the call fails the task.
 */
public final class TaskUtils {
    private TaskUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Task<T> execute(TaskRunnable runnable) {
        Task<T> task = new Task<>();
        runnable.target = task;
        try {
            runnable.run();
        } catch (Exception e) {
            if (!task.isComplete()) {
                task.setException(e);
            }
        }
        return task;
    }
}
