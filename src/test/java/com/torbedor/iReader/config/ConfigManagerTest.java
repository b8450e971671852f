/*
 * Checks that settings written through one object are seen through others: a string put by one
 * ConfigManager is read back by a new one, and reading flags set through fresh ReadSettings
 * objects show up both in the shared ConfigManager read config and in ReadManager's settings until
 * a reset clears them.
 */
package com.torbedor.iReader.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.read.config.ReadSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    @Test
    public void keepsValueAcrossInstances() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        new ConfigManager().putString("localSettingPath", "/sdcard/书籍");
        assertEquals("/sdcard/书籍", new ConfigManager().getString("localSettingPath", ""));
    }

    @Test
    public void settingSetOnScreenIsReadByReaderUntilReset() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        // the settings screens write through their own ReadSettings; readers read the shared one
        new ReadSettings().setShowState(true);
        // Set here as a screen close time, the value is read back below as lightDuration.
        new ReadSettings().setScreenCloseTime(15);
        assertTrue(ConfigManager.getInstance().getReadConfig().showStatusBar);
        assertEquals(15, ReadManager.getInstance().getSettings().lightDuration);
        // The reset goes through ConfigManager but is checked through ReadManager, so the two
        // views must agree after a reset as well as after a set.
        ConfigManager.getInstance().getReadConfig().resetDefaults();
        assertFalse(ReadManager.getInstance().getSettings().showStatusBar);
        assertEquals(0, ReadManager.getInstance().getSettings().lightDuration);
    }
}
