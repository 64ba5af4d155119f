/*
 * Buffer-exchange decoder contract: dequeue and queue input buffers, dequeue output buffers, then
 * flush or release.
 */
package app.media.codec;

import com.google.android.exoplayer2.decoder.DecoderException;

public interface Decoder<I, O, E extends DecoderException> {
	I dequeueInputBuffer();

	void queueInputBuffer(I inputBuffer);

	O dequeueOutputBuffer();

	void flush();

	void release();
}
