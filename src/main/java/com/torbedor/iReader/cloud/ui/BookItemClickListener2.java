/*
 * Toggles one book's selection when its row is tapped. It keeps the adapter's selectedCount in
 * step with the flag, updates the row checkbox and broadcasts the new count through the adapter.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

import com.torbedor.iReader.read.Book.BookInfo;

final class BookItemClickListener2 implements View.OnClickListener 
{
	private final BookInfo book;

	private final BookItemViewHolder holder;

	final BookSelectAdapter adapter;

	BookItemClickListener2(BookSelectAdapter bookselectadapter, BookInfo book, BookItemViewHolder bookitemviewholder)
	{
		this.adapter = bookselectadapter;
		this.book = book;
		this.holder = bookitemviewholder;
	}

	@Override
	public final void onClick(View paramView) 
	{
		// The count moves by one in the same direction as the flag. It therefore stays equal to
		// the number of selected books only while every change goes through here or through the
		// adapter's bulk methods.
		book.selected = !book.selected;
		if (book.selected)
			adapter.selectedCount++;
		else
			adapter.selectedCount--;
		holder.checkBox.setChecked(book.selected);
		adapter.sendSelectionMessage();
	}
}
