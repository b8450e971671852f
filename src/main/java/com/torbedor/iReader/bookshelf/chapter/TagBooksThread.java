/*
 * Sets the given category on each book path in the set, on a background thread, and saves each
 * change through BookShelf. It queues message 208 with a hint text to arrive after 200 ms, removes
 * 208 when done, and then sends 207 with the category. A run that ends within 200 ms thus removes
 * the hint message before its delay ends.
 */
package com.torbedor.iReader.bookshelf.chapter;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.Iterator;
import java.util.Set;

public final class TagBooksThread extends Thread
{

	private String category;
	private Set bookPaths;
	private boolean cancelled;

	public TagBooksThread(final String category, final Set bookPaths)
	{
		super();
		this.category = category;
		this.bookPaths = bookPaths;
		cancelled = false;
	}

	public final void startTask()
	{
		start();
	}

	public final void cancel()
	{
		cancelled = true;
	}

	@Override
	public final void run()
	{
		super.run();

		AppUtil.sendMessageDelayed(208, AppUtil
				.getString(R.string.tip_hint_book_class),
				200L);
		if (bookPaths != null)
		{

			final Iterator it = bookPaths.iterator();
			String bookPath;
			BookInfo bookInfo;
			// cancel() stops the loop between books; 208 is still removed and 207 still sent.
			while (it.hasNext() && !cancelled)
			{
				bookPath = (String) it.next();
				bookInfo = BookShelf.getInstance().queryBook(bookPath);
				bookInfo.category = category;
				BookShelf.getInstance().updateBook(bookInfo);
			}
		}
		AppUtil.removeMessage(208);
		AppUtil.sendMessage(207, category);
	}

}
