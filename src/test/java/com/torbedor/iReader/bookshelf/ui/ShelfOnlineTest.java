/*
 * Runs the shelf's online features against the stub server on port 80: the store and "+" pages the
 * shelf starts, the actions run at start, and resuming an unfinished download. Pages are checked
 * by fetching the WebView's last loaded URL directly. Server effects are polled with waitFor on
 * files and shelf records.
 */
package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ServerTestBase;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.chapter.ServerActionHandler;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Book.BookInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.OnlineRoutes;
import stubserver.StubServer;

/** The shelf's online parts against the stub server: the store it opens and the daily sysini. */
public class ShelfOnlineTest extends ShelfTestBase {
    @Test
    public void storeFromTheSideMenuLoadsItsPage() throws Exception {
        StubServer.start(80);
        seen();
        start(null);
        click(shelf.findViewById(R.id.slide_left_Id), "书城");
        ActivityOnline store = Robolectric.buildActivity(ActivityOnline.class, nextStarted()).setup().get();
        // The WebView's load is read from its shadow, then the same URL is fetched to check the
        // page title.
        String url = shadowOf(store.webView).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>书城"));
        }
    }

    @Test
    public void plusCellOpensItsPage() throws Exception {
        StubServer.start(80);
        seen();
        start(null);
        List<BookShelfItemView> cells = cells();
        // The last cell is the "+" cell.
        cells.get(cells.size() - 1).performClick();
        ActivityOnline page = Robolectric.buildActivity(ActivityOnline.class, nextStarted()).setup().get();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, ServerTestBase.fetch(url).contains("下载全本"));

        // With launchInfo cleared, the "+" cell must still start ActivityOnline.
        AppUtil.launchInfo = null; // the shelf brought back after its process had ended
        cells.get(cells.size() - 1).performClick();
        assertEquals(ActivityOnline.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void dailySysiniRunsItsActions() throws Exception {
        StubServer.start(80);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, so the start-time actions see the device as online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        seen();
        BookInfo online = new BookInfo(AppPaths.getBookDir() + "《山居笔记》.ebk3");
        // A type-10 record with bookId 1001 and a stored chapter list of three chapters gives the
        // start actions a book to check for new chapters.
        online.type = 10;
        online.bookId = 1001;
        BookShelf.getInstance().insertBook(online);
        File list = new File(AppPaths.getChapterListPath(1001));
        list.getParentFile().mkdirs();
        StringBuilder xml = new StringBuilder("<cb><vs>1</vs><bs>N</bs><page><totalRecord>3</totalRecord></page><cls>");
        for (int i = 1; i <= 3; i++) {
            xml.append("<cp><id>").append(i).append("</id><cn>第").append(i).append("章</cn><cv>0</cv><cs>0</cs></cp>");
        }
        Files.write(list.toPath(), xml.append("</cls></cb>").toString().getBytes(StandardCharsets.UTF_8));
        // The upload count is taken before start; a different count afterwards shows the start
        // sent at least one upload.
        int uploads = OnlineRoutes.uploads.size();
        start(null);
        // Once the splash file exists, the side menu files must exist too, and the book whose
        // stored list has 3 chapters must report a newChapterCount of 4.
        waitFor(() -> new File(ServerActionHandler.getSplashPath()).exists());
        assertTrue(new File(AppPaths.getSlideDir() + "slide_config.xml").exists());
        assertTrue(new File(AppPaths.getSlideDir() + "slide_store.png").exists());
        assertEquals(4, BookShelf.getInstance().queryBook(1001).newChapterCount);
        assertFalse(OnlineRoutes.uploads.size() == uploads);
    }

    @Test
    public void anUnfinishedDownloadIsTakenUpAtStartAndResumesWhenTapped() throws Exception {
        StubServer.start(80);
        seen();
        BookInfo b = new BookInfo(AppPaths.getBookDir() + "山居笔记.txt");
        b.name = "山居笔记";
        b.type = 1;
        b.bookId = 1001;
        // downStatus 1 and a download URL mark the download as unfinished. After the tap, the test
        // waits for downStatus 0 and then requires a non-empty file.
        b.downStatus = 1;
        b.downUrl = "http://ah2.readerco.example/r/download?type=3&bid=1001";
        BookShelf.getInstance().insertBook(b);
        start(null);
        cell("山居笔记").performClick();
        waitFor(() -> BookShelf.getInstance().queryBook(b.filePath).downStatus == 0);
        assertTrue(new File(b.filePath).length() > 0);
    }
}
