/*
 * Runs the cloud shelf against the stub server's CloudRoutes: the bind-phone check, backup,
 * restore and delete. setUp waits for automatic login, takes that user's server record, and clears
 * its books and the local booklist. shelve() puts books on the local shelf, and backUp() uploads
 * them through the backup screen. The tests then compare the screens' lists with user.books on the
 * server side. Tests that remove the user from CloudRoutes.users put the same record back, since
 * it is shared with later tests.
 */
package com.torbedor.iReader.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ServerTestBase;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.cloud.CloudBookDao;
import com.torbedor.iReader.cloud.CloudBookSync;
import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.BookNote;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CloudRoutes;
import stubserver.StubServer;

/** The cloud shelf against the stub server: bind check, backup, restore and delete. */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfTest extends ServerTestBase {
    private CloudRoutes.User user;

    @Before
    public void setUp() throws Exception {
        UserAccount.getInstance().autoLogin();
        // Login runs asynchronously, and a non-empty user name shows it has finished.
        waitFor(() -> !UserAccount.getInstance().getUserName().isEmpty());
        // The server record is keyed by the logged-in name, and its books are cleared so each test
        // starts with an empty cloud.
        user = CloudRoutes.users.get(UserAccount.getInstance().getUserName());
        user.books.clear();
        BookShelf.getInstance().getDatabase().delete("booklist", null, null);
    }

    /** A cloud book on the shelf with one bookmark and one note. */
    static BookInfo shelve(int bookId, String name) {
        // The file is named after the title inside 《 》 brackets, with the .ebk3 extension.
        BookInfo book = new BookInfo(AppPaths.getBookDir() + "\u300a" + name + "\u300b.ebk3");
        book.name = name;
        book.type = 9;
        book.bookId = bookId;
        book.readPosition = "2,5,0";
        book.readPercent = 0.25f;
        BookShelf.getInstance().insertBook(book);
        BookMark mark = new BookMark();
        mark.bookId = book.id;
        mark.position = "2,5,0";
        // The summary contains double quotes, which the backup test later expects to arrive
        // escaped as \" in the uploaded text.
        mark.summary = "第三章 \"开端\"";
        BookShelf.getInstance().insertBookmark(mark);
        BookNote note = new BookNote();
        note.bookId = book.id;
        note.positionStart = "2,1,0";
        note.positionEnd = "2,3,4";
        note.summary = "一段笔记";
        BookShelf.getInstance().insertHighlight(note);
        return book;
    }

    /**
     * Unlike ShelfTestBase.click, this looks only at the bar's direct children and clicks every
     * child whose AliquotItem id matches.
     */
    static void click(AliquotLinearLayout_EX bar, int id) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((AliquotItem) bar.getChildAt(i).getTag()).id == id) {
                bar.getChildAt(i).performClick();
            }
        }
    }

    /** Backs up the shelf's cloud books through the backup screen, which then lists them. */
    static CloudBackupActivity backUp() throws Exception {
        CloudBackupActivity backup = Robolectric.buildActivity(CloudBackupActivity.class).setup().get();
        waitFor(() -> backup.adapter.getCount() == 2);
        click(backup.aliquotLayout, 1);
        waitFor(() -> backup.aliquotLayout.getChildAt(1).getVisibility() == View.VISIBLE); // 上传(2), hidden while none is chosen
        click(backup.aliquotLayout, 2);
        // Returns once the first listed book's syncStatus reads 1 after the upload.
        waitFor(() -> ((BookInfo) backup.bookList.get(0)).syncStatus == 1);
        return backup;
    }

    @Test
    public void bindCheckReportsWhatTheServerAnswers() throws Exception {
        // The list is synchronized so callbacks running off the test thread can add to it.
        final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
        CloudSync.getInstance().checkBindPhone(statuses::add);
        // Each check delivers two statuses, so the list grows by two each time, and the second of
        // each pair is what changes.
        waitFor(() -> statuses.size() == 2);
        assertEquals("[1, 3]", statuses.toString());

        // Fetching the download URL with a phone number changes the server's answer, so the next
        // pair ends in 2 instead of 3.
        InputStream page = new URL(CloudBookSync.downloadUrl + "&phone=13800000000").openStream();
        page.readAllBytes();
        page.close();
        CloudSync.getInstance().checkBindPhone(statuses::add);
        waitFor(() -> statuses.size() == 4);
        assertEquals(Integer.valueOf(2), statuses.get(3));

        // Without a server record for the user, the pair ends in 4. The record is restored at once
        // so later checks and tests can still find it.
        CloudRoutes.users.remove(user.name);
        CloudSync.getInstance().checkBindPhone(statuses::add);
        waitFor(() -> statuses.size() == 6);
        CloudRoutes.users.put(user.name, user);
        assertEquals(Integer.valueOf(4), statuses.get(5));
    }

    @Test
    public void backupSendsTwoBooksAndTheScreenShowsTheirSyncTime() throws Exception {
        shelve(3101, "云上书");
        shelve(3102, "雾中书");
        backUp();

        assertEquals(2, user.books.size());
        CloudRoutes.Book sent = user.books.get(3101);
        assertEquals("2,5,0", sent.position);
        assertEquals(1, sent.marks.size());
        // The quotes in the mark's summary reach the server escaped inside its JSON text, as 第三章
        // \"开端\".
        assertTrue(sent.marks.get(0).contains("第三章 \\\"开端\\\""));
        assertTrue(sent.notes.get(0).contains("\"positionend\":\"2,3,4\""));

        // A second backup screen reads the sync time back from the server, and its row shows that
        // time formatted by CloudUtils.formatTime.
        CloudBackupActivity again = Robolectric.buildActivity(CloudBackupActivity.class).setup().get();
        waitFor(() -> again.adapter.getCount() == 2);
        View row = again.adapter.getView(0, null, again.backupListView);
        String syncTime = ((BookInfo) again.bookList.get(0)).syncTime;
        assertEquals(CloudUtils.formatTime(syncTime), ((TextView) row.findViewById(R.id.tvUploadDate)).getText().toString());
        assertTrue(syncTime.length() > 0);
    }

    @Test
    public void retryAfterANetworkErrorLoadsTheCloudList() throws Exception {
        CloudRoutes.Book book = new CloudRoutes.Book();
        book.name = "山居笔记";
        book.position = "0,0,0";
        book.percent = "0.5";
        user.books.put(1001, book);
        // With the user's record gone, the first load fails and shows the error layout. Restoring
        // the record and pressing retry then loads the single book.
        CloudRoutes.users.remove(user.name);
        CloudRestoreActivity restore = Robolectric.buildActivity(CloudRestoreActivity.class).setup().get();
        waitFor(() -> restore.errorLayout.getVisibility() == View.VISIBLE);
        CloudRoutes.users.put(user.name, user);
        restore.findViewById(R.id.online_error_btn_retry).performClick();
        waitFor(() -> restore.adapter.getCount() == 1);
        assertEquals(View.GONE, restore.errorLayout.getVisibility());
    }

    @Test
    public void freshLibraryRestoresOneBookAndDeletesTheOther() throws Exception {
        BookInfo kept = shelve(1001, "山居笔记");
        BookInfo dropped = shelve(1003, "茶心");
        backUp();
        // The local copies are deleted after backup, so restore has to rebuild the book from the
        // cloud.
        BookShelf.getInstance().deleteBookById(kept.id);
        BookShelf.getInstance().deleteBookById(dropped.id);

        CloudRestoreActivity restore = Robolectric.buildActivity(CloudRestoreActivity.class).setup().get();
        waitFor(() -> restore.adapter.getCount() == 2);
        BookInfo first = (BookInfo) restore.bookList.get(0);
        BookInfo second = (BookInfo) restore.bookList.get(1);
        // The server's list order is not assumed, so the wanted row is picked by bookId.
        BookInfo wanted = first.bookId == 1001 ? first : second;
        ((ViewHolder) restore.adapter.getView(wanted == first ? 0 : 1, null, restore.restoreListView).getTag()).layout.performClick();
        waitFor(() -> restore.restoreToBookshelfLayout.getChildAt(0).getVisibility() == View.VISIBLE);
        // Bar item 3 restores the selected book. The wait below then checks that its bookmark came
        // back along with the row.
        click(restore.restoreToBookshelfLayout, 3);
        waitFor(() -> CloudBookDao.queryBook(1001) != null
                && BookShelf.getInstance().getBookmarks(CloudBookDao.queryBook(1001).id).size() == 1);
        BookInfo restored = CloudBookDao.queryBook(1001);
        assertEquals("2,5,0", restored.readPosition);
        assertEquals(9, restored.type);
        assertEquals(1, CloudBookDao.queryHighlights(restored.id).size());
        assertEquals(CloudUtils.buildBookFilePath("山居笔记"), restored.filePath);
        // The server recorded the download request for book 1001, starting at chapter 3.
        assertTrue(StubServer.requests().toString().contains("/r/download?type=3&ebk2_offset=0&bid=1001&startChapID=3"));

        // The selection is changed directly on the listed BookInfo objects, so only 茶心 is chosen.
        // Item 2 of the bottom bar plus "确定" then deletes it from the cloud, leaving only 1001.
        wanted.selected = false;
        (wanted == first ? second : first).selected = true;
        click((AliquotLinearLayout_EX) restore.findViewById(R.id.pop_base), 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> restore.adapter.getCount() == 1);
        assertEquals(1, user.books.size());
        assertTrue(user.books.containsKey(1001));
    }
}
