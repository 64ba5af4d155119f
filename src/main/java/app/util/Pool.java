/*
 * Declares a pool that hands out objects and takes them back.
 */
package app.util;

public interface Pool<T> {
	T acquire();
	boolean release(T t);
}
