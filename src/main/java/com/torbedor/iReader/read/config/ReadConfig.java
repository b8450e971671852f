/*
 * Copies thirteen settings of a ReadSettings into boxed AV fields when it is built, so a later
 * settings change does not alter the copy; booleans box to Boolean and orientation to Integer.
 */
package com.torbedor.iReader.read.config;

/** The settings screen's switches and the orientation, as usage values (see ReadConfigManager). */
public final class ReadConfig {
    public final Object av310, av312, av313, av314, av315, av316, av317, av318, av321, av323, av324, av325, av327;

    /**
     * ReadConfigManager builds one from the shared settings on each getReadConfig() call.
     */
    ReadConfig(ReadSettings s) {
        av310 = s.openBookEffect;
        av312 = s.showTopInfoBar;
        av313 = s.showBottomInfoBar;
        av314 = s.showBatteryPercent;
        av315 = s.firstLineIndent;
        av316 = s.showCoverFlower;
        av317 = s.showBookSide;
        av318 = s.pushEnabled;
        av321 = s.showStatusBar;
        av323 = s.soundKey;
        av324 = s.fullscreenClickNextPage;
        av325 = s.use3DPageTurn;
        av327 = s.orientation;
    }
}
