/*
 * Immutable record that pairs a non-empty name with a previous and a current Format, plus a result
 * code and discard flags. The constructor rejects invalid input, and equality and hashing cover
 * all five fields.
 */
package app.media.codec;

import android.text.TextUtils;

import com.google.android.exoplayer2.Format;

import java.util.Objects;

import util.ImageLoader;

public final class CodecReuseResult {

	public final String name;
	public final Format previousFormat;
	public final Format format;

	public final int result;

	public final int discardFlags;

	public CodecReuseResult(
			String name, Format previousFormat, Format format, int discardFlags, int result) {
		// At most one of discardFlags and result may be non-zero: flags 2 with result 0 passes,
		// but flags 2 with result 1 fails.
		ImageLoader.checkArgument(discardFlags == 0 || result == 0);
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException();
		}
		this.name = name;
		this.previousFormat = Objects.requireNonNull(previousFormat);
		this.format = Objects.requireNonNull(format);
		this.discardFlags = discardFlags;
		this.result = result;
	}

	@Override
	public final boolean equals(Object o) {
		boolean equal = true;
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CodecReuseResult other = (CodecReuseResult) o;
		// The cheap int fields are compared before the string and Format comparisons.
		if (this.discardFlags != other.discardFlags || this.result != other.result) {
			return false;
		}
		if (!this.name.equals(other.name) || !this.previousFormat.equals(other.previousFormat) || !this.format.equals(other.format)) {
			equal = false;
		}
		return equal;
	}

	@Override
	public final int hashCode() {
		// Folds discardFlags, result, name, previousFormat and format in turn with multiplier 31,
		// starting from 527. The name is mixed in through the helper call.
		return this.format.hashCode() + ((this.previousFormat.hashCode() + android.support.v4.media.b_2.d(this.name, ((((this.discardFlags + 527) * 31) + this.result) * 31), 31)) * 31);
	}
}
