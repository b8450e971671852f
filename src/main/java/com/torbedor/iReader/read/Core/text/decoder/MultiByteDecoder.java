package com.torbedor.iReader.read.Core.text.decoder;

/**
 * Double-byte charsets (GBK, GB2312, BIG5, BIG5-HKSCS, Shift_JIS, EUC-KR, EUC-JP). A byte below
 * 0x80 always ends a character, so a scan back to one finds a boundary to count forward from.
 */
public class MultiByteDecoder extends TextDecoder {
    private final boolean shiftJis;
    private final boolean eucJp;

    public MultiByteDecoder(String charset) {
        shiftJis = charset.equals("Shift_JIS");
        eucJp = charset.equals("EUC-JP");
    }

    @Override
    protected boolean isBoundary(int p) {
        return byteAt(p - 1) < 0x80;
    }

    @Override
    protected int charLength(int p) {
        int b = byteAt(p);
        if (b < 0x81)
            return 1;
        if (shiftJis)
            return b <= 0x9f || b >= 0xe0 && b <= 0xfc ? 2 : 1;
        if (eucJp && b == 0x8f)
            return 3;
        return b == 0xff ? 1 : 2;
    }
}
