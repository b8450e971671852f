package com.torbedor.iReader.read.Core;

import android.graphics.Paint;
import android.text.format.Time;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.util.ScreenUtil;

/**
 * Draws the necessary status bar information (battery, time, title of current
 * chapter)
 */
public abstract class StatusBarBase {

    // 绘制battery
    protected BatteryDrawer statusIcon;
    // 绘制标题
    protected TitleDrawer labelDrawer;

    // 时间
    protected Time time;

    // 时间text bounds, and the top..bottom height
    protected float textBottom;
    /**
     * textHeight spans top to bottom, the full extent. textBottom is subtracted from it to place
     * the baseline inside a box of that height.
     */
    protected float textHeight;
    // the paint used to paint all of this stuff
    protected Paint labelPaint;

    protected Paint iconPaint;

    protected int labelWidth;

    public StatusBarBase() {
        this.time = new Time();
        this.statusIcon = new BatteryDrawer(this);
        this.labelDrawer = new TitleDrawer(this);
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint
                .setTextSize(ScreenUtil.scaleToPx(AppUtil.getAppContext(), 0.07f));
        this.iconPaint = new Paint();

        // 设置时间text bounds, and the top..bottom height
        Paint.FontMetricsInt fInt = this.labelPaint.getFontMetricsInt();
        this.textBottom = fInt.bottom;
        this.textHeight = fInt.bottom - fInt.top;

        // The mode is fixed at construction, so a later change to showBatteryNumber affects only
        // newly created status bars.
        if (ReadManager.getInstance().getSettings().showBatteryPercent) {
            this.statusIcon.mode = BatteryDrawer.BATTERYMODE_NUMBRER;
        } else {
            this.statusIcon.mode = BatteryDrawer.BATTERYMODE_BITMAP;
        }

        // 最大宽度
        this.labelWidth = ScreenUtil.dipToPixel(AppUtil.getAppContext(), 100);
    }

    public final String getStatusText() {
        // Shows 24-hour hours and minutes. The same Time object is reused by every call.
        time.setToNow();
        return time.format("%H:%M");
    }


}
