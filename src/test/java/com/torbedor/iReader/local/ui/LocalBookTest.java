/*
 * Drives the local-books screen end to end under Robolectric over a small tree of dummy files
 * under the storage root. Each test reaches the screen the way a user does: from the launcher to
 * the shelf, then through the shelf menu. Helpers read the list back as display names, with header
 * rows bracketed, find rows by name, and click menu entries by the id in a view's tag. The tests
 * cover browsing, type scans, sorting, the letter index and opening readers, plus repairing a
 * downloaded book against the stub server and the long-press and multi-select actions.
 */
package com.torbedor.iReader.local.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.chaozh.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.Component.ActivityPlugin;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.pop.PathItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Local books, opened from the shelf's menu after the launcher, on a folder tree made on the storage. */
@RunWith(RobolectricTestRunner.class)
public class LocalBookTest {
    /**
     * The storage root; names such as "books/Alpha.txt" are appended to it with no separator
     * added.
     */
    private String root;
    private String books;
    /**
     * Kept so longPressAddsTheBookToTheShelf can pause and resume the shelf after the local screen
     * has finished.
     */
    private ActivityController<ActivityBookShelf> shelf;

    @Before
    public void setUp() throws Exception {
        AppUtil.init(RuntimeEnvironment.getApplication());
        // Storage is marked mounted before the root path is asked for and before any file is
        // written under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Device.getSdCardPath();
        books = root + "books";
        // Sizes and times differ so that name, size and date sorting give three different orders.
        // photo.jpg appears in none of the lists the tests check, and deep is a subfolder holding
        // a text file and an HTML page.
        file("books/Alpha.txt", 300, 3000);
        file("books/beta.epub", 900, 1000);
        file("books/Gamma.txt", 100, 2000);
        file("books/deep/Delta.txt", 200, 4000);
        file("books/deep/page.html", 50, 5000);
        file("books/note.pdf", 60, 6000);
        file("books/photo.jpg", 10, 7000);
        // Sort type 1 gives the name order with letter headers that the expected lists assume;
        // sortsByNameSizeAndDate stores another type, so it is put back before every test.
        ConfigManager.getInstance().putInt("fileSortType", 1);
        // An empty default path makes the screen open at the storage root, as
        // browseIntoFolderAndBackWithPathBar checks.
        ConfigManager.getInstance().putString("localSettingPath", "");
        // Empties the shelf table so that books added in one test are not already shelved in the
        // next.
        BookShelf.getInstance().getDatabase().delete("booklist", null, null);
    }

    /**
     * Writes size zero bytes to a file under the root, creating its folders, and sets its
     * modification time to a fixed base plus time seconds; for example, time 3000 gives
     * 1600003000000 ms, so a larger time means a newer file.
     */
    private void file(String name, int size, long time) throws Exception {
        File f = new File(root + name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        f.setLastModified(1600000000000L + time * 1000);
    }

    /** Launcher, shelf, its menu's 本地书籍 (the first entry); then into books. */
    private ActivityLocalBook open(boolean intoBooks) {
        Application app = RuntimeEnvironment.getApplication();
        // The stored version and the terms flag are set before the launcher is built, and the
        // launcher's next started activity is then used to build the shelf.
        ConfigManager.getInstance().putString("iReader_version", "6700");
        ConfigManager.getInstance().putBoolean("lealterms", true);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shelf = Robolectric.buildActivity(ActivityBookShelf.class, shadowOf(welcome).getNextStartedActivity()).setup();
        idle();
        // onMenuOpened is called directly to show the shelf's menu popup, and idling runs what it
        // posts before its grid is searched.
        shelf.get().onMenuOpened(0, null);
        idle();
        ((GridView) shelf.get().menuPop.findViewById(R.id.menu_grid)).getChildAt(0).performClick();
        idle();
        // The local screen is built from the intent that the menu click started, so it gets
        // whatever extras the shelf put there.
        ActivityLocalBook a = Robolectric.buildActivity(ActivityLocalBook.class,
                shadowOf(shelf.get()).getNextStartedActivity()).setup().get();
        if (intoBooks) {
            // The click goes through the ListView with a null view, so only the position reaches
            // the screen's item listener.
            a.fileListView.performItemClick(null, row(a, "books"), 0);
        }
        idle();
        return a;
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs every task due by then, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls up to 200 times, 20 ms apart, about four seconds in all. Each pass idles the main
     * looper so that results posted from other threads get delivered. The final check is asserted,
     * so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The list's rows, letter rows in brackets. */
    private static List<String> names(ActivityLocalBook a) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < a.fileAdapter.getCount(); i++) {
            BookFileInfo item = (BookFileInfo) a.fileAdapter.getItem(i);
            // Type -1 marks a header row; other rows show displayName, which drops the extension,
            // e.g. Alpha for Alpha.txt.
            names.add(item.type == -1 ? "[" + item.displayName + "]" : item.displayName);
        }
        return names;
    }

    private static int row(ActivityLocalBook a, String name) {
        // Gives -1 when no row has that name; longPressDeletesTheFile asserts exactly that.
        return names(a).indexOf(name);
    }

    /** Clicks the view tagged with the MenuItem/AliquotItem of this id. */
    private static boolean click(View v, int id) {
        Object tag = v.getTag();
        // && binds tighter than ||, so this matches either a MenuItem tag or an AliquotItem tag
        // whose id equals the one asked for.
        if (tag instanceof MenuItem && ((MenuItem) tag).id == id || tag instanceof AliquotItem && ((AliquotItem) tag).id == id) {
            return v.performClick();
        }
        // Otherwise the children are searched depth first, stopping at the first click that
        // reports true; a leaf with no match gives false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), id)) {
                return true;
            }
        }
        return false;
    }

    /** The names of the shelf's book cells. */
    private static List<String> shelved(View v) {
        List<String> names = new ArrayList<String>();
        // Collects the name of every view in the tree tagged with a BookShelfItem, depth first.
        if (v.getTag() instanceof BookShelfItem) {
            names.add(((BookShelfItem) v.getTag()).name);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            names.addAll(shelved(((ViewGroup) v).getChildAt(i)));
        }
        return names;
    }

    private static void press(Dialog dialog, int button) {
        ((ViewGroup) dialog.findViewById(R.id.alert_group_btn_id)).getChildAt(button).performClick();
        idle();
    }

    private static Dialog longPress(ActivityLocalBook a, String name) {
        // The listener is called directly with a null view, and the dialog it opens is taken as
        // the latest one shown.
        AdapterView.OnItemLongClickListener l = a.fileListView.getOnItemLongClickListener();
        l.onItemLongClick(a.fileListView, null, row(a, name), 0);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void browseIntoFolderAndBackWithPathBar() {
        ActivityLocalBook a = open(false);
        assertEquals(root, a.currentPath);
        a.fileListView.performItemClick(null, row(a, "books"), 0);
        assertEquals(books, a.currentPath);
        // Folders come first under their own header, then files by name ignoring case, each under
        // its first letter; photo.jpg is left out.
        assertEquals(Arrays.asList("[文件夹]", "deep", "[A]", "Alpha", "[B]", "beta", "[G]", "Gamma", "[N]", "note"), names(a));

        // The path bar opens a popup of PathItems; the loop keeps the last one whose path is the
        // root, and clicking it lists the root again.
        a.pathAnchorView.performClick();
        AdapterView<?> paths = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.file_local_path_list_id);
        int top = -1;
        for (int i = 0; i < paths.getAdapter().getCount(); i++) {
            if (root.equals(((PathItem) paths.getAdapter().getItem(i)).path)) {
                top = i;
            }
        }
        paths.performItemClick(null, top, top);
        assertEquals(root, a.currentPath);
        assertTrue(names(a).contains("books"));
    }

    @Test
    public void scanFindsTheChosenTypesUntilCancelled() throws Exception {
        ActivityLocalBook a = open(true);
        // The scan button opens a popup of file types, and choosing row 1 starts a scan behind a
        // wait dialog that closes when the scan ends.
        a.scanAnchorView.performClick();
        AdapterView<?> types = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.file_checked_list);
        types.performItemClick(null, 1, 1);
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor(() -> !wait.isShowing());
        // The results are the three .txt files, Delta included from the deep subfolder, listed by
        // name with headers.
        assertEquals(Arrays.asList("[A]", "Alpha", "[D]", "Delta", "[G]", "Gamma"), names(a));
        assertTrue(a.needReload);
        // Going back to books through the first path entry lists the folder again, but only the
        // scanned type remains, so beta and note are absent.
        a.pathAnchorView.performClick();
        ((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.file_local_path_list_id)).performItemClick(null, 0, 0);
        assertEquals(books, a.currentPath);
        assertEquals(Arrays.asList("[文件夹]", "deep", "[A]", "Alpha", "[G]", "Gamma"), names(a));

        // A second scan, for PDF, is cancelled at once from its wait dialog; note.pdf is the only
        // PDF, so at most one file can have been found by then.
        a.onFileTypesSelected(new String[] { "PDF" });
        final Dialog again = ShadowDialog.getLatestDialog();
        ((ViewGroup) again.findViewById(R.id.cancel)).getChildAt(0).performClick();
        assertFalse(again.isShowing());
        assertTrue(a.scanner.getFound().size() <= 1);
    }

    @Test
    public void scanHtmlRowFindsHtmAndHtmlBooks() throws Exception {
        // An .htm file is added beside page.html so that the row 7 scan has both endings to find;
        // each result sits under its own header.
        file("books/deep/old.htm", 50, 5000);
        ActivityLocalBook a = open(true);
        a.scanAnchorView.performClick();
        AdapterView<?> types = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.file_checked_list);
        types.performItemClick(null, 7, 7);
        final Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        assertEquals(Arrays.asList("[O]", "old", "[P]", "page"), names(a));
    }

    /** The menu key's sort menu: 0 name, 1 date, 2 size. */
    private static void sortBy(ActivityLocalBook a, int entry) {
        // Opens the screen's menu the same way open() opens the shelf's, then clicks the grid cell
        // with that index.
        a.onMenuOpened(0, null);
        idle();
        ((GridView) a.menuPop.findViewById(R.id.menu_grid)).getChildAt(entry).performClick();
        idle();
    }

    @Test
    public void sortsByNameSizeAndDate() {
        ActivityLocalBook a = open(true);
        // Size order puts the folder first with no headers, then files largest first: beta 900,
        // Alpha 300, Gamma 100 and note 60 bytes. This entry stores sort type 3.
        sortBy(a, 2);
        assertEquals(3, ConfigManager.getInstance().getInt("fileSortType", 1));
        assertEquals(Arrays.asList("deep", "beta", "Alpha", "Gamma", "note"), names(a));
        sortBy(a, 1);
        // Date order is newest first by the times set in setUp: note 6000, Alpha 3000, Gamma 2000,
        // beta 1000.
        assertEquals(Arrays.asList("deep", "note", "Alpha", "Gamma", "beta"), names(a));
        sortBy(a, 0);
        // Back in name order, the folder header returns to the top.
        assertEquals("[文件夹]", names(a).get(0));
    }

    @Test
    public void letterIndexJumpsToItsRow() throws Exception {
        // Sixty files give the many folder three letter headers, A, M and Z, with twenty rows
        // under each.
        for (int i = 0; i < 20; i++) {
            file("books/many/a" + i + ".txt", 1, i);
            file("books/many/m" + i + ".txt", 1, i);
            file("books/many/z" + i + ".txt", 1, i);
        }
        ActivityLocalBook a = open(true);
        a.fileListView.performItemClick(null, row(a, "many"), 0);
        // Both grid positions are expected to land on the [M] header. Running twice checks that
        // the letter dialog opens again after it has been closed and letterDialog cleared.
        for (int letter : new int[] { 13, 3 }) {
            // Clicking a header row opens the letter dialog.
            a.fileListView.performItemClick(null, row(a, "[A]"), 0);
            Dialog letters = ShadowDialog.getLatestDialog();
            ((GridView) letters.findViewById(R.id.gridview_label)).performItemClick(null, letter, letter);
            idle();
            assertFalse(letters.isShowing());
            assertNull(a.letterDialog);
            assertEquals(row(a, "[M]"), a.fileListView.getFirstVisiblePosition());
        }
    }

    @Test
    public void opensEachBookInItsReader() {
        ActivityLocalBook a = open(true);
        // A PDF row first shows a dialog, whose first button starts ActivityPlugin.
        a.fileListView.performItemClick(null, row(a, "note"), 0);
        press(ShadowDialog.getLatestDialog(), 0);
        assertEquals(ActivityPlugin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.fileListView.performItemClick(null, row(a, "Alpha"), 0);
        Intent txt = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), txt.getComponent().getClassName());
        // Text books go to the TXT reader, with the full path in the FilePath extra.
        assertEquals(books + "/Alpha.txt", txt.getStringExtra("FilePath"));
        a.fileListView.performItemClick(null, row(a, "deep"), 0);
        // After entering deep, the HTML page goes to the HTML reader.
        a.fileListView.performItemClick(null, row(a, "page"), 0);
        assertEquals(Activity_BookBrowser_HTML.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brokenDownloadedBookIsOfferedARepair() throws Exception {
        // The stub server on port 80 serves the repair download, and chapDownloadUrl is pointed at
        // it.
        StubServer.start(80);
        UrlBuilder.chapDownloadUrl = "http://ah2.reader.example/r/download?type=2";
        file("books/shell.ebk3", 100, 100);
        file("books/kept.ebk3", 100, 100);
        // Only shell gets a shelf record with a book id; kept has none.
        BookInfo info = new BookInfo(books + "/shell.ebk3");
        info.bookId = 1001;
        BookShelf.getInstance().insertBook(info);
        ActivityLocalBook a = open(true);
        // Clicking the broken file offers a repair; the second button opens the file as it is.
        a.fileListView.performItemClick(null, row(a, "shell"), 0);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复书籍", ((TextView) offer.findViewById(R.id.alert_show_title_id)).getText().toString());
        press(offer, 1);
        assertEquals(books + "/shell.ebk3", shadowOf(a).getNextStartedActivity().getStringExtra("FilePath"));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, accepting the repair only shows a toast and leaves the 100-byte
        // file as it was; the saved NetworkInfo is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.fileListView.performItemClick(null, row(a, "shell"), 0);
        press(ShadowDialog.getLatestDialog(), 0);
        assertEquals("网络不可用，无法修复", ShadowToast.getTextOfLatestToast());
        assertEquals(100, new File(books + "/shell.ebk3").length());

        shadowOf(cm).setActiveNetworkInfo(net);
        // kept, which unlike shell has no shelf record, gets the cannot-repair toast and stays at
        // 100 bytes.
        a.fileListView.performItemClick(null, row(a, "kept"), 0);
        press(ShadowDialog.getLatestDialog(), 0);
        assertEquals("这本书无法修复", ShadowToast.getTextOfLatestToast());
        assertEquals(100, new File(books + "/kept.ebk3").length());

        a.fileListView.performItemClick(null, row(a, "shell"), 0);
        press(ShadowDialog.getLatestDialog(), 0);
        // With the network back, the repair finishes asynchronously, so waitFor idles until the
        // success toast; the file has then grown past its 100 dummy bytes.
        waitFor(() -> "修复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(books + "/shell.ebk3").length() > 100);
    }

    @Test
    public void longPressAddsTheBookToTheShelf() {
        ActivityLocalBook a = open(true);
        // Menu id 1 in the long-press dialog adds the book; click returns true only if a matching
        // view was found and clicked.
        assertTrue(click(longPress(a, "Alpha").getWindow().getDecorView(), 1));
        idle();
        assertEquals("已将1本书加入书架", ShadowToast.getTextOfLatestToast().toString());
        a.finish();
        // Pausing and resuming the shelf is what brings Alpha into its cells.
        shelf.pause().resume();
        idle();
        assertTrue(shelved(shelf.get().getWindow().getDecorView()).contains("Alpha"));
        // Adding the same file again counts zero books added.
        click(longPress(a, "Alpha").getWindow().getDecorView(), 1);
        idle();
        assertEquals("已将0本书加入书架", ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() {
        ActivityLocalBook a = open(true);
        // Each pair holds a new name and the toast expected for it: a blank name, an existing
        // name, and a free name that should show no toast. The blank one is rejected as empty, so
        // spaces alone count as no name.
        String[][] tries = { { " ", "名称不能为空" }, { "Gamma", "重命名失败" }, { "Omega", null } };
        for (String[] t : tries) {
            // Resetting toasts makes a missing toast read as null for the last case.
            ShadowToast.reset();
            // Alpha is long-pressed on every try; it still exists for the third because the first
            // two fail.
            click(longPress(a, "Alpha").getWindow().getDecorView(), 2);
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.alert_simple_confirm_tip)).setText(t[0]);
            press(input, 0);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }
        // The rename keeps the .txt extension and the 300 bytes, and the list shows the new name.
        assertFalse(new File(books + "/Alpha.txt").exists());
        assertTrue(new File(books + "/Omega.txt").exists());
        assertTrue(names(a).contains("Omega"));
        assertEquals(300, new File(books + "/Omega.txt").length());
    }

    @Test
    public void longPressDeletesTheFile() {
        ActivityLocalBook a = open(true);
        // Menu id 3 asks for confirmation; its first button deletes the file and drops its row.
        click(longPress(a, "Gamma").getWindow().getDecorView(), 3);
        idle();
        press(ShadowDialog.getLatestDialog(), 0);
        assertFalse(new File(books + "/Gamma.txt").exists());
        assertEquals(-1, row(a, "Gamma"));
    }

    @Test
    public void folderBecomesTheDefaultPath() {
        ActivityLocalBook a = open(true);
        // For a folder, the long press gives a dialog whose first button stores the folder as
        // localSettingPath; a fresh pass through launcher and shelf then opens there.
        press(longPress(a, "deep"), 0);
        assertEquals(books + "/deep", ConfigManager.getInstance().getString("localSettingPath", ""));
        assertEquals(books + "/deep", open(false).currentPath);
    }

    @Test
    public void multiSelectAddsAndDeletesSeveral() throws Exception {
        final ActivityLocalBook a = open(true);
        for (String name : new String[] { "Alpha", "beta" }) {
            int pos = row(a, name);
            // Each check box is clicked on a row view the adapter builds fresh, so the selection
            // is held by the adapter, not by the view.
            a.fileAdapter.getView(pos, null, a.fileListView).findViewById(R.id.local_file_check).performClick();
        }
        // Menu bar item 4 shows the selection count in its label.
        assertEquals("加入书架(2)", a.menuBar.getItem(4).text.toString());
        click(a.menuBar, 4);
        // Adding finishes asynchronously and clears the selection when done, which is what waitFor
        // polls for. Only the two checked books reach the shelf.
        waitFor(() -> a.fileAdapter.getSelectedCount() == 0);
        assertNotNull(BookShelf.getInstance().queryBook(books + "/Alpha.txt"));
        assertNotNull(BookShelf.getInstance().queryBook(books + "/beta.epub"));
        assertNull(BookShelf.getInstance().queryBook(books + "/Gamma.txt"));

        // Item 3 selects all four files but not the folder. Pressing it again clears the
        // selection, so only note and Gamma are checked when item 1 deletes them after
        // confirmation.
        click(a.menuBar, 3);
        assertEquals(4, a.fileAdapter.getSelectedCount());
        click(a.menuBar, 3);
        a.fileAdapter.getView(row(a, "note"), null, a.fileListView).findViewById(R.id.local_file_check).performClick();
        a.fileAdapter.getView(row(a, "Gamma"), null, a.fileListView).findViewById(R.id.local_file_check).performClick();
        click(a.menuBar, 1);
        press(ShadowDialog.getLatestDialog(), 0);
        assertFalse(new File(books + "/note.pdf").exists());
        assertFalse(new File(books + "/Gamma.txt").exists());
        assertTrue(new File(books + "/Alpha.txt").exists());
        // The deleted rows are gone, but their [G] and [N] headers stay in the list.
        assertEquals(Arrays.asList("[文件夹]", "deep", "[A]", "Alpha", "[B]", "beta", "[G]", "[N]"), names(a));
    }
}
