/*
 * List adapter for the restore screen. It renders each BookInfo in books as a row with name,
 * bookmark and note counts, reading percent, a sync time colored by sync status, and a cover, and
 * it tracks how many rows are selected in selectedCount. Selection changes from selectAll,
 * deselectAll or a row's BookItemClickListener post the count to the app handler as message 1001,
 * which CloudRestoreActivity.handleMessage turns into a function-bar update. Missing covers are
 * queued as CloudDownloadTasks with CloudTaskManager, and the CloudChangeListener registered in
 * the constructor refreshes the list when that manager calls back.
 */
package com.torbedor.iReader.cloud.ui;

import android.content.Context;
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
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.cloud.CloudDownloadTask;
import com.torbedor.iReader.cloud.CloudTaskManager;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.util.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class BookRestoreAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Holds the reference the caller passes in; CloudRestoreActivity passes its own bookList, so
	 * changes the activity makes to that list show after notifyDataSetChanged.
	 */
	private ArrayList books;

	/**
	 * Number of books whose selected flag is true, kept by selectAll, deselectAll and
	 * BookItemClickListener. It is never recomputed from the list, so code that sets
	 * BookInfo.selected directly must adjust it as well.
	 */
	public int selectedCount = 0;

	/**
	 * Sends only when the app handler exists; a fresh Message carries the count in arg1, so 3
	 * selected gives arg1 3.
	 */
	final void sendRestoreMessage() {
		if (AppUtil.getHandler() != null) {
			Message m = new Message();
			m.what = 1001;
			m.arg1 = this.selectedCount;
			AppUtil.getHandler().sendMessage(m);
		}
	}

	public final void selectAll() {
		if (this.books != null) {
			// Reset before counting so that repeated calls give the list size, not a running
			// total. With a null list the count is left as it was, but the message still goes out.
			selectedCount = 0;
			Iterator iterator = this.books.iterator();
			while (iterator.hasNext()) {
				BookInfo sb = (BookInfo) iterator.next();
				sb.selected = true;
				selectedCount++;
			}
		}
		sendRestoreMessage();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference without touching selectedCount, so a count from the old list
	 * stays until the next selectAll or deselectAll.
	 */
	public final void setBooks(ArrayList books) {
		this.books = books;
		notifyDataSetChanged();
	}

	public final void deselectAll() {
		if (this.books != null) {
			Iterator iterator = this.books.iterator();
			while (iterator.hasNext()) {
				((BookInfo) iterator.next()).selected = false;
			}
			selectedCount = 0;
		}
		sendRestoreMessage();
		notifyDataSetChanged();
	}

	public BookRestoreAdapter(ArrayList books) {
		this.books = books;
		// Hands CloudTaskManager a CloudChangeListener so that completed cover tasks refresh this
		// list; CloudRestoreActivity.onDestroy sets that callback to null.
		CloudTaskManager.getInstance().setCallback(
				new CloudChangeListener(this, (byte) 0));
		this.inflater = (LayoutInflater) AppUtil.getAppContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return books != null ? books.size() : 0;
	}

	@Override
	public final Object getItem(int index) {
		// Returns null for a null list, but getView indexes books directly without that check.
		return books == null ? null : books.get(index);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int index, View view, ViewGroup group) {
		ViewHolder viewHolder;
		// Inflates the row and looks up child views only for a new row; recycled rows reuse the
		// ViewHolder stored in the tag.
		if (view == null) {
			view = this.inflater.inflate(R.layout.cloud_restore_item, null);
			viewHolder = new ViewHolder((byte) 0);
			viewHolder.nameText = (TextView) view.findViewById(R.id.tvBookName);
			viewHolder.progressText = (TextView) view
					.findViewById(R.id.tvReadProgress);
			viewHolder.markText = (TextView) view
					.findViewById(R.id.tvMarksNum);
			viewHolder.cover = (ImageView) view
					.findViewById(R.id.ivBookCover);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cbUpload);
			viewHolder.layout = (LinearLayout) view.findViewById(R.id.llCloudBookItem);
			viewHolder.dateText = (TextView) view
					.findViewById(R.id.tvUploadDate);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		BookInfo book = (BookInfo) this.books.get(index);
		viewHolder.nameText.setText(book.name);

		String markStr = AppUtil.getString(R.string.cloud_bookmark_num_msg);
		String noteStr = AppUtil.getString(R.string.cloud_booknote_num_msg);
		// Each format string takes one count, and the two results are joined with no separator,
		// the bookmark part first.
		String mark = String.format(markStr, book.markCount);
		String annotation = String.format(noteStr, book.noteCount);
		viewHolder.markText.setText(mark + annotation);
		
		float ba = book.readPercent;
		// The percent text is CloudUtils.formatPercent of readPercent with a literal percent sign
		// appended, then placed into the progress format string.
		String progress = CloudUtils.formatPercent(ba) + "%";
		String base = AppUtil.getString(R.string.cloud_book_progress_msg);
		String reading = String.format(base, progress);
		viewHolder.progressText.setText(reading);

		String coverPath = AppPaths.getCoverPath(CloudUtils
				.buildBookFilePath(book.name));
		// A null or empty syncTime clears the date so that a recycled row does not keep the
		// previous book's date.
		if (!TextUtils.isEmpty(book.syncTime)) {
			viewHolder.dateText.setText(CloudUtils.formatTime(book.syncTime));
		} else {
			viewHolder.dateText.setText("");
		}

		// Status 0, 1 and 2 choose the default, success and fail date colors; any other value
		// leaves whatever color the recycled row already had.
		switch (book.syncStatus) {
		case 0:
			viewHolder.dateText.setTextColor(AppUtil
					.getAppContext()
					.getResources()
					.getColor(R.color.cloud_default_date_text_color));
			break;
		case 1:
			viewHolder.dateText.setTextColor(AppUtil
					.getAppContext()
					.getResources()
					.getColor(R.color.cloud_success_date_text_color));
			break;
		case 2:
			viewHolder.dateText.setTextColor(AppUtil
					.getAppContext()
					.getResources()
					.getColor(R.color.cloud_fail_date_text_color));
			break;
		}

		// A cover file on disk is shown from ImageCache. Otherwise the default drawable is shown
		// and, when the network is available, a download task targeting this same coverPath is
		// queued.
		if (FileUtil.exists(coverPath)) {
			Bitmap bitmap = ImageCache.getInstance()
					.getBitmap(coverPath, null);
			viewHolder.cover.setImageBitmap(bitmap);
		} else {
			viewHolder.cover.setImageResource(R.drawable.cloud_cover_default);
			if (Device.isNetworkAvailable()) {
				String url = UrlBuilder
						.build("http://img.reader.example/i/f/jpg/100125/"
								+ book.bookId + ".jpg");
				CloudDownloadTask task = new CloudDownloadTask(coverPath,
						url);
				CloudTaskManager.getInstance().addTask(task);
			}
		}
		// A new listener is set on every bind so that a recycled row acts on the book now at this
		// index.
		viewHolder.layout.setOnClickListener(new BookItemClickListener(this,
				book, viewHolder));

		// The checkbox is reset from the book's flag on every bind, because recycled rows carry
		// the old state.
		viewHolder.checkBox.setChecked(book.selected);

		return view;
	}
}
