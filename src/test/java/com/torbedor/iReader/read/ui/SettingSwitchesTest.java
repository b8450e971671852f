/*
 * Checks that every on/off switch on the settings screen flips its value and saves it, then opens
 * a text book and checks that the reader follows the flipped switches. The settings screen comes
 * from SettingsTest.openSettings, and pages are advanced with its idle helper. The first half
 * compares each switch's value before a click with a freshly loaded ReadSettings after it. The
 * second half depends on the first, because the reader is opened with every switch left flipped.
 */
package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.setting.ui.SettingsTest;
import com.torbedor.iReader.util.FileUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The settings screen's switches, from the shelf's menu; the reader then follows them. */
@RunWith(RobolectricTestRunner.class)
public class SettingSwitchesTest {

    @Test
    public void everySwitchSavesAndTheReaderFollowsThem() throws Exception {
        // Storage is reported as mounted so the app can use its book and config paths on external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stub server is started on port 80 before the app and its screens come up.
        StubServer.start(80);
        AppUtil.init(RuntimeEnvironment.getApplication());
        // Starting from defaults means each switch is flipped exactly once away from its default,
        // whatever earlier tests left behind.
        ConfigManager.getInstance().getReadConfig().resetDefaults();
        ActivitySettingDefault settings = SettingsTest.openSettings();
        // Each view id here pairs by index with the field read by the same position in values, and
        // both hold 12 entries; reordering one list without the other would test the wrong field.
        int[] rows = { R.id.setting_push_switch, R.id.setting_soft_open_book_effect, R.id.setting_read_sound_key_id,
                R.id.setting_fullscreen_nextpage_id, R.id.setting_groupItem_read_sh, R.id.setting_groupItem_read_h_book_cover,
                R.id.setting_groupItem_read_sb, R.id.setting_page_3d, R.id.setting_read_show_state_id,
                R.id.setting_read_show_topinfobar_id, R.id.setting_read_show_bottominfobar_id, R.id.setting_read_show_battarytype_id };
        List<Predicate<ReadSettings>> values = Arrays.asList(s -> s.pushEnabled, s -> s.openBookEffect, s -> s.soundKey,
                s -> s.fullscreenClickNextPage, s -> s.firstLineIndent, s -> s.showCoverFlower, s -> s.showBookSide,
                s -> s.use3DPageTurn, s -> s.showStatusBar, s -> s.showTopInfoBar, s -> s.showBottomInfoBar,
                s -> s.showBatteryPercent);
        for (int i = 0; i < rows.length; i++) {
            // The value is read from the live config on each pass, so it reflects the earlier
            // clicks in the loop.
            boolean before = values.get(i).test(ConfigManager.getInstance().getReadConfig());
            settings.findViewById(rows[i]).performClick();
            // A new ReadSettings loaded from storage proves the click was saved, not just changed
            // in memory.
            ReadSettings stored = new ReadSettings();
            stored.load();
            assertEquals(!before, values.get(i).test(stored));
        }
        // The settings screen's context is still used below to build the reader's intent.
        settings.finish();

        StringBuilder text = new StringBuilder();
        // Sixty repeated lines, each ending with its index, are meant to fill more than one page,
        // so a tap can bring up different text.
        for (int i = 0; i < 60; i++) {
            text.append("　　天色已晚，他背起书箱走出了家门，沿着河边的小路一直向东走去。").append(i).append("\r\n");
        }
        String book = AppPaths.getBookDir() + "开关.txt";
        FileUtil.createFile(book);
        Files.write(Paths.get(book), text.toString().getBytes("UTF-8"));
        Intent open = new Intent(settings, Activity_BookBrowser_TXT.class).putExtra("FilePath", book);
        // The file path reaches the reader through the "FilePath" extra.
        Activity_BookBrowser_TXT reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, open).setup().get();
        // Joining the open thread makes sure the text is loaded before any page is read; the idle
        // after it runs the work that thread posted to the main looper.
        reader.book.openThread.join();
        SettingsTest.idle(100);
        // With the switches flipped, the reader's window is expected to have no full-screen flag.
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String first = reader.pageText();
        // The volume key is expected to go unhandled (false) and leave the page where it was.
        assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(first, reader.pageText());
        // A tap on the page is expected to turn it, so the shown text changes.
        reader.tapPage(5);
        assertNotEquals(first, reader.pageText());
    }
}
