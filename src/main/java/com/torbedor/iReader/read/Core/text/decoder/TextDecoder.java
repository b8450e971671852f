package com.torbedor.iReader.read.Core.text.decoder;

import com.torbedor.iReader.read.Core.Class.TextRange;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Decodes ranges of a byte buffer without splitting a character: decodeStart moves a position to
 * the next character start, decodeSegment decodes whole characters from there.
 */
public abstract class TextDecoder {
    public ByteBuffer buffer;
    public int limit;
    protected int position;

    protected final int byteAt(int p) {
        return buffer.get(p) & 0xff;
    }

    /** True when a character certainly starts at p (a scan back for a boundary stops there). */
    protected abstract boolean isBoundary(int p);

    /** Byte length of the character that starts at p. */
    protected abstract int charLength(int p);

    /** Returns the first character start at or after pos and decodes from there on. */
    public int decodeStart(int pos) {
        int p = Math.max(0, Math.min(pos, limit));
        while (p > 0 && p < limit && !isBoundary(p))
            p--;
        while (p < pos && p < limit)
            p += charLength(p);
        position = Math.min(p, limit);
        return position;
    }

    /** Decodes the whole characters within len bytes from the position decodeStart left. */
    public TextRange decodeSegment(String charset, int len) {
        int end = Math.min(limit, position + Math.max(len, 0));
        int p = position;
        while (p < end) {
            int n = charLength(p);
            if (p + n > end)
                break;
            p += n;
        }
        byte[] bytes = new byte[p - position];
        ByteBuffer source = buffer.duplicate();
        source.position(position);
        source.get(bytes);
        TextRange range = new TextRange(new String(bytes, Charset.forName(charset)), p - position);
        position = p;
        return range;
    }
}
