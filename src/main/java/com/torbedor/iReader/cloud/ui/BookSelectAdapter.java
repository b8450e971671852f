/*
 * Renders each BookInfo row of a selectable book list and tracks how many books are selected in
 * selectedCount. After each selection change it reports that count as message 2001 on the app
 * handler. The row listener, selectAll and deselectAll update selectedCount and the books'
 * selected flags together. setBooks only swaps the list and leaves selectedCount as it was.
 */
package com.torbedor.iReader.cloud.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class BookSelectAdapter extends BaseAdapter
{
	private ArrayList books;
	private LayoutInflater inflater;
	/**
	 * Number of books whose selected flag is set, as kept by the row click listener, selectAll and
	 * deselectAll. RestoreMenuListener compares it with getCount to choose between select-all and
	 * deselect-all.
	 */
	public int selectedCount = 0;
	
	public BookSelectAdapter(ArrayList books)
	{
		this.books = books;
		// The inflater is taken from the application context, not from an activity.
		this.inflater = (LayoutInflater)AppUtil.getAppContext().getSystemService("layout_inflater");
	}

	/**
	 * Sends the current count as arg1 of message 2001. Nothing is sent when AppUtil has no
	 * handler.
	 */
	final void sendSelectionMessage()
	{
		if (AppUtil.getHandler() != null)
		{
			Message message = new Message();
			message.what = 2001;
			message.arg1 = selectedCount;
			AppUtil.getHandler().sendMessage(message);
		}
	}

	public final void selectAll()
	{
		if (books != null)
		{
			// The count is rebuilt from zero rather than added to, so calling selectAll twice on
			// three books still gives 3, not 6.
			selectedCount = 0;
			Iterator iterator = books.iterator();
			while (iterator.hasNext())
			{
				((BookInfo) iterator.next()).selected = true;
				selectedCount++;
			}
		}
		// The message and the refresh also run when books is null, reporting whatever count was
		// already kept.
		sendSelectionMessage();
		notifyDataSetChanged();
	}

	public final void setBooks(ArrayList books)
	{
		this.books = books;
		notifyDataSetChanged();
	}

	public final void deselectAll()
	{
		if (books != null)
		{
			Iterator iterator = books.iterator();
			while (iterator.hasNext())
			{
				BookInfo book = (BookInfo) iterator.next();
				book.selected = false;
			}
			// The count is zeroed only when a list exists. With a null list, the old count is
			// reported unchanged.
			selectedCount = 0;
		}
		sendSelectionMessage();
		notifyDataSetChanged();
	}

	public final int getCount()
	{
		if (books != null)
			return books.size();
		return 0;
	}

	public final Object getItem(int position)
	{
		if (books == null)
			return null;
		return books.get(position);
	}

	/**
	 * Row ids are just positions, so they change when setBooks replaces or reorders the list.
	 */
	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		BookItemViewHolder holder = null;
		// A recycled row brings its holder in the view tag. Only a new row is inflated and has its
		// views looked up.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.cloud_backup_item, null);
			holder = new BookItemViewHolder((byte) 0);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.llLocalUploadItem);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvBookName);
			holder.markText = (TextView) convertView.findViewById(R.id.tvBookMark);
			holder.progressText = (TextView) convertView.findViewById(R.id.tvReadProgress);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbUpload);
			holder.cover = (ImageView) convertView.findViewById(R.id.ivBookCover);
			holder.dateText = (TextView) convertView.findViewById(R.id.tvUploadDate);
			convertView.setTag(holder);
		}
		else
		{
			holder = (BookItemViewHolder) convertView.getTag();
		}
		// getView reads books directly, so it must only be called while a list is set. For a null
		// list, getCount returns 0.
		BookInfo book = (BookInfo) books.get(position);
		holder.nameText.setText(String.valueOf(AppPaths.getBookName(book.filePath)));
		String mark = AppUtil.getString(R.string.cloud_bookmark_num_msg);
		String note = AppUtil.getString(R.string.cloud_booknote_num_msg);
		// The mark and note counts are each formatted into their own resource template and shown
		// joined in one text view.
		mark = String.format(mark, book.markCount);
		note = String.format(note, book.noteCount);
		holder.markText.setText(new StringBuilder(mark).append(note).toString());
		// readPercent is formatted by CloudUtils.formatPercent, a percent sign is appended, and
		// the result is inserted into the progress template.
		String precent = new StringBuilder(String.valueOf(CloudUtils.formatPercent(Float.valueOf(book.readPercent)))).append("%").toString();
		precent = String.format(AppUtil.getString(R.string.cloud_book_progress_msg), precent);
		holder.progressText.setText(precent);
		// Falls back to the default cover drawable when the cache returns no bitmap for coverPath.
		Bitmap bitmap = ImageCache.getInstance().getBitmap(book.coverPath, null);
		if (bitmap == null)
			bitmap = ImageCache.getInstance().getBitmap(R.drawable.cloud_cover_default, null);
		holder.cover.setImageBitmap(bitmap);
		// An empty or null syncTime blanks the date, so a recycled row does not keep another
		// book's date.
		if (!TextUtils.isEmpty(book.syncTime))
		{
			String date = CloudUtils.formatTime(book.syncTime);
			holder.dateText.setText(date);
		}
		else
		{
			holder.dateText.setText("");
		}
		// Colours the date by sync state: 0 default, 1 success, 2 failure. Any other value leaves
		// the colour the recycled row already had.
		switch (book.syncStatus)
		{
			case 0:
				holder.dateText.setTextColor(AppUtil.getCurrentActivity().getResources()
						.getColor(R.color.cloud_default_date_text_color));
				break;
			case 1:
				holder.dateText.setTextColor(AppUtil.getCurrentActivity().getResources()
						.getColor(R.color.cloud_success_date_text_color));
				break;
			case 2:
				holder.dateText.setTextColor(AppUtil.getCurrentActivity().getResources()
						.getColor(R.color.cloud_fail_date_text_color));
				break;
		}
		// A new listener is bound on every call, so a recycled row acts on the book now at this
		// position.
		holder.itemLayout.setOnClickListener(new BookItemClickListener2(this, book, holder));
		holder.checkBox.setChecked(book.selected);
		return convertView;
	}
}
