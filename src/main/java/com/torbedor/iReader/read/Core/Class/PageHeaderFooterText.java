package com.torbedor.iReader.read.Core.Class;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.torbedor.iReader.app.AppUtil;

/**
 * The texts of a page's header (chapter title, page info) and footer (reading percent), and the
 * battery level the footer icon shows.
 */
public final class PageHeaderFooterText {
    private static PageHeaderFooterText instance;

    private String title;
    private String percent;
    private String pageInfo;

    /** The one shared by the pages of the book. */
    public static PageHeaderFooterText getInstance() {
        if (instance == null) instance = new PageHeaderFooterText();
        return instance;
    }

    /** A fresh one, for a page drawn under a popup. */
    public static PageHeaderFooterText obtain() {
        return new PageHeaderFooterText();
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /** percent is a share of the book, 0..1. */
    public final void setPercent(float percent) {
        this.percent = String.format("%.2f%%", percent * 100);
    }

    public final void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public final String getHeaderLeftText() {
        return title;
    }

    public final String getHeaderRightText() {
        return pageInfo;
    }

    public final String getFooterLeftText() {
        return percent;
    }

    /** The battery charge, 0..1, from the last battery broadcast (0 when none was sent). */
    public final float getStatusValue() {
        Intent battery = AppUtil.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return 0;
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale <= 0 ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / (float) scale;
    }
}
