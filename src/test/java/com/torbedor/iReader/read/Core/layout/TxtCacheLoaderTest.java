/*
 * Writes a plain-text book in UTF-8 and in GBK and checks that TxtCacheLoader finds the same
 * chapters in both. It also checks the line counts and the byte ranges of the lines, reading line
 * text back through MappedTextSource over a read-only memory map of the file. A second test checks
 * English chapter headings in mixed case.
 */
package com.torbedor.iReader.read.Core.layout;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.context.ReadContext;
import com.torbedor.iReader.read.Core.source.MappedTextSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TxtCacheLoaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void readsTheChaptersTxtParserWrote() throws Exception {
        // CRLF line endings, a blank line, a heading that uses a full-width space and a body line
        // containing "第二章" together test heading detection; only the three line-starting headings
        // should count.
        String text = "第一章 出门\r\n　　天色已晚，他背起书箱。\r\n\r\n第二章 过河\r\n　　河水很急，第二章说的是船。\r\n第三章　到家\r\n　　灯还亮着。";
        for (String charset : new String[] { "UTF-8", "GBK" }) {
            File book = dir.newFile("book-" + charset + ".txt");
            Files.write(book.toPath(), text.getBytes(charset));
            TxtCacheLoader index = new TxtCacheLoader(new ReadContext(book.getPath()), charset);
            index.load();

            List pages = index.getPages();
            assertEquals(3, pages.size());
            assertEquals("第一章 出门", ((ChapterNode) pages.get(0)).name);
            assertEquals("第三章　到家", ((ChapterNode) pages.get(2)).name);
            // Chapter index 1 has two lines, its heading and one body line.
            assertEquals(2, index.getLineLength(1));

            RandomAccessFile file = new RandomAccessFile(book, "r");
            // The whole file is mapped read-only; the mapped length is cast to int for
            // MappedTextSource.
            ByteBuffer buffer = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MappedTextSource source = new MappedTextSource(buffer, (int) file.length(), charset);
            Element line = index.getLine(1, 1);
            // A line's byte range includes its trailing CRLF, and the text must decode the same
            // from both encodings.
            assertEquals("　　河水很急，第二章说的是船。\r\n", source.createPosition(line, 0, line.getColor()).text);
            file.close();
        }
    }

    @Test
    public void englishChapterHeadingsCountWhateverTheirCase() throws Exception {
        File book = dir.newFile("english.txt");
        // "CHAPTER I", "Chapter ii" and "CHAPTER XII" differ in case and in the length of the
        // numeral, yet each must start a chapter, giving three.
        Files.write(book.toPath(), "CHAPTER I\r\nIt was late.\r\nChapter ii\r\nThe river ran fast.\r\nCHAPTER XII\r\nThe lamp was lit.".getBytes("UTF-8"));
        TxtCacheLoader index = new TxtCacheLoader(new ReadContext(book.getPath()), "UTF-8");
        index.load();
        assertEquals(3, index.getPages().size());
        assertEquals("CHAPTER XII", ((ChapterNode) index.getPages().get(2)).name);
    }
}
