/*
 * Applies a chosen font when run and updates ActivityFont. The default path marker clears the
 * picker's font path. Any other path is parsed for its font name, which must resolve to a typeface
 * in TypefaceManager before it is stored and the list invalidated. The run ends by refreshing the
 * font view and hiding the progress dialog.
 */
package com.torbedor.iReader.setting.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.TypefaceManager;
import com.torbedor.iReader.read.font.FontParser;

final class ApplyFontRunnable implements Runnable {

    /** 字体文件在SD卡上的路径 */
    private final String fontPath;
    /** 所属的字体Activity */
    final ActivityFont font;

    ApplyFontRunnable(ActivityFont activityFont, String path) {
        font = activityFont;
        this.fontPath = path;
    }

    /**
     * 设置字体并刷新界面
     * 
     */
    @Override
    public final void run() {
        if (this.fontPath.equals("ireader_default_path")) {
            // 恢复系统默认字体
            font.fontPicker.setFontPath("");
        } else {
            FontParser parser = new FontParser();
            String fontName = "";
            try {
                // A parse exception is printed and fontName stays empty; that empty name is still
                // passed to the typeface lookup below.
                fontName = parser.getFontName(this.fontPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null typeface ends the run after the toast, so refreshFontView and
            // hideProgressDialog are skipped and the dialog stays up.
            if (TypefaceManager.getInstance().getTypeface(fontName) == null) {
                AppUtil.showToast(font.getResources().getString(R.string.tip_error_font_file));
                return;
            }
            if (!fontName.equals("")) {
                font.fontPicker.setFontPath(fontName);
                font.adapter.notifyDataSetInvalidated();
            }
        }
        font.refreshFontView();
        font.hideProgressDialog();
    }

}
