/*
 * Lays out the bookshelf as rows of book cells: each adapter position is one row holding up to
 * itemsPerPage books read from a BookCursorCache. getView reuses or creates the row's cell views,
 * sets each book's select state and cover drawable, and attaches listeners that call the click
 * handlers held here. pageCount is recomputed from the cache whenever the cursor changes, and it
 * decides how the last row and the rows after it are padded.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.bookshelf.chapter.BookshelfClassStore;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;

import java.io.File;
import java.util.List;

public final class BookShelfAdapter extends BaseAdapter {

	/**
	 * Read by BookItemClickListener at tap time; when null, taps do nothing.
	 */
	BookItemClickHandler itemClickListener;

	BookItemLongClickHandler itemLongClickListener;

	private Context context;

	/**
	 * Books per row; it must be positive, because the page arithmetic divides by it.
	 */
	private int itemsPerPage;

	private int pageCount;

	private int maxVisiblePages;

	private boolean showCovers;

	public BookCursorCache cursorCache;

	public BookShelfAdapter(Context context, Cursor cursor, int itemsPerPage,
			int maxVisiblePages) {
		this.context = context;
		cursorCache = new BookCursorCache(cursor);
		this.itemsPerPage = itemsPerPage;
		this.maxVisiblePages = maxVisiblePages;
		recalculatePages();
	}

	/**
	 * Returns the row's existing child at that column, or null when the row has fewer children or
	 * there is no layout, so the caller creates the cell.
	 */
	private static BookShelfItemView getItemView(LinearLayout layout,
			int position) {
		BookShelfItemView itemView = null;
		if (layout != null && (position + 1) <= layout.getChildCount()) {
			itemView = (BookShelfItemView) layout.getChildAt(position);
		}
		return itemView;
	}

	private void recalculatePages() {
		int itemCount = cursorCache.getItemCount();
		// Ceiling division: 10 books at 4 per row gives 2, and the remainder adds a third page; 0
		// books gives 0.
		pageCount = itemCount / itemsPerPage;
		pageCount = (itemCount % itemsPerPage == 0) ? pageCount
				: (pageCount + 1);
		cursorCache.setMaxVisiblePages(maxVisiblePages);
		cursorCache.setItemsPerPage(itemsPerPage);
	}

	/**
	 * The new cursor goes in before pageCount is recomputed, and notifying last lets rebuilt rows
	 * see the new count.
	 */
	public final void swapCursor(Cursor newCursor) {
		cursorCache.changeCursor(newCursor);
		recalculatePages();
		super.notifyDataSetChanged();
	}

	public final void setOnItemClickListener(BookItemClickHandler listener) {
		this.itemClickListener = listener;
	}

	public final void setOnItemLongClickListener(BookItemLongClickHandler listener) {
		this.itemLongClickListener = listener;
	}

	public final void setShowCovers(boolean flag) {
		this.showCovers = flag;
	}

	@Override
	public final int getCount() {
		// Rounds up from the display count: 7 at 3 per row gives 2.33, the remainder adds 1, and
		// the cast gives 3.
		int itemCount = cursorCache.getDisplayCount();
		final float itemFloatCount = (float) ((double) itemCount * 1.0 / itemsPerPage);
		return (int) (itemCount % itemsPerPage == 0 ? itemFloatCount
				: itemFloatCount + 1);
	}

	@Override
	public final Object getItem(int i) {
		return null;
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup viewgroup) {

		Context context = this.context;
		// -2 is WRAP_CONTENT and 80 is Gravity.BOTTOM; weight 1 splits spare row width evenly
		// among cells.
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				-2, -2);
		layoutparams.gravity = 80;
		layoutparams.weight = 1.0F;
		LinearLayout layout = null;
		List list;
		// A recycled row finds its LinearLayout in the tag set at the end of this method.
		if (convertView == null) {
			LayoutInflater layoutinflater = (LayoutInflater) context
					.getSystemService("layout_inflater");
			convertView = layoutinflater.inflate(
					R.layout.bookshelf_line_item, null);
			layout = (LinearLayout) convertView;
		} else {
			layout = (LinearLayout) convertView.getTag();
		}
		// With 4 per row, row 2 asks for books 8 to 11.
		list = cursorCache.getBooks(itemsPerPage * position, itemsPerPage);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BookShelfItemView bookshelfitemview1 = getItemView(layout, i);
				if (bookshelfitemview1 == null) {
					bookshelfitemview1 = new BookShelfItemView(
							context);
					bookshelfitemview1.setColumnIndex(i);
					bookshelfitemview1.setRowIndex(position);
					layout.addView(bookshelfitemview1, layoutparams);
				} else {
					bookshelfitemview1.setVisibility(View.VISIBLE);
				}

				BookShelfItem bookshelfitem = (BookShelfItem) list.get(i);
				// State 3 is forced when covers are hidden and for the "Net_Book_Path" entry;
				// otherwise it is the state BookshelfClassStore holds for the file, which taps
				// toggle in Edit mode.
				if (!showCovers) {
					bookshelfitem.selectState = 3;
				} else 
				{
						bookshelfitem.selectState = (byte) BookshelfClassStore
								.getInstance().getState(bookshelfitem.filePath);
				}
				if(bookshelfitem.filePath.equals("Net_Book_Path"))
				{
					bookshelfitem.selectState = 3;
				}

				// Kept on the item so a tap in Edit mode can redraw it.
				bookshelfitem.coverView = bookshelfitemview1.getCoverView();
				bookshelfitemview1.setFocusable(true);
				bookshelfitemview1.setCoverBackground(context.getResources().getDrawable(
						R.drawable.cover_ebk));
				bookshelfitemview1.setTag(bookshelfitem);
				Context context1 = context;
				BookCursorCache bookcursorcache = cursorCache;
				Bitmap bitmap;
				boolean flag;
				boolean flag1;

				{
					bitmap = BookCursorCache.getCachedBitmap(bookshelfitem.coverKey);
					flag = bookshelfitem.hasCoverFile;
					flag1 = bookshelfitem.marked;
					BitmapDrawable drawable;
					boolean flag2;
					bookshelfitem.coverType = bookshelfitem.coverStyle.type;
					// With the cover flag set and the file on disk, the drawable is built from
					// that path; failing that, from the cached bitmap; with neither, a plain
					// BitmapDrawable is used.
					if (!TextUtils.isEmpty(bookshelfitem.coverPath)
							&& (new File(bookshelfitem.coverPath)).exists())
						flag2 = true;
					else
						flag2 = false;
					bookshelfitem.hasCoverFile = flag;
					drawable = null;
					if (bookshelfitem.hasCoverFile && flag2)
						drawable = new BookCoverDrawable(
								context1,
								bookshelfitem.name,
								bitmap,
								bookshelfitem.coverPath,
								bookshelfitem.coverStyle,
								flag1,
								bookshelfitem.selectState);
					if (drawable == null) {
						if (bitmap != null)
							drawable = new BookCoverDrawable(context1,
									bookshelfitem.name, bitmap, bookshelfitem.coverStyle,
									flag1, bookshelfitem.selectState);
						else
							drawable = new BitmapDrawable(bitmap);
					}
					bookshelfitem.coverView.setImageDrawable(drawable);
				}

				bookshelfitemview1.setOnClickListener(new BookItemClickListener(this, bookshelfitem, bookshelfitemview1));
				bookshelfitemview1.setOnLongClickListener(new BookItemLongClickListener(this, bookshelfitem));

			}

			// pad the last row with invisible placeholders
			for (int k = list.size(); k < itemsPerPage && pageCount - 1 == position; k++) {
				// On the last page the row is filled with hidden cells: 10 books at 4 per row
				// leave 2 books and 2 hidden cells.
				BookShelfItemView emptyView = getItemView(layout, k);
				if (emptyView != null) {
					emptyView.setVisibility(View.INVISIBLE);
				} else {
					BookShelfItemView placeholder = new BookShelfItemView(
							context);
					placeholder.setVisibility(View.INVISIBLE);
					layout.addView(placeholder, layoutparams);
				}
			}

		} else {
			if (layout != null && layout.getChildCount() > 0 ) {
				layout.removeAllViews();
			}
		}

		// A row past the last page of books, while pages do not exceed maxVisiblePages, gets
		// itemsPerPage hidden cells that still take up space.
		if (pageCount <= maxVisiblePages && position > pageCount - 1) {
			for (int j = 0; j < itemsPerPage; j++) {
				BookShelfItemView bookshelfitemview = new BookShelfItemView(
						context);
				bookshelfitemview.setVisibility(View.INVISIBLE);
				layout.addView(bookshelfitemview, layoutparams);
			}
		}
		convertView.setTag(layout);
		return convertView;
	}
}
