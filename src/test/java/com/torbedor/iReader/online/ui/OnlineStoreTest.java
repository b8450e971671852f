/*
 * Drives the online store activity under Robolectric against the stub server. Each test opens
 * ActivityOnline through its static open call and the intent that call starts. It then either
 * calls the page's JavaScript bridge, registered as "iReader", with JSON commands through
 * do_command, or presses entries in the popup menu. Results are checked through the activities the
 * store starts, files under AppPaths, toasts, the book shelf and the stub server's request log.
 * Book files, history, config and the DownloadQueue and CoverDownloadQueue singletons persist
 * between tests, so several tests delete or clear their targets first.
 */
package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ServerTestBase;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.download.store.CoverDownloadQueue;
import com.torbedor.iReader.online.download.DownloadQueue;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The online store against the stub server. Name order: the whole-book test runs before the chapter
 * queue is used (DownloadQueue.isRunning turns a finished pack into message 111 instead of opening it).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineStoreTest extends ServerTestBase {
    /** The store as the shelf's entries open it. */
    private static ActivityOnline openStore() {
        // With a null caller the store is started through the application, so the intent is taken
        // from the application shadow and built into a real activity; setup() runs the create,
        // start and resume steps.
        ActivityOnline.open(null, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityOnline.class, intent).setup().get();
    }

    /** The menu key's menu (as the system calls it), then its entry id. */
    private static void menu(ActivityOnline store, int id) {
        // A null menu is passed, as the store builds its own popup; idling the main looper lets
        // the posted work that fills the menu grid run before the grid is searched.
        store.onMenuOpened(0, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = (GridView) store.menuPop.findViewById(R.id.menu_grid);
        // Walks the visible child views, matching each against the adapter item at the same
        // position, and clicks every child whose entry id equals the one asked for.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((MenuEntry) grid.getAdapter().getItem(i)).id == id) {
                grid.getChildAt(i).performClick();
            }
        }
        // Idles the main looper again so the click's effects, such as a reload or a new URL, have
        // happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String toast(int id) {
        return AppUtil.getString(id);
    }

    @Test
    public void bridgeDownloadsWholeBookOntoShelfAndOpensIt() throws Exception {
        ActivityOnline store = openStore();
        String url = shadowOf(store.webView).getLastLoadedUrl();
        assertTrue(url.startsWith(UrlBuilder.defaultUrls[0]));
        String page = fetch(url);
        // Finds, in the store page HTML, the data-cmd attribute of the link whose command mentions
        // 《山居笔记》; group(1) is the raw JSON command, handed to the bridge just as the page would
        // hand it.
        Matcher cmd = Pattern.compile("data-cmd='([^']*《山居笔记》[^']*)'").matcher(page);
        assertTrue(cmd.find());
        String path = AppPaths.getBookDir() + "《山居笔记》.txt";
        // The book file is deleted first, so the later byte comparison proves that this run wrote
        // it.
        FileUtil.delete(path);
        WebBridge bridge = (WebBridge) shadowOf(store.webView).getJavascriptInterface("iReader");
        // do_command answers with the string "true" when it accepts the download; the download
        // itself goes on in the background.
        assertEquals("true", bridge.do_command(cmd.group(1)));
        // Waits until the store starts an activity, which happens only after the download
        // completes and the book is opened.
        waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent reader = shadowOf(store).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
        assertEquals(path, reader.getStringExtra("FilePath"));
        assertArrayEquals(Files.readAllBytes(new File(StubServer.dataDir, "online/books/shanju.txt").toPath()),
                Files.readAllBytes(new File(path).toPath()));
        assertNotNull(BookShelf.getInstance().queryBook(path));
        // Besides the whole book, the chapter cache for book 1001 must now hold a file at chapter
        // index 3 that begins with the heading "第四章 冬夜".
        assertTrue(fetch("file://" + AppPaths.getChapterPath(1001, 3)).startsWith("第四章 冬夜"));
    }

    @Test
    public void aDownloadedHtmlBookOpensInTheHtmlReader() throws Exception {
        ActivityOnline store = openStore();
        String path = AppPaths.getBookDir() + "《网页》.htm";
        // An empty file is enough here, because the test only checks which reader activity the
        // open message starts.
        FileUtil.createFile(path);
        // Posts the open-book message directly, skipping any download, so only the choice of
        // reader for a .htm path is tested.
        DownloadQueue.sendOpenBookMessage(path, 0, false);
        waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        assertEquals(Activity_BookBrowser_HTML.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuReloadsShowsTheHistorySwitchesPicturesAndOpensTheBookRequestPage() throws Exception {
        ActivityOnline store = openStore();
        WebView web = store.webView;
        // Entry 1 reloads the page, 2 loads the history page, 3 toggles picture loading and 4
        // loads the book request page, as the assertions below show.
        menu(store, 1);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        menu(store, 2);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(UrlBuilder.historyUrl));
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("historyPage"));
        // Reads the current setting (default true) rather than assuming it, so the toggle check
        // holds whatever state earlier tests left; the toggle must flip both the WebView setting
        // and the stored config.
        boolean shown = ConfigManager.getInstance().getBoolean("OnlineShowImage", true);
        menu(store, 3);
        assertEquals(!shown, web.getSettings().getLoadsImagesAutomatically());
        assertEquals(!shown, ConfigManager.getInstance().getBoolean("OnlineShowImage", true));
        menu(store, 4);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(UrlBuilder.bookRequestUrl));
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("求书"));
    }

    @Test
    public void coversDownloadForOnlineBooks() throws Exception {
        // The cover path is derived from the book path, and it is deleted first so that waiting
        // for the file proves a fresh download.
        String cover = AppPaths.getCoverPath(AppPaths.getBookDir() + "《江城旧事》.txt");
        FileUtil.delete(cover);
        CoverDownloadQueue.getInstance().addCover(AppPaths.getBookDir() + "《江城旧事》.txt", 1002);
        waitFor(() -> new File(cover).exists());
        // decodeFile returns null for bytes that are not an image, so a non-null bitmap shows a
        // real image was saved.
        assertNotNull(BitmapFactory.decodeFile(cover));
    }

    @Test
    public void historyKeepsWhatItIsGiven() throws Exception {
        ActivityOnline store = openStore();
        WebBridge bridge = (WebBridge) shadowOf(store.webView).getJavascriptInterface("iReader");
        // Clears the history first, so items left by earlier tests do not change the counts below.
        bridge.do_command("{\"Action\":\"clearHistory\"}");
        bridge.do_command("{\"Action\":\"addHistory\",\"Data\":{\"Url\":\"http://book.example/a\"}}");
        bridge.do_command("{\"Action\":\"addHistory\",\"Data\":{\"Url\":\"http://book.example/b\"}}");
        bridge.do_command("{\"Action\":\"addHistory\",\"Data\":{\"Url\":\"http://book.example/a\"}}");
        // historyPage answers with "id,url" entries joined by '|'; adding book.example/a a second
        // time leaves two entries, with a listed first.
        String[] items = bridge.do_command("{\"Action\":\"historyPage\",\"Data\":{\"PageSize\":10,\"Page\":1}}").split("\\|");
        assertEquals(2, items.length);
        assertTrue(items[0].endsWith(",http://book.example/a"));
        // The id is the text before the first comma of the entry, and deleteHistory takes it as a
        // number.
        String idB = items[1].substring(0, items[1].indexOf(','));
        bridge.do_command("{\"Action\":\"deleteHistory\",\"Data\":{\"Id\":" + idB + "}}");
        assertEquals(items[0], bridge.do_command("{\"Action\":\"historyPage\",\"Data\":{\"PageSize\":10,\"Page\":1}}"));
        bridge.do_command("{\"Action\":\"clearHistory\"}");
        // An empty history yields an empty string, not a separator or a placeholder.
        assertEquals("", bridge.do_command("{\"Action\":\"historyPage\",\"Data\":{\"PageSize\":10,\"Page\":1}}"));

        // a link out of the store: the other site's page gets no answer from the bridge
        String storeUrl = shadowOf(store.webView).getLastLoadedUrl();
        // Simulates leaving the store for another site by calling the WebView client's
        // onPageStarted directly; the addHistory sent while that page is current must not be
        // recorded, so the history is still empty after returning to the store URL.
        shadowOf(store.webView).getWebViewClient().onPageStarted(store.webView, "http://www.other.example/", null);
        bridge.do_command("{\"Action\":\"addHistory\",\"Data\":{\"Url\":\"http://book.example/c\"}}");
        shadowOf(store.webView).getWebViewClient().onPageStarted(store.webView, storeUrl, null);
        assertEquals("", bridge.do_command("{\"Action\":\"historyPage\",\"Data\":{\"PageSize\":10,\"Page\":1}}"));
    }

    @Test
    public void nextChapterDownloadsWhileReading() throws Exception {
        // The chapter file is deleted first so that waiting for it proves the queue downloaded it.
        String path = AppPaths.getChapterPath(1003, 1);
        FileUtil.delete(path);
        DownloadQueue.getInstance().queueTask(1003, 1, 1);
        waitFor(() -> new File(path).exists());
        assertTrue(fetch("file://" + path).startsWith("第二章 炒青"));
        // The request log must show the order info lookup for book 1003 with cp=2, so the chapter
        // is fetched through that call.
        assertTrue(StubServer.requests().toString().contains("Act=getOrderTmpInfo&bid=1003&cp=2"));
    }

    @Test
    public void paidChapterStopsAtTheOrderUnpaid() throws Exception {
        openStore();
        String path = AppPaths.getChapterPath(1002, 2);
        // Queues a chapter that the stub server treats as paid; the test expects the task to stop
        // at the order step.
        DownloadQueue.getInstance().queueTask(1002, 2, 0);
        // The order stays unpaid, so the expected outcome is the online_pay_no_app toast, no task
        // left for the path and no chapter file.
        waitFor(() -> toast(R.string.online_pay_no_app).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.requests().toString().contains("Act=order&bid=1002&cp=3"));
        assertFalse(DownloadQueue.getInstance().isHaveTask(path));
        assertFalse(new File(path).exists());
    }

    @Test
    public void refusedConnectionShowsTheNetworkError() throws Exception {
        ActivityOnline store = openStore();
        WebBridge bridge = (WebBridge) shadowOf(store.webView).getJavascriptInterface("iReader");
        // The pay URL points at port 1 on loopback, where nothing is expected to listen, so the
        // command must end in the network error toast rather than a download.
        bridge.do_command("{\"Action\":\"downloadBook\",\"Data\":{\"StartIndex\":1,\"EndIndex\":3,\"Price\":\"0\",\"BookId\":1003,"
                + "\"PayURL\":\"http://127.0.0.1:1/pay\",\"DownloadURL\":\"http://ah2.readerco.example/r/pack\",\"FileName\":\"《茶心》.epub\"}}");
        waitFor(() -> toast(R.string.tip_internet_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
