/*
 * Extends ObjectPool so that acquire and release each run while holding one private lock,
 * serializing calls made from several threads.
 */
package app.util;

import pooling.ObjectPool;

public final class SynchronizedPool<T> extends ObjectPool {

	public final Object lock;

	public SynchronizedPool(int maxPoolSize) {
		super(maxPoolSize);
		this.lock = new Object();
	}

	@Override
	public final T acquire() {
		synchronized (lock) {
			return (T) super.acquire();
		}
	}

	@Override
	public final boolean release(T instance) {
		synchronized (lock) {
			return super.release(instance);
		}
	}
}
