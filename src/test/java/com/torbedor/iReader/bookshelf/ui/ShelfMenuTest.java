/*
 * Tests what the shelf opens: the search dialog, the left side menu, the head message and the menu
 * key's entries. Each check taps a view on the shelf, then reads the next started intent, a
 * dialog, or pixels drawn by pixel(). Tests that use server content start the stub server first
 * and wait for its files or text to arrive before asserting.
 */
package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.Component.ActivityPlugin;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.ui.ActivityAbout;
import com.torbedor.iReader.bookshelf.SideLeft.SlideItem;
import com.torbedor.iReader.bookshelf.chapter.SlideConfig;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.data.ExpPrefsStore;
import com.torbedor.iReader.local.ui.ActivityLocalBook;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.util.FileUtil;

import java.util.LinkedList;

import org.junit.Test;

import stubserver.OnlineRoutes;
import stubserver.StubServer;

/** What the shelf opens: search, the side menu, the header message, the menu key's menu. */
public class ShelfMenuTest extends ShelfTestBase {
    /**
     * Takes the next started intent off the queue, so each call checks a different launch.
     */
    private String started() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void searchFindsBooksByNameOrPinyinAndOpensAHit() throws Exception {
        seen();
        start(null);
        tap(shelf.headRightButton);
        // The dialog is used only once the QuanPinUpdate flag is set and the dialog is showing.
        waitFor(() -> ExpPrefsStore.getInstance().getBoolean("QuanPinUpdate", false) && shelf.actionDialog.isShowing());
        EditText input = (EditText) shelf.actionDialog.findViewById(R.id.et_search);
        ListView hits = (ListView) shelf.actionDialog.findViewById(R.id.lv_search_books);
        // Books are found by full pinyin ("shanju"), by pinyin initials ("crsj") and by the
        // Chinese name; the first hit is checked each time.
        type(input, "shanju");
        assertEquals("山居小记", ((BookShelfItem) hits.getItemAtPosition(0)).name);
        type(input, "crsj");
        assertEquals("春日书简", ((BookShelfItem) hits.getItemAtPosition(0)).name);
        type(input, "春日");
        assertEquals("春日书简", ((BookShelfItem) hits.getItemAtPosition(0)).name);
        // A query with no hit shows the no-match view.
        type(input, "没有这本");
        assertEquals(View.VISIBLE, shelf.actionDialog.findViewById(R.id.rl_search_nomatch).getVisibility());
        BookInfo hidden = BookShelf.getInstance().queryBook(AppPaths.getBookDir() + "山居小记.txt");
        hidden.display = false; // kept off the shelf, so found neither by name nor by pinyin
        BookShelf.getInstance().updateBook(hidden);
        // Once the record is hidden, the same pinyin query finds nothing.
        type(input, "shanju");
        assertEquals(View.VISIBLE, shelf.actionDialog.findViewById(R.id.rl_search_nomatch).getVisibility());
        type(input, "chunri");
        // Tapping the first hit starts the reader with that book's path.
        hits.performItemClick(hits.getChildAt(0), 0, 0);
        idle();
        assertEquals(AppPaths.getBookDir() + "春日书简.txt", nextStarted().getStringExtra("FilePath"));
    }

    @Test
    public void searchOpensAgainFromTheHeadAndTheFloatingButton() throws Exception {
        seen();
        ExpPrefsStore.getInstance().putBoolean("QuanPinUpdate", true); // books shelved after the one pinyin pass
        start(null);
        tap(shelf.headRightButton);
        waitFor(() -> ExpPrefsStore.getInstance().getBoolean("QuanPinUpdate", false) && shelf.actionDialog.isShowing());
        type((EditText) shelf.actionDialog.findViewById(R.id.et_search), "crsj"); // a search, then closed
        // The dialog is closed after a search, then reopened from the head button and again from
        // the floating search button; it has to show and search after each reopening.
        shelf.actionDialog.findViewById(R.id.ibtn_back).performClick();
        idle();
        tap(shelf.headRightButton);
        assertTrue(shelf.actionDialog.isShowing());
        shelf.actionDialog.findViewById(R.id.ibtn_back).performClick();
        idle();
        shelf.searchButton.performClick();
        idle();
        assertTrue(shelf.actionDialog.isShowing());
        type((EditText) shelf.actionDialog.findViewById(R.id.et_search), "shanju");
        ListView hits = (ListView) shelf.actionDialog.findViewById(R.id.lv_search_books);
        hits.performItemClick(hits.getChildAt(0), 0, 0);
        idle();
        assertEquals(AppPaths.getBookDir() + "山居小记.txt", nextStarted().getStringExtra("FilePath"));
    }

    /** The screen's pixel at (x, y) as drawn now. */
    private int pixel(int x, int y) {
        // Draws the whole window into a new bitmap on every call, so the pixel reflects the layout
        // and scroll at that moment.
        View decor = shelf.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        return drawn.getPixel(x, y);
    }

    @Test
    public void sideMenuShowsAndOpensItsItems() {
        seen();
        start(null);
        View menu = shelf.findViewById(R.id.slide_left_Id);
        // The sample point is the menu's horizontal middle, 10 px above its bottom; menuColor is
        // the menu's plain background color.
        int x = menu.getWidth() / 2, y = menu.getHeight() - 10, menuColor = ((ColorDrawable) menu.getBackground()).getColor();
        // Before the head button is tapped, the shelf covers the menu, so the point shows another
        // color. After the tap the shelf view is scrolled aside and the menu color shows through.
        assertNotEquals(menuColor, pixel(x, y));
        tap(shelf.headLeftButton);
        assertTrue(shelf.bookShelfView.isScrolled());
        assertEquals(menuColor, pixel(x, y));
        // Each entry, found by its text, starts its own activity.
        click(menu, "书城");
        assertEquals(ActivityOnline.class.getName(), started());
        click(menu, "插件");
        assertEquals(ActivityPlugin.class.getName(), started());
        click(menu, "扫一扫");
        assertEquals(CaptureActivity.class.getName(), started());
    }

    @Test
    public void theServersSideMenuShowsItsBadgeAndKeepsThePlugInEntry() throws Exception {
        StubServer.start(80);
        seen();
        start(null);
        // The first start writes the server's side menu config. Loading it and starting again
        // makes the shelf build its menu from the server's entries.
        waitFor(() -> FileUtil.exists(AppPaths.getSlideDir() + "slide_config.xml"));
        SlideConfig.getInstance().loadConfig(); // what the next start reads
        start(null);
        View menu = shelf.findViewById(R.id.slide_left_Id);
        // The second item of the first line must be titled 免费, and its image inside view 123456789
        // must hold a bitmap.
        SlideItem free = (SlideItem) ((LinkedList<?>) SlideConfig.getInstance().getSlideLines().values().iterator().next()).get(1);
        assertEquals("免费", free.title);
        assertNotNull(((BitmapDrawable) ((ImageView) ((ViewGroup) menu.findViewWithTag(free).findViewById(123456789)).getChildAt(0)).getDrawable()).getBitmap());
        tap(shelf.headLeftButton);
        // The server's menu still keeps the plug-in entry.
        click(menu, "插件");
        assertEquals(ActivityPlugin.class.getName(), started());
    }

    @Test
    public void headMessageShowsTheServersMessageAndOpensIt() throws Exception {
        StubServer.start(80);
        seen();
        start(null);
        View head = shelf.findViewById(R.id.bookshelf_head_msg_id);
        // The head shows the default text until the server message arrives, then text starting
        // with 新书上架.
        assertEquals(app.getString(R.string.msg_default_text), text(head, R.id.bookshelf_head_msg_id).getText().toString());
        waitFor(() -> text(head, R.id.bookshelf_head_msg_id).getText().toString().startsWith("新书上架"));
        ((View) head.getParent().getParent()).performClick();
        idle();
        // Clicking the message's grandparent starts a page whose url extra is the message's link.
        assertEquals("http://book.example/book/u/p/book.php?key=4B4&tab=4", nextStarted().getStringExtra("url"));
    }

    @Test
    public void menuKeyReachesImportEditSortSettingsFeedbackShareAndAbout() throws Exception {
        StubServer.start(80);
        seen();
        start(null);
        // menu(n) here is the shelf's menu helper. Entry 1 starts local import, and entry 9 enters
        // edit mode, which the back key leaves.
        menu(1);
        assertEquals(ActivityLocalBook.class.getName(), started());
        menu(9);
        assertEquals(BookShelfMode.Edit, shelf.shelfMode);
        key(shelf, android.view.KeyEvent.KEYCODE_BACK);
        assertEquals(BookShelfMode.Pub, shelf.shelfMode);
        Dialog before = dialog();
        menu(2);
        // The old dialog is passed before before is reassigned, so this checks that entry 2 shows
        // a new dialog. It is dismissed so that later dialog() calls see the next one.
        assertNotSame(before, before = dialog());
        before.dismiss();
        menu(4);
        assertEquals(ActivitySettingDefault.class.getName(), started());
        menu(3);
        Dialog feedback = dialog();
        // The feedback text is sent by the first child of buttom_unselected; waitFor polls until
        // the stub's feedback record contains it.
        type((EditText) feedback.findViewById(R.id.messagebox), "书架很好用");
        ((android.view.ViewGroup) feedback.findViewById(R.id.buttom_unselected)).getChildAt(0).performClick();
        waitFor(() -> OnlineRoutes.feedback.toString().contains("message=书架很好用"));
        // Entry 7 shows a dialog other than the feedback one, and entry 8 starts About.
        menu(7);
        assertNotSame(feedback, dialog());
        menu(8);
        assertEquals(ActivityAbout.class.getName(), started());
    }
}
