/*
 * Covers everything from launch until the shelf is left: first-run setup, how launch data is
 * routed, the shelf's book order, the register toast and the double back press. Most tests call
 * seen() to skip the first-run guide, add books with book(), then call start(). They assert on
 * names(), on intents recorded by the shelf or welcome screen, or on the latest toast.
 */
package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.chaozh.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.ServerTestBase;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** The start: first run, launch intents, the shelf's list and its order, leaving. */
public class ShelfStartTest extends ShelfTestBase {
    /**
     * Counts shortcut-install broadcasts recorded over the whole test, so a second start that sent
     * another would raise the count.
     */
    private int shortcuts() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            n += "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void firstStartInstallsBooksShowsGuideAndAsksForShortcutOnce() throws Exception {
        // There is no seen() call here, so this is a true first run with the guide and shortcut
        // request.
        start(null);
        String path = AppPaths.getBookDir() + "春日书简.txt";
        assertTrue(new File(path).length() > 0);
        assertEquals("UTF-16LE", BookShelf.getInstance().queryBook(path).charset);
        // The two bundled books come first, then the store entry, which names() shows as "+".
        assertEquals(Arrays.asList("春日书简", "山居小记", "+"), names());
        assertEquals(1, shortcuts());
        assertEquals(View.VISIBLE, shelf.guideView.getVisibility());
        View pages = shelf.guideView.findViewById(R.id.h_scroller);
        LinearLayout dots = (LinearLayout) shelf.guideView.getChildAt(1);
        swipeLeft(pages, 10);
        // An enabled dot marks the current page, so after one swipe the second dot is on and the
        // first is off.
        assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(0).isEnabled());
        swipeLeft(pages, 10);
        swipeLeft(pages, 10);
        // After the third swipe the guide leaves on its own; the shelf then records the same
        // version string that seen() writes.
        waitFor(() -> shelf.guideView.getVisibility() == View.GONE);
        assertEquals("6700", ConfigManager.getInstance().getString("iReader_version", ""));

        start(null);
        // On the second start the guide view is never created, and no second shortcut broadcast is
        // sent.
        assertNull(shelf.guideView);
        assertEquals(1, shortcuts());
    }

    @Test
    public void aBookFileOpensItsReaderAndAnUrlTheStore() throws Exception {
        seen();
        String path = book("甲", 1, 0).filePath;
        start(Uri.fromFile(new File(path)));
        Intent reader = nextStarted();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
        // A file URI opens the reader that matches the book's type, with the path passed in the
        // "FilePath" extra.
        assertEquals(path, reader.getStringExtra("FilePath"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://book.example/book/u/p/book.php?key=4B4&tab=1"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest routes browsable links on this host to WelcomeActivity, which then hands
        // the URL to the store screen.
        assertEquals(WelcomeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        start(link.getData());
        Intent store = nextStarted();
        assertEquals(ActivityOnline.class.getName(), store.getComponent().getClassName());
        assertEquals("http://book.example/book/u/p/book.php?key=4B4&tab=1", store.getStringExtra("url"));

        // A file URI that points nowhere opens no reader, and the shelf finishes.
        start(Uri.fromFile(new File(AppPaths.getBookDir() + "gone.txt")));
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void listsBooksNewestFirstOrByPinyin() throws Exception {
        seen();
        book("乙", 1, 100);
        book("甲", 1, 300);
        book("丙", 1, 200);
        start(null);
        // The order follows lastReadTime, newest first: 300, 200, 100 gives 甲, 丙, 乙. Only the
        // first three are compared, since the bundled books and "+" follow.
        assertEquals(Arrays.asList("甲", "丙", "乙"), names().subList(0, 3));
        menu(2);
        TextView option = (TextView) ServerTestBase.findText(dialog().getWindow().getDecorView(), "按书名排序");
        // Luminance under 0.3 means dark text, which stays readable on the dialog's light rows.
        assertTrue(Color.luminance(option.getCurrentTextColor()) < 0.3f); // dark on the dialog's light rows
        click(dialog().getWindow().getDecorView(), 1);
        // Pinyin order is bing, chun, jia, shan, yi, so 丙 comes first and 乙 last. "+" stays at the
        // end.
        assertEquals(Arrays.asList("丙", "春日书简", "甲", "山居小记", "乙", "+"), names());
    }

    @Test
    public void theRegisterReplyIsToldWhileTheWelcomeScreenIsInFront() throws Exception {
        StubServer.start(80);
        // Clears any current activity left from earlier work, so the welcome screen built next is
        // the one in front.
        AppUtil.setCurrentActivity(null);
        Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        waitFor(() -> toast() != null && toast().startsWith("已为您注册账号"));
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        seen();
        start(null);
        key(shelf, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出", toast());
        // Three seconds pass, so the first press has lapsed. The next press counts as a first
        // press again, and only the press after it leaves.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        key(shelf, KeyEvent.KEYCODE_BACK);
        assertFalse(shelf.isFinishing());
        key(shelf, KeyEvent.KEYCODE_BACK);
        assertTrue(shelf.isFinishing());
    }
}
