/*
 * Tells the TextDecoder base where UTF-8 characters start and how long they are, judged from the
 * lead byte's top bits.
 */
package com.torbedor.iReader.read.Core.text.decoder;

public final class Utf8Decoder extends TextDecoder {
    @Override
    protected boolean isBoundary(int p) {
        return (byteAt(p) & 0xc0) != 0x80;
    }

    @Override
    protected int charLength(int p) {
        int b = byteAt(p);
        if (b >= 0xf0)
            return 4;
        if (b >= 0xe0)
            return 3;
        return b >= 0xc0 ? 2 : 1;
    }
}
