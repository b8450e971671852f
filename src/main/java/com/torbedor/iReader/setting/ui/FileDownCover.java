package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The picture of a skin or font cell; its drawable (SkinPreviewDrawable) draws the download progress. */
public class FileDownCover extends ImageView {
    public FileDownCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
