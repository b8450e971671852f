/*
 * Shelves HTML and CHM books and reads them in Activity_BookBrowser_HTML, checking what the
 * WebView loads. open starts the shelf, taps the book's cell, builds the reader from the started
 * intent and waits for a first loaded URL. page reads that file back from disk, and menu picks a
 * reader menu entry by its id. The tests cover page turns and the contents list, reopening on a
 * page reached by a link, text zoom and brightness from the tool pops, saving the CHM settings
 * switch, and a CHM built byte by byte in shelveChm.
 */
package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.filelist.FileItem;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.BookView_Web;
import com.torbedor.iReader.setting.ui.ActivitySettingCHM;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** HTML (and CHM) books from the shelf in the HTML reader: pages, chapters, contents, zoom, brightness, settings. */
public class HtmlReaderTest extends ShelfTestBase {
    /**
     * open sets these to the reader and its WebView, so each later helper acts on the most
     * recently opened book.
     */
    Activity_BookBrowser_HTML html;
    BookView_Web view;

    /**
     * Creates any missing parent directories first, then writes the text as UTF-8, replacing an
     * existing file.
     */
    static void write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    Activity_BookBrowser_HTML open(String name) throws Exception {
        start(null);
        cell(name).performClick();
        idle();
        screen = html = Robolectric.buildActivity(Activity_BookBrowser_HTML.class, nextStarted()).setup().get();
        view = (BookView_Web) html.findViewById(R.id.bookview);
        // The reader loads its first page asynchronously, so the test polls until the shadow
        // WebView has recorded a URL.
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        return html;
    }

    /** The text of the page the WebView loaded. */
    String page() throws Exception {
        return new String(Files.readAllBytes(new File(Uri.decode(shadowOf(view).getLastLoadedUrl().substring(7))).toPath()), "UTF-8");
    }

    void menu(int id) {
        // The menu key opens menuPop. Only the grid's laid-out children are scanned, and child i
        // is assumed to hold adapter item i.
        key(html, KeyEvent.KEYCODE_MENU);
        GridView grid = (GridView) html.menuPop.findViewById(R.id.menu_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every child whose entry has this id is clicked; if none has it, nothing happens
            // apart from the idle below.
            if (((MenuEntry) grid.getAdapter().getItem(i)).id == id) {
                grid.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /**
     * Searches depth-first and returns the first visible ListView; a ListView that is not visible
     * is passed over, and the search continues through its children.
     */
    static ListView list(View v) {
        if (v instanceof ListView && v.getVisibility() == View.VISIBLE) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void htmlBookShowsItsPageTurnsChaptersAndJumpsFromTheContents() throws Exception {
        seen();
        String dir = AppPaths.getBookDir();
        write(dir + "a1.htm", "<html><body>第一章 出门</body></html>");
        write(dir + "a3.htm", "<html><body>第三章 回家</body></html>");
        // Only a2 is shelved; the chapter files written on either side of it are the pages the
        // asserts expect next to it.
        book("a2", 4, 100);
        write(dir + "a2.htm", "<html><body>第二章 过河</body></html>");
        open("a2");
        assertTrue(page().contains("第二章"));

        // In these asserts, id 12 moves to the following file and id 11 back to the previous one,
        // giving the sequence a2, a3, a2, a1.
        menu(12);
        assertTrue(page().contains("第三章"));
        menu(11);
        assertTrue(page().contains("第二章"));
        menu(11);
        assertTrue(page().contains("第一章"));

        // Id 5 opens the contents in toolPop. Its three rows match the three files, and row 2
        // opens a3.
        menu(5);
        ListView contents = list(html.toolPop);
        assertEquals(3, contents.getAdapter().getCount());
        contents.performItemClick(null, 2, 2);
        idle();
        assertTrue(page().contains("第三章"));
        // After a jump, the contents pop is either gone or no longer showing.
        assertTrue(html.toolPop == null || !html.toolPop.isShowing());
    }

    @Test
    public void aPageReachedByALinkIsWhereTheBookReopensAndNextGoesOnFrom() throws Exception {
        seen();
        String dir = AppPaths.getBookDir();
        book("1上", 4, 100);
        write(dir + "1上.htm", "<html><body>上篇 <a href=\"2中.htm\">往下</a></body></html>");
        write(dir + "2中.htm", "<html><body>中篇</body></html>");
        write(dir + "3下.htm", "<html><body>下篇</body></html>");
        open("1上");
        // the WebView hands on a link with its path percent-encoded
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file://" + Uri.encode(dir + "2中.htm", "/"));
        // The link above keeps its slashes unencoded, as Uri.encode's second argument allows, and
        // page decodes it again. The reader is finished right after the link is followed.
        html.finish();
        // Reopening must land on the linked page, and id 12 then moves on from there rather than
        // from 1上.
        open("1上");
        assertTrue(page().contains("中篇"));
        menu(12);
        assertTrue(page().contains("下篇"));
    }

    @Test
    public void zoomItsOffSwitchAndBrightnessFromTheMenuAndTheSettingsScreenSavesItsSwitch() throws Exception {
        seen();
        book("页", 4, 100);
        write(AppPaths.getBookDir() + "页.htm", "<html><body>正文</body></html>");
        open("页");
        int zoom = view.getSettings().getTextZoom();
        // Id 13 opens the zoom pop. The asserts expect item 2 to raise the text zoom by 10 and
        // item 1 to lower it by 10, so one raise and two lowers give zoom - 10.
        menu(13);
        assertTrue(click(html.toolPop, 2));
        assertEquals(zoom + 10, view.getSettings().getTextZoom());
        assertTrue(click(html.toolPop, 1));
        assertTrue(click(html.toolPop, 1));
        assertEquals(zoom - 10, view.getSettings().getTextZoom());
        assertTrue(view.getSettings().supportZoom());
        // The disable switch turns off both WebView zoom and its built-in controls, and it clears
        // zoomEnabled in the read config.
        html.toolPop.findViewById(R.id.setting_read_disable_zoom_id).performClick();
        assertFalse(view.getSettings().supportZoom());
        assertFalse(view.getSettings().getBuiltInZoomControls());
        assertFalse(ConfigManager.getInstance().getReadConfig().zoomEnabled);
        html.toolPop.hide();

        menu(3);
        SeekBar seek = (SeekBar) html.toolPop.findViewById(R.id.bright_seek);
        int before = seek.getProgress();
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The progress divided by 100 is the brightness fraction, and both the config and the
        // window attribute must hold it within 0.001.
        float set = seek.getProgress() / 100f;
        assertTrue(seek.getProgress() > before);
        assertEquals(set, ConfigManager.getInstance().getReadConfig().brightness, 0.001);
        assertEquals(set, html.getWindow().getAttributes().screenBrightness, 0.001);
        html.toolPop.hide();

        menu(7);
        // Id 7 starts the CHM settings screen, which is built here from the intent the reader
        // started.
        ActivitySettingCHM chm = Robolectric.buildActivity(ActivitySettingCHM.class, nextStartedOf(html)).setup().get();
        boolean zoomEnabled = ConfigManager.getInstance().getReadConfig().zoomEnabled;
        chm.findViewById(R.id.setting_read_disable_zoom_id).performClick();
        // A fresh ReadSettings is loaded from storage, so the flipped switch must have been saved,
        // not just held in memory.
        ReadSettings stored = new ReadSettings();
        stored.load();
        assertEquals(!zoomEnabled, stored.zoomEnabled);
    }

    /**
     * Writes v as a big-endian base-128 integer, setting 0x80 on every byte except the last. For
     * 300, n becomes 2 and the bytes are 0x82 then 0x2c; for 0, a single zero byte is written.
     */
    static void encint(ByteArrayOutputStream o, long v) {
        int n = 1;
        while ((v >>> (7 * n)) != 0) {
            n++;
        }
        for (int i = n - 1; i >= 0; i--) {
            o.write((int) ((v >>> (7 * i)) & 0x7f) | (i > 0 ? 0x80 : 0));
        }
    }

    /** Shelves bookName.chm, a CHM (ITSF 3, one PMGL chunk) holding these files uncompressed in section 0. */
    static void shelveChm(String bookName, LinkedHashMap<String, String> files) throws Exception {
        // The map keeps insertion order, so the directory entries and the content offsets follow
        // the same sequence.
        String path = AppPaths.getBookDir() + bookName + ".chm";
        LinkedHashMap<String, byte[]> all = new LinkedHashMap<String, byte[]>();
        // The compressed section gets its entries, but its Content is empty; every book file sits
        // uncompressed in section 0.
        ByteBuffer control = ByteBuffer.allocate(0x1c).order(ByteOrder.LITTLE_ENDIAN);
        control.putInt(6).put("LZXC".getBytes()).putInt(2).putInt(2).putInt(2).putInt(1).putInt(0);
        ByteBuffer reset = ByteBuffer.allocate(0x30).order(ByteOrder.LITTLE_ENDIAN);
        reset.putInt(2).putInt(1).putInt(8).putInt(0x28).putLong(0).putLong(0).putLong(0x8000).putLong(0);
        all.put("::DataSpace/Storage/MSCompressed/ControlData", control.array());
        all.put("::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable", reset.array());
        all.put("::DataSpace/Storage/MSCompressed/Content", new byte[0]);
        for (Map.Entry<String, String> e : files.entrySet()) {
            all.put(e.getKey(), e.getValue().getBytes("UTF-8"));
        }
        // Each directory entry is the name length, the name, section 0, the offset into content
        // and the length. Content grows in the same loop, so each offset is the content size
        // before that file is appended.
        ByteArrayOutputStream entries = new ByteArrayOutputStream(), content = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> e : all.entrySet()) {
            byte[] name = e.getKey().getBytes("UTF-8");
            encint(entries, name.length);
            entries.write(name);
            encint(entries, 0);
            encint(entries, content.size());
            encint(entries, e.getValue().length);
            content.write(e.getValue());
        }
        ByteBuffer pmgl = ByteBuffer.allocate(0x1000).order(ByteOrder.LITTLE_ENDIAN);
        // The chunk header written here is 20 bytes and the entry count takes the chunk's last 2
        // bytes, so the free space is 0x1000 minus 22 minus the entries.
        pmgl.put("PMGL".getBytes()).putInt(0x1000 - 22 - entries.size()).putInt(0).putInt(-1).putInt(-1).put(entries.toByteArray());
        pmgl.putShort(0x1000 - 2, (short) all.size());
        // The file header is 0x60 bytes and is followed by a 0x18-byte section ending at 0x78,
        // where the directory begins. The directory's 0x54-byte header and its single 0x1000 chunk
        // come before the content.
        int dir = 0x78, data = dir + 0x54 + 0x1000;
        ByteBuffer f = ByteBuffer.allocate(data + content.size()).order(ByteOrder.LITTLE_ENDIAN);
        f.put("ITSF".getBytes()).putInt(3).putInt(0x60).putInt(1).putInt(0).putInt(0x804).put(new byte[32])
                .putLong(0x60).putLong(0x18).putLong(dir).putLong(0x54 + 0x1000).putLong(data);
        // The file size written here is the buffer's capacity, which is exactly the headers plus
        // all the content.
        f.putInt(0x1fe).putInt(0).putLong(f.capacity()).putLong(0);
        f.put("ITSP".getBytes()).putInt(1).putInt(0x54).putInt(0x0a).putInt(0x1000).putInt(2).putInt(1).putInt(-1).putInt(0).putInt(0)
                .putInt(-1).putInt(1).putInt(0x804).put(new byte[16]).putInt(0x54).putInt(-1).putInt(-1).putInt(-1);
        f.put(pmgl.array()).put(content.toByteArray());
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), f.array());
        BookInfo b = new BookInfo(path);
        b.name = bookName;
        // The book is shelved directly with type 3, without going through any import.
        b.type = 3;
        BookShelf.getInstance().insertBook(b);
    }

    @Test
    public void chmBookShowsItsFirstPageAndItsContents() throws Exception {
        seen();
        LinkedHashMap<String, String> files = new LinkedHashMap<String, String>();
        // The first entry has a page and a nested child whose Local path is relative. The contents
        // therefore show two rows: a folder first, then 第二节.
        files.put("/toc.hhc", "<ul><li><object type=\"text/sitemap\"><param name=\"Name\" value=\"上篇\"><param name=\"Local\" value=\"手册.chm::/a/1.htm\"></object>"
                + "<ul><li><object type=\"text/sitemap\"><param name=\"Name\" value=\"第二节\"><param name=\"Local\" value=\"a/2.htm\"></object></ul></ul>");
        files.put("/a/1.htm", "<html><head><meta charset=\"utf-8\"></head><body>上篇 开头</body></html>");
        files.put("/a/2.htm", "<html><head><meta charset=\"utf-8\"></head><body>第二节 正文</body></html>");
        shelveChm("手册", files);
        open("手册");
        assertTrue(page().contains("上篇 开头"));

        menu(5);
        ListView contents = list(html.toolPop);
        assertEquals(2, contents.getAdapter().getCount());
        assertTrue(((FileItem) contents.getAdapter().getItem(0)).isFolder());
        assertEquals("第二节", ((FileItem) contents.getAdapter().getItem(1)).name);
        contents.performItemClick(null, 1, 1);
        idle();
        assertTrue(page().contains("第二节 正文"));

        // contents that begin with a heading of no page of its own
        files.put("/toc.hhc", "<ul><li><object type=\"text/sitemap\"><param name=\"Name\" value=\"目录\"></object>"
                + "<ul><li><object type=\"text/sitemap\"><param name=\"Name\" value=\"第二节\"><param name=\"Local\" value=\"a/2.htm\"></object></ul></ul>");
        // Replacing /toc.hhc keeps its place in the LinkedHashMap, so 分册 gets the same files with
        // only the contents changed.
        shelveChm("分册", files);
        open("分册");
        // When the first heading has no Local, the book opens on 第二节's page.
        assertTrue(page().contains("第二节 正文"));
    }

    static android.content.Intent nextStartedOf(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
