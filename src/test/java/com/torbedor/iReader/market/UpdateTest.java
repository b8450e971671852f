/*
 * Tests the self-update flow against the update data the stub server reports: the check from the
 * About screen, the offer and its download and install, and a forced update that back cannot
 * dismiss. It also covers an offer left for later coming back on the shelf and the check made when
 * the app starts from the launcher. MarketRoutes.update holds the reported version and force flag;
 * setUp raises the version to 6800 and clears any earlier download, and tearDown restores 6700 and
 * no force.
 */
package com.torbedor.iReader.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.chaozh.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.ServerTestBase;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityAbout;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.ExpPrefsStore;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.ui.base.CustomDialog;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MarketRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends ServerTestBase {
    private static final String APK = AppPaths.getApkPath("ireader_6800.apk");

    @Before
    public void setUp() throws Exception {
        // The download manager's task for this path is dropped along with the file, so nothing
        // from an earlier test carries over.
        AppDownloadManager.getInstance().removeTask(APK);
        FileUtil.delete(APK);
        MarketRoutes.update.setProperty("version", "6800");
    }

    @After
    public void tearDown() {
        MarketRoutes.update.setProperty("version", "6700");
        MarketRoutes.update.setProperty("force", "false");
    }

    /** About → update, and the dialog that the check brings up. */
    private static Dialog checkFromAbout(Class<? extends Dialog> type) throws Exception {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        about.findViewById(R.id.about_update_soft).performClick();
        MarketTest.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int button) {
        ((ViewGroup) dialog.findViewById(R.id.alert_group_btn_id)).getChildAt(button).performClick();
    }

    @Test
    public void aboutUpdateSaysLatestOrOffersTheNewVersion() throws Exception {
        // With the server reporting 6700, the check only shows the R.string.updated toast.
        MarketRoutes.update.setProperty("version", "6700");
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        about.findViewById(R.id.about_update_soft).performClick();
        MarketTest.waitFor(() -> AppUtil.getString(R.string.updated).equals(ShadowToast.getTextOfLatestToast()));

        MarketRoutes.update.setProperty("version", "6800");
        // At 6800, a CustomDialog offers the update with the server's notes text.
        Dialog offer = checkFromAbout(CustomDialog.class);
        assertTrue(((TextView) offer.findViewById(R.id.update_content)).getText().toString().contains("新增夜间皮肤"));
        // The first button starts the download; an AlertDialog follows, and its first button
        // starts the package installer from the application context.
        press(offer, 0);
        MarketTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        press(ShadowDialog.getLatestDialog(), 0);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forcedUpdateBlocksUntilAccepted() throws Exception {
        MarketRoutes.update.setProperty("force", "true");
        Dialog offer = checkFromAbout(CustomDialog.class);
        ActivityAbout about = (ActivityAbout) AppUtil.getCurrentActivity();
        // Back on a forced offer leaves the dialog showing and finishes the About screen behind
        // it.
        offer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(offer.isShowing() && about.isFinishing());

        // A new check on a fresh About screen is accepted this time, and the stub then sees the
        // request for the 6800 package.
        press(checkFromAbout(CustomDialog.class), 0);
        MarketTest.waitFor(() -> StubServer.requests().toString().contains("/market/apk/ireader_6800.apk"));
    }

    @Test
    public void updateLeftForLaterIsOfferedAgainOnTheShelfNextDay() throws Exception {
        Dialog offer = checkFromAbout(CustomDialog.class);
        // The second button leaves the update for later.
        press(offer, 1);
        ConfigManager.getInstance().putInt("NEW_APP_UPDATE_PFE_KEY", 0);
        ConfigManager.getInstance().putString("iReader_version", "6700");
        ConfigManager.getInstance().putBoolean("lealterms", true);
        // With the server now reporting 6700, a new CustomDialog showing on the shelf is taken to
        // be the deferred offer coming back.
        MarketRoutes.update.setProperty("version", "6700");
        Robolectric.buildActivity(ActivityBookShelf.class).setup();
        MarketTest.waitFor(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    private static void startFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Builds the shelf from the intent the launcher started, as LocalBookTest's open does.
        Robolectric.buildActivity(ActivityBookShelf.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    private static TextView shownOffer() {
        // Scans every dialog shown so far for one still showing that holds update_content; gives
        // null when there is none.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.update_content) != null) {
                return (TextView) shown.findViewById(R.id.update_content);
            }
        }
        return null;
    }

    /** From the launcher: the daily sysini keeps quiet while nothing is newer than the app, and offers a newer version. */
    @Test
    public void anUpdateNewerThanTheAppIsOfferedAtStart() throws Exception {
        // Stored preferences are cleared and reloaded so that nothing written by earlier tests
        // affects this start.
        ConfigManager.getInstance().prefs.edit().clear().commit();
        ConfigManager.getInstance().reload();
        ConfigManager.getInstance().putString("iReader_version", "6700");
        ConfigManager.getInstance().putBoolean("lealterms", true);
        // SYS_INIT_DATE 0 lets the daily startup request run again on this launch.
        ExpPrefsStore.getInstance().putInt("SYS_INIT_DATE", 0);
        MarketRoutes.update.setProperty("version", "6700");
        // Only requests after this index are searched, so a shelfRecommend request from an earlier
        // test does not count.
        int served = StubServer.requests().size();
        startFromLauncher();
        // The shelfRecommend request marks the startup requests as made; with the server at 6700,
        // no offer is showing by then.
        MarketTest.waitFor(() -> StubServer.requests().subList(served, StubServer.requests().size()).toString().contains("Act=shelfRecommend"));
        assertNull(shownOffer());

        MarketRoutes.update.setProperty("version", "6800");
        // The date is reset again so that the second launch repeats the request and, at 6800,
        // shows the offer.
        ExpPrefsStore.getInstance().putInt("SYS_INIT_DATE", 0);
        startFromLauncher();
        MarketTest.waitFor(() -> shownOffer() != null);
        assertTrue(shownOffer().getText().toString().contains("新增夜间皮肤"));
    }
}
