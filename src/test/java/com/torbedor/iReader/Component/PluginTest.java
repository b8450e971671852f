/*
 * Drives the PDF plug-in screen against the stub server. pdfRow fakes a connected mobile network,
 * fetches and unzips the side-menu package into the slide directory, reloads SlideConfig, opens
 * ActivityPlugin and returns the PDF row. The first test starts with no task and no install, taps
 * the row's status to download, and waits for the plug-in to report available; it then uninstalls
 * through the row's menu and the confirm dialog. The second test also clears the slide directory,
 * fakes Wi-Fi and goes through the launcher and the shelf, waiting for the plug-in file and then
 * for the plug-in to become available once the plug-in screen opens.
 */
package com.torbedor.iReader.Component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.chaozh.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.ServerTestBase;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.chapter.SlideConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.market.MarketTest;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ZipUtil;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PluginTest extends ServerTestBase {
    /** The plug-in screen's PDF row: on a mobile network the plug-in waits for the user; the side-menu config announces it. */
    public static GroupStatusRelativeLayout_EX pdfRow() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow reports this as the active network, so any code that checks the
        // connection sees a connected mobile link.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The package is fetched from the stub server into the slide directory and unzipped in
        // place, and only then is SlideConfig reloaded so that it reads the new files.
        String zip = AppPaths.getSlideDir() + "i.iz";
        try (InputStream in = new URL("http://ah2.reader.example/r/sidebar/dl_sidebar?type=10").openStream()) {
            FileUtil.writeFile(in, zip);
        }
        assertTrue(new ZipUtil().unzip(zip, AppPaths.getSlideDir()));
        SlideConfig.getInstance().loadConfig();
        ActivityPlugin plugin = Robolectric.buildActivity(ActivityPlugin.class).setup().get();
        // The row is looked up by the same id the screen gives it, which is the absolute hash code
        // of the plug-in id.
        return (GroupStatusRelativeLayout_EX) plugin.findViewById(Math.abs(PdfPluginInfo.PDF_ID.hashCode()));
    }

    @Test
    public void pdfPluginDownloadsInstallsAndUninstalls() throws Exception {
        // Removing the task and deleting the install path put the plug-in back in its
        // not-downloaded state, whatever an earlier test left behind.
        AppDownloadManager.getInstance().removeTask(PdfPluginInfo.PDF_ID);
        FileUtil.delete(PdfPluginInfo.getInstallPath());
        GroupStatusRelativeLayout_EX row = pdfRow();
        // The status label is the second child of the row's first child, and its text is compared
        // with string resources rather than fixed text.
        TextView status = (TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(1);
        assertEquals(AppUtil.getString(R.string.plugin_down), status.getText().toString());
        assertFalse(Pdf.isPluginAvaliable());
        status.performClick();
        // Polls until the library reports itself available and the label has switched to the
        // installed string.
        MarketTest.waitFor(() -> Pdf.isPluginAvaliable()
                && AppUtil.getString(R.string.plugin_installed).equals(status.getText().toString()));
        assertFalse(Pdf.isPlugLibError);

        // open the row, uninstall, confirm
        row.performClick();
        ((ViewGroup) row.findViewById(1000000000)).getChildAt(0).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.alert_group_btn_id)).getChildAt(0).performClick();
        // After the row is opened, the first child of its view with id 1000000000 is tapped, and
        // the first button of the newest dialog confirms. The plug-in is then gone and the label
        // is back to the download string.
        assertFalse(Pdf.isPluginAvaliable());
        assertEquals(AppUtil.getString(R.string.plugin_down), status.getText().toString());
    }

    @Test
    public void onAFirstStartOnWifiThePdfPluginDownloadsAndInstalls() throws Exception {
        AppDownloadManager.getInstance().removeTask(PdfPluginInfo.PDF_ID);
        FileUtil.delete(PdfPluginInfo.getInstallPath());
        // Deleting the slide directory as well means that no side-menu config from pdfRow or an
        // earlier run is present at this first start.
        FileUtil.delete(AppPaths.getSlideDir());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity launcher = Robolectric.buildActivity(WelcomeActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup().get();
        // The shelf is built from the intent the welcome screen started, so it is reached the way
        // a real launch reaches it.
        Robolectric.buildActivity(ActivityBookShelf.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // The wait is for a file at the plug-in id's path, and it happens before the plug-in
        // screen is opened.
        MarketTest.waitFor(() -> FileUtil.exists(PdfPluginInfo.PDF_ID));
        Robolectric.buildActivity(ActivityPlugin.class).setup();
        MarketTest.waitFor(() -> Pdf.isPluginAvaliable());
    }
}
