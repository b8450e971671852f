/*
 * Robolectric tests that open books in Activity_BookBrowser_TXT and check what the reader shows.
 * Each test builds a book in a temporary folder, or fetches one from the stub server, and opens it
 * through an intent that carries the path as the "FilePath" extra. The books are TXT files in a
 * chosen charset, a hand-built EPUB zip, and UMD and EBK2 byte layouts. open() is the shared
 * entry: it joins the book's background open thread and drains the main looper, so each assertion
 * sees the first laid-out page. Tests then turn pages with touch() or turnPage() and check the
 * page text, the shared front bitmap, animation frames captured with screen() and idle(), or the
 * shelf record.
 */
package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.chaozh.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.ServerTestBase;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.online.download.DownloadQueue;
import com.torbedor.iReader.online.download.ReadRecordManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.layout.Line;
import com.torbedor.iReader.read.Core.layout.TextPiece;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.read.decor.BookPageView;
import com.torbedor.iReader.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_BookBrowser_TXTTest {
    /**
     * Each test gets a new folder, which is deleted after the test, so every book file starts
     * fresh.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static final String PARA = "天色已晚，他背起书箱走出了家门，沿着河边的小路一直向东走去。";

    @Before
    public void setUp() {
        // Runs before every test, ahead of building any activity.
        AppUtil.init(RuntimeEnvironment.getApplication());
    }

    /** Opens a book as the shelf does and waits for the background open. */
    private Activity_BookBrowser_TXT open(File book) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        // The reader takes the book's path from this extra, the same key the store's intent is
        // expected to carry.
        intent.putExtra("FilePath", book.getPath());
        Activity_BookBrowser_TXT reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
        // book can be null when the open fails, as in the missing-file test, so the join is
        // guarded.
        if (reader.book != null) {
            // Waits for the background parse to finish before touching the page.
            reader.book.openThread.join();
        }
        // Runs the main-thread work posted by the open thread, such as the first page draw and any
        // failure toast.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    private File txt(String name, String charset) throws Exception {
        StringBuilder text = new StringBuilder();
        String[] numbers = { "一", "二", "三" };
        for (int c = 0; c < 3; c++) {
            text.append("第").append(numbers[c]).append("章 出门\r\n");
            for (int i = 0; i < 30; i++) {
                text.append("　　").append(PARA).append(c).append(i).append("\r\n");
            }
        }
        File book = dir.newFile(name);
        Files.write(book.toPath(), text.toString().getBytes(charset));
        return book;
    }

    /**
     * Sends DOWN, MOVE and UP at one timestamp at y=200. When fromX equals toX this is a tap, and
     * a tap near the right edge turns forward. When they differ it is a drag, and a drag from left
     * to right turns back.
     */
    private static void touch(Activity_BookBrowser_TXT reader, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 200, 0));
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    private static String text(Activity_BookBrowser_TXT reader) {
        // Layout splits paragraphs with newlines, so these are removed before matching whole
        // paragraphs.
        return reader.pageText().replace("\n", "");
    }

    private static int chapter(Activity_BookBrowser_TXT reader) {
        // The chapter index is 0-based, so the first chapter reads as 0.
        return reader.book.core.getPrimaryLine().cursor.getChapter(true);
    }

    @Test
    public void opensATxtBookAtItsFirstPage() throws Exception {
        Activity_BookBrowser_TXT reader = open(txt("book.txt", "UTF-8"));
        String page = text(reader);
        // The page is passed as the failure message so a mismatch shows what was laid out.
        assertTrue(page, page.startsWith("第一章 出门" + PARA + "00" + PARA + "01"));
        Bitmap drawn = PageRenderer.getFrontBitmap();
        int inked = 0;
        // Samples every second pixel in both directions (a quarter of the bitmap) and counts every
        // pixel that is not fully zero, to show that text was actually drawn.
        for (int y = 0; y < drawn.getHeight(); y += 2) {
            for (int x = 0; x < drawn.getWidth(); x += 2) {
                inked += drawn.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        assertTrue(inked > 500);
    }

    @Test
    public void turnsForwardByTapAndBackByDragAcrossAChapterEnd() throws Exception {
        Activity_BookBrowser_TXT reader = open(txt("book.txt", "UTF-8"));
        int width = reader.bookView.getWidth();
        String last = null;
        // Taps forward at most 30 times while still in chapter 0. last keeps the page before each
        // tap, so once the loop ends it holds the final page of chapter 0.
        for (int i = 0; i < 30 && chapter(reader) == 0; i++) {
            last = text(reader);
            touch(reader, width - 5, width - 5);
        }
        // The final page of chapter 0 ends with line tag "029", and the next page starts with
        // chapter 1's heading and its line "10".
        assertTrue(last.endsWith(PARA + "029"));
        assertTrue(text(reader).startsWith("第二章 出门" + PARA + "10"));
        // A left-to-right drag goes back across the chapter boundary to the last page of chapter
        // 0.
        touch(reader, 10, width - 10);
        assertEquals(0, chapter(reader));
        assertTrue(text(reader).endsWith(PARA + "029"));
    }

    @Test
    public void reopensAtTheSavedPositionAndAnswersTheShelf() throws Exception {
        File book = txt("book.txt", "UTF-8");
        Activity_BookBrowser_TXT reader = open(book);
        for (int i = 0; i < 3; i++) {
            reader.turnPage(true);
        }
        String page = reader.pageText();
        // finish() must store the reading position and percent on the shelf and set result code 4
        // for the shelf.
        reader.finish();
        assertEquals(4, shadowOf(reader).getResultCode());
        assertNotNull(BookShelf.getInstance().queryBook(book.getPath()).readPosition);
        assertTrue(BookShelf.getInstance().queryBook(book.getPath()).readPercent > 0);

        // Opening the same path again must land on the page that was showing at finish.
        assertEquals(page, open(book).pageText());
    }

    @Test
    public void detectsTheCharsetOfAGbkBook() throws Exception {
        Activity_BookBrowser_TXT reader = open(txt("gbk.txt", "GBK"));
        // The detected charset is kept on the book's info, so it must come out as GBK even though
        // the file carries no marker.
        assertEquals("GBK", reader.book.bookInfo.charset);
        assertTrue(text(reader).startsWith("第一章 出门" + PARA + "00"));
    }

    @Test
    public void opensAnEpubWithItsChapterTextAndImage() throws Exception {
        File book = dir.newFile("book.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book));
        // The zip holds the container that points to the OPF. The OPF's manifest and spine order
        // ch1 before ch2, and the NCX names both chapters.
        put(zip, "mimetype", "application/epub+zip".getBytes("UTF-8"));
        put(zip, "META-INF/container.xml", ("<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/>"
                + "</rootfiles></container>").getBytes("UTF-8"));
        put(zip, "OEBPS/content.opf", ("<package><manifest><item id=\"ncx\" href=\"toc.ncx\"/><item id=\"c1\" href=\"ch1.xhtml\"/>"
                + "<item id=\"c2\" href=\"ch2.xhtml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/>"
                + "</spine></package>").getBytes("UTF-8"));
        put(zip, "OEBPS/toc.ncx", ("<ncx><navMap><navPoint><navLabel><text>第一章 春</text></navLabel><content src=\"ch1.xhtml\"/>"
                + "</navPoint><navPoint><navLabel><text>第二章 夏</text></navLabel><content src=\"ch2.xhtml\"/></navPoint>"
                + "</navMap></ncx>").getBytes("UTF-8"));
        // Chapter 1 tests an entity, three colour forms (short hex #c00, lowercase name,
        // mixed-case name) and an image reference.
        put(zip, "OEBPS/ch1.xhtml", ("<html><body><h1>第一章 春</h1><p>春天来了。鱼 &amp; 熊掌</p><p style=\"color:#c00\">红花。</p>"
                + "<p style=\"color:red\">红日。</p><p style=\"color:Blue\">蓝天。</p><p><img src=\"pic.png\"/></p></body></html>").getBytes("UTF-8"));
        put(zip, "OEBPS/ch2.xhtml", "<html><body><p>夏天很热。</p></body></html>".getBytes("UTF-8"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40x30 PNG stored next to the chapter as pic.png.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        put(zip, "OEBPS/pic.png", png.toByteArray());
        // close() finishes the last entry and writes the zip directory; put() leaves entries open,
        // and each putNextEntry closes the previous one.
        zip.close();

        Activity_BookBrowser_TXT reader = open(book);
        // The &amp; entity must decode to a plain "&".
        assertTrue(reader.pageText(), reader.pageText().contains("春天来了。鱼 & 熊掌"));
        Bitmap drawn = PageRenderer.getFrontBitmap();
        // 0xFFCC0000 is #c00 expanded to six hex digits. Every pixel is scanned, not sampled,
        // because the coloured paragraphs are short and a sample could miss their glyphs.
        int[] colours = {0xFFCC0000, Color.RED, Color.BLUE}, seen = new int[3];
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                for (int c = 0; c < 3; c++) {
                    seen[c] += drawn.getPixel(x, y) == colours[c] ? 1 : 0;
                }
            }
        }
        assertTrue(Arrays.toString(seen), seen[0] > 20 && seen[1] > 20 && seen[2] > 20); // #c00 and the names red, Blue
        boolean image = false;
        // Walks the page's lines from start to end inclusive. A piece whose openStream() is
        // non-null is the image piece.
        for (int i = reader.book.core.getPrimaryLine().start; i <= reader.book.core.getPrimaryLine().end; i++) {
            for (Object piece : ((Line) reader.book.core.layout.lineBuilder.lines.get(i)).children) {
                image |= ((TextPiece) piece).openStream() != null;
            }
        }
        assertTrue(image);
        // Turning from chapter 1 must continue into the second spine item.
        reader.turnPage(true);
        assertTrue(reader.pageText().contains("夏天很热。"));
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws Exception {
        // The entry is not closed here; the next putNextEntry or close() finishes it.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
    }

    @Test
    public void opensAUmdAndAnEbk2BookOnAFreshInstall() throws Exception {
        // Deleting the base directory and launching the welcome screen, then the shelf it starts,
        // runs the app's first-run path before either book is opened.
        FileUtil.delete(AppPaths.getBaseDir());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(ActivityBookShelf.class, shadowOf(Robolectric.buildActivity(WelcomeActivity.class, launch)
                .setup().get()).getNextStartedActivity()).setup();
        // Both chapters are UTF-16LE, so one.length is the byte offset where the second chapter
        // begins.
        byte[] one = "第一章\n春天来了。\n".getBytes("UTF-16LE");
        byte[] two = "第二章\n夏天很热。\n".getBytes("UTF-16LE");
        byte[] text = new byte[one.length + two.length];
        System.arraycopy(one, 0, text, 0, one.length);
        System.arraycopy(two, 0, text, one.length, two.length);

        // Little-endian order matches le(), and 4096 bytes is more than this small file needs;
        // only the used part is written out.
        ByteBuffer umd = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        umd.put(new byte[] { (byte) 0x89, (byte) 0x9B, (byte) 0x9A, (byte) 0xDE });
        // Each tag is '#', a 2-byte type, a zero byte, then a length byte that counts its 5 header
        // bytes plus the data.
        umdTag(umd, 1, new byte[] { 1, 0, 0 });
        // This tag carries the byte length of the whole text.
        umdTag(umd, 11, le(text.length));
        // Tag 131 names block 7, which holds the chapter offsets 0 and one.length.
        umdTag(umd, 131, le(7));
        umdBlock(umd, 7, concat(le(0), le(one.length)));
        byte[] t1 = "第一章".getBytes("UTF-16LE"), t2 = "第二章".getBytes("UTF-16LE");
        // Tag 132 names block 8, which holds the chapter titles, each prefixed by its length in
        // bytes.
        umdTag(umd, 132, le(8));
        umdBlock(umd, 8, concat(concat(new byte[] { (byte) t1.length }, t1), concat(new byte[] { (byte) t2.length }, t2)));
        // The text itself is stored deflated in block 9.
        umdBlock(umd, 9, deflate(text));
        // This tag writes 9 bytes (5 header plus 4 data), so position()+9 is where the file ends
        // once the tag is written.
        umdTag(umd, 12, le(umd.position() + 9));
        File book = dir.newFile("book.umd");
        Files.write(book.toPath(), java.util.Arrays.copyOf(umd.array(), umd.position()));
        assertTrue(open(book).pageText().contains("春天来了。"));

        // EBK2: a 104-byte header, the zlib chapter table, then the zlib text block
        ByteBuffer table = ByteBuffer.allocate(2 * 72 + 8).order(ByteOrder.LITTLE_ENDIAN);
        // copyOf pads the title with zeros to 64 bytes.
        table.put(java.util.Arrays.copyOf(t1, 64)).putInt(0).putInt(one.length);
        table.put(new byte[64]).putInt(one.length).putInt(two.length); // a chapter with no title
        // The last 8 bytes are zeros, then the whole table is deflated.
        byte[] head = deflate(table.putInt(0).putInt(0).array());
        byte[] body = deflate(text);
        ByteBuffer ebk = ByteBuffer.allocate(104 + head.length + body.length).order(ByteOrder.LITTLE_ENDIAN);
        // These fields add up to exactly 104 bytes (4+2+2+4+64+4+4+4+2+2+4+4+4). The values
        // written include the header size 104 and the compressed table length.
        ebk.putInt(0).putShort((short) 104).putShort((short) 2).putInt(0).put(new byte[64]).putInt(0).putInt(head.length)
                .putInt(0).putShort((short) 2).putShort((short) 1).putInt(0).putInt(0).putInt(0);
        ebk.put(head).put(body);
        File ebk2 = dir.newFile("book.ebk2");
        Files.write(ebk2.toPath(), ebk.array());
        Activity_BookBrowser_TXT reader = open(ebk2);
        assertTrue(reader.pageText().contains("春天来了。"));
        reader.turnPage(true);
        assertTrue(reader.pageText().contains("夏天很热。"));
        // The untitled second entry must still map to chapter index 1.
        assertEquals(1, ((ChapterNode) reader.book.getChapterList().get(1)).location.chapter);
    }

    /**
     * Four little-endian bytes, for example le(7) gives 07 00 00 00.
     */
    private static byte[] le(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // copyOf keeps a and zero-fills the tail, which arraycopy then overwrites with b.
        byte[] c = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static byte[] deflate(byte[] data) {
        // A default Deflater produces zlib-wrapped output.
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // A single deflate call into a buffer 64 bytes longer than the input, trimmed to the n
        // bytes produced.
        byte[] out = new byte[data.length + 64];
        int n = deflater.deflate(out);
        return java.util.Arrays.copyOf(out, n);
    }

    private static void umdTag(ByteBuffer b, int type, byte[] data) {
        // Layout: '#', 2-byte type, zero byte, then 1-byte total length (5 + data length), then
        // the data.
        b.put((byte) '#').putShort((short) type).put((byte) 0).put((byte) (5 + data.length)).put(data);
    }

    private static void umdBlock(ByteBuffer b, int id, byte[] data) {
        // Layout: '$', 4-byte id, then 4-byte total length (9 + data length), then the data.
        b.put((byte) '$').putInt(id).putInt(9 + data.length).put(data);
    }

    @Test
    public void aBookThatCantBeOpenedSaysSoAndGoesBackToTheShelf() throws Exception {
        // a book deleted from the card since it went on the shelf
        Activity_BookBrowser_TXT reader = open(new File(dir.getRoot(), "gone.txt"));
        // A missing file must show this toast, finish the reader and still set result code 4 for
        // the shelf.
        assertEquals("打开书籍失败", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        assertEquals(4, shadowOf(reader).getResultCode());

        File ebk3 = dir.newFile("book.ebk3");
        // A file with this extension but no valid content must be refused with the
        // unsupported-format toast.
        Files.write(ebk3.toPath(), new byte[64]);
        assertTrue(open(ebk3).isFinishing());
        assertEquals("不支持此格式的文件", ShadowToast.getTextOfLatestToast());

        // an empty book is no failure: it opens on a blank page
        reader = open(dir.newFile("empty.txt"));
        assertFalse(reader.isFinishing());
        // Turning forward from an empty book must leave the page blank rather than fail.
        reader.turnPage(true);
        assertEquals("", text(reader));
    }

    /** The reader's screen as it is drawn now. */
    private static Bitmap screen(Activity_BookBrowser_TXT reader) {
        // The bitmap is sized to the layout's page, and drawOverlay renders whatever is on screen,
        // including turn frames that are still in progress.
        Bitmap shot = Bitmap.createBitmap(reader.book.core.layout.getPageWidth(), reader.book.core.layout.getPageHeight(), Bitmap.Config.ARGB_8888);
        reader.drawOverlay(new Canvas(shot));
        return shot;
    }

    private static void idle(int millis) {
        // Advances the main looper's clock so posted animation steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void eachPageTurnEffectDrawsItsOwnTurnAndNoEffectTurnsAtOnce() throws Exception {
        Activity_BookBrowser_TXT reader = open(txt("book.txt", "UTF-8"));
        ReadSettings settings = ConfigManager.getInstance().getReadConfig();
        int width = reader.bookView.getWidth();
        Bitmap still = screen(reader);
        Bitmap next = null;
        Bitmap[] frames = new Bitmap[4];
        // For effects 1 to 3: a tap, a frame 120 ms into the turn, then the frame after 500 ms
        // more. The middle frame must differ from both the still page and the finished turn.
        for (int effect = 1; effect <= 3; effect++) {
            settings.setPageTurnEffect(effect);
            touch(reader, width - 5, width - 5);
            idle(120);
            frames[effect] = screen(reader);
            idle(500);
            next = screen(reader);
            assertFalse(still.sameAs(frames[effect]) || next.sameAs(frames[effect]));
            // With effect 0 the reader turns back at once, so the screen must equal the still page
            // before the next effect is tried.
            settings.setPageTurnEffect(0);
            reader.turnPage(false);
            assertTrue(still.sameAs(screen(reader)));
        }
        // The three middle frames must differ pairwise, so each effect draws its own turn.
        assertFalse(frames[1].sameAs(frames[2]) || frames[2].sameAs(frames[3]) || frames[1].sameAs(frames[3]));
        // The loop left effect 0 set, so a tap must show the next page at once, with no frames in
        // between.
        touch(reader, width - 5, width - 5);
        assertTrue(next.sameAs(screen(reader)));

        // a drag turns with the effect as far as it goes, and back when let go short
        settings.setPageTurnEffect(1);
        String page = text(reader);
        long t = SystemClock.uptimeMillis();
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 5, 200, 0));
        // Halfway through the drag the effect is drawn, but the page text has not changed yet.
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, width / 2, 200, 0));
        assertFalse(next.sameAs(screen(reader)));
        assertEquals(page, text(reader));
        // Moving back near the start edge and letting go cancels the turn, so the screen returns
        // to the page it started on.
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, width - 15, 200, 0));
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, width - 15, 200, 0));
        assertTrue(next.sameAs(screen(reader)));
    }

    @Test
    public void theTwoAutoScrollEffectsScrollDifferently() throws Exception {
        Activity_BookBrowser_TXT reader = open(txt("book.txt", "UTF-8"));
        ReadSettings settings = ConfigManager.getInstance().getReadConfig();
        Bitmap still = screen(reader);
        Bitmap[] frames = new Bitmap[2];
        // Each effect runs for 3 s from the same start page and must move the screen. Auto scroll
        // is stopped before the next effect is tried.
        for (int effect = 0; effect < 2; effect++) {
            settings.setAutoScrollEffect(effect);
            reader.startAutoScroll();
            idle(3000);
            frames[effect] = screen(reader);
            assertFalse(still.sameAs(frames[effect]));
            reader.stopAutoScroll();
        }
        assertFalse(frames[0].sameAs(frames[1]));
    }

    @Test
    public void landscapeWithTheTwoPageSwitchShowsTwoPagesSideBySide() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        // Landscape must be set both as the resource qualifier and as the saved orientation before
        // the reader is opened.
        ReadSettings.saveOrientation(1);
        File book = txt("book.txt", "UTF-8");
        ConfigManager.getInstance().getReadConfig().setCoverFlower(false);
        Activity_BookBrowser_TXT reader = open(book);
        // The number of lines on one page with the two-page switch off, used as the baseline.
        int onePage = reader.book.core.getPrimaryLine().end - reader.book.core.getPrimaryLine().start + 1;
        reader.finish();

        ConfigManager.getInstance().getReadConfig().setCoverFlower(true);
        reader = open(book);
        assertTrue(reader.book.core.layout instanceof BookPageView);
        PageLine pages = reader.book.core.getPrimaryLine();
        // Two pages must hold more than one and a half pages' lines. For example, with 20 lines
        // per page, more than 30.
        assertTrue(pages.end - pages.start + 1 > onePage * 3 / 2);
        // turning goes on after the right-hand page
        int next = pages.end + 1;
        // The first piece of the line just after the right-hand page is what the next turn must
        // begin with.
        Line line = (Line) reader.book.core.layout.lineBuilder.lines.get(next);
        String first = ((TextPiece) line.children.get(0)).getLink();
        reader.turnPage(true);
        assertTrue(text(reader).startsWith(first));
    }

    /**
     * Started from the launcher: a serial book (type 10) from the store opens and reads on past its
     * last chapter, which the server sends; the paid chapter after it stops unpaid.
     */
    @Test
    public void aSerialBookFromTheStoreFetchesTheChapterAfterItsLast() throws Exception {
        // The stub server answers the store and download requests on port 80.
        StubServer.start(80);
        FileUtil.delete(AppPaths.getBaseDir());
        // Clears the base directory and the booklist table so the store path starts with no book
        // on the shelf.
        BookShelf.getInstance().getDatabase().delete("booklist", null, null);
        ConfigManager.getInstance().putString("iReader_version", "6700");
        ConfigManager.getInstance().putBoolean("lealterms", true);
        Application app = RuntimeEnvironment.getApplication();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Robolectric.buildActivity(ActivityBookShelf.class, shadowOf(welcome).getNextStartedActivity()).setup();
        // Starts the store; it is built from the application's next started intent.
        ActivityOnline.open(null, 0);
        ActivityOnline store = Robolectric.buildActivity(ActivityOnline.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Pulls the data-cmd attribute of the entry for this title out of the HTML the store's web
        // view loaded.
        Matcher cmd = Pattern.compile("data-cmd='([^']*《Moon 夜话》[^']*)'").matcher(ServerTestBase.fetch(shadowOf(store.webView).getLastLoadedUrl()));
        assertTrue(cmd.find());
        Object bridge = shadowOf(store.webView).getJavascriptInterface("iReader");
        // The store's JavaScript bridge method is called reflectively, as the page would call it,
        // and must answer "true".
        Method command = bridge.getClass().getMethod("do_command", String.class);
        command.setAccessible(true);
        assertEquals("true", command.invoke(bridge, cmd.group(1)));
        // The reader is started asynchronously, so this waits until the store has issued the
        // intent.
        ServerTestBase.waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        Activity_BookBrowser_TXT reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        // Built from the store's intent rather than through open(), so the join and idle are done
        // by hand.
        reader.book.openThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1004, reader.book.bookInfo.bookId);
        assertTrue(text(reader).contains("月光巷尽头的小酒馆开张了"));
        reader.turnPage(true);
        assertTrue(text(reader).contains("邮差说他送了二十年的信"));
        reader.turnPage(true);
        // Turning past the last chapter the book holds must request chapter 3 from the server. The
        // wait lasts until that chapter's text is on the page.
        ServerTestBase.waitFor(() -> text(reader).contains("来了一个背着旧琴的琴师"));
        assertTrue(StubServer.requests().toString().contains("type=2&bid=1004&cid=3"));
        // Registers a fake installed package before turning on toward the paid chapter.
        PackageInfo pay = new PackageInfo();
        pay.packageName = "com.umpay.huafubao";
        shadowOf(app.getPackageManager()).installPackage(pay);
        // Turns at most 20 times until a request for chapter 4 has reached the server.
        for (int i = 0; i < 20 && !StubServer.requests().toString().contains("cp=4"); i++) {
            reader.turnPage(true);
        }
        ServerTestBase.waitFor(() -> "本章需要付费，尚未支付，没有下载".equals(ShadowToast.getTextOfLatestToast()));
        // The unpaid chapter must not be written to its chapter path.
        assertFalse(new File(AppPaths.getChapterPath(1004, 3)).exists());
    }

    /** A paid chapter that the book doesn't hold: its order goes to the payment stand-in, which answers not paid. */
    @Test
    public void aPaidChapterOfASerialBookStopsUnpaidWithNoFile() throws Exception {
        StubServer.start(80);
        FileUtil.delete(AppPaths.getBaseDir());
        // Deleting the base directory removes the cache directory too, so it is created again
        // before the reader needs it.
        FileUtil.createDir(AppPaths.getCacheDir());
        // no book paid for yet, as at the app's start
        ReadRecordManager.getInstance().load();
        PackageInfo pay = new PackageInfo();
        pay.packageName = "com.umpay.huafubao";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pay);
        // The book is downloaded from the stub server into the book directory.
        File book = new File(AppPaths.getBookDir() + "《Moon 夜话》.ebk3");
        book.getParentFile().mkdirs();
        try (InputStream in = new URL("http://ah2.readerco.example/r/download?type=3&bid=1004").openStream()) {
            Files.write(book.toPath(), in.readAllBytes());
        }
        // The shelf record must carry the book id and type 10 before opening, so the reader treats
        // the book as a serial from the store.
        BookInfo info = new BookInfo(book.getPath());
        info.bookId = 1004;
        info.type = 10;
        BookShelf.getInstance().insertBook(info);
        Activity_BookBrowser_TXT reader = open(book);
        // the chapter list, filled once the store's list has come; a tap on the fourth chapter
        reader.showChapterList();
        ViewGroup pager = (ViewGroup) reader.chapterMenu.getChapListWindow().findViewById(R.id.chap_pager);
        ListView chapters = (ListView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // The list grows once the store's chapter list arrives, so this waits for all 5 entries.
        ServerTestBase.waitFor(() -> chapters.getAdapter().getCount() == 5);
        // List position 3 is the fourth chapter. The order request names it cp=4 (1-based), while
        // the chapter path below uses index 3.
        chapters.performItemClick(chapters.getAdapter().getView(3, null, chapters), 3, 3);
        ServerTestBase.waitFor(() -> "本章需要付费，尚未支付，没有下载".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.requests().toString().contains("Act=order&bid=1004&cp=4"));
        String chapter = AppPaths.getChapterPath(1004, 3);
        assertFalse(new File(chapter).exists());
        // No download task may remain queued for the refused chapter.
        assertFalse(DownloadQueue.getInstance().isHaveTask(chapter));
    }
}
