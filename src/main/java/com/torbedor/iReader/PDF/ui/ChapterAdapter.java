/*
 * Builds each outline grid cell as a TextView whose width is set by setItemWidth and whose height
 * follows the page's aspect ratio. Once ChapterTask has put a page's thumbnail into its page map,
 * that thumbnail becomes the cell's background and the page label is hidden. The page count comes
 * from PagesAdapter, and cells pick up new thumbnails when the grid is invalidated.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.JNI.Pdf;

/** The outline's grid: a thumbnail cell per page with its number; the current page has a border. */
final class ChapterAdapter extends PagesAdapter {
    final Context context;
    final ChapterTask task;
    final int current;
    private int itemWidth;

    ChapterAdapter(Context context, Pdf pdf, ChapterTask task, int current) {
        super(pdf);
        this.context = context;
        this.task = task;
        this.current = current;
    }

    final void setItemWidth(int width) {
        itemWidth = width;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        float[] size = pdf.getPageSize(position);
        // Keeps the page's proportions: a width of 200 and a 612x792 page give 200*792/612 = 258
        // px. Until setItemWidth is called, itemWidth is 0 and cells have no size.
        cell.setLayoutParams(new AbsListView.LayoutParams(itemWidth, (int) (itemWidth * size[1] / size[0])));
        cell.setGravity(Gravity.CENTER);
        cell.setText(context.getString(R.string.pdf_page_number, position + 1));
        Bitmap thumb = task.pageMap.get(position);
        cell.setBackgroundDrawable(thumb == null ? null : new android.graphics.drawable.BitmapDrawable(context.getResources(), thumb));
        // Fully transparent text once a thumbnail shows, so the number appears only while the
        // thumbnail is missing.
        cell.setTextColor(thumb == null ? 0xff333333 : 0x00000000);
        // The border is the bottom compound drawable and is only set on the current page; 0 clears
        // it on reused cells.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, position == current ? R.drawable.pdf_thumb_border : 0);
        return cell;
    }
}
