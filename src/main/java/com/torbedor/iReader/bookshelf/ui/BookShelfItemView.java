/*
 * One fixed-size cover image bottom-centred in a frame of at least shelf-row height, so covers
 * stand on the board's bottom edge. The row and column indices are stored for the code that lays
 * out the rows.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

/** One cell of a shelf row: the book's cover standing on the shelf board. */
public final class BookShelfItemView extends FrameLayout {
    public final ImageView coverView;
    /**
     * Stored through the setters only; this class does not read them.
     */
    int columnIndex;
    int rowIndex;

    public BookShelfItemView(Context context) {
        super(context);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.shelf_row_height));
        coverView = new ImageView(context);
        coverView.setId(R.id.book_cover_id);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cover's size comes from dimension resources, and FIT_XY stretches every image to it,
        // so covers of any shape line up.
        LayoutParams lp = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.shelf_cover_width),
                getResources().getDimensionPixelSize(R.dimen.shelf_cover_height), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The bottom margin lifts the cover off the cell's bottom edge, onto the drawn board.
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.shelf_cover_bottom);
        addView(coverView, lp);
    }

    public final void setColumnIndex(int index) {
        columnIndex = index;
    }

    public final void setRowIndex(int index) {
        rowIndex = index;
    }

    public final ImageView getCoverView() {
        return coverView;
    }

    public final void setCoverBackground(Drawable background) {
        coverView.setBackgroundDrawable(background);
    }
}
