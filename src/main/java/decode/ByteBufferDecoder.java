/*
 * Decoder that turns a ByteBuffer into an image resource. It wraps the buffer as a reader and
 * passes it, with the target width and height, to the shared image decoder with empty callbacks.
 */
package decode;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import load.Options;
import load.ResourceDecoder;

import engine.Resource;

import helpers.ByteBufferPool;

public final class ByteBufferDecoder implements ResourceDecoder {
    public final ImageDecoder downsampler;

    public ByteBufferDecoder(ImageDecoder imageDecoder) {
        this.downsampler = imageDecoder;
    }

    @Override
    public final Resource decode(Object obj, int i, int i2, Options options) throws IOException {
        ByteBuffer byteBuffer = (ByteBuffer) obj;
        ImageDecoder imageDecoder = this.downsampler;
        ImageDecoder.DecodeCallbacks decodeCallbacks = ImageDecoder.EMPTY_CALLBACKS;
        AtomicReference atomicReference = ByteBufferPool.BUFFER_REF;
        // The reader uses the decoder's own header parsers and array pool, so header parsing and
        // temporary arrays are handled the same way as for other inputs.
        return imageDecoder.decode(new ImageReader.ByteBufferReader(new ByteBufferPool.ByteBufferInput(byteBuffer), imageDecoder.headerParsers, imageDecoder.arrayPool), i, i2, options, decodeCallbacks);
    }

    @Override
    public final boolean canHandle(Object obj, Options options) {
        ByteBuffer byteBuffer = (ByteBuffer) obj;
        this.downsampler.getClass();
        // Accepts every buffer and every option set without looking at either one.
        return true;
    }
}
