package com.torbedor.iReader.read.Core.Class;

/**
 * Text decoded from a byte range: offset = bytes skipped to reach a character boundary, length =
 * bytes decoded after them, matches = char indices of keyword hits (null when none).
 */
public final class TextRange {
    public String text;
    public int offset;
    public int length;
    public short[] matches;

    public TextRange(String text, int length) {
        this.text = text;
        this.length = length;
    }
}
