/*
 * Drives the shelf's outward features end to end: Weibo sharing, nearby books, push messages and
 * barcode scanning. The app talks to the stub HTTP server on port 80, and Robolectric shadows play
 * the WebView, GPS, notification manager and camera. Each test starts the app as a returning user
 * through ShelfTestBase.start and reaches a feature through the menu or the side panel. It then
 * checks the screen (dialogs, toasts, recorded intents) and what the server recorded in
 * ServicesRoutes. Server lists are shared across tests, so counts are read before an action and
 * compared as deltas.
 */
package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.chaozh.iReader.ui.activity.WelcomeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.igexin.sdk.SdkMainService;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.lbs.ui.LBSWelcomeActivity;
import com.torbedor.iReader.lbs.ui.LBS_BookPage_Activity;
import com.torbedor.iReader.online.download.WebActionHandler;
import com.torbedor.iReader.share.SinaShare;
import com.torbedor.iReader.thirdplatform.barcode.CameraManager;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.util.FileUtil;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;

import stubserver.ServicesRoutes;
import stubserver.StubServer;

/** The shelf's outside services: Weibo share, nearby books, push messages, barcode scan (stub server, host shadows). */
public class ShelfServicesTest extends ShelfTestBase {

    @Test
    public void sharesTheAppToWeiboThroughTheLoginPage() throws Exception {
        // The server runs before start() so that requests made while the app opens get answers.
        StubServer.start(80);
        seen();
        start(null);
        // This is the baseline. ServicesRoutes.statuses may still hold posts from earlier tests,
        // so only the growth from here is checked.
        int posted = ServicesRoutes.statuses.size();
        menu(7);
        click(dialog().getWindow().getDecorView(), 1);
        // The share editor holds the prefilled text. It is kept so the posted status can be
        // compared against it.
        Dialog edit = dialog();
        String text = ((EditText) edit.findViewById(R.id.etShareText)).getText().toString();
        edit.findViewById(R.id.btnShare).performClick();
        idle();
        WebView web = (WebView) dialog().findViewById(R.id.share_webView);
        // This fetches the login URL the WebView was last told to load. Redirects are off, so the
        // 302 and its Location header can be read directly.
        HttpURLConnection login = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        login.setInstanceFollowRedirects(false);
        assertEquals(302, login.getResponseCode());
        // The shadow WebView loads nothing, so the redirect target is handed to the app's
        // WebViewClient by hand, as if the callback page had started loading.
        shadowOf(web).getWebViewClient().onPageStarted(web, login.getHeaderField("Location"), null);
        waitFor(() -> app.getString(R.string.share_share_success).equals(toast()));
        // the first post after signing in, sent once
        assertEquals(posted + 1, ServicesRoutes.statuses.size());
        assertEquals(text + "http://share.example", ServicesRoutes.statuses.get(posted));
        assertTrue(new SinaShare(app).isAuthorized());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsShowsItsError() throws Exception {
        StubServer.start(80);
        // The stored token is unknown to the server, and its expiry of Long.MAX_VALUE keeps it
        // from looking expired. The share therefore goes straight to posting, with no login page.
        app.getSharedPreferences("weibo", 0).edit().putString("SINA_ACCESS_TOKEN", "stale").putLong("SINA_EXPIRES_IN", Long.MAX_VALUE).commit();
        seen();
        start(null);
        int posted = ServicesRoutes.statuses.size();
        menu(7);
        click(dialog().getWindow().getDecorView(), 1);
        dialog().findViewById(R.id.btnShare).performClick();
        // The toast shows the server's error string as it came, and the baseline check below
        // confirms nothing was recorded.
        waitFor(() -> "invalid_access_token".equals(toast()));
        assertEquals(posted, ServicesRoutes.statuses.size());
    }

    @Test
    public void nearbyBooksAskForGpsLocateListAndFetchOne() throws Exception {
        StubServer.start(80);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Location is enabled but both providers are off, so the first tap must ask for GPS
        // instead of locating.
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        seen();
        start(null);
        tap(shelf.headLeftButton);
        // The head's left button slides the panel open, and then its "附近的书" entry is clicked by
        // title.
        click(shelf.findViewById(R.id.slide_left_Id), "附近的书");
        // Robolectric only records started activities, so the welcome screen is built from the
        // intent the shelf started.
        LBSWelcomeActivity welcome = Robolectric.buildActivity(LBSWelcomeActivity.class, nextStarted()).setup().get();
        welcome.findViewById(R.id.nearby_button).performClick();
        assertEquals(app.getString(R.string.gps_settings), text(dialog().getWindow().getDecorView(), R.id.alert_show_title_id).getText().toString());

        // Only GPS is turned on; the network provider stays off.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        welcome.findViewById(R.id.nearby_button).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.4);
        fix.setAccuracy(30);
        // The fix goes to the registered listeners, and idle() lets the main looper deliver it.
        gps.simulateLocation(fix);
        idle();
        assertTrue(welcome.isFinishing());
        screen = Robolectric.buildActivity(LBS_BookPage_Activity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        String url = shadowOf(((LBS_BookPage_Activity) screen).webView).getLastLoadedUrl();
        // The fix is written into the URL as latitude, longitude, accuracy. The float accuracy 30
        // prints as "30.0".
        assertTrue(url, url.contains("&pos=39.91,116.4,30.0"));
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Both titles must appear in this order on the returned page, and a third title must be
        // absent.
        assertTrue(page, page.indexOf("《边城》") > 0 && page.indexOf("《边城》") < page.indexOf("《骆驼祥子》"));
        assertFalse(page.contains("《呼兰河传》"));
        // This cuts the argument of the first do_command( call up to ")'>". Wrapping it as {"c":
        // ...} lets JSONObject unescape that argument, and the resulting string is parsed again
        // into the command object handed to WebActionHandler.
        String command = page.substring(page.indexOf("do_command(") + 11, page.indexOf(")'>"));
        WebActionHandler.getInstance().handle(new JSONObject(new JSONObject("{\"c\":" + command + "}").getString("c")));
        waitFor(() -> dialog().findViewById(R.id.title_text) != null);
        // Once the detail dialog shows 边城, the second child of its button group is pressed, which
        // leads to the download awaited below.
        assertEquals("边城", text(dialog().getWindow().getDecorView(), R.id.title_text).getText().toString());
        ((android.view.ViewGroup) dialog().findViewById(R.id.nearby_group_btn_id)).getChildAt(1).performClick();
        String book = AppPaths.getBookDir() + "《边城》.txt";
        // The test waits until the shelf has a row for the file and its downStatus reads 0, and
        // only then checks that the file has content.
        waitFor(() -> BookShelf.getInstance().queryBook(book) != null && BookShelf.getInstance().queryBook(book).downStatus == 0);
        assertTrue(FileUtil.getFileSize(book) > 0);
        waitFor(() -> FileUtil.getFileSize(AppPaths.getCoverPath(book)) > 0); // its cover, from the cover server
        assertEquals(AppPaths.getCoverPath(book), BookShelf.getInstance().queryBook(book).coverPath); // which the shelf shows
    }

    @Test
    public void pushMessagesNotifyAndTheirTapOpensTheShelfOrThePage() throws Exception {
        StubServer.start(80);
        seen();
        start(null);
        // the daily sysini names the push platform: the app starts its service, which Android creates
        Intent[] service = new Intent[1];
        waitFor(() -> {
            // This drains every recorded service start and keeps the last one aimed at
            // SdkMainService, skipping any other service started meanwhile.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
                service[0] = SdkMainService.class.getName().equals(i.getComponent().getClassName()) ? i : service[0];
            }
            return service[0] != null;
        });
        // Robolectric records startService without running the service, so the service is built
        // and started by hand with the recorded intent.
        Robolectric.buildService(SdkMainService.class, service[0]).create().startCommand(0, 1);
        // Waits until the server lists a push client registered under the app's stored UserName.
        waitFor(() -> ServicesRoutes.pushClients.containsValue(ConfigManager.getInstance().getString("UserName", "")));
        String book = AppPaths.getBookDir() + "push_book.ebk3";
        // Creates the file named by message 7, so the shelf check at the end can find the book on
        // disk.
        FileUtil.createFile(book);
        // Each message id becomes its notification id: message 7 is read back below as
        // notification 7.
        deliver("{\"id\":\"7\",\"title\":\"新书\",\"content\":\"送你一本书\",\"action\":\"3\",\"style\":\"4\","
                + "\"data\":{\"action\":\"4\",\"downloadMode\":1,\"files\":[{\"fileName\":\"push_book\",\"type\":1}]}}");
        deliver("{\"id\":\"8\",\"title\":\"活动\",\"content\":\"看看\",\"action\":\"1\",\"style\":\"4\",\"data\":{\"url\":\"http://book.example/act\"}}");
        // Message 9 differs from 8 by netType and by having no content, and the next line expects
        // no notification for it.
        deliver("{\"id\":\"9\",\"title\":\"大图\",\"action\":\"1\",\"style\":\"4\",\"netType\":1,\"data\":{\"url\":\"http://book.example/wifi\"}}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(9));
        // Tapping message 8 is a plain VIEW of its url.
        Intent view = shadowOf(shadowOf(nm).getNotification(8).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://book.example/act", view.getDataString());

        Notification books = shadowOf(nm).getNotification(7);
        assertEquals("新书", books.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(books.contentIntent).getSavedIntent();
        // The tap on message 7 goes through the launcher screen. That screen forwards to the
        // shelf, which must then list the pushed book.
        WelcomeActivity launcher = Robolectric.buildActivity(WelcomeActivity.class, tap).setup().get();
        screen = shelf = Robolectric.buildActivity(ActivityBookShelf.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        waitFor(() -> BookShelf.getInstance().queryBook(book) != null);
    }

    /**
     * Each message reaches the push service as UTF-8 bytes in a "payload" extra. A fresh service
     * instance handles each one, then the looper runs so the notification is posted before the
     * next delivery.
     */
    private void deliver(String message) {
        Intent push = new Intent(app, SdkMainService.class).putExtra("payload", message.getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(SdkMainService.class, push).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void scanKeepsGoingOnAFrameWithNoCodeAndOpensTheIsbnPage() throws Exception {
        StubServer.start(80);
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Registers one camera with a default CameraInfo as camera 0, so the scanner has a camera
        // to open.
        ShadowCamera.addCameraInfo(0, back);
        seen();
        start(null);
        tap(shelf.headLeftButton);
        click(shelf.findViewById(R.id.slide_left_Id), "扫一扫");
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, nextStarted()).setup().get();
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        // Robolectric fires no surface callbacks, so they are called by hand with a 640 by 480
        // size, matching the frames built below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
            callback.surfaceChanged(preview.getHolder(), 0, 640, 480);
        }
        // CameraManager keeps the opened camera in a private field. It is read by reflection to
        // get the shadow that injects preview frames.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) field.get(CameraManager.get()));
        // 640 × 480 × 3 / 2 = 460800 bytes is one NV21 preview frame: a 307200-byte luminance
        // plane followed by chroma. Filling it with 255 gives a white frame with no code.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // The frame is cloned so the code written into frame afterwards cannot change what the
        // decoder is reading.
        camera.invokePreviewCallback(frame.clone());
        Thread.sleep(300);
        idle();
        // After the blank frame, no activity has been started: the scanner keeps waiting instead
        // of failing.
        assertNull(shadowOf(scan).getNextStartedActivity());

        BitMatrix code = new EAN13Writer().encode("9787020002207", BarcodeFormat.EAN_13, 300, 120);
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                frame[(180 + y) * 640 + 170 + x] = code.get(x, y) ? 0 : (byte) 255;
        waitFor(() -> { // until the decoder, done with the blank frame, asks for the next
            camera.invokePreviewCallback(frame);
            return shadowOf(scan).peekNextStartedActivity() != null;
        });
        String url = shadowOf(scan).getNextStartedActivity().getStringExtra("url");
        // The started screen's url ends with the decoded ISBN, and fetching it returns that book's
        // page.
        assertTrue(url, url.endsWith("isbn=9787020002207"));
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("红楼梦"));
    }
}
