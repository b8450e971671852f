/*
 * Drives the settings screen as a user reaches it, going from the launcher to the shelf, then
 * through the shelf's menu, and checks backup and restore, reset, cache cleaning, skin and font
 * downloads, and option lists. openSettings builds the path and keeps the shelf's controller in a
 * static field, so shelfBooks can later bring that same shelf back to the front. idle and waitFor
 * move Robolectric's main looper forward; waitFor also sleeps in real time so work on background
 * threads can finish. SettingSwitchesTest reuses openSettings, idle and waitFor.
 */
package com.torbedor.iReader.setting.ui;

import static com.torbedor.iReader.ServerTestBase.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.chaozh.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.TypefaceManager;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfAdapter;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.font.FontParser;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The settings screen, opened from the shelf's menu after the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by openSettings and used by shelfBooks and the font test, so openSettings has to run
     * first in any test that uses it.
     */
    private static ActivityController<ActivityBookShelf> shelf;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer.start(80);
    }

    /**
     * Advances the main looper's clock by ms and runs every task posted for that span, including
     * delayed ones.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Launcher → shelf (its guide seen before) → menu → 设置. */
    public static ActivitySettingDefault openSettings() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        // Stored before the launcher is built, so the launcher and shelf read it on start.
        ConfigManager.getInstance().putString("iReader_version", "6700");
        WelcomeActivity launcher = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(500);
        // The shelf is built from the intent the launcher actually started, so it receives
        // whatever the launcher put in it.
        shelf = Robolectric.buildActivity(ActivityBookShelf.class, shadowOf(launcher).getNextStartedActivity()).setup();
        idle(500);
        // Opening the menu shows the shelf's menuPop, whose grid entry at index 4 opens the
        // settings screen.
        shelf.get().onMenuOpened(0, null);
        idle(500);
        ((GridView) shelf.get().menuPop.findViewById(R.id.menu_grid)).getChildAt(4).performClick();
        idle(1000);
        // Pausing the shelf matches it going behind the settings screen; shelfBooks resumes it
        // later.
        shelf.pause();
        return Robolectric.buildActivity(ActivitySettingDefault.class, shadowOf(shelf.get()).getNextStartedActivity()).setup().get();
    }

    /** Taps the row, then the option with this text in the list dialog. */
    private static void choose(ActivitySettingDefault settings, int row, int option) {
        // The row click is expected to open a list dialog, which becomes the latest dialog.
        settings.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((View) findText(dialog.getWindow().getDecorView(), AppUtil.getString(option)).getParent()).performClick();
        idle(100);
        // Picking an option has to close the dialog by itself.
        assertFalse(dialog.isShowing());
    }

    private static String shown(ActivitySettingDefault settings, int row) {
        // Child 1 of a Line_SlideText is the TextView that shows the current choice.
        return ((TextView) ((Line_SlideText) settings.findViewById(row)).getChildAt(1)).getText().toString();
    }

    /**
     * Polls up to 300 times, each time giving 50 ms of looper time and 20 ms of real time. That is
     * at most about 6 s of real time and 15 s of looper time before the final assert fails.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static void answer(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is found by its visible text in the latest dialog's view tree.
        findText(dialog.getWindow().getDecorView(), button).performClick();
        idle(100);
    }

    /** The names of the books the shelf shows, after it comes back to the front. */
    private static List<String> shelfBooks() {
        // Resuming and idling lets the shelf reload before its list is read.
        shelf.resume();
        idle(500);
        ListView list = (ListView) shelf.get().findViewById(R.id.bookShelf_GridShelf_ID);
        // The list is wrapped in a HeaderViewListAdapter, so the BookShelfAdapter has to be
        // unwrapped first.
        BookShelfAdapter books = (BookShelfAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<String>();
        for (Object item : books.cursorCache.getBooks(0, 100)) {
            names.add(((BookShelfItem) item).name);
        }
        return names;
    }

    private static BookInfo shelve(String name) {
        // Only a shelf record is inserted; no file is written at the book's path.
        BookInfo book = new BookInfo(AppPaths.getBookDir() + name + ".txt");
        book.name = name;
        book.type = 1;
        BookShelf.getInstance().insertBook(book);
        return book;
    }

    @Test
    public void backsUpTheLibraryAndSettingsAndRestoresThem() throws Exception {
        // Any earlier backup file is deleted, so the restore can only come from the backup made in
        // this run.
        FileUtil.delete(AppPaths.getBackupPath() + "iReader.db");
        BookInfo saved = shelve("留存之书");
        ActivitySettingDefault settings = openSettings();
        settings.findViewById(R.id.setting_soft_backup).performClick();
        waitFor(() -> AppUtil.getString(R.string.backup_succ).equals(ShadowToast.getTextOfLatestToast()));
        // The library and a setting are changed after the backup, so the restore can be seen
        // undoing each change.
        BookShelf.getInstance().deleteBookById(saved.id);
        shelve("后来之书");
        Line_CheckBox effect = (Line_CheckBox) settings.findViewById(R.id.setting_soft_open_book_effect);
        effect.performClick(); // a setting changed after the backup: the restore puts it back

        settings.findViewById(R.id.setting_soft_recovery).performClick();
        // The restore waits for a confirm dialog, which is answered here.
        answer("确定");
        waitFor(() -> AppUtil.getString(R.string.restore_succ).equals(ShadowToast.getTextOfLatestToast()));
        idle(100);
        assertTrue(ConfigManager.getInstance().getReadConfig().openBookEffect);
        // The restore has to reach both the saved config and the checkbox already on screen.
        assertTrue(((CompoundButton) effect.getChildAt(1)).isChecked());
        settings.finish();
        List<String> names = shelfBooks();
        assertTrue(names.toString(), names.contains("留存之书"));
        assertFalse(names.contains("后来之书"));
    }

    @Test
    public void resetRestoresDefaultsOnlyAfterConfirm() throws Exception {
        ActivitySettingDefault settings = openSettings();
        Line_CheckBox effect = (Line_CheckBox) settings.findViewById(R.id.setting_soft_open_book_effect);
        effect.performClick();
        assertFalse(ConfigManager.getInstance().getReadConfig().openBookEffect);
        // The switch's drawn look is captured while it is off, so it can be compared with its look
        // after the reset.
        int off = look(effect.getChildAt(1));

        settings.findViewById(R.id.setting_resetting).performClick();
        // Cancelling must leave the changed setting as it is.
        answer("取消");
        assertFalse(ConfigManager.getInstance().getReadConfig().openBookEffect);
        settings.findViewById(R.id.setting_resetting).performClick();
        answer("确定");
        assertTrue(ConfigManager.getInstance().getReadConfig().openBookEffect);
        assertTrue(((CompoundButton) effect.getChildAt(1)).isChecked());
        // Comparing the drawn pixel checks that the switch is redrawn, not only that its checked
        // state changed.
        assertNotEquals(off, look(effect.getChildAt(1)));
    }

    /** The switch as drawn: on and off must look different. */
    private static int look(View v) {
        // The view must already be laid out, because Bitmap.createBitmap rejects a width or height
        // of zero.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    @Test
    public void cleanCacheEmptiesTheCacheDir() throws Exception {
        String cached = AppPaths.getCacheDir() + "book.cache";
        FileUtil.createFile(cached);
        ActivitySettingDefault settings = openSettings();
        settings.findViewById(R.id.setting_clean_cache_id).performClick();
        waitFor(() -> AppUtil.getString(R.string.clean_cache_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(cached).exists());
        // When the clean finishes, no dialog may be left showing; having no dialog at all also
        // passes.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static int position(AbsActivitySetting screen, String name) {
        // Each adapter item is cast to AppDownloadTask. The method returns the first index whose
        // softName matches, or -1 if none does.
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            if (name.equals(((AppDownloadTask) screen.adapter.getItem(i)).appInfo.softName)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void skinScreenDownloadsAndAppliesASkinThatTheShelfShowsAlsoAfterARestart() throws Exception {
        ActivitySettingDefault settings = openSettings();
        settings.findViewById(R.id.setting_soft_skin_curr).performClick();
        ActivitySkin skins = Robolectric.buildActivity(ActivitySkin.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // A position above 0 means the downloaded list has loaded past the built-in default entry
        // at index 0.
        waitFor(() -> position(skins, "夜间") > 0);
        assertEquals(0, position(skins, "系统默认"));
        // "更多皮肤" is expected as the last entry.
        assertEquals(skins.adapter.getCount() - 1, position(skins, "更多皮肤"));

        skins.gridView.performItemClick(null, position(skins, "夜间"), 0);
        waitFor(() -> "夜间".equals(ConfigManager.getInstance().getReadConfig().skinName));
        skins.finish();
        settings.finish();
        shelfBooks();
        View head = shelf.get().findViewById(R.id.bookShelf_head_ID);
        // The shelf's header has to show the skin's opaque colour, 0xff1e1e24.
        assertEquals(0xff1e1e24, ((ColorDrawable) head.getBackground()).getColor());

        // Clearing themeManager makes the next launch load the theme again from what was saved.
        AppUtil.themeManager = null; // the app starts again
        WelcomeActivity launcher = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(500);
        head = Robolectric.buildActivity(ActivityBookShelf.class, shadowOf(launcher).getNextStartedActivity()).setup().get()
                .findViewById(R.id.bookShelf_head_ID);
        assertEquals(0xff1e1e24, ((ColorDrawable) head.getBackground()).getColor());
    }

    @Test
    public void fontScreenDownloadsAFontThatTheReaderUses() throws Exception {
        ActivitySettingDefault settings = openSettings();
        settings.findViewById(R.id.setting_soft_font_curr).performClick();
        ActivityFont fonts = Robolectric.buildActivity(ActivityFont.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(0, position(fonts, "系统默认"));
        // The last grid entry is tapped, and the test then waits for the downloadable font to
        // appear in the list.
        fonts.gridView.performItemClick(null, fonts.adapter.getCount() - 1, 0);
        waitFor(() -> position(fonts, "DejaVu Sans Mono Oblique") > 0);

        fonts.gridView.performItemClick(null, position(fonts, "DejaVu Sans Mono Oblique"), 0);
        String file = AppPaths.getFontDir() + "DejaVuSansMono-Oblique.ttf";
        // Both conditions are needed: the file has to be on disk, and the config's fontName has to
        // equal the name parsed from that file.
        waitFor(() -> new File(file).exists()
                && new FontParser().getFontName(file).equals(ConfigManager.getInstance().getReadConfig().fontName));
        assertEquals("DejaVu Sans Mono Oblique", ConfigManager.getInstance().getReadConfig().fontName);
        Typeface typeface = TypefaceManager.getInstance().getTypeface(ConfigManager.getInstance().getReadConfig().fontName);
        assertTrue(typeface != null);
        fonts.finish();
        settings.finish();

        String book = AppPaths.getBookDir() + "字体.txt";
        FileUtil.createFile(book);
        Files.write(Paths.get(book), "第一章\r\n天色已晚。".getBytes("UTF-8"));
        Intent open = new Intent(shelf.get(), Activity_BookBrowser_TXT.class).putExtra("FilePath", book);
        Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup();
        // The reader's text paint has to hold the very same Typeface instance that TypefaceManager
        // returned.
        waitFor(() -> PageRenderer.textPaint != null && PageRenderer.textPaint.getTypeface() == typeface);
    }

    @Test
    public void optionListsSaveTheChoiceAndShowIt() {
        ActivitySettingDefault settings = openSettings();
        choose(settings, R.id.setting_autoscroll_effect_id, R.string.autoscroll_effect_scroll);
        choose(settings, R.id.setting_pageturn_effect_id, R.string.pageturn_effect_scroll);
        choose(settings, R.id.setting_light_id, R.string.Light_15m);
        choose(settings, R.id.setting_sleep_id, R.string.Sleep_90m);
        ReadSettings stored = new ReadSettings();
        stored.load();
        assertEquals(1, stored.autoscrollEffect);
        assertEquals(3, stored.pageTurnEffect);
        // readMode is checked as well; one of the four choices above is expected to set it to 1.
        assertEquals(1, stored.readMode);
        assertEquals(15, stored.lightDuration);
        assertEquals(90, stored.sleepDuration);
        assertEquals(AppUtil.getString(R.string.autoscroll_effect_scroll), shown(settings, R.id.setting_autoscroll_effect_id));
        assertEquals(AppUtil.getString(R.string.pageturn_effect_scroll), shown(settings, R.id.setting_pageturn_effect_id));
        assertEquals(AppUtil.getString(R.string.Light_15m), shown(settings, R.id.setting_light_id));
        assertEquals(AppUtil.getString(R.string.Sleep_90m), shown(settings, R.id.setting_sleep_id));
    }
}
