/*
 * Static helpers for search. They turn a book's name into a lowercase pinyin string by walking
 * PinyinConverter tokens, format numbers, and slide an image view sideways. The only shared state
 * is the two DecimalFormat instances, which every format call reuses.
 */
package com.torbedor.iReader.bookshelf.search;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class PinyinUtil {

    private static DecimalFormat percentFormat = new DecimalFormat("0.00");
    private static DecimalFormat intFormat = new DecimalFormat("0");
    
    /**
     * Multiplies by 100 and keeps two decimals, so 0.1234f becomes "12.34". Zero short-circuits to
     * "0.00". A null argument throws when it is unboxed in the comparison.
     */
    public static String formatPercent(Float value) {
        if (value == 0) {
            return "0.00";
        }
        
        return percentFormat.format(value * 100);
    }
    
    /**
     * DecimalFormat rounds half-even by default, so 2.5f gives "2" and 3.5f gives "4".
     */
    public static String formatInteger(Float value) {
        if (value == 0) {
            return "0";
        }
        
        return intFormat.format(value);
    }
    
    /**
     * Returns "" for null or empty input and also when the converter yields no tokens. Otherwise
     * tokens of type 2 add their target text and all others add their source text, so unconverted
     * characters pass through unchanged before the whole result is lowercased.
     */
    public static String toPinyin(String name) {

        if (TextUtils.isEmpty(name)) {
            return "";
        }

        // The converter is fed the result of AppPaths.getBookName, not the raw argument.
        String path = AppPaths.getBookName(name);
        String pinyin = "";
        ArrayList<PinyinToken> localList = PinyinConverter.getInstance().convert(path);
        if (localList != null && localList.size() > 0) {
            StringBuilder localStringBuilder = new StringBuilder();
            for (PinyinToken be : localList) {
                if (be.type == 2) {
                    localStringBuilder.append(be.target);
                } else {
                    localStringBuilder.append(be.source);
                }
            }
            
            pinyin = localStringBuilder.toString().toLowerCase();
        }
        
        return pinyin;
    }
    
    /**
     * Offsets are fractions of the view's own width, animated over 300 ms; for example, fromX 1.0
     * to toX 0.0 slides in from one full width to the right. Visibility is set as soon as the
     * animation starts, without waiting for it to end.
     */
    public static void slideAndShow(ImageView_EX_TH view, float fromX, float toX, int viewStatus) {
        TranslateAnimation slideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        slideAnimation.setDuration(300);
        view.startAnimation(slideAnimation);
        view.setVisibility(viewStatus);
    }
    
}
