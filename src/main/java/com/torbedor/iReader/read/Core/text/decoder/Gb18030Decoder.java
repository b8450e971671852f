package com.torbedor.iReader.read.Core.text.decoder;

/** GB18030: as GBK, plus four-byte characters whose second and fourth bytes are digits. */
public final class Gb18030Decoder extends MultiByteDecoder {
    public Gb18030Decoder(String charset) {
        super(charset);
    }

    private boolean isDigit(int p) {
        if (p >= limit)
            return false;
        int b = byteAt(p);
        return b >= 0x30 && b <= 0x39;
    }

    @Override
    protected boolean isBoundary(int p) {
        return byteAt(p - 1) < 0x80 && !isDigit(p - 1);
    }

    @Override
    protected int charLength(int p) {
        int n = super.charLength(p);
        return n == 2 && isDigit(p + 1) ? 4 : n;
    }
}
