/*
 * Shows the signed-in user's reading statistics as three chart panels plus a headline telling the
 * user what share of other readers they beat, and lets them share a screenshot of the page.
 * onCreate sizes the panels from the screen width, registers this activity as the listener and
 * starts a sync. The sync result reaches onExperienceLoaded, which posts message 6001 (data) or
 * 6003 (no data) to the handler. 6001 styles the headline and chains to 6002, which rebuilds the
 * bar, pie and time charts. 6004 captures the title bar and content, saves them as a JPEG and
 * hands the file to the share helper.
 */
package com.torbedor.iReader.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.ExpListener;
import com.torbedor.iReader.account.ExperienceData;
import com.torbedor.iReader.account.ExperienceItem;
import com.torbedor.iReader.account.ReadExpManager;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.search.PinyinUtil;
import com.torbedor.iReader.share.ShareUtils;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.ScreenUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 阅读体验Activity
 */
public class AccountExperienceActivity extends ActivityBase implements ExpListener {

    private LinearLayout topLeftLayout;
    private ImageView_EX_TH shareButton;
    private TitleTextView titleText;

    private TextView beatText;// 打败了百分比读者
    private ThemeRelativeLayout titleLayout;// 标题栏布局
    private ExpReadRelativeLayout readLayout;// 阅读分析,相对布局,内含阅读量等,图形
    private RelativeLayout timeLayout;// 阅读时间分析,相对布局,内含阅读时间等,图形
    private ExpTypeRelativeLayout typeLayout;// 阅读类型分析,相对布局,内含阅读类型等,图形
    private LinearLayout shareLayout;// 分享截图的布局

    /**
     * Read once in onCreate; it sets the width and height of all three chart panels and the size
     * of every pie circle in addTypeViews.
     */
    private int screenWidth; // 屏幕宽度

    private LinearLayout noDataTypeLayout; // 无数据提示
    private TextView noDataTimeText; // 无数据提示
    private TextView noDataReadText; // 无数据提示

    /**
     * Kept as a field because showTypeDetailDialog reads the display size through it to size the
     * dialog.
     */
    WindowManager windowManager; // Android窗体管理

    long lastUpdateTime;

    /**
     * Does no view work here; it hides the progress dialog and forwards the result to the handler,
     * so chart building runs wherever handleMessage runs.
     */
    @Override
    public final void onExperienceLoaded(ExperienceData data) {
        hideProgressDialog();
        Message message = handler.obtainMessage();
        // Null data, a null read count or the exact string "0" all count as no data and go to
        // 6003; anything else, even an unparsable count, goes to 6001.
        if (data == null || data.readCount == null || data.readCount.equals("0")) {
            message.obj = data;
            message.what = 6003;
            handler.sendMessage(message);
        } else {
            message.obj = data;
            message.what = 6001;
            handler.sendMessage(message);
        }
    }

    /**
     * The cases are 6001 (headline, then 6002), 6002 (rebuild charts from experienceData), 6003
     * (no-data state) and 6004 (capture and share); each reads or replaces the shared
     * experienceData field.
     */
    @Override
    protected final void handleMessage(Message msg) {
        float w;
        int h;
        RectF rect;

        switch (msg.what) {
            case 6001:
                // 显示打败读者百分比

                noDataTypeLayout.setVisibility(View.GONE); // Hide no data text
                noDataTimeText.setVisibility(View.GONE); // Hide no data text
                noDataReadText.setVisibility(View.GONE); // Hide no data text

                // Stored in the field so 6002, addTypeViews, the type dialog and the share case
                // all read the same result.
                experienceData = (ExperienceData) msg.obj; // 获得数据

                beatText.setText(AppUtil.getString(R.string.exp_you_beat) + experienceData.beatPercent + AppUtil.getString(R.string.exp_you_beat_other)); // 设置打败多少读者

                // 百分比变色并加粗
                SpannableStringBuilder builder = new SpannableStringBuilder(beatText.getText().toString());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#009900"));
                // The highlighted range runs from the end of the exp_you_beat prefix through the
                // first '%' in the text, so only the percentage is coloured and made bold.
                builder.setSpan(colorSpan, AppUtil.getString(R.string.exp_you_beat).length(), beatText.getText().toString().indexOf("%") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                builder.setSpan(styleSpan, AppUtil.getString(R.string.exp_you_beat).length(), beatText.getText().toString().indexOf("%") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                beatText.setText(builder);
                // Chart building runs as a separate message after the headline has been updated.
                handler.sendEmptyMessage(6002);
                break;
            case 6002:
                // Old bars are cleared first so a second load replaces the four bars instead of
                // stacking more on top.
                removeReadViews(); // remove readview

                int offsetX = ScreenUtil.dipToPixel(getApplicationContext(), 15); // 到左边的距离

                int offsetY = ScreenUtil.dipToPixel(getApplicationContext(), 30); // 到标题栏的距离

                h = readLayout.getHeight(); // 控件高度

                int left = readLayout.getLeft(); // 控件左边

                int right = readLayout.getRight(); // 控件右边

                // All vertical positions derive from the panel height: baseline is 105dp above the
                // bottom, the bar bottom 30dp above that, and the chart area another 30dp shorter.
                int baseLine = h - ScreenUtil.dipToPixel(getApplicationContext(), 105); // 基线

                int space = ScreenUtil.dipToPixel(getApplicationContext(), 25); // 间隙

                int space_h = ScreenUtil.dipToPixel(getApplicationContext(), 60);// 高间隙

                // The bar width is a seventh of the panel width minus 25dp and 60dp of margin; at
                // 3px per dp with left 0 and right 1080 this is (1080 - 180 - 75) / 7 ≈ 117.9px.
                w = (right - space_h - (left + space)) / 7f; // 柱形图宽度
                int readCountBaseLine = baseLine - ScreenUtil.dipToPixel(getApplicationContext(), 30);// 柱形图底线
                // chartHeight equals h minus 165dp; with the 30dp top offset, a bar of chartHeight
                // reaches from 30dp down to readCountBaseLine, and a bar of 0 has no height.
                int chartHeight = baseLine - ScreenUtil.dipToPixel(getApplicationContext(), 30) - ScreenUtil.dipToPixel(getApplicationContext(), 30);
                float rc = NumberParser.parse(experienceData.readCount);
                float crc = NumberParser.parse(experienceData.completeCount);
                float ctc = NumberParser.parse(experienceData.readDays);
                float ct = NumberParser.parse(experienceData.readSeconds);
                float mrch, cmrch, map;

                // Read count and completed count share the same piecewise scale from scaleValue,
                // so their bars are comparable.
                mrch = scaleValue(rc, chartHeight);
                cmrch = scaleValue(crc, chartHeight);
                // Same banded shape as scaleValue with its own breakpoints: up to the first
                // breakpoint fills 0–30% of chartHeight linearly, then bands reach 60%, 75%, 90%,
                // 95% and 100%, and larger values are clamped to full height; negatives give 0.
                map = ctc < 0 ? 0f : (ctc <= 83 ? (chartHeight * (ctc / 83f) * 0.3f) : (ctc <= 166 ? (interpolate(chartHeight, 0.6F, 0.3F, ctc, 83f, 166f)) : (ctc <= 287 ? (interpolate(chartHeight, 0.75F, 0.6F, ctc, 166f, 287f)) : (ctc <= 398 ? (interpolate(chartHeight, 0.9F, 0.75F, ctc, 287f, 398f)) : (ctc <= 460 ? (interpolate(chartHeight, 0.95F, 0.9F, ctc, 398f, 460f)) : (ctc <= 5000 ? (interpolate(chartHeight, 1f, 0.95F, ctc, 460f, 5000f)) : (chartHeight)))))));
                float ccet;

                // Time bar height uses the same six-band scheme over seconds; a value past the
                // last breakpoint is clamped to chartHeight.
                ccet = ct < 0 ? 0f : ct <= 499140f ? ((chartHeight * (ct / 499140f)) * 0.3f) : ct <= 1488060f ? (interpolate(chartHeight, 0.6F, 0.3F, ct, 499140f, 1488060f))
                        : ct <= 4161960f ? (interpolate(chartHeight, 0.75F, 0.6F, ct, 1488060f, 4161960f))
                        : ct <= 9478440f ? (interpolate(chartHeight, 0.9F, 0.75F, ct, 4161960f, 9478440f))
                        : ct <= 2.0280042E08f ? (interpolate(chartHeight, 0.95F, 0.9F, ct, 9478440f, 2.0280042E08f)) : ct <= 2.0990099E09f ? (interpolate(chartHeight, 1f, 0.95F, ct, 2.0280042E08f, 2.0990099E09f)) : (chartHeight);

                // Each rectangle's top is offsetY plus the unused part of chartHeight, so a taller
                // scaled value moves the top up while the bottom stays on readCountBaseLine.
                rect = new RectF(offsetX, offsetY + (chartHeight - mrch), offsetX + w, readCountBaseLine);
                RectF crect = new RectF(offsetX, offsetY + (chartHeight - cmrch), offsetX + w, readCountBaseLine);
                RectF ctrect = new RectF(offsetX, offsetY + (chartHeight - map), offsetX + w, readCountBaseLine);
                RectF ctrect_t = new RectF(offsetX, offsetY + (chartHeight - ccet), offsetX + w, readCountBaseLine);

                // An exact "0" string collapses the completed or days bar to a zero-height
                // rectangle on the baseline.
                crect = "0".equals(experienceData.completeCount) ? (new RectF(offsetX, readCountBaseLine, offsetX + w, readCountBaseLine)) : crect;
                ctrect = "0".equals(experienceData.readDays) ? (new RectF(offsetX, readCountBaseLine, offsetX + w, readCountBaseLine)) : ctrect;

                // Whole hours from the seconds value, truncated; 5400 seconds gives 1, and
                // anything under two hours is shown as 1.
                int count = (int) (ct / 3600);
                if (count <= 1) {
                    count = 1;
                }
                // When the hour count is 1 the time bar ignores ccet and uses a fixed small
                // fraction of the lowest band instead.
                ctrect_t = count == 1 ? (new RectF(offsetX, offsetY + (chartHeight - 0.0072124056F * chartHeight * 0.3F), offsetX + w,
                        readCountBaseLine)) : ctrect_t;

                // Each bar gets its own colour, a caption and a value label built from the raw
                // string plus a unit string.
                ReadChartView rcv = new ReadChartView(this, 0xffefb95a, AppUtil.getString(R.string.exp_read), experienceData.readCount
                        + AppUtil.getString(R.string.exp_ben), rect);
                ReadChartView crcv = new ReadChartView(this, 0xff5aef97,
                        AppUtil.getString(R.string.exp_read_complete), experienceData.completeCount + AppUtil.getString(R.string.exp_ben), crect);
                ReadChartView ctcv = new ReadChartView(this, 0xff5ae8ef, AppUtil.getString(R.string.exp_day), experienceData.readDays
                        + AppUtil.getString(R.string.exp_one_day), ctrect);
                ReadChartView cttv = new ReadChartView(this, 0xfff38680, AppUtil.getString(R.string.exp_hour), count
                        + AppUtil.getString(R.string.exp_hour), ctrect_t);

                // 初始化readview
                readLayout.setColumnWidth(w);
                readLayout.addView(rcv);
                readLayout.addView(crcv);
                readLayout.addView(ctcv);
                readLayout.addView(cttv);
                // 初始化typeview
                addTypeViews();
                // 重构阅读时间分析柱形图
                removeTimeViews(); // 除去阅读时间的柱形图

                // The variables are reused for the time panel: offsetX and offsetY now hold its
                // width and height, not offsets.
                offsetX = timeLayout.getWidth();
                offsetY = timeLayout.getHeight();
                right = timeLayout.getRight();

                left = ScreenUtil.dipToPixel(getApplicationContext(), 35); // LEFT
                right = right - ScreenUtil.dipToPixel(getApplicationContext(), 50); // RIGHT
                baseLine = offsetY - ScreenUtil.dipToPixel(getApplicationContext(), 85); // 基线
                space = ScreenUtil.dipToPixel(getApplicationContext(), 40); // 间隙

                // The time grid is four columns between 35dp from the left and 50dp before the
                // right edge, and seven rows between 40dp and a baseline 85dp above the bottom.
                TimeChartView tcv = new TimeChartView(this, offsetX, offsetY, (float) ((right - left) / 4f),
                        (float) ((baseLine - space) / 7f), left, baseLine, right, space, experienceData.timeData); // 阅读时间柱形图
                timeLayout.addView(tcv);
                break;
            case 6003:
                // 重构成无数据界面
                noDataTypeLayout.setVisibility(View.VISIBLE); // Show no data text
                noDataTimeText.setVisibility(View.VISIBLE); // Show no data text
                noDataReadText.setVisibility(View.VISIBLE); // Show no data text

                // The data is still stored even when empty, so the share case can pick the
                // no-experience text.
                experienceData = (ExperienceData) msg.obj;

                beatText.setText(AppUtil.getString(R.string.exp_you_have_not_experience));

                // All three chart groups are removed so no bars or slices from an earlier load
                // stay visible under the no-data hints.
                removeTimeViews(); // 去除时间柱

                removeTypeViews();

                removeReadViews();
                break;
            // Builds the shared image and then shares it; the share call runs even if either
            // capture returned null and no image was written.
            case 6004:
                // 保存图片到本地
                Bitmap bitmap1 = captureView(shareLayout, shareLayout.getWidth(), shareLayout.getHeight());
                Bitmap bitmap2 = captureView(titleLayout, titleLayout.getWidth(), titleLayout.getHeight());
                Bitmap bitmap = null;
                if (bitmap1 != null && bitmap2 != null) {
                    try {
                        // The output is as wide as the content capture and as tall as both
                        // captures together, with the title bar drawn at the top and the content
                        // directly below it.
                        bitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap2.getHeight() + bitmap1.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(bitmap2, 0, 0, null); // 划出标题栏
                        canvas.drawBitmap(bitmap1, 0, bitmap2.getHeight(), null); // 划出剩下的图片
                        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
                        canvas.restore();

                        // The two source bitmaps are freed as soon as they have been copied into
                        // the combined image.
                        recycleBitmaps(bitmap1, bitmap2);

                        // The same fixed path is overwritten on every share and read back below as
                        // sharePath.
                        String picpath = AppPaths.getImageDir() + "exp.i";
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(picpath);
                            // JPEG at quality 55 keeps the shared file small; the alpha channel is
                            // dropped.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 55, fos);
                            fos.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        recycleBitmaps(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Repeats the earlier recycles; recycleBitmaps skips bitmaps already
                        // recycled, so every bitmap is freed exactly once on both the normal and
                        // the exception path.
                        recycleBitmaps(bitmap1, bitmap2, bitmap);
                    }
                }

                // 分享
                String sharePath = AppPaths.getImageDir() + "exp.i";
                StringBuilder content = new StringBuilder();
                content.append("http://m.bookapp.example/wb.php?");
                if (experienceData == null) { // 异常处理
                    ShareUtils.share(AppUtil.getString(R.string.exp_you_have_not_experience), AppUtil.getShareTitle(), sharePath,
                            content.toString(), true);
                } else if (experienceData.readCount == null || experienceData.readCount.equals("0")) {
                    ShareUtils.share(AppUtil.getString(R.string.exp_you_have_not_experience), AppUtil.getShareTitle(), sharePath,
                            content.toString(), true);
                } else if (experienceData.beatPercent != null) {
                    ShareUtils.share(AppUtil.getString(R.string.exp_share_mybeat) + experienceData.beatPercent + AppUtil.getString(R.string.exp_share_mybeat_other), AppUtil.getShareTitle(), sharePath, content.toString(),
                            true);
                } else {
                    ShareUtils.share(AppUtil.getString(R.string.exp_you_have_not_experience), AppUtil.getShareTitle(), sharePath,
                            content.toString(), true);
                }
                break;
        }
    }

    /**
     * 回收Bitmap对象
     *
     * @param bitmaps 要回收的bitmap的数组
     */
    private static void recycleBitmaps(Bitmap... bitmaps) {
        // Accepts nulls and already recycled bitmaps, so callers may pass the same bitmap more
        // than once.
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
            }
        }
    }

    /**
     * Rebuilt on every addTypeViews call and indexed in the same order as the sorted typeList.
     */
    float[] f;// 阅读分类数据的每项的数值的数组
    /**
     * Reset to 0 before summing; each slice's label is its value divided by this total.
     */
    float sum_f = 0;// 阅读分类加和

    /**
     * Draws up to five circles in the square type panel, one per category in sorted order; with
     * more than five categories the fifth circle merges everything from index 4 on into an "other"
     * entry that opens a detail dialog.
     */
    private void addTypeViews() {
        removeTypeViews(); // 除去typeview

        int w = screenWidth; // 控件总宽度

        int h = screenWidth; // 控件总高度

        f = null;

        sum_f = 0;
        // Every circle radius is a sixth of the screen width minus a per-circle margin, so the
        // circles shrink from first to fifth.
        int unit_w = (int) (w / 6f); // 饼状图单位宽度

        int count = experienceData.typeList.size(); // 阅读分类数目

        // The list is sorted in place, so the dialog built later in showTypeDetailDialog sees the
        // same order as the circles.
        Collections.sort(experienceData.typeList);

        f = new float[experienceData.typeList.size()];

        for (int i = 0; i < count; i++) {
            f[i] = (NumberParser.parse(experienceData.typeList.get(i).typeValue));
            sum_f += f[i];
        }

        float other_f = 0;
        // With exactly five categories the fifth is shown by itself; only with six or more is the
        // remainder after the first four summed, e.g. values 10,8,6,4,2,1 give other_f = 31 - 28 =
        // 3.
        if (count > 5) {
            other_f = sum_f
                    - f[0] - f[1] - f[2] - f[3];
        }

        // 初始化阅读分类view

        int offsetX = (int) (w / 2f) + ScreenUtil.dipToPixel(getApplicationContext(), 16);
        int offsetY = (int) (h / 2f) - ScreenUtil.dipToPixel(getApplicationContext(), 10);

        // The first circle sits near the panel centre, shifted 16dp right and 10dp up, with the
        // largest radius.
        int radius = unit_w - ScreenUtil.dipToPixel(getApplicationContext(), 2);
        TypeChartView tcv1 = new TypeChartView(this, offsetX, offsetY, radius, 0xfffbcd7c, experienceData.typeList.get(0).typeName,
                PinyinUtil.formatPercent(f[0] / sum_f) + "%");
        typeLayout.addView(tcv1);
        // The nesting makes the number of circles follow the number of categories, stopping early
        // at one to four.
        if (count != 1) {
            offsetX = unit_w + ScreenUtil.dipToPixel(getApplicationContext(), 32);
            offsetY = unit_w + ScreenUtil.dipToPixel(getApplicationContext(), 25);
            radius = unit_w - ScreenUtil.dipToPixel(getApplicationContext(), 7);
            TypeChartView tcv2 = new TypeChartView(this, offsetX, offsetY, radius, 0xffcc93e7, experienceData.typeList.get(1).typeName,
                    PinyinUtil.formatPercent(f[1] / sum_f) + "%");
            typeLayout.addView(tcv2);
            if (count != 2) {
                offsetX = unit_w + ScreenUtil.dipToPixel(getApplicationContext(), 17);
                offsetY = (int) (w / 1.5f) - ScreenUtil.dipToPixel(getApplicationContext(), 13);
                radius = unit_w - ScreenUtil.dipToPixel(getApplicationContext(), 13);
                TypeChartView tcv3 = new TypeChartView(this, offsetX, offsetY, radius, 0xff8dde77,
                        experienceData.typeList.get(2).typeName, PinyinUtil.formatPercent(f[2] / sum_f) + "%");
                typeLayout.addView(tcv3);
                if (count != 3) {
                    offsetX = (int) (w / 1.5f) + ScreenUtil.dipToPixel(getApplicationContext(), 42);
                    offsetY = (int) (w / 1.5f) + ScreenUtil.dipToPixel(getApplicationContext(), 10);
                    radius = unit_w - ScreenUtil.dipToPixel(getApplicationContext(), 19);
                    TypeChartView tcv4 = new TypeChartView(this, offsetX, offsetY, radius, 0xfff97e78,
                            experienceData.typeList.get(3).typeName, PinyinUtil.formatPercent(f[3] / sum_f) + "%");
                    typeLayout.addView(tcv4);
                    if (count != 4) {
                        offsetX = (int) (w / 1.5f) + ScreenUtil.dipToPixel(getApplicationContext(), 22);
                        offsetY = (int) (h / 5f);
                        radius = unit_w - ScreenUtil.dipToPixel(getApplicationContext(), 22);
                        // Label and percent switch to the merged "other" figures only when count
                        // is above five; otherwise they use entry 4 directly.
                        TypeChartView tcv5 = new TypeChartView(this, offsetX, offsetY, radius, 0xff7ee5f8,
                                count > 5 ? AppUtil.getString(R.string.exp_other_classfy) : experienceData.typeList.get(4).typeName,
                                count > 5 ? (PinyinUtil.formatPercent(other_f / sum_f) + "%") : (PinyinUtil.formatPercent(f[4] / sum_f) + "%"));

                        // Only the merged circle is marked and clickable, because only then are
                        // there hidden entries to list.
                        if (count > 5) {
                            tcv5.setShowMore();
                            tcv5.invalidate();
                            tcv5.setOnClickListener(new TypeClickListener(this));
                        }// 如果大于5项,那么设置点击事件

                        // tcv5 goes in before tcv4, so tcv4 is drawn on top where they overlap.
                        typeLayout.addView(tcv5, typeLayout.indexOfChild(tcv4));
                    }
                }
            }
        }

    }

    /**
     * 显示第5项之后的阅读分类的对话框
     */
    static void showTypeDetailDialog(AccountExperienceActivity activity) {
        // Lists the entries from index 4 on, which are exactly the ones folded into the fifth
        // "other" circle.
        ArrayList<ExperienceItem> list = new ArrayList<>();
        for (int i = 4; i < activity.experienceData.typeList.size(); i++) {
            list.add(activity.experienceData.typeList.get(i));
        }
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.experience_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_type_detail);
        listView.setAdapter(new TypeDetailAdapter(activity, activity.getApplication(), list));
        // Measured before showing so the dialog height can be capped; when the list fits, the
        // window's own height is kept.
        int listHeight = getListViewHeight(listView);
        Dialog dialog = new Dialog(activity, R.style.experience_Dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 列表过高时限制为屏幕高度的70%
        if (listHeight > activity.windowManager.getDefaultDisplay().getHeight() * 0.7) {
            attributes.height = (int) (activity.windowManager.getDefaultDisplay().getHeight() * 0.7);
        }
        // The width is always set to 90% of the display width, and the window is shifted 3dp along
        // x.
        attributes.width = (int) (activity.windowManager.getDefaultDisplay().getWidth() * 0.9);
        attributes.x = -ScreenUtil.dipToPixel(activity.getApplicationContext(), 3);
        window.setLayout(attributes.width, attributes.height);
        window.setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 计算ListView所有列表项的总高度
     */
    private static int getListViewHeight(ListView list) {
        // Sums the heights of all rows as the adapter would create them, plus one divider between
        // each pair; three rows of 120px with a 2px divider give 364px.
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View itemView = adapter.getView(i, null, list);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height without a
            // width limit.
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }
        totalHeight = totalHeight
                + (list.getDividerHeight() * (adapter.getCount() - 1));
        return totalHeight;
    }

    /**
     * Linear interpolation inside one band: returns x·sec at min and x·value at max; for x 400,
     * sec 0.3, value 0.6, min 27, max 79 and ct 53 it gives 120 + 120·0.5 = 180.
     */
    private static float interpolate(float x, float value, float sec, float ct, float min, float max) {
        return x * (value - sec) * (ct - min) / (max - min) + x * sec;
    }

    /**
     * Banded scale for counts: at 27 the first band ends at 0.3 × chartHeight, which is where the
     * next band's interpolation starts, so the bar height rises without jumps until it clamps at
     * 100000.
     */
    private static float scaleValue(float rc, float chartHeight) {
        float mrch = rc < 0 ? 0 : (rc <= 27 ? (chartHeight * (rc / 27F) * 0.3f) : (rc <= 79 ? (interpolate(chartHeight, 0.6F, 0.3F, rc, 27f, 79f)) : (rc <= 227 ? (interpolate(chartHeight, 0.75F, 0.6F, rc, 79f, 227f)) : (rc <= 508 ? (interpolate(chartHeight, 0.9F, 0.75F, rc, 227f, 508f)) : (rc <= 959 ? (interpolate(chartHeight, 0.95F, 0.9F, rc, 508f, 959f)) : (rc <= 100000 ? (interpolate(chartHeight, 1f, 0.95F, rc, 959f, 100000f)) : (chartHeight)))))));

        return mrch;
    }

    /**
     * Matching children are collected first and removed afterwards, since removing by index during
     * the scan would shift the rest and skip some; other children of the layout stay.
     */
    private void removeReadViews() {
        ArrayList<View> remove_views = new ArrayList<View>();
        for (int i = 0; i < readLayout.getChildCount(); i++) {
            if (readLayout.getChildAt(i) instanceof ReadChartView) {
                remove_views.add((ReadChartView) readLayout.getChildAt(i));
            }
        }
        int k = 0;
        while (remove_views.size() > 0 && k < remove_views.size()) {
            readLayout.removeView(remove_views.get(k));
            k++;
        }
    }

    /**
     * Same collect-then-remove approach, limited to the pie circles in the type panel.
     */
    private void removeTypeViews() {

        ArrayList<View> remove_views = new ArrayList<View>();
        for (int i = 0; i < typeLayout.getChildCount(); i++) {
            if (typeLayout.getChildAt(i) instanceof TypeChartView) {
                remove_views.add((TypeChartView) typeLayout.getChildAt(i));
            }
        }

        int k = 0;
        while (remove_views.size() > 0 && k < remove_views.size()) {
            typeLayout.removeView(remove_views.get(k));
            k++;
        }
    }

    /**
     * Same collect-then-remove approach, limited to the time chart in the time panel.
     */
    private void removeTimeViews() {
        ArrayList<View> remove_views = new ArrayList<View>();
        for (int i = 0; i < timeLayout.getChildCount(); i++) {
            if (timeLayout.getChildAt(i) instanceof TimeChartView) {
                remove_views.add((TimeChartView) timeLayout.getChildAt(i));
            }
        }

        int k = 0;
        while (remove_views.size() > 0 && k < remove_views.size()) {
            timeLayout.removeView(remove_views.get(k));
            k++;
        }
    }

    /**
     * Written only by handleMessage cases 6001 and 6003; null until the first result arrives,
     * which the share case checks for.
     */
    ExperienceData experienceData; // 获得的数据

    /**
     * Only hides the progress dialog; the charts are drawn from onExperienceLoaded.
     */
    @Override
    public final void loadExperience() {
        hideProgressDialog();
    }

    /**
     * The transition is applied after super.finish so the closing animation replaces the default
     * one.
     */
    @Override
    public void finish() {
        super.finish();
        ScreenUtil.overrideTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 截屏
     */
    private static Bitmap captureView(View vv, int w, int h) {
        // Returns null when the bitmap cannot be made or drawn, such as for a zero width or
        // height, which createBitmap rejects; callers check for null.
        Bitmap bmp = null;
        try {
            Bitmap screenShoot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenShoot);
            // Lays the view out again at its current bounds before drawing it into the off-screen
            // canvas.
            vv.layout(vv.getLeft(), vv.getTop(), vv.getRight(), vv.getBottom());
            vv.draw(canvas);
            bmp = screenShoot;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Views are bound and panels sized before the sync starts, because the result handling reads
     * these fields and the panel sizes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.experience_account);
        beatText = (TextView) findViewById(R.id.tv_beat);
        titleLayout = (ThemeRelativeLayout) findViewById(R.id.public_title_layout_ID);
        readLayout = (ExpReadRelativeLayout) findViewById(R.id.rl_read);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        typeLayout = (ExpTypeRelativeLayout) findViewById(R.id.rl_type);
        noDataTypeLayout = (LinearLayout) findViewById(R.id.ll_nodata_type);
        shareLayout = (LinearLayout) findViewById(R.id.ll_experience_share);
        noDataTimeText = (TextView) findViewById(R.id.tv_nodata_time);
        noDataReadText = (TextView) findViewById(R.id.tv_nodata_read);
        shareButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_r);
        titleText = (TitleTextView) findViewById(R.id.public_top_text_Id);
        topLeftLayout = (LinearLayout) findViewById(R.id.public_top_left);
        shareButton = ((ImageView_EX_TH) findViewById(R.id.public_top_btn_r));
        shareButton.setImageResource(R.drawable.exp_share);
        titleText.setText(AppUtil.getString(R.string.exp_my_experience));
        topLeftLayout.setOnClickListener(new BackClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        screenWidth = windowManager.getDefaultDisplay().getWidth();

        // Panel heights are fixed multiples of the screen width: 1.1× for reading, 0.9× for time
        // and 1× for type, which keeps the type panel square as addTypeViews expects.
        LinearLayout.LayoutParams readLayoutParams = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 1.1));

        readLayout.setLayoutParams(readLayoutParams);

        LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.9));

        timeLayout.setLayoutParams(timeLayoutParams);

        LinearLayout.LayoutParams typeLayoutParams = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth));

        typeLayout.setLayoutParams(typeLayoutParams);
        // Registering the listener before startSync makes sure this activity receives the result
        // through onExperienceLoaded.
        ReadExpManager manager = ReadExpManager.getInstance();
        manager.setListener(this);
        manager.startSync(UserAccount.getInstance().userName);
    }

}
