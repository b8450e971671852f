package com.torbedor.iReader.read.Core.source;

import com.torbedor.iReader.read.Core.EncodedText;

import java.nio.ByteBuffer;

/** Text of a book file mapped whole into memory (TXT); element offsets are file positions. */
public final class MappedTextSource extends EncodedText {
    public MappedTextSource(ByteBuffer buffer, int length, String charset) {
        super(buffer, length, charset);
    }
}
