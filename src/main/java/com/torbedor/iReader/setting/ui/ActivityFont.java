/*
 * Font picker screen built on the base class's grid, dialog and list messages. FontAdapter feeds
 * the grid, and refreshItemThemes places the default cell before the downloaded fonts and the
 * "more" cell after them. The grid's clicks go to FontItemClickListener. Download events reach
 * this screen through FontDownloadListener, which is registered only between onResume and onPause.
 * Cell redraws and font applying are posted to the handler as runnables, so they run on the
 * handler's thread. Progress text goes out as message 3 only after showProgress has stored the
 * dialog tag.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.Component.ComponentManager;
import com.torbedor.iReader.Component.FontAppInfo;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.download.store.AppInfoFactory;
import com.torbedor.iReader.download.store.DownloadStateListener;
import com.torbedor.iReader.market.UpdateManager;
import com.torbedor.iReader.online.UpdateRequest;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.read.config.ReadSettings;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

import java.util.ArrayList;

/**
 * 字体选择: the downloaded fonts between "系统默认" and "更多字体" (the server list). A tap on a
 * font downloads it, or sets it as the reading font (ReadSettings.fontName, the name in the file).
 */
public class ActivityFont extends AbsActivitySetting {
    ArrayList<AppDownloadTask> fontList;
    LayoutInflater inflater;
    GridView gridView;
    /** Takes the chosen font's name. */
    ReadSettings fontPicker;
    private ImageView_EX_TH closeButton;
    private DownloadStateListener downloadListener = new FontDownloadListener(this);

    /**
     * A net type of -1 gets the network toast and starts nothing. Otherwise the dialog is tagged
     * "updateFontList" and the list is requested; its outcome comes back as message 128 or 127.
     */
    static void openMoreFonts(ActivityFont font) {
        if (Device.getNetType() == -1) {
            AppUtil.showToast(R.string.tip_internet_error);
        } else {
            font.showProgressText(font.getString(R.string.dealing_tip), "updateFontList");
            ComponentManager.getInstance().startDownload(3);
        }
    }

    /** A downloaded font is applied, any other one downloads (or pauses). */
    static void handleFontItem(ActivityFont font, UpdateRequest request) {
        // The storage check runs first but is only consulted when the font is not in state 4.
        // Applying a font in state 4 therefore needs neither storage nor network.
        int errorTip = UpdateManager.getStorageErrorResId();
        if (request.state == 4) {
            font.applyFontInBackground(request.filePath);
        } else if (errorTip != 0) {
            AppUtil.showToast(errorTip);
        } else if (Device.getNetType() == -1) {
            AppUtil.showToast(R.string.tip_internet_error);
        } else {
            // States 1 and 3 get no new dialog, but every request that reaches this branch is
            // passed to resumeTask. The file path becomes the dialog's tag.
            if (request.state != 1 && request.state != 3) {
                font.showProgressText(font.getString(R.string.down_load_font), request.filePath);
            }
            AppDownloadManager.getInstance().resumeTask(request.filePath);
        }
    }

    /**
     * showProgress must store the tag before message 3 is handled, because handleMessage reads
     * progressTag at that moment.
     */
    private void showProgressText(String text, String tag) {
        showProgress(this, tag);
        handler.sendMessage(handler.obtainMessage(3, text));
    }

    /** Redraws the font's cell (its download progress). */
    final void applyFont(String path) {
        handler.post(new UpdateItemRunnable(this, path));
    }

    final void applyFontInBackground(String path) {
        handler.post(new ApplyFontRunnable(this, path));
    }

    /** Marks the cell of the reading font. */
    final void refreshFontView() {
        String fontName = ReadManager.getInstance().getSettings().fontName;
        for (int i = 0; i < gridView.getChildCount(); i++) {
            GridViewItem_EX item = (GridViewItem_EX) gridView.getChildAt(i);
            // Only the grid's current child views are marked. A null or empty fontName selects the
            // "系统默认" cell.
            item.setSelectedName(fontName == null || fontName.equals("") ? "系统默认" : fontName);
            item.invalidate();
        }
    }

    /** The list was reloaded from the store: the fixed cells go around the fonts. */
    final void refreshItemThemes() {
        // Expects a freshly reloaded fontList, since each call inserts both fixed cells again.
        fontList.add(0, fixedItem("ireader_default_path", "系统默认"));
        fontList.add(fixedItem("ireader_more_path", "更多字体"));
    }

    private static AppDownloadTask fixedItem(String path, String name) {
        AppDownloadTask task = new AppDownloadTask();
        task.request = AppInfoFactory.createAppInfo(path, "");
        // State 4 is the value handleFontItem treats as ready to apply, with no download.
        task.request.state = 4;
        task.appInfo = new FontAppInfo(path, (byte) 3, name, "");
        return task;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_browser_gridview);
        TitleTextView titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
        titleView.setText(R.string.setting_soft_font);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        closeButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
        closeButton.setOnClickListener(this);
        findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);
        inflater = getLayoutInflater();
        fontPicker = new ReadSettings();
        gridView = (GridView) findViewById(R.id.skin_grid_id);
        adapter = new FontAdapter(this);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new FontItemClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any dialog and stops the list load, then detaches the listener so download events
        // stop reaching a paused screen. onResume attaches it again.
        cancelLoading();
        AppDownloadManager.getInstance().setStateListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppDownloadManager.getInstance().setStateListener(downloadListener);
    }
}
