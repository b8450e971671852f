/*
 * Lets TextDecoder step through UTF-16 bytes. A boundary is an even position that does not hold a
 * low surrogate, and a high surrogate starts a four-byte character.
 */
package com.torbedor.iReader.read.Core.text.decoder;

/** UTF-16LE/BE: two-byte units from the start of the buffer; surrogate pairs stay together. */
public final class Utf16Decoder extends TextDecoder {
    private final boolean bigEndian;

    public Utf16Decoder(String charset) {
        // Any charset name that does not end in LE is read big-endian.
        bigEndian = !charset.endsWith("LE");
    }

    private int unitAt(int p) {
        // A unit cut off at the buffer's end reads as 0, which counts as a boundary and as a
        // two-byte character.
        if (p + 1 >= limit)
            return 0;
        return bigEndian ? (byteAt(p) << 8) | byteAt(p + 1) : (byteAt(p + 1) << 8) | byteAt(p);
    }

    @Override
    protected boolean isBoundary(int p) {
        int unit = unitAt(p);
        return (p & 1) == 0 && (unit < 0xdc00 || unit > 0xdfff);
    }

    @Override
    protected int charLength(int p) {
        int unit = unitAt(p);
        return unit >= 0xd800 && unit <= 0xdbff ? 4 : 2;
    }
}
