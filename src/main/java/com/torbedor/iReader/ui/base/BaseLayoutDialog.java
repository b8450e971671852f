/*
 * Holds a layout id and sets it as content the first time init runs, whether init is called
 * directly or from onCreate, then leaves view lookup to initViews. The inited flag stops a second
 * call from inflating again.
 */
package com.torbedor.iReader.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

/** A dialog made of one layout; init (or the first show) sets it and runs initViews. */
public abstract class BaseLayoutDialog extends Dialog {
    private final int layoutId;
    private boolean inited;

    /** The book detail dialog. */
    public BaseLayoutDialog(Context context, byte marker) {
        // marker only selects this constructor. It passes 0, so no window animation is set.
        this(context, R.style.book_detail_view_dialog, R.layout.book_detail, 0);
    }

    public BaseLayoutDialog(Context context, int style, int layout, int animStyle) {
        super(context, style);
        layoutId = layout;
        // With 0 the window keeps the animations its style gives.
        if (animStyle != 0) {
            getWindow().setWindowAnimations(animStyle);
        }
    }

    public final void init() {
        // Calling init before show lets callers fill views early, and onCreate then skips the
        // inflate.
        if (!inited) {
            inited = true;
            setContentView(layoutId);
            initViews();
        }
    }

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
}
