/*
 * Streams the bytes a NativePageSource maps for a locator, from the locator's offset inside the
 * mapped buffer up to the buffer's limit, so image decoders can read embedded data as an ordinary
 * InputStream.
 */
package com.torbedor.iReader.JNI;

import java.io.InputStream;
import java.nio.ByteBuffer;

/** Stream of an embedded image (or other data) that a NativePageSource serves at a locator. */
public final class NativeBitmapRequest extends InputStream {
    private final ByteBuffer data;

    /**
     * mapBuffer must run before getBaseOffset, since mapping sets the current file. The duplicate
     * gives this stream its own position. Example: locator 0x0000000300000010 maps file 3 with
     * base 0x0000000300000000, so reading starts at byte 16. An offset past the limit yields an
     * empty stream.
     */
    public NativeBitmapRequest(NativePageSource source, long offset) {
        data = source.mapBuffer(offset).duplicate();
        data.position((int) Math.min(data.limit(), offset - source.getBaseOffset()));
    }

    @Override
    public int read() {
        // Masking with 0xff returns 0..255, keeping -1 free to mean end of data.
        return data.hasRemaining() ? data.get() & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (!data.hasRemaining())
            return -1;
        len = Math.min(len, data.remaining());
        data.get(b, off, len);
        return len;
    }

    @Override
    public int available() {
        return data.remaining();
    }
}
