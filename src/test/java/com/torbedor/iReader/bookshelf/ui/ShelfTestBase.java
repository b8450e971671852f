/*
 * Gives the shelf tests a fresh app and the helpers that drive it. freshApp runs before each test
 * and clears settings, shelf rows, files and ShelfInitHelper's singleton; tests may then call
 * seen() or book() before start(). The static screen field names the activity that idle() draws
 * each frame, and start() sets both it and shelf. Every helper that acts on the UI ends with
 * idle(), so its effects have landed before the next assertion.
 */
package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.chaozh.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.SideLeft.SlideItem;
import com.torbedor.iReader.bookshelf.chapter.ShelfInitHelper;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.bookshelf.cover.ClassItem;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.data.ExpPrefsStore;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared start of the shelf tests: a fresh app (no settings, shelf rows or files) started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShelfTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    ActivityBookShelf shelf;
    /**
     * The field is static because idle() and waitFor() are static. Tests reassign it whenever a
     * different activity comes to the front.
     */
    static Activity screen;

    @Before
    public void freshApp() throws Exception {
        // External storage is marked mounted before anything touches the app's paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUtil.init(app);
        ConfigManager.getInstance().prefs.edit().clear().commit();
        // Reloads after the clear so the in-memory config matches the now empty store.
        ConfigManager.getInstance().reload();
        // Resets SYS_INIT_DATE, so a value stored by an earlier test does not carry over.
        ExpPrefsStore.getInstance().putInt("SYS_INIT_DATE", 0);
        BookShelf.getInstance().getDatabase().delete("booklist", null, null);
        FileUtil.delete(AppPaths.getBaseDir());
        // Nulls ShelfInitHelper's static instance through reflection, so its one-time setup runs
        // again for this test's app.
        Field once = ShelfInitHelper.class.getDeclaredField("instance");
        once.setAccessible(true);
        once.set(null, null);
    }

    /** A returning user: guide seen, terms accepted. */
    void seen() {
        ConfigManager.getInstance().putString("iReader_version", "6700");
        ConfigManager.getInstance().putBoolean("lealterms", true);
    }

    /** From the launcher, or as a VIEW of data (a book file, a store page). */
    ActivityBookShelf start(Uri data) {
        // Without data, the test uses the real launcher intent. With data, it sends a VIEW intent
        // aimed explicitly at WelcomeActivity.
        Intent launch = data == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, data).setClass(app, WelcomeActivity.class);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The welcome screen must finish at once and forward; the shelf is built from the intent
        // it recorded.
        assertTrue(welcome.isFinishing());
        screen = shelf = Robolectric.buildActivity(ActivityBookShelf.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        idle();
        return shelf;
    }

    /** 1.5 s of the main thread, the screen drawn every frame as the display would (scrolls advance in draw). */
    static void idle() {
        // Each of the 30 steps advances the looper by 50 ms. The decor is drawn only after layout,
        // since a width of 0 would make createBitmap throw.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View decor = screen == null ? null : screen.getWindow().getDecorView();
            if (decor != null && decor.getWidth() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /**
     * Polls up to 100 times. Each round is an idle() of 1.5 s of looper time plus 30 ms of real
     * time for background threads. The final call checks the condition again, so the test fails if
     * it is false at that moment.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            idle();
            Thread.sleep(30);
        }
        assertTrue(done.call());
    }

    static BookInfo book(String name, int type, long readTime) throws Exception {
        // The extension follows the type: 4 gives .htm, 12 gives .pdf and anything else gives
        // .txt. For example, book("甲", 1, 0) becomes the book directory plus "甲.txt".
        BookInfo b = new BookInfo(AppPaths.getBookDir() + name + (type == 4 ? ".htm" : type == 12 ? ".pdf" : ".txt"));
        new File(b.filePath).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(b.filePath);
        // The content is just the name in UTF-16LE, so the file is never empty.
        out.write(name.getBytes("UTF-16LE"));
        out.close();
        b.name = name;
        b.type = type;
        b.lastReadTime = readTime;
        // The row goes straight into BookShelf, so books must be added before start() for the
        // shelf to list them.
        BookShelf.getInstance().insertBook(b);
        return b;
    }

    /** The shelf's cells in display order (the store entry as "+"). */
    List<BookShelfItemView> cells() {
        List<BookShelfItemView> cells = new ArrayList<BookShelfItemView>();
        // Walks only the rows the ListView has laid out, and skips the HeadMsgView header. It
        // keeps only visible children with a tag, so empty slots in a row are dropped.
        ListView list = (ListView) shelf.findViewById(R.id.bookShelf_GridShelf_ID);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int j = 0; row instanceof ViewGroup && !(row instanceof com.torbedor.iReader.bookshelf.head.HeadMsgView)
                    && j < ((ViewGroup) row).getChildCount(); j++) {
                View cell = ((ViewGroup) row).getChildAt(j);
                if (cell.getVisibility() == View.VISIBLE && cell.getTag() != null) {
                    cells.add((BookShelfItemView) cell);
                }
            }
        }
        return cells;
    }

    List<String> names() {
        List<String> names = new ArrayList<String>();
        for (BookShelfItemView cell : cells()) {
            BookShelfItem b = (BookShelfItem) cell.getTag();
            // A file path of "Net_Book_Path" marks the store entry.
            names.add("Net_Book_Path".equals(b.filePath) ? "+" : b.name);
        }
        return names;
    }

    BookShelfItemView cell(String name) {
        for (BookShelfItemView cell : cells()) {
            if (name.equals(((BookShelfItem) cell.getTag()).name)) {
                return cell;
            }
        }
        // The failure message lists what the shelf does show.
        throw new AssertionError(name + " not on the shelf: " + names());
    }

    Intent nextStarted() {
        // Each call consumes one recorded start, so calls must follow the order in which the shelf
        // started activities.
        return shadowOf(shelf).getNextStartedActivity();
    }

    /** The menu key's menu (as the system calls it), then its entry id. */
    void menu(int id) {
        // Calls onMenuOpened directly, as the menu key would. Adapter positions are matched to
        // child indices, so this relies on the grid showing its entries from the first one.
        shelf.onMenuOpened(0, null);
        idle();
        GridView grid = (GridView) shelf.menuPop.findViewById(R.id.menu_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((com.torbedor.iReader.ui.extension.pop.menu.MenuEntry) grid.getAdapter().getItem(i)).id == id) {
                grid.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** Clicks the view tagged with the MenuItem / AliquotItem of this id, the ClassItem / SlideItem of this name. */
    static boolean click(View v, Object key) {
        // Depth-first search that clicks the first match and stops. The key is compared with
        // equals, so an int id must be passed as a number and a name as a String; click(v, "1")
        // never matches id 1.
        Object tag = v.getTag();
        if (tag instanceof MenuItem && key.equals(((MenuItem) tag).id) || tag instanceof AliquotItem && key.equals(((AliquotItem) tag).id)
                || tag instanceof ClassItem && key.equals(((ClassItem) tag).name)
                || tag instanceof SlideItem && key.equals(((SlideItem) tag).title)) {
            v.performClick();
            idle();
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), key)) {
                return true;
            }
        }
        return false;
    }

    static Dialog dialog() {
        // Returns the most recently shown dialog, which may not be the topmost if it was
        // dismissed.
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int button) {
        ((ViewGroup) dialog.findViewById(R.id.alert_group_btn_id)).getChildAt(button).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(EditText edit, String text) {
        edit.setText(text);
        idle();
    }

    static void swipeLeft(View v, int steps) {
        long t = SystemClock.uptimeMillis();
        int w = v.getWidth();
        // The gesture starts 10 px from the right edge at y = 100, moves `steps` times by w /
        // steps pixels 10 ms apart, and lifts at x = 0. For example, with w = 480 and steps = 10
        // it moves to 422, 374 and so on down to -10.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
        for (int i = 1; i <= steps; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * (w / steps), 100, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 10, MotionEvent.ACTION_UP, 0, 100, 0));
        idle();
    }

    /** A finger tap on v, through the activity's window. */
    void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // The centre of v in window coordinates goes through the shelf activity's dispatch, so
        // tap() only reaches views inside the shelf's window.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        shelf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shelf.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    static void key(Activity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }
}
