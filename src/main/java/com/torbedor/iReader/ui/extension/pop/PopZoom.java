/*
 * Zoom settings panel with a row of zoom items from PopupMenuFactory and, unless disableZoom was
 * called, a checkbox for turning zoom off. disableZoom, setZoomListener and setListener must be
 * called before initViews, since their values are read only there. The checkbox mirrors the saved
 * setting: it is checked when zoom is not enabled in the read settings.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.Line_Aliquots;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.View.box.listener.AliquotListener;
import com.torbedor.iReader.View.box.listener.CheckBoxListener;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;

/**
 * 图片缩放 菜单项
 * 
 */
public class PopZoom extends BasePop {
    
    private Line_Aliquots zoomLayout;
    private Line_CheckBox disableZoomBox;
    private CheckBoxListener zoomListener;
    private AliquotListener listener;
    /**
     * False after every constructor; only disableZoom sets it, and only initViews reads it.
     */
    private boolean zoomDisabled;
    
    public PopZoom(Context context) {
        super(context);
        this.zoomDisabled = false;
    }
    
    public PopZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.zoomDisabled = false;
    }
    
    public PopZoom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.zoomDisabled = false;
    }
    
    /**
     * 不显示禁用缩放选项
     */
    public final void disableZoom() {
        this.zoomDisabled = true;
    }
    
    /**
     * 视图初始化
     */
    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        zoomLayout = (Line_Aliquots) findViewById(R.id.zoom_layout);
        disableZoomBox = (Line_CheckBox) findViewById(R.id.setting_read_disable_zoom_id);
        
        // When disabled, the checkbox is removed from layout entirely rather than just hidden.
        if (!zoomDisabled) {
            disableZoomBox.setLabel(AppUtil.getString(R.string.setting_disablezoom));
            disableZoomBox.setChecked(!ReadManager.getInstance().getSettings().zoomEnabled);
            disableZoomBox.setCheckBoxBackground(R.drawable.switch_checkbox_selector_0);
            disableZoomBox.setChecked(!ReadManager.getInstance().getSettings().zoomEnabled);
            // Takes the zoomListener stored so far; one set after initViews never reaches the
            // checkbox.
            disableZoomBox.setCheckListener(zoomListener);
        } else {
            disableZoomBox.setVisibility(View.GONE);
        }
        // The zoom layout is reset, given its items, then built, in that order, so the rebuilt row
        // holds only the current items.
        zoomLayout.reset();
        zoomLayout.setItems(PopupMenuFactory.zoomItems());
        contentView = (ViewGroup) findViewById(R.id.pop_base);
        zoomLayout.build();
        // Hands over the listener stored by setListener; a later call to setListener does not
        // reach the layout.
        zoomLayout.setListener(listener);
    }
    
    /**
     * 
     * @param listener
     */
    public final void setListener(AliquotListener listener) {
        this.listener = listener;
    }
    
    public final void setZoomListener(CheckBoxListener listener) {
        zoomListener = listener;
    }
    
}
