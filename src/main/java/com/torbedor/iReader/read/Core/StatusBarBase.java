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
    protected BatteryDrawer battery;
    // 绘制标题
    protected TitleDrawer title;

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
    protected Paint textPaint;

    protected Paint fillPaint;

    protected int maxWidth;

    public StatusBarBase() {
        this.time = new Time();
        this.battery = new BatteryDrawer(this);
        this.title = new TitleDrawer(this);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint
                .setTextSize(ScreenUtil.scaleToPx(AppUtil.getContext(), 0.07f));
        this.fillPaint = new Paint();

        // 设置时间text bounds, and the top..bottom height
        Paint.FontMetricsInt fInt = this.textPaint.getFontMetricsInt();
        this.textBottom = fInt.bottom;
        this.textHeight = fInt.bottom - fInt.top;

        // The mode is fixed at construction, so a later change to showBatteryNumber affects only
        // newly created status bars.
        if (ReadManager.getInstance().getConfig().showBatteryNumber) {
            this.battery.mode = BatteryDrawer.BATTERYMODE_NUMBRER;
        } else {
            this.battery.mode = BatteryDrawer.BATTERYMODE_BITMAP;
        }

        // 最大宽度
        this.maxWidth = ScreenUtil.dipToPx(AppUtil.getContext(), 100);
    }

    public final String getCurrentTime() {
        // Shows 24-hour hours and minutes. The same Time object is reused by every call.
        time.setToNow();
        return time.format("%H:%M");
    }


}
