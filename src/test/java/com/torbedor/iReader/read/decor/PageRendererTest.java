/*
 * Lays out and draws a TXT book on a 480×800 bitmap and checks paging, the content of lines and
 * line breaking. open() fills the controller's layoutSource, textSource and layout fields, then
 * sizes the renderer and applies a style before any layout call. text() rebuilds a line's text
 * from its pieces' getLink values, so the assertions compare line contents without drawing. Layout
 * goes through PageLine methods that take the controller; the controller renders a laid-out
 * PageLine onto a Canvas.
 */
package com.torbedor.iReader.read.decor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageStyle;
import com.torbedor.iReader.read.Core.context.ReadContext;
import com.torbedor.iReader.read.Core.layout.Line;
import com.torbedor.iReader.read.Core.layout.TextPiece;
import com.torbedor.iReader.read.Core.layout.TxtCacheLoader;
import com.torbedor.iReader.read.Core.source.MappedTextSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageRendererTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() {
        // AppUtil is initialised with the Robolectric application before any controller or
        // renderer is built.
        AppUtil.init(RuntimeEnvironment.getApplication());
    }

    /** Opens a UTF-8 TXT book as the book layer does: its cache index, its mapped text, a renderer. */
    private PageLayoutController open(String text, PageStyle style) throws Exception {
        File book = dir.newFile();
        Files.write(book.toPath(), text.getBytes("UTF-8"));
        PageLayoutController ctrl = new PageLayoutController();
        TxtCacheLoader index = new TxtCacheLoader(new ReadContext(book.getPath()), "UTF-8");
        index.load();
        ctrl.layoutSource = index;
        RandomAccessFile file = new RandomAccessFile(book, "r");
        ctrl.textSource = new MappedTextSource(file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length()),
                (int) file.length(), "UTF-8");
        ctrl.layout = new PageRenderer();
        // The renderer size matches the 480×800 bitmap that the first test draws into.
        ctrl.layout.resize(480, 800, false);
        ctrl.layout.setPageStyle(style);
        return ctrl;
    }

    private static String text(Line line) {
        StringBuilder s = new StringBuilder();
        for (Object piece : line.children) {
            // Pieces whose getLink is null add nothing, so only pieces that carry text contribute
            // to the result.
            if (((TextPiece) piece).getLink() != null) s.append(((TextPiece) piece).getLink());
        }
        return s.toString();
    }

    @Test
    public void laysOutDrawsAndTurnsPages() throws Exception {
        StringBuilder text = new StringBuilder("第一章 出门\r\n");
        // Forty long paragraphs give more text than one page holds, so a next page exists.
        for (int i = 0; i < 40; i++) text.append("　　天色已晚，他背起书箱走出了家门，沿着河边的小路一直向东走去。\r\n");
        PageStyle style = new PageStyle();
        // With 20 padding on each side and a 30 header and footer, the area scanned below runs
        // from y 50 (20+30) to 750 (800−50) and from x 20 to 460 (480−20).
        style.paddingLeft = style.paddingRight = style.paddingTop = style.paddingBottom = 20;
        style.headerFooterHeight = 30;
        PageLayoutController ctrl = open(text.toString(), style);
        PageLine page = ctrl.getPrimaryLine();

        assertTrue(page.layoutFromStart(ctrl));
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        ctrl.renderLine(page, new Canvas(bitmap), true);
        int firstEnd = page.end;
        // More than five lines must fit on the page.
        assertTrue(page.end - page.start > 5);
        assertEquals("第一章 出门", text((Line) ctrl.layout.lineBuilder.lines.get(page.start)));
        int inked = 0;
        for (int y = 50; y < 750; y++)
            for (int x = 20; x < 460; x++)
                if (bitmap.getPixel(x, y) != 0) inked++;
        // A new ARGB_8888 bitmap starts fully transparent (pixel value 0), so counting non-zero
        // pixels measures the ink drawn; more than 1000 shows text was rendered.
        assertTrue(inked > 1000);

        assertTrue(page.layoutNext(ctrl, true));
        ctrl.renderLine(page, new Canvas(bitmap), true);
        // The next page starts at the index right after the previous page's end, so end is the
        // last line on the page, inclusive.
        assertEquals(firstEnd + 1, page.start);
        assertTrue(page.end - page.start > 5);

        // paging back fills the page from the same first line again
        assertTrue(page.layoutLines(ctrl, true));
        ctrl.renderLine(page, new Canvas(bitmap), true);
        assertEquals("第一章 出门", text((Line) ctrl.layout.lineBuilder.lines.get(page.start)));
    }

    @Test
    public void keepsPunctuationOffTheStartOfALineAndJustifies() throws Exception {
        PageStyle style = new PageStyle();
        // textPaint is static, so applying the style on a throwaway renderer sets the font that
        // measureText uses before the real layout.
        new PageRenderer().setPageStyle(style);
        float w = PageRenderer.textPaint.measureText("我");
        // ten characters and a tenth to a line, eight on the first (two are its indent)
        style.paddingRight = 480 - Math.round(10.1f * w);
        PageLayoutController ctrl = open("我我我我我我我我，我我我我我我我我我我。\n", style);
        PageLine page = ctrl.getPrimaryLine();
        assertTrue(page.layoutFromStart(ctrl));
        Line first = (Line) ctrl.layout.lineBuilder.lines.get(page.start);
        Line second = (Line) ctrl.layout.lineBuilder.lines.get(page.start + 1);
        // Eight characters would fit after the two-character indent, but the comma may not begin a
        // line, so the eighth 我 moves down with it and the second line becomes 我，plus eight more,
        // ten characters in all.
        assertEquals("我我我我我我我", text(first));
        assertEquals("我，我我我我我我我我", text(second));
        // Although it holds seven characters, the first line is justified to the text width minus
        // its two-character indent, within one pixel.
        assertEquals(ctrl.layout.getTextWidth() - 2 * w, first.getContentWidth(), 1);
    }
}
