/*
 * Decoder buffer base that carries a timeUs timestamp and requires subclasses to define reset.
 */
package app.media.codec;

public abstract class BaseDecoderBuffer extends Buffer {
	public long timeUs;

	public interface Owner<S extends BaseDecoderBuffer> {
	}

	public abstract void reset();
}
