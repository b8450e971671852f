/*
 * Decodes text for laid-out elements from a byte window mapped through NativePageSource, using a
 * TextDecoder chosen from the charset name. Both createPosition methods turn an element's offset
 * plus a page position into a window-relative start. They remap the window when the file or range
 * differs, then decode a segment of the requested length. isTextLoaded replaces charset and
 * decoder together so the two stay matched.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.JNI.NativePageSource;
import com.torbedor.iReader.JNI.icu;
import com.torbedor.iReader.read.Core.text.decoder.TextDecoder;
import com.torbedor.iReader.read.Core.text.decoder.DefaultDecoder;
import com.torbedor.iReader.read.Core.text.decoder.Gb18030Decoder;
import com.torbedor.iReader.read.Core.text.decoder.MultiByteDecoder;
import com.torbedor.iReader.read.Core.text.decoder.Utf16Decoder;
import com.torbedor.iReader.read.Core.text.decoder.Utf8Decoder;
import com.torbedor.iReader.read.Core.Class.TextRange;
import com.torbedor.iReader.read.Core.layout.Element;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class TextLoader implements TextSource {
	protected final int bufferSize = 65536;
	protected NativePageSource nativeHandle;
	protected String charset;
	protected TextDecoder decoder;

	public TextLoader(NativePageSource renderer, String str) {
		charset = str;
		nativeHandle = renderer;
		decoder = createDecoder(str);
	}

	/**
	 * Names are matched exactly, except that any name starting with UTF-16 gets a Utf16Decoder;
	 * unmatched names fall back to DefaultDecoder. The argument must not be null, because equals
	 * is called on it.
	 */
	public static TextDecoder createDecoder(String paramString) {
		TextDecoder deco = null;
		if (paramString.equals("UTF-8")) {
			deco = new Utf8Decoder();
		} else if ((paramString.equals("GBK")) || (paramString.equals("GB2312")) || (paramString.equals("BIG5")) || (paramString.equals("Shift_JIS")) || (paramString.equals("EUC-KR")) || (paramString.equals("EUC-JP")) || (paramString.equals("BIG5-HKSCS"))) {
			deco = new MultiByteDecoder(paramString);
		} else if (paramString.equals("GB18030")) {
			deco = new Gb18030Decoder(paramString);
		} else if (paramString.startsWith("UTF-16")) {
			deco = new Utf16Decoder(paramString);
		} else {
			deco = new DefaultDecoder();
		}
		return deco;
	}

	@Override
	public final int findPage(String paramString) {
		int pageStart = 0;
		if (paramString != null && paramString.length() != 0)
			try {
				// Encoded byte length of the string in the current charset, computed by the icu
				// helper; null, empty or failing input yields 0.
				pageStart = icu.strByteLen(paramString, charset, 2 * paramString.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		return pageStart;
	}

	@Override
	public TextRange createPosition(Element query, int pagePos, int pageLength) {
		// The upper 32 bits of query.offset are compared with the file id, and the full value
		// minus the window base gives the position inside the mapped buffer.
		long offset = query.offset + pagePos;
		int start = (int) (offset - nativeHandle.getBaseOffset());
		// Remaps when the window belongs to another file or start lies outside 0 to limit, then
		// recomputes start against the new base.
		if ((nativeHandle.getFileId() != query.offset >> 32) || (start >= decoder.limit) || (start < 0)) {
			ByteBuffer mbuffer = nativeHandle.mapBuffer(offset);
			decoder.buffer = mbuffer;
			decoder.limit = mbuffer.capacity();
			start = (int) (offset - nativeHandle.getBaseOffset());
		}
		// decodeStart returns where decoding actually begins; the skipped byte count is taken off
		// pageLength and kept in segment.offset. E.g. start 100, endPos 102 and pageLength 50
		// decode 48 with offset 2.
		int endPos = decoder.decodeStart(start);
		TextRange segment = decoder.decodeSegment(charset, pageLength - (endPos - start));
		segment.offset = (endPos - start);
		return segment;
	}

	@Override
	public TextRange createPositionForText(Element query, String text, int pagePos, int pageLength) {
		long offset = query.offset + pagePos;
		int position = (int) (offset - nativeHandle.getBaseOffset());

		if ((nativeHandle.getFileId() != query.offset >> 32) || (position >= decoder.limit) || (position < 0)) {
			ByteBuffer mbuffer = nativeHandle.mapBuffer(offset);
			decoder.buffer = mbuffer;
			decoder.limit = mbuffer.capacity();
			position = (int) (offset - nativeHandle.getBaseOffset());
		}
		decoder.decodeStart(position);
		int display = decoder.decodeStart(position);

		TextRange segment = decoder.decodeSegment(charset, pageLength - (display - position));
		segment.offset = (display - position);

		if (text != null) {
			if (text.length() > 0) {
				int index = 0;
				List<Short> result = new ArrayList<Short>();
				// match positions are kept as shorts
				while ((index = (short) segment.text.indexOf(text, index)) >= 0) {
					result.add((short) index);
					index = (short) (index + 1);
				}
				// matches is left unset when nothing is found.
				if (result.size() > 0) {
					segment.matches = new short[result.size()];
					for (int j = 0, size = result.size(); j < size; j++)
						segment.matches[j] = result.get(j);
				}
			}
		}
		return segment;
	}

	@Override
	public final String getCurrentText() {
		return charset;
	}

	@Override
	public final NativePageSource getRenderer() {
		return nativeHandle;
	}

	@Override
	public final boolean isTextLoaded(String pText) {
		boolean changed = false;
		// Returns true only for a non-null charset different from the current one, in which case a
		// fresh decoder replaces the old one.
		if ((pText != null) && (!pText.equals(charset))) {
			changed = true;
			charset = pText;
			decoder = createDecoder(pText);
		}
		return changed;
	}
}
