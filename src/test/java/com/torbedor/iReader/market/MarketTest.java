/*
 * Exercises the app market screen against the stub server: the page it loads, its JavaScript
 * bridge, the download list with pause, resume and install, and the package-added broadcast. That
 * broadcast reports an install back to the server or tells an open page to refresh.
 * MarketRoutes.chunkDelay slows the served file so a download can be caught in progress; tearDown
 * sets it back to zero so later tests are not slowed.
 */
package com.torbedor.iReader.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ServerTestBase;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.MarketRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MarketTest extends ServerTestBase {
    @After
    public void tearDown() {
        MarketRoutes.chunkDelay = 0;
    }

    /**
     * A longer poll than LocalBookTest's, 300 passes of 20 ms each, also used by UpdateTest.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static View button(ListView list, int id) {
        // populateItems makes the ListView build its rows; only the first row is searched, so the
        // app under test must be at the top.
        shadowOf(list).populateItems();
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void marketDownloadsPausesResumesAndInstallsAnApp() throws Exception {
        MarketRoutes.chunkDelay = 1000; // seen downloading however long the screen takes to open
        String apk = AppPaths.getApkPath("dict.apk");
        // The finished file and its partial temp file are deleted so the download starts from
        // nothing.
        FileUtil.delete(apk);
        FileUtil.delete(AppPaths.getTempPath(apk));
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        String page = fetch(shadowOf(market.webView).getLastLoadedUrl());
        // The page must list an app whose data-app attribute contains 词典; that attribute's JSON is
        // passed to the bridge as the Data value.
        Matcher app = Pattern.compile("data-app='([^']*词典[^']*)'").matcher(page);
        assertTrue(page.contains("笔记") && app.find());

        // the page's download link, through the bridge object the market page calls
        Object bridge = shadowOf(market.webView).getJavascriptInterface("iReader");
        Method command = bridge.getClass().getMethod("do_command", String.class);
        // setAccessible lets the reflective call go through even where the bridge's class is not
        // public.
        command.setAccessible(true);
        assertEquals("true", command.invoke(bridge, "{\"Action\":\"appAction\",\"Data\":" + app.group(1) + "}"));
        Intent next = shadowOf(market).getNextStartedActivity();
        // The appAction starts the market again with ActionTab 1, and that second screen's
        // lvMarket list holds the download.
        assertEquals(1, next.getIntExtra("ActionTab", 0));
        MarketActivity manager = Robolectric.buildActivity(MarketActivity.class, next).setup().get();
        ListView list = (ListView) manager.findViewById(R.id.lvMarket);

        // Waits until the pause button shows and the progress reads as a percentage beginning with
        // a nonzero digit, so some bytes have arrived.
        waitFor(() -> button(list, R.id.llPause).getVisibility() == View.VISIBLE
                && ((TextView) button(list, R.id.tvPause)).getText().toString().matches("[1-9][0-9.]*%"));
        button(list, R.id.llPause).performClick();
        waitFor(() -> button(list, R.id.llDownload).getVisibility() == View.VISIBLE);
        // While paused, the bytes received so far stay in the temp file, and the resumed download
        // has to carry on from them.
        long part = FileUtil.getFileSize(AppPaths.getTempPath(apk));
        assertTrue(part > 0 && part < 555);
        MarketRoutes.chunkDelay = 0; // the rest, and the paused response, at once

        button(list, R.id.llDownload).performClick();
        waitFor(() -> button(list, R.id.llInstall).getVisibility() == View.VISIBLE);
        // Byte-for-byte equality with the served file shows that the resumed part was joined
        // correctly to the paused one.
        assertArrayEquals(Files.readAllBytes(new File(StubServer.dataDir, "market/apk/dict.apk").toPath()),
                Files.readAllBytes(new File(apk).toPath()));
        button(list, R.id.llInstall).performClick();
        Intent install = shadowOf(manager).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the system installs it; the market hears of it
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader.dict")));
        waitFor(() -> MarketRoutes.callbacks.contains("101 install"));
    }

    @Test
    public void anAppInstalledWhileTheMarketIsOpenShowsAsInstalledOnItsPage() throws Exception {
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        Object bridge = shadowOf(market.webView).getJavascriptInterface("iReader");
        Method command = bridge.getClass().getMethod("do_command", String.class);
        command.setAccessible(true);
        String apps = "{\"Action\":\"parseApps\",\"Data\":\"[{\\\"packageName\\\":\\\"com.example.reader.notes\\\",\\\"versionCode\\\":5}]\"}";
        // The first call is made before the package is installed; the same call made afterwards
        // must report status 5 for it.
        command.invoke(bridge, apps); // the page's call on load
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.reader.notes";
        notes.versionCode = 5;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
        // The receiver is called directly; with the market open, it tells the page to update
        // through a javascript: URL.
        new MarketReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader.notes")));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:send_message('app', 'update')", shadowOf(market.webView).getLastLoadedUrl());
        assertTrue(command.invoke(bridge, apps).toString().contains("\"status\":5"));
    }
}
