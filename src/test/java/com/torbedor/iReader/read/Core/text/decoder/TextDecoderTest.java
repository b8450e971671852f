/*
 * Checks that Utf8Decoder and the GBK MultiByteDecoder move any byte offset onto a character
 * start. It also checks that decoding the text segment by segment, with several segment sizes,
 * joins back into exactly the original text.
 */
package com.torbedor.iReader.read.Core.text.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.read.Core.Class.TextRange;

import java.nio.ByteBuffer;

import org.junit.Test;

public class TextDecoderTest {

    @Test
    public void segmentsNeverSplitACharacter() throws Exception {
        String text = "第一章　春眠不觉晓，处处闻啼鸟。A1 夜来风雨声，花落知多少？";
        // The surrogate pair is a four-byte UTF-8 character, followed by one more character, so
        // segment ends must also avoid splitting four-byte sequences.
        check(new Utf8Decoder(), "UTF-8", text + "\uD840\uDC00末");
        check(new MultiByteDecoder("GBK"), "GBK", text);
    }

    private static void check(TextDecoder decoder, String charset, String text) throws Exception {
        byte[] bytes = text.getBytes(charset);
        decoder.buffer = ByteBuffer.wrap(bytes);
        decoder.limit = bytes.length;
        for (int start = 0; start < bytes.length; start++) {
            // Starting anywhere, even inside a character, decodeStart must return a position at or
            // after the start from which the remaining bytes decode to a tail of the text.
            int p = decoder.decodeStart(start);
            assertTrue(p >= start && text.endsWith(new String(bytes, p, bytes.length - p, charset)));
        }
        // Each segment size from 4 to 9 is tried, with range.length advancing the byte position; a
        // segment that split a character would corrupt the joined text.
        for (int size = 4; size <= 9; size++) {
            StringBuilder joined = new StringBuilder();
            for (int pos = 0; pos < bytes.length; ) {
                decoder.decodeStart(pos);
                TextRange range = decoder.decodeSegment(charset, size);
                joined.append(range.text);
                pos += range.length;
            }
            assertEquals(text, joined.toString());
        }
    }
}
