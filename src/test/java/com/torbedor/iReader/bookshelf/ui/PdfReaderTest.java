/*
 * Drives the PDF reader under Robolectric. makePdf writes PDFs whose pages differ only in how much
 * of their width is black, and dark measures that share on the page the gallery shows, so a test
 * can tell which page is on screen from its pixels as well as from the gallery index. Tests that
 * open a PDF first click the plug-in install entry and wait for the plug-in. They then build
 * ActivityPDF from a FilePath intent or from the shelf's started intent and store it in pdf, which
 * menu, outline and returned all read. An outline round trip runs outline() before returned().
 */
package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.Component.PluginTest;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.PDF.ui.ActivitySettingPDF;
import com.torbedor.iReader.PDF.ui.PDFChapListActivity;
import com.torbedor.iReader.PDF.ui.PageItem;
import com.torbedor.iReader.PDF.ui.PagesGallery;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** A PDF from the shelf, with the PDF plug-in installed through ActivityPlugin. */
public class PdfReaderTest extends ShelfTestBase {
    /**
     * The reader under test; menu, outline and returned act on it, so each test assigns it before
     * calling them.
     */
    ActivityPDF pdf;

    /** Page i of n is black over its left i/n. */
    static void makePdf(String path, int n) throws Exception {
        // Each page is A6 and carries one filled rectangle from the left edge, its width times i /
        // n; for n = 3 the widths are one, two and three thirds, so page 3 is fully black.
        PDDocument doc = new PDDocument();
        for (int i = 1; i <= n; i++) {
            PDPage page = new PDPage(PDRectangle.A6);
            doc.addPage(page);
            PDPageContentStream draw = new PDPageContentStream(doc, page);
            draw.addRect(0, 0, PDRectangle.A6.getWidth() * i / n, PDRectangle.A6.getHeight());
            draw.fill();
            draw.close();
        }
        // Each content stream is closed inside the loop, so its drawing is part of the page by the
        // time the document is saved.
        doc.save(path);
        doc.close();
    }

    static void installPlugin() throws Exception {
        ((ViewGroup) PluginTest.pdfRow().getChildAt(0)).getChildAt(1).performClick();
        // Clicks the second child of the first child of the plug-in list's PDF row, then blocks
        // until Pdf reports the plug-in available, so the rest of the test can open PDFs.
        waitFor(() -> Pdf.isPluginAvaliable());
    }

    /** Share of dark pixels in the current page as drawn. */
    float dark(PagesGallery gallery) {
        // Renders the selected page view into a bitmap and samples every eighth pixel in both
        // directions. Only pixels with nonzero alpha are counted, and a pixel counts as dark when
        // its lowest byte (blue) is below 64. Page 1 of a 3-page makePdf file gives about 1/3. If
        // no sampled pixel is opaque, 0 / 0f makes the result NaN.
        View page = (View) ((PageItem) gallery.getSelectedView()).getPageView();
        Bitmap b = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(b));
        int dark = 0, all = 0;
        for (int y = 0; y < b.getHeight(); y += 8) {
            for (int x = 0; x < b.getWidth(); x += 8) {
                int c = b.getPixel(x, y);
                if ((c >>> 24) != 0) {
                    all++;
                    dark += (c & 0xff) < 64 ? 1 : 0;
                }
            }
        }
        return dark / (float) all;
    }

    /**
     * Opens the option menu with the menu key and clicks each grid cell whose MenuEntry id
     * matches. Child index i is used as adapter position i, which holds while the grid shows from
     * its first entry. An id with no entry clicks nothing, and idle() still runs, so the click's
     * work is finished before the caller checks.
     */
    void menu(int id) {
        key(pdf, KeyEvent.KEYCODE_MENU);
        GridView grid = (GridView) pdf.menuPop.findViewById(R.id.menu_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((MenuEntry) grid.getAdapter().getItem(i)).id == id) {
                grid.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /**
     * Menu entry 1 must start PDFChapListActivity; the started intent is taken off the queue and
     * used to build that activity, and returned() relies on the queue being empty afterwards.
     */
    PDFChapListActivity outline() {
        menu(1);
        Intent i = shadowOf(pdf).getNextStartedActivity();
        assertEquals(PDFChapListActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(PDFChapListActivity.class, i).setup().get();
    }

    int returned(Activity outline) {
        assertTrue(outline.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(outline).getResultCode());
        Intent data = shadowOf(outline).getResultIntent();
        // outline() already took the started intent, so the queue is normally empty. A new intent
        // naming PDFChapListActivity is passed for Robolectric to match to the reader's pending
        // request, and the outline's result data then reaches the reader.
        shadowOf(pdf).receiveResult(shadowOf(pdf).getNextStartedActivity() == null ? new Intent(pdf, PDFChapListActivity.class)
                : null, Activity.RESULT_OK, data);
        idle();
        // The page chosen in the outline travels as the "page" extra; -1 means it was absent.
        return data.getIntExtra("page", -1);
    }

    @Test
    public void pdfOpensAtPageOneTurnsJumpsAndTheOutlineReturnsPagesAndBookmarks() throws Exception {
        seen();
        StubServer.start(80);
        installPlugin();
        String path = book("文档", 12, 100).filePath;
        // The shelf record's file is overwritten with a 3-page PDF, so the shelf opens a real
        // document at the stored path.
        makePdf(path, 3);
        start(null);
        cell("文档").performClick();
        idle();
        // Tapping the shelf cell only queues an intent; the reader is built from that intent here.
        screen = pdf = Robolectric.buildActivity(ActivityPDF.class, nextStarted()).setup().get();
        idle();
        PagesGallery gallery = (PagesGallery) pdf.findViewById(R.id.pdf_gallery);
        assertEquals(0, gallery.getSelectedItemPosition());
        // Page 1 of 3 is black over its left third, so about 1/3 of the opaque samples are dark,
        // within 0.05.
        assertEquals(1 / 3f, dark(gallery), 0.05);

        // The volume-down key turns one page forward: index 1, about 2/3 dark, and the shelf
        // record's readPercent stored as 1.
        key(pdf, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals(2 / 3f, dark(gallery), 0.05);
        assertEquals(1, (int) BookShelf.getInstance().queryBook(path).readPercent);

        // Menu entry 6 opens the tool pop, whose list has one row per page; clicking row 2 jumps
        // the gallery to the third page.
        menu(6);
        AdapterView<?> pages = (AdapterView<?>) pdf.toolPop.findViewById(R.id.pdf_progress_list);
        assertEquals(3, pages.getCount());
        pages.performItemClick(null, 2, 2);
        idle();
        assertEquals(2, gallery.getSelectedItemPosition());
        // menu(5) runs while the third page is current; the bookmark list checked below then holds
        // exactly one entry, and that entry returns page index 2.
        menu(5);

        PDFChapListActivity outline = outline();
        // The outline grid has one cell per page, 3 here; the tab at child 2 of aliquot_ex shows
        // the bookmark list.
        assertEquals(3, ((GridView) outline.findViewById(R.id.pdf_gridview_id)).getAdapter().getCount());
        assertTrue(click(outline.findViewById(R.id.aliquot_ex), 2));
        AdapterView<?> marks = (AdapterView<?>) outline.findViewById(R.id.pdf_list_id);
        assertEquals(1, marks.getCount());
        marks.performItemClick(null, 0, 0);
        assertEquals(2, returned(outline));

        // A second round trip through the page grid: cell 0 sends page 0 back, the gallery returns
        // to the first page and readPercent goes back to 0.
        outline = outline();
        ((GridView) outline.findViewById(R.id.pdf_gridview_id)).performItemClick(null, 0, 0);
        assertEquals(0, returned(outline));
        assertEquals(0, gallery.getSelectedItemPosition());
        assertEquals(0, (int) BookShelf.getInstance().queryBook(path).readPercent);
    }

    @Test
    public void pdfSettingsSaveTheirSwitches() throws Exception {
        seen();
        StubServer.start(80);
        installPlugin();
        String path = AppPaths.getBookDir() + "设置.pdf";
        new java.io.File(path).getParentFile().mkdirs();
        makePdf(path, 1);
        // No shelf record is needed here: the reader opens straight from the FilePath extra.
        screen = pdf = Robolectric.buildActivity(ActivityPDF.class, new Intent().putExtra("FilePath", path)).setup().get();
        idle();
        menu(7);
        Intent i = shadowOf(pdf).getNextStartedActivity();
        ActivitySettingPDF settings = Robolectric.buildActivity(ActivitySettingPDF.class, i).setup().get();
        // Reading both switch states first lets the test hold whatever the starting values are. A
        // fresh ReadSettings loaded from storage shows the clicks were saved, not only held in
        // memory.
        ReadSettings before = ConfigManager.getInstance().getReadConfig();
        boolean state = before.showStatusBar, sound = before.soundKey;
        settings.findViewById(R.id.setting_read_show_state_id).performClick();
        settings.findViewById(R.id.setting_read_sound_key_id).performClick();
        ReadSettings stored = new ReadSettings();
        stored.load();
        assertEquals(!state, stored.showStatusBar);
        assertEquals(!sound, stored.soundKey);
    }

    @Test
    public void pdfKeepsTheChosenScreenTimeAndBringsTheRestReminder() throws Exception {
        seen();
        StubServer.start(80);
        installPlugin();
        String path = AppPaths.getBookDir() + "休息.pdf";
        new java.io.File(path).getParentFile().mkdirs();
        makePdf(path, 1);
        // The system screen timeout starts at 30000 ms, the value the reader has to restore when
        // paused.
        Settings.System.putInt(app.getContentResolver(), "screen_off_timeout", 30000);
        ActivityController<ActivityPDF> reader = Robolectric.buildActivity(ActivityPDF.class, new Intent().putExtra("FilePath", path)).setup();
        screen = pdf = reader.get();
        idle();
        menu(7);
        ActivitySettingPDF settings = Robolectric.buildActivity(ActivitySettingPDF.class, shadowOf(pdf).getNextStartedActivity()).setup().get();
        // The reader is paused while its settings screen is in front, as when one activity covers
        // another, and resumed after the changes.
        reader.pause();
        settings.findViewById(R.id.setting_light_id).performClick();
        // The entries chosen in the light and sleep dialogs must leave a 5-minute screen timeout
        // once the reader resumes.
        assertTrue(click(dialog().getWindow().getDecorView(), 17));
        settings.findViewById(R.id.setting_sleep_id).performClick();
        assertTrue(click(dialog().getWindow().getDecorView(), 20));
        reader.resume();
        assertEquals(5 * 60000, Settings.System.getInt(app.getContentResolver(), "screen_off_timeout"));
        // Advancing the main looper by 45 minutes must make the reader start Activity_RestMinder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45));
        assertEquals(Activity_RestMinder.class.getName(), shadowOf(pdf).getNextStartedActivity().getComponent().getClassName());
        // Pausing the reader puts back the 30000 ms timeout set at the start.
        reader.pause();
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), "screen_off_timeout"));
    }

    @Test
    public void aFileThatIsNoPdfClosesWithATip() throws Exception {
        // No plug-in is installed and the file is whatever book() wrote, not a PDF; opening it
        // must finish the reader at once and show the tip_openbook_fail toast.
        String path = book("坏", 12, 100).filePath;
        Activity reader = Robolectric.buildActivity(ActivityPDF.class, new Intent().putExtra("FilePath", path)).setup().get();
        assertTrue(reader.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_openbook_fail), toast());
    }
}
