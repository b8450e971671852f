/*
 * Builds a minimal EPUB in a temporary folder, loads it with EpubCacheLoader and checks the
 * chapter list and the line elements of each chapter. The book has a container file pointing at an
 * OPF package, a manifest and a two-item spine, an NCX navigation map naming the chapters, two
 * XHTML chapters and one image. Chapters are loaded with loadChapter before getLines is read.
 * Element text is read back through ZipTextSource over a FileZip of the same book, and image bytes
 * through NativeBitmapRequest at the element's offset. This shows that elements store positions
 * into the zip rather than copies of the text.
 */
package com.torbedor.iReader.read.Core.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.JNI.FileType;
import com.torbedor.iReader.JNI.FileZip;
import com.torbedor.iReader.JNI.NativeBitmapRequest;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.context.ReadContext;
import com.torbedor.iReader.read.Core.source.ZipTextSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpubCacheLoaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * These are the standard eight-byte PNG signature only, not a whole image; the test compares
     * raw bytes and never decodes them.
     */
    private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 };

    @Test
    public void readsTheChaptersEpubParserWrote() throws Exception {
        File book = dir.newFile("book.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book));
        // EPUB expects mimetype as the first zip entry, so it is written first.
        put(zip, "mimetype", "application/epub+zip");
        put(zip, "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
        put(zip, "OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\"><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\"/><item id=\"c1\" href=\"ch1.xhtml\"/><item id=\"c2\" href=\"ch2.xhtml\"/>"
                + "<item id=\"pic\" href=\"img/pic.png\"/></manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        put(zip, "OEBPS/toc.ncx", "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                + "<navPoint><navLabel><text>第一章 春</text></navLabel><content src=\"ch1.xhtml\"/></navPoint>"
                + "<navPoint><navLabel><text>第二章 夏</text></navLabel><content src=\"ch2.xhtml\"/></navPoint></navMap></ncx>");
        put(zip, "OEBPS/ch1.xhtml", "<html><head><title>春</title></head><body>\n<h1>第一章 春</h1>\n<p>春天来了。</p>\n<p><img src=\"img/pic.png\"/></p></body></html>");
        put(zip, "OEBPS/ch2.xhtml", "<html><body><p>夏天很热。</p><p>鱼 &amp; 熊掌&#x4E2D;</p><p style=\"font-weight: bold\">粗体</p>"
                + "<h2 style=\"color:#c00\">红色</h2></body></html>");
        // The image is written as raw bytes, because put only takes strings.
        zip.putNextEntry(new ZipEntry("OEBPS/img/pic.png"));
        zip.write(PNG);
        // Closing writes the zip's central directory; until then the loader could not read the
        // file.
        zip.close();

        EpubCacheLoader index = new EpubCacheLoader(new ReadContext(book.getPath()));
        index.load();
        List pages = index.getPages();
        // The two spine items give two pages, named from the NCX labels.
        assertEquals(2, pages.size());
        assertEquals("第二章 夏", ((ChapterNode) pages.get(1)).name);

        index.loadChapter(0);
        List lines = index.getLines(0);
        FileZip source = new FileZip(book.getPath(), FileType.TYPE_ZIPFILE);
        ZipTextSource text = new ZipTextSource(source, "UTF-8");
        // Index 0 is the chapter heading, so index 1 is the first paragraph and index 2 the image
        // paragraph.
        Element para = (Element) lines.get(1);
        assertEquals("春天来了。", text.createPosition(para, 0, para.getColor()).text);
        Element image = (Element) lines.get(2);
        // The image is represented by a TextElement whose offset points at the image entry's bytes
        // within the zip.
        assertTrue(image instanceof TextElement);
        byte[] read = new byte[PNG.length];
        new NativeBitmapRequest(source, image.offset).read(read);
        assertArrayEquals(PNG, read);

        index.loadChapter(1);
        lines = index.getLines(1);
        Element fish = (Element) lines.get(1);
        // The entities are decoded when read: "&amp;" becomes '&' and "&#x4E2D;" becomes 中.
        assertEquals("鱼 & 熊掌中", text.createPosition(fish, 0, fish.getColor()).text);
        Element bold = (Element) lines.get(2);
        assertEquals("粗体", text.createPosition(bold, 0, bold.getColor()).text);
        // The bold inline style must show up as spacing on the element's style.
        assertTrue(bold.getStyle().hasSpacing());
        Element red = (Element) lines.get(3);
        assertEquals("红色", text.createPosition(red, 0, red.getColor()).text);
        // The #c00 inline colour, expanded to CC0000 with full alpha, comes back from getIndent.
        assertEquals(0xFFCC0000, red.getIndent());
        source.close();
    }

    /**
     * put leaves its entry open; the next putNextEntry or close closes it.
     */
    private static void put(ZipOutputStream zip, String name, String content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
    }
}
