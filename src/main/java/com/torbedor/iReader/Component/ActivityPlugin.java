/*
 * Shows the plugin settings screen: two rows that open the skin and font settings, plus one row
 * per plugin download task showing its state. onResume builds or reuses a row for each task of
 * type 4, binds it, then registers a state listener that onPause removes. bindItem picks each
 * row's button icon and text from the task state, and addExpandButton appends a strip with a
 * cancel or uninstall button. The package-private static helpers let the separate listener classes
 * reach these private methods.
 */
package com.torbedor.iReader.Component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.download.store.DownloadStateListener;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.setting.ui.ActivityFont;
import com.torbedor.iReader.setting.ui.ActivitySkin;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.ArrayList;

public class ActivityPlugin extends ActivityBase  {

    LinearLayout popBase;	
    Line_SlideText skinSetting;
    Line_SlideText fontSetting;    
    private ThemeRelativeLayout titleLayout;
    private	TitleTextView   m_titleText;
	private ImageView_EX_TH     m_backBtn;
	
    /**
     * Each listener gets this activity so it can call back through the static helpers:
     * buttonListener serves the strip buttons, listListener toggles a row's strip,
     * fontClickListener serves both settings rows, and actionListener serves the back button and
     * each row's main button.
     */
    private View.OnClickListener buttonListener= new PluginClickListener(this);
    private View.OnClickListener listListener = new ExpandClickListener(this);
    private ItemClickListener fontClickListener = new SettingItemClickListener(this);       
    private View.OnClickListener actionListener = new ButtonClickListener(this);

    /**
     * Builds a confirmation dialog with the uninstall message and two buttons; the listener
     * receives the dialog, task and row so it can act on the answer.
     */
    static void showUninstallDialog(ActivityPlugin plugin, AppDownloadTask info, GroupStatusRelativeLayout_EX group) {
        AlertDialog dlg = new AlertDialog(plugin, (byte) 0);
        dlg.prepare();
        dlg.showMessage(plugin.getResources().getString(R.string.uninstall_plugin));
        dlg.setButtons(R.array.alert_btn_d, new Boolean[]{true, false});
        dlg.setTitle(AppUtil.getString(R.string.ask_tital));
        dlg.setButtonListener(new UninstallDialogListener(plugin, dlg, info, group));
    }

    static void refreshItem(ActivityPlugin plugin, GroupStatusRelativeLayout_EX group) {
        plugin.bindItem(group);
    }

    static void expandItem(ActivityPlugin plugin, GroupStatusRelativeLayout_EX group, AppDownloadTask info) {
        plugin.addExpandButton(group, info);
    }

    /**
     * Posting through the activity's handler lets callers on other threads hand a message to that
     * handler's thread.
     */
    static void postMessage(ActivityPlugin plugin, String message) {
        plugin.handler.post(new MessageRunnable(plugin, message));
    }

    static void showToastMessage(String message) {
        AppUtil.showToast(message);
    }

    /**
     * The skin screen is started for a result with request code 3, unlike the font screen, which
     * is started without one.
     */
    static void openSkinSetting(ActivityPlugin plugin) {
        Intent intent = new Intent(plugin, ActivitySkin.class);
        intent.putExtra("SkinName", "");
        plugin.startActivityForResult(intent, 3);
        ScreenUtil.overrideTransition(plugin, R.anim.push_left_in, R.anim.push_left_out);
    }

    static void openFontSetting(ActivityPlugin plugin) {
        plugin.startActivity(new Intent(plugin, ActivityFont.class));
        ScreenUtil.overrideTransition(plugin, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The slide-out animation is set right after finish so it replaces the default exit
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        ScreenUtil.overrideTransition(this, R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_list);
        // 设置列表
        
        popBase = (LinearLayout) findViewById(R.id.pop_base);        
        skinSetting = (Line_SlideText)findViewById(R.id.setting_soft_skin_curr);        
        fontSetting = (Line_SlideText)findViewById(R.id.setting_soft_font_curr);                     
        skinSetting.setTitleIcon(R.drawable.module_theme);
        fontSetting.setTitleIcon(R.drawable.module_text);
        skinSetting.setSubtitleIcon(R.drawable.arrowleft_newscene);
        fontSetting.setSubtitleIcon(R.drawable.arrowleft_newscene);        
        // Both settings rows share one ItemClickListener, so it must tell the skin and font rows
        // apart itself.
        skinSetting.setListener(fontClickListener);
        fontSetting.setListener(fontClickListener);
        
        titleLayout= (ThemeRelativeLayout)findViewById(R.id.public_title_layout_ID);
        m_backBtn = (ImageView_EX_TH)findViewById(R.id.public_top_btn_l);
        m_titleText = (TitleTextView)findViewById(R.id.public_top_text_Id);             
        m_titleText.setText(R.string.Plugin_title);   
        m_backBtn.setOnClickListener(actionListener);
            
        // INVISIBLE hides the right-hand title button but keeps its space in the layout.
        findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);
        
        isSdkAtLeastFroyo();
        
    }


    // 判断版本
    static boolean isSdkAtLeastFroyo() {
        // True on API level 8 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops state callbacks from reaching this screen while paused;
        // onResume sets it again after rebinding the rows.
        AppDownloadManager.getInstance().setStateListener((DownloadStateListener) null);
    }


    @Override
    protected void onResume() {
        super.onResume();
    	final String font = ReadManager.getInstance().getSettings().fontName;
    	skinSetting.setTitles(AppUtil.getString(R.string.setting_soft_skin), ReadManager.getInstance().getSettings().skinName);
    	// The font row shows the system default label when the font name is null or empty.
    	fontSetting.setTitles(AppUtil.getString(R.string.setting_soft_font),font == null || font.equals("")? AppUtil.getAppContext().getResources().getString(R.string.system_default):font);
        titleLayout.setTheme();
        m_titleText.setTheme(); 
        m_backBtn.setTheme();
        // Only tasks of type 4 get rows; a null list counts as empty.
        ArrayList<AppDownloadTask> array = AppDownloadManager.getInstance().getTasksByType((byte) 4);
        AppDownloadTask item = null;

        int count = array == null ? 0 : array.size();

        for (int i = 0; i < count; i++) {
            item = array.get(i);

            ViewGroup parent = (ViewGroup) fontSetting.getParent();
            // The row id comes from the task's file path, for example a hashCode of -42 gives id
            // 42, so a later onResume finds the same row and rebinds it instead of adding another.
            int key = Math.abs(item.request.filePath.hashCode());
            GroupStatusRelativeLayout_EX layout = (GroupStatusRelativeLayout_EX) parent.findViewById(key);

            if (layout == null) {
                layout = new GroupStatusRelativeLayout_EX(getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(params);
                // New rows are appended to the font row's parent, after the rows already in it.
                parent.addView(layout);
            }

            layout.setTag((Object) item);
            layout.setOnClickListener(listListener);
            layout.setOnButtonClickListener(actionListener);
            layout.setId(key);
            // The button starts disabled; bindItem enables it and may disable it again for an
            // installed plugin.
            layout.setBtnEnabled(false);
            bindItem(layout);
        }

        // The listener is registered only after every row is bound.
        AppDownloadManager.getInstance().setStateListener(pluginStatusListener);

    }


    @Override
    protected void onStop() {
        super.onStop();
    }



    private DownloadStateListener pluginStatusListener = new PluginStateListener(this);
    /**
     * Reads the task and its AppInfo from the row tag, which must be set first, then sets icon,
     * name and the main button from task.request.state.
     */
    private void bindItem(GroupStatusRelativeLayout_EX convertView) {
    	AppDownloadTask task = (AppDownloadTask) convertView.getTag();
        AppInfo info =(AppInfo) task.appInfo;
        convertView.setIcon(3, info.iconResId);
        convertView.setText(info.softName);    
        convertView.getImageView().setImageResource(R.drawable.arrowdown_openwindow);
        convertView.setBtnEnabled(true);

        int drawable = 0;
        String msg = "";

        switch (task.request.state) {

        case 4: //本地SD卡里有apk        	

            // With state 4 the checks run in order: an update wins over installed, which wins over
            // install; if none applies, drawable stays 0 and the text stays empty.
            if (info.hasUpdate()) {
                drawable = R.drawable.market_upgrade;
                msg = AppUtil.getString(R.string.plugin_Update);
                break;
            }

            // An available plugin keeps the button disabled even though it was enabled above.
            if (com.torbedor.iReader.JNI.Pdf.isPluginAvaliable()  ) {
                drawable = R.drawable.icon_app_already_installation;
                msg = AppUtil.getString(R.string.plugin_installed);
                convertView.setBtnEnabled(false);
                break;
            }

            if (FileUtil.exists(info.packageName)) {
                msg = AppUtil.getString(R.string.plugin_install);
                // Each bind that reaches this case starts a new thread running
                // PluginInstallRunnable.
                new Thread(new PluginInstallRunnable(this, info)).start();
                drawable = R.drawable.market_install;
                break;
            }

            break;

        case 0:        	
            msg =AppUtil.getString(R.string.plugin_down);                
			convertView.getImageView().setImageBitmap(null);
        	drawable = R.drawable.market_download;
            break;

        case 1:
            if (task.request != null) {
                // While downloading, the text is the progress with a percent sign, for example
                // progress 37 gives "37%".
                msg = task.request.progress + "%";
            }

            drawable = R.drawable.market_pause;
            break;

        case 2:
            msg = AppUtil.getString(R.string.plugin_comeon);

            drawable = R.drawable.market_download;
            break;
        }

        // States other than 0, 1, 2 and 4 reach this call with drawable 0 and empty text.
        convertView.setButton(48, drawable,
                msg, (Object) task);

        // An already expanded row has its strip removed and rebuilt so the strip button matches
        // the new state.
        LinearLayout l = (LinearLayout)convertView.findViewById(1000000000);
        if ( l!= null){
        	convertView.removeView(l);
        	addExpandButton(convertView,task);
        }
    }

    /**
     * Appends a strip with id 1000000000 to the row; bindItem and ExpandClickListener find it by
     * that id. State 1 or 2 gives a cancel button and state 4 an uninstall button, each tagged
     * with the task for PluginClickListener; any other state adds nothing.
     */
    private void addExpandButton(GroupStatusRelativeLayout_EX group, AppDownloadTask info) {
        LinearLayout layout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        layout.setId(1000000000);

        layout.setBackgroundResource(R.drawable.market_item_expand_bg);

        Button button = new Button(getApplicationContext());

        Bitmap bm = null;
        BitmapDrawable drawable = null;

        switch (info.request.state) {

        case 1:
        case 2:
            bm = ImageCache.getInstance().getBitmap(R.drawable.market_cancel, null);
            drawable = new BitmapDrawable(bm);
            // The bitmap's own size is set as bounds because setCompoundDrawables draws nothing
            // without bounds.
            drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
            button.setCompoundDrawables(null, drawable, null, null);
            button.setText(R.string.btn_cancel);
            button.setTextColor(getColor(R.color.color_font_subject_value));
            button.setBackgroundDrawable(null);

            layout.addView(button, params);
            button.setOnClickListener(buttonListener);
            button.setTag((Object) info);

            group.addView(layout);
            group.getImageView().setImageResource(R.drawable.market_arrow_up);

            break;

        case 4:

            bm = ImageCache.getInstance().getBitmap(R.drawable.market_delete, null);
            drawable = new BitmapDrawable(bm);
            drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
            button.setCompoundDrawables(null, drawable, null, null);
            button.setText(R.string.plugin_uninstall);
            button.setTextColor(getColor(R.color.color_font_subject_value));
            button.setBackgroundResource(R.drawable.default_line_bg_plus_selector);

            layout.addView(button, params);
            button.setBackgroundDrawable(null);
            button.setOnClickListener(buttonListener);
            button.setTag((Object) info);
            group.addView(layout);
            group.getImageView().setImageResource(R.drawable.market_arrow_up);

            break;  
        }

    }


}
