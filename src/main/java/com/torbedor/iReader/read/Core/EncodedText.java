/*
 * Exposes a byte buffer in a named charset as text, picking a decoder for that charset, decoding
 * an element's byte range into a TextRange and optionally recording where a search string occurs
 * in it. The charset name and decoder are kept together: isTextLoaded swaps both while keeping the
 * same buffer and limit. Subclasses supply the rest of TextSource.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.JNI.NativePageSource;
import com.torbedor.iReader.JNI.icu;
import com.torbedor.iReader.read.Core.Class.TextRange;
import com.torbedor.iReader.read.Core.text.decoder.TextDecoder;
import com.torbedor.iReader.read.Core.text.decoder.DefaultDecoder;
import com.torbedor.iReader.read.Core.text.decoder.Gb18030Decoder;
import com.torbedor.iReader.read.Core.text.decoder.MultiByteDecoder;
import com.torbedor.iReader.read.Core.text.decoder.Utf16Decoder;
import com.torbedor.iReader.read.Core.text.decoder.Utf8Decoder;
import com.torbedor.iReader.read.Core.layout.Element;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class EncodedText implements TextSource {

    /**
     * Passed to every decodeSegment call as well as choosing the decoder, so it must always match
     * the decoder in use.
     */
    private String charset;
    private TextDecoder decoder;

    /**
     * length becomes the decoder's limit; a null charset throws here, because createDecoder calls
     * equals on it.
     */
    public EncodedText(ByteBuffer bytes, int length, String charset) {
        this.charset = charset;
        this.decoder = createDecoder(charset);
        this.decoder.buffer = bytes;
        this.decoder.limit = length;
    }

    /**
     * Names are matched exactly and case-sensitively, so a lowercase "utf-8" or any unlisted name
     * gets DefaultDecoder; the prefix test sends UTF-16, UTF-16LE and UTF-16BE to Utf16Decoder.
     */
    private static TextDecoder createDecoder(String charset) {
        TextDecoder decoder;
        if(charset.equals("UTF-8")) {

            decoder = new Utf8Decoder();
        } else if(charset.equals("GBK") || charset.equals("GB2312") || charset.equals("BIG5") || charset.equals("Shift_JIS")
                        || charset.equals("EUC-KR") || charset.equals("EUC-JP") || charset.equals("BIG5-HKSCS")) {
            decoder = new MultiByteDecoder(charset);
        } else if(charset.equals("GB18030")) {
            decoder = new Gb18030Decoder(charset);
        } else if(charset.startsWith("UTF-16")) {
            decoder = new Utf16Decoder(charset);
        } else {
            decoder = new DefaultDecoder();
        }

        return decoder;
    }

    @Override
    public final int findPage(String text) {
        int pos = 0;
        if(text != null && text.length() != 0) {
            try {
                pos = icu.strByteLen(text, charset, text.length() * 2);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return pos;
    }

    @Override
    public final TextRange createPosition(Element element, int pos, int length) {
        TextRange position;

        // Absolute byte position: the element's offset plus the position inside it, truncated to
        // int.
        int start = (int) (element.offset + pos);
        // offset is how far decodeStart's returned position lies from the one asked for; taking it
        // off length keeps the segment's end fixed, e.g. start 100, decodeStart 101, length 20
        // decodes 19 bytes ending at 120.
        int offset = decoder.decodeStart(start) - start;
        position = decoder.decodeSegment(charset, length - offset);
        position.offset = offset;

        return position;
    }

    @Override
    public final TextRange createPositionForText(Element element, String text, int pos, int length) {
        TextRange position;

        int start = (int) (element.offset + pos);
        int offset = decoder.decodeStart(start) - start;
        position = decoder.decodeSegment(charset, length - offset);
        position.offset = offset;

        if(text != null && text.length() > 0) {
            List<Short> positions = new ArrayList<Short>();
            int start2 = 0;
            do {
                start2 = (short) position.text.indexOf(text, start2);
                if(start2 < 0)
                    break;
                positions.add(Short.valueOf((short) start2));
                // Searching again one character after each hit finds overlapping matches: "aa" in
                // "aaa" gives 0 and 1.
                start2 = (short) (start2 + 1);
            } while(true);

            // With no hits, matches is left as decodeSegment returned it.
            if(positions.size() > 0) {
                position.matches = new short[positions.size()];
                int size = positions.size();
                for(int i = 0; i < size; i++) {
                    position.matches[i] = positions.get(i).shortValue();
                }
            }

        }
        return position;
    }

    @Override
    public final String getCurrentText() {
        return charset;
    }

    @Override
    public final boolean isTextLoaded(String charset) {
        boolean result = false;
        if(charset != null && !charset.equals(this.charset)) {
            result = true;
            this.charset = charset;
            TextDecoder next = createDecoder(charset);
            // The new decoder reads the same buffer up to the same limit, so only the
            // interpretation of the bytes changes.
            next.buffer = decoder.buffer;
            next.limit = decoder.limit;
            decoder = next;
        }
        return result;
    }

    @Override
    public final NativePageSource getRenderer() {
        // This source has no native renderer.
        return null;
    }
}
