package app.util;

import analytics.AnalyticsLogger;

/**
 * Container to ease passing around a tuple of two objects. This object provides a sensible
 * implementation of equals(), returning true if equals() is true on each of the contained
 * objects.
 */
public final class Pair<F, S> {
	public final F first;
	public final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Checks the two objects for equality by delegating to their respective
	 * {@link Object#equals(Object)} methods.
	 *
	 * @param o the {@link Pair} to which this one is to be checked for equality
	 * @return true if the underlying objects of the Pair are both considered
	 * equal
	 */
	@Override
	public final boolean equals(Object o) {
		// Any Pair matches on type, whatever its type arguments. A null argument returns false.
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair<?, ?> p = (Pair<?, ?>) o;
		return ObjectUtils.areEqual(p.first, first) && ObjectUtils.areEqual(p.second, second);
	}

	@Override
	public final String toString() {
		return AnalyticsLogger.concat(android.support.v4.media.b_2.e("Pair{").append(this.first).append(" "), this.second, "}");
	}

	@Override
	public final int hashCode() {
		F f = this.first;
		// A null part hashes as 0. XOR gives Pair(a, b) and Pair(b, a) the same hash, and two
		// equal parts give 0.
		int hashCode = (f == null) ? 0 : f.hashCode();
		S s = this.second;
		return hashCode ^ ((s == null) ? 0 : s.hashCode());
	}
}
