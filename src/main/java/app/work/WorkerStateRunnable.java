/*
 * Runs a state check on a ConstraintTrackingWorker while holding the lock object stored in its
 * field p, so the check and the call that follows happen as one step. When q is set, the worker's
 * h is called; otherwise the callback is passed to r.k.
 */
package app.work;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import concurrent.WorkerCallback;

public final class WorkerStateRunnable implements Runnable {
	public final ConstraintTrackingWorker worker;
	public final WorkerCallback callback;

	public WorkerStateRunnable(ConstraintTrackingWorker constraintTrackingWorker, WorkerCallback callback) {
		this.worker = constraintTrackingWorker;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Object lock = this.worker.p;
		synchronized (lock) {
			if (this.worker.q) {
				this.worker.h();
				return;
			}
			this.worker.r.k(this.callback);
		}
	}
}
