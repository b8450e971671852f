/*
 * Robolectric tests of the TXT reader's menus and pop windows, each run on a fresh three-chapter
 * book. setUp writes the book, opens it through a controller kept in a field so tests can pause,
 * resume and destroy it, and waits for the background open. menu(), click() and find() locate
 * entries by the id in each view's MenuEntry or MenuItem tag, not by resource id. page() measures
 * and lays out one tab of the chapter list window so its adapter views can be built, and toolbar()
 * searches every window root for the selection toolbar. Settings are checked both on the live book
 * core and by reloading a fresh ReadSettings through stored().
 */
package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.torbedor.iReader.app.AppPaths;
import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.BookNote;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.read.search.SearchResultItem;
import com.torbedor.iReader.read.style.StyleItem;
import com.torbedor.iReader.read.ui.chap.UIChapListWindow;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.ui.extension.pop.PopSearch2;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The TXT reader's menus and pops, each inside a book opened as the shelf opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReadMenuTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static final String PARA = "天色已晚，他背起书箱走出了家门，沿着河边的小路一直向东走去。";
    /**
     * Kept so tests can drive the reader's lifecycle: pause and resume around other activities, or
     * destroy it before a reopen.
     */
    private ActivityController<Activity_BookBrowser_TXT> controller;
    private Activity_BookBrowser_TXT reader;

    @Before
    public void setUp() throws Exception {
        AppUtil.init(RuntimeEnvironment.getApplication());
        // The cache directory is created before the reader opens the book.
        FileUtil.createDir(AppPaths.getCacheDir());
        StringBuilder text = new StringBuilder();
        String[] numbers = { "一", "二", "三" };
        for (int c = 0; c < 3; c++) {
            text.append("第").append(numbers[c]).append("章 出门\r\n");
            for (int i = 0; i < 30; i++) {
                text.append("　　").append(PARA).append(c).append(i).append(c == 2 && i == 7 ? "灯笼" : "").append("\r\n");
            }
        }
        File book = dir.newFile("book.txt");
        Files.write(book.toPath(), text.toString().getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", book.getPath());
        controller = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup();
        reader = controller.get();
        // Waits for the background parse, then runs what it posted to the main thread.
        reader.book.openThread.join();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the read menu (or the settings menu) and taps its entry with this id. */
    private void menu(boolean settings, int id) {
        // The flag selects the settings menu instead of the read menu; either one is shown in
        // menuPop.
        reader.showMenu(settings);
        idle();
        click(reader.menuPop, MenuEntry.class, id);
        idle();
    }

    private static void click(View root, Class tagType, int id) {
        View view = find(root, tagType, id);
        // Fails the test at once if no entry with this id is shown.
        assertNotNull(view);
        view.performClick();
    }

    private static View find(View v, Class tagType, int id) {
        // Depth-first and pre-order, returning the first match. A tag of tagType is read as a
        // MenuEntry when it is one and as a MenuItem otherwise, so tagType must be one of those
        // two.
        if (tagType.isInstance(v.getTag()) && (v.getTag() instanceof MenuEntry ? ((MenuEntry) v.getTag()).id
                : ((MenuItem) v.getTag()).id) == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), tagType, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ListView page(int index) {
        // Tab 0 holds the chapters, tab 1 the bookmarks and tab 2 the notes and highlights.
        UIChapListWindow window = reader.chapterMenu.getChapListWindow();
        ViewGroup pager = (ViewGroup) window.findViewById(R.id.chap_pager);
        ListView list = (ListView) ((ViewGroup) pager.getChildAt(index)).getChildAt(0);
        // An exact 480x800 measure and layout give the list a size, which it needs before views
        // are built.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void tap(ListView list, int position) {
        // A fresh row view is built for the position and passed with the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void theChapterListShowsTheChaptersAndATapJumpsThere() {
        // Read-menu entry 1 opens the chapter list window.
        menu(false, 1);
        UIChapListWindow window = reader.chapterMenu.getChapListWindow();
        assertTrue(window.isShowing());
        assertTrue(window.getParent() != null);
        ListView chapters = page(0);
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("第三章 出门", ((ChapterNode) chapters.getAdapter().getItem(2)).name);
        tap(chapters, 2);
        assertFalse(window.isShowing());
        assertEquals(2, reader.book.core.getPrimaryLine().cursor.getChapter(true));
        assertTrue(reader.pageText().startsWith("第三章 出门"));
        // shown again, the chapter read now is the bold one
        menu(false, 1);
        chapters = page(0);
        // The current chapter's row must show its first TextView with fake bold.
        assertTrue(((android.widget.TextView) ((ViewGroup) chapters.getAdapter().getView(2, null, chapters)).getChildAt(0)).getPaint().isFakeBoldText());
    }

    private void longPress(ListView list, int position) {
        // Calls the list's long-click listener directly, with no row view, then runs what it
        // posted.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    /** Taps the entry with this id in the newest dialog (MenuDialog rows carry their MenuItem). */
    private static void dialogItem(int id) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MenuItem.class, id);
        idle();
    }

    @Test
    public void aBookmarkIsAddedListedJumpedToAndDeleted() {
        for (int i = 0; i < 3; i++) {
            reader.turnPage(true);
        }
        String marked = reader.pageText();
        // Settings-menu entry 5 adds a bookmark at the current page.
        menu(true, 5);
        assertEquals("已添加书签", ShadowToast.getTextOfLatestToast());
        // Moving to the start makes the jump back to the mark visible.
        reader.jumpToPercent(0);

        menu(false, 1);
        // Window entry 2 is clicked before tab 1, the bookmarks, is read.
        click(reader.chapterMenu.getChapListWindow(), MenuItem.class, 2);
        ListView marks = page(1);
        assertEquals(1, marks.getAdapter().getCount());
        BookMark mark = (BookMark) marks.getAdapter().getItem(0);
        // The mark's summary must be a prefix of the marked page, ignoring line breaks.
        assertTrue(marked.replace("\n", "").startsWith(mark.summary.replace("\n", "")));
        tap(marks, 0);
        assertEquals(marked, reader.pageText());

        menu(false, 1);
        longPress(marks = page(1), 0);
        // Dialog item 1 deletes the long-pressed entry.
        dialogItem(1);
        assertEquals(0, marks.getAdapter().getCount());
        // Once the list is empty, its sibling view in the same parent is shown.
        assertEquals(View.VISIBLE, ((ViewGroup) marks.getParent()).getChildAt(1).getVisibility());
        assertTrue(BookShelf.getInstance().getBookmarks(reader.book.bookInfo.id).isEmpty());
    }

    /** Read menu 4, then a tap on the page's fifth line selects its paragraph. */
    private void select() {
        menu(false, 4);
        assertEquals("点击要画线的文字", ShadowToast.getTextOfLatestToast());
        long t = SystemClock.uptimeMillis();
        // A tap at 100 px in, a quarter of the way down the view.
        float y = reader.bookView.getHeight() / 4;
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        reader.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
        idle();
        // A non-null overlay means a selection is active.
        assertNotNull(reader.overlay);
    }

    /** Taps a button of the selection toolbar, a popup window of its own. */
    private static void toolbar(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View button = null;
        for (String name : windows.getViewRootNames()) {
            View found = windows.getRootView(name).findViewById(id);
            // The last shown match across all roots wins, so a hidden copy of the toolbar in
            // another window is skipped.
            button = found != null && found.isShown() ? found : button;
        }
        button.performClick();
        idle();
    }

    @Test
    public void selectedTextIsCopiedHighlightedAndNotedAndTheNoteIsListed() {
        select();
        // The selection covers a whole paragraph, so it contains PARA.
        String selected = reader.painter.getText();
        assertTrue(selected, selected.contains(PARA));
        toolbar(R.id.high_line_copy);
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(selected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying must also end the selection.
        assertEquals(null, reader.overlay);

        select();
        toolbar(R.id.high_line_light);
        select();
        toolbar(R.id.high_line_note);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_simple_confirm_tip)).setText("好句子");
        ((ViewGroup) dialog.findViewById(R.id.alert_group_btn_id)).getChildAt(0).performClick();
        idle();
        assertEquals("已添加笔记", ShadowToast.getTextOfLatestToast());

        menu(false, 1);
        ListView notes = page(2);
        // The notes tab lists both the highlight and the note, and the note is second.
        assertEquals(2, notes.getAdapter().getCount());
        BookNote note = (BookNote) notes.getAdapter().getItem(1);
        assertEquals(selected, note.summary);
        assertEquals("好句子", note.remark);
        assertEquals(reader.book.bookInfo.id, note.bookId);
    }

    /** Pixels of the page bitmap in the highlight colour. */
    private static int highlighted() {
        Bitmap page = PageRenderer.getFrontBitmap();
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        int n = 0;
        for (int p : pixels) {
            // Counts only pixels that exactly match the highlight paint's colour.
            n += p == PageRenderer.highlightPaint.getColor() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aHighlightIsDrawnOnThePageAtOnceAndWhenTheBookIsOpenedAgainAndGoesWithItsDeletedNote() throws Exception {
        assertEquals(0, highlighted());
        select();
        toolbar(R.id.high_line_light);
        assertTrue(highlighted() > 0);
        Intent intent = reader.getIntent();
        reader.finish();
        // The old activity is fully destroyed before the reader is rebuilt from the same intent,
        // so the highlight must come from storage.
        controller.pause().stop().destroy();
        reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
        reader.book.openThread.join();
        idle();
        assertTrue(highlighted() > 0);

        menu(false, 1);
        longPress(page(2), 0);
        // Deleting entry 0 of the notes tab removes the highlight from the page as well.
        dialogItem(1);
        assertEquals(0, highlighted());
    }

    @Test
    public void aWordIsSearchedItsHitsListedAndOneJumpedToAndTheyComeBackWithThePopButAnEmptyKeywordIsRefused() throws Exception {
        reader.showMenu(false);
        idle();
        reader.menuPop.findViewById(R.id.menu_head_item_search).performClick();
        idle();
        PopSearch2 search = reader.searchPop;
        assertTrue(search.isShowing());
        search.findViewById(R.id.reader_searchbtn).performClick();
        // An empty keyword is refused with a toast.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.search_edit_id)).setText("灯笼");
        search.findViewById(R.id.reader_searchbtn).performClick();
        // The search runs off the main thread. This polls up to 100 times, 50 ms each (about 5 s),
        // sleeping for real and then idling, until hasMore turns true.
        for (int i = 0; i < 100 && !search.hasMore; i++) {
            Thread.sleep(50);
            idle();
        }
        ListView hits = (ListView) search.findViewById(R.id.reading__search_text_view__result);
        assertEquals(1, search.getResults().size());
        SearchResultItem hit = (SearchResultItem) search.getResults().get(0);
        assertTrue(hit.content, hit.content.contains("27灯笼"));
        hits.performItemClick(null, 0, 0);
        idle();
        assertFalse(search.isShowing());
        // The hit is in chapter index 2, so jumping to it must open that chapter on the hit's
        // paragraph.
        assertEquals(2, reader.book.core.getPrimaryLine().cursor.getChapter(true));
        assertTrue(reader.pageText().replace("\n", "").contains("走去。27灯笼"));

        reader.showMenu(false);
        idle();
        reader.menuPop.findViewById(R.id.menu_head_item_search).performClick();
        idle();
        search = reader.searchPop;
        // Opening the pop again must keep both the keyword and the listed hits.
        assertEquals("灯笼", ((EditText) search.findViewById(R.id.search_edit_id)).getText().toString());
        hits = (ListView) search.findViewById(R.id.reading__search_text_view__result);
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals(hit, hits.getItemAtPosition(0));
    }

    /** A fresh copy of the stored reading settings. */
    private static ReadSettings stored() {
        // Loads the saved values into a new object, separate from the live config, so the asserts
        // test what was stored.
        ReadSettings settings = new ReadSettings();
        settings.load();
        return settings;
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aLargerFontAndAnotherColourStyleLayTheBookOutAgainAndAreKept() {
        String before = reader.pageText();
        // Settings entry 1 opens the font pop, and its MenuItem 2 must store 21 and apply 21 dip
        // to the page.
        menu(true, 1);
        click(reader.toolPop, MenuItem.class, 2);
        wait(200);
        assertEquals(21, stored().fontSize);
        assertEquals(ScreenUtil.dipToPixel(reader, 21), reader.book.core.getPageStore().getTextSize());
        String after = reader.pageText();
        // The larger font keeps the same start of page, so the first 10 characters still match,
        // but less text fits on it.
        assertTrue(before.startsWith(after.substring(0, 10)));
        assertTrue(after.length() < before.length());

        menu(true, 2);
        ViewGroup styles = (ViewGroup) reader.toolPop.findViewById(R.id.read_style_list);
        // The third style's tag holds the colours expected in storage and on the page.
        StyleItem style = (StyleItem) styles.getChildAt(2).getTag();
        styles.getChildAt(2).performClick();
        assertEquals(style.bgColor, stored().bgColor);
        assertEquals(style.fontColor, stored().fontColor);
        assertEquals(style.bgColor, reader.book.core.getPageStore().getBackgroundColor());
        assertEquals(style.fontColor, reader.book.core.getPageStore().getTextColor());
    }

    @Test
    public void theBatteryAsPercentChosenInTheSettingsFromTheMenuShowsOnThePageOnReturn() {
        // Copied because the front bitmap is redrawn in place.
        Bitmap before = PageRenderer.getFrontBitmap().copy(Bitmap.Config.ARGB_8888, false);
        menu(true, 7);
        // Settings entry 7 starts the settings activity; the reader is paused while it runs, as it
        // would be on screen.
        controller.pause();
        ActivitySettingDefault settings = Robolectric.buildActivity(ActivitySettingDefault.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_read_show_battarytype_id).performClick();
        settings.finish();
        // Resuming must redraw the page with the battery shown as a percent, so the bitmap
        // changes.
        controller.resume();
        idle();
        assertTrue(stored().showBatteryPercent);
        assertFalse(before.sameAs(PageRenderer.getFrontBitmap()));
    }

    @Test
    public void brightnessAndAutoScrollSpeedApply() {
        menu(false, 2);
        SeekBar bright = (SeekBar) reader.toolPop.findViewById(R.id.bright_seek);
        // Progress 30 must give 0.3 both as window brightness and in storage.
        shadowOf(bright).getOnSeekBarChangeListener().onProgressChanged(bright, 30, true);
        assertEquals(0.3F, reader.getWindow().getAttributes().screenBrightness, 0.001F);
        assertEquals(0.3F, stored().brightness, 0.001F);

        String first = reader.pageText();
        menu(true, 4);
        // Settings entry 4, item 1 must store speed 6 and start scrolling.
        click(reader.toolPop, MenuItem.class, 1);
        wait(200);
        assertEquals(6, stored().scrollSpeed);
        wait(4000);
        // After 4.2 s in all the page must still be the first one, and by 5.2 s it must have moved
        // on.
        assertEquals(first, reader.pageText());
        wait(1000);
        assertFalse(first.equals(reader.pageText()));
    }

    @Test
    public void theProgressPopJumpsToTheMiddleOfTheBook() {
        menu(false, 6);
        SeekBar progress = (SeekBar) reader.toolPop.findViewById(R.id.read_progress_seek);
        progress.setProgress(50);
        // Progress 50 of 100 must land in chapter index 1, the middle of three, with the measured
        // position at 0.5 give or take 0.05.
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        assertEquals(1, reader.book.core.getPrimaryLine().cursor.getChapter(true));
        assertEquals(0.5F, reader.book.core.getPrimaryLine().measureHeight(reader.book.core, false), 0.05F);
    }

    @Test
    public void theRestReminderComesAfterTheSetTimeAndCanBeSwitchedOff() {
        ConfigManager.getInstance().getReadConfig().setSleepTime(1);
        // A sleep time of 1 must mean 60 000 ms. Pausing and resuming starts the timer, so nothing
        // is started at 59 s and the reminder opens at 60 s.
        controller.pause().resume();
        wait(59000);
        assertEquals(null, shadowOf(reader).getNextStartedActivity());
        wait(1000);
        Intent started = shadowOf(reader).getNextStartedActivity();
        assertEquals(Activity_RestMinder.class.getName(), started.getComponent().getClassName());

        Activity_RestMinder minder = Robolectric.buildActivity(Activity_RestMinder.class, started).setup().get();
        ((CheckBox) minder.findViewById(R.id.restminder_no_id)).setChecked(true);
        minder.findViewById(R.id.yes_btn_id).performClick();
        assertTrue(minder.isFinishing());
        assertEquals(0, stored().sleepDuration);
    }
}
