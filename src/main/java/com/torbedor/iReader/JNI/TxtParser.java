/*
 * Turns a TXT book into chapter and line records and writes them as a binary cache. parse maps the
 * whole file and skips a byte order mark. It then walks the file one line at a time, finding the
 * newline in the charset's code unit. A line matching TITLE opens a chapter. Each line becomes one
 * or more records no longer than about PIECE bytes. Once the input is closed, write serializes the
 * collected chapters.
 */
package com.torbedor.iReader.JNI;

import com.torbedor.iReader.read.Core.TextLoader;
import com.torbedor.iReader.read.Core.text.decoder.TextDecoder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Writes the cache of a TXT book (read by TxtCacheLoader): int 4, then per chapter a header
 * record (tag 9) and one text record (tag 0: paragraph start, byte offset, byte length) per line.
 * A chapter starts at each line that looks like a chapter title (not a sentence); lines longer
 * than PIECE bytes are cut at character boundaries.
 */
public final class TxtParser {
    /**
     * matches() needs the whole trimmed line to fit, so a title is a numbered or named prefix plus
     * at most 30 characters. A line ending in 。！？，or ； is rejected as a sentence. Example: "第十二章
     * 归来" matches, "第一章就这样结束了。" does not.
     */
    private static final Pattern TITLE = Pattern.compile(
            "(?!.*[。！？，；]$)(第[0-9０-９零〇一二两三四五六七八九十百千万]+[章节回卷集部篇]|(?i:chapter\\s*[0-9ivxlc]+)\\b|序章|楔子|引子|序言|前言|尾声|后记).{0,30}");
    private static final int PIECE = 16384;

    /**
     * start is the byte offset of the title line, or 0 for the first chapter. records holds
     * {paragraph-start flag, byte offset, byte length}.
     */
    private static final class Chapter {
        String title;
        long start;
        boolean hasText;
        List<long[]> records = new ArrayList<long[]>();
    }

    public static void parse(String file, String cacheBase, String charset) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        List<Chapter> chapters = new ArrayList<Chapter>();
        try {
            int len = (int) in.length();
            ByteBuffer buf = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, len);
            TextDecoder decoder = TextLoader.createDecoder(charset);
            // The decoder reads the same mapped bytes; decodeStart uses them to place piece cuts
            // on character starts.
            decoder.buffer = buf;
            decoder.limit = len;
            boolean wide = charset.startsWith("UTF-16");
            boolean little = charset.endsWith("LE");
            int unit = wide ? 2 : 1;
            int p = 0;
            // a byte order mark is not text
            if (len >= 3 && (buf.get(0) & 0xff) == 0xef && (buf.get(1) & 0xff) == 0xbb && (buf.get(2) & 0xff) == 0xbf)
                p = 3;
            else if (wide && len >= 2 && ((buf.get(0) & 0xff) + (buf.get(1) & 0xff)) == 0xff + 0xfe)
                p = 2;
            Chapter chapter = new Chapter();
            chapter.title = new File(file).getName().replaceFirst("\\.[^.]*$", "");
            chapters.add(chapter);
            // Index of the '\n' byte inside a UTF-16 unit: big-endian stores 00 0A, so it is at 1;
            // little-endian 0A 00 puts it at 0. The other byte must be zero.
            int nl = wide && !little ? 1 : 0;
            while (p < len) {
                int end = p;
                while (end + unit <= len && !(buf.get(end + nl) == '\n' && (!wide || buf.get(end + 1 - nl) == 0)))
                    end += unit;
                // The line includes its newline unit; a last line without one ends at len.
                end = Math.min(len, end + unit);
                // Lines over 400 bytes are not decoded and count as text, never as titles.
                // Trimming also removes the ideographic space U+3000.
                String line = end - p > 400 ? null : decode(buf, p, end - p, charset).replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
                if (line != null && TITLE.matcher(line).matches()) {
                    // The title line itself sets hasText below, so every later title opens a new
                    // chapter. Only the first chapter, named after the file, is renamed in place
                    // when nothing but blank lines precede the first title.
                    if (chapter.hasText) {
                        chapter = new Chapter();
                        chapters.add(chapter);
                    }
                    chapter.title = line;
                    chapter.start = p;
                }
                chapter.hasText |= line == null || line.length() > 0;
                boolean first = true;
                // Example: a 40000-byte line at 0 whose cuts land on 16384 and 32768 gives the
                // records (1,0,16384), (0,16384,16384), (0,32768,7232). Only the first piece is
                // flagged as a paragraph start.
                for (int cut = p + PIECE; cut < end; cut = p + PIECE) {
                    cut = decoder.decodeStart(cut);
                    if (cut >= end)
                        break;
                    chapter.records.add(new long[] { first ? 1 : 0, p, cut - p });
                    first = false;
                    p = cut;
                }
                // The remainder, or a whole short line, becomes the last record; it includes the
                // newline bytes.
                chapter.records.add(new long[] { first ? 1 : 0, p, end - p });
                p = end;
            }
        } finally {
            in.close();
        }
        write(cacheBase + ".cache", chapters, charset);
    }

    private static String decode(ByteBuffer buf, int start, int length, String charset) {
        byte[] bytes = new byte[length];
        ByteBuffer source = buf.duplicate();
        source.position(start);
        source.get(bytes);
        return new String(bytes, Charset.forName(charset));
    }

    /**
     * The per-chapter length is the sum of its record lengths, so it counts the chapter's bytes
     * from the file.
     */
    private static void write(String path, List<Chapter> chapters, String charset) throws IOException {
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
        try {
            out.writeInt(4);
            for (int i = 0; i < chapters.size(); i++) {
                Chapter chapter = chapters.get(i);
                byte[] title = chapter.title.getBytes(charset);
                int length = 0;
                for (long[] record : chapter.records)
                    length += (int) record[2];
                out.writeByte(9);
                out.writeInt(i);
                out.writeLong(chapter.start);
                out.writeInt(1);
                out.writeInt(0);
                out.writeInt(title.length);
                out.write(title);
                out.writeByte(0);
                // This is the byte size of this int, the length int and the records, each record
                // being 1+1+8+4 = 14 bytes. Example: 3 records give 50.
                out.writeInt(8 + 14 * chapter.records.size());
                out.writeInt(length);
                for (long[] record : chapter.records) {
                    out.writeByte(0);
                    out.writeBoolean(record[0] != 0);
                    out.writeLong(record[1]);
                    out.writeInt((int) record[2]);
                }
            }
        } finally {
            out.close();
        }
    }
}
