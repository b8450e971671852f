package com.torbedor.iReader.read.Core.text.decoder;

/** Single-byte charsets: every byte is a character. */
public final class DefaultDecoder extends TextDecoder {
    @Override
    protected boolean isBoundary(int p) {
        return true;
    }

    @Override
    protected int charLength(int p) {
        return 1;
    }
}
