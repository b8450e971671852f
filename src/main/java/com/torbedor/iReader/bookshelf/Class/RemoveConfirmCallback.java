/*
 * Dialog callback for deleting a class row. On a positive result it removes the row at the item's
 * index, drops the first class with the same name from the list, notifies the ClassListener, saves
 * the list and rebuilds the panel with loadClasses; cancel and negative results do nothing.
 */
package com.torbedor.iReader.bookshelf.Class;

import com.torbedor.iReader.bookshelf.chapter.BookshelfClassStore;
import com.torbedor.iReader.ui.extension.dialog.BackupCallback;

final class RemoveConfirmCallback implements BackupCallback
{
	final ItemClickListener clickListener;
	private final com.torbedor.iReader.bookshelf.cover.ClassItem item;

	RemoveConfirmCallback(ItemClickListener listener, com.torbedor.iReader.bookshelf.cover.ClassItem classe)
	{
		super();
		clickListener = listener;
		item = classe;
	}

	@Override
	public final void onCancel()
	{
	}

	@Override
	public final void onResult(final boolean ok, Object result)
	{
		if (ok)
		{
			ClassLayout l = clickListener.layout;
			l.classBody.removeViewAt(item.index);
			String cName = item.name;
			int len = l.classes == null ? 0 : l.classes.size();
			for (int i = 0; i < len; i++)
			{
				com.torbedor.iReader.bookshelf.cover.ClassItem classe
				= (com.torbedor.iReader.bookshelf.cover.ClassItem) l.classes.get(i);
				if (classe.name.equals(cName))
				{
					l.classes.remove(i);
					break;
				}
			}
			if (l.listener != null)
			{
				l.listener.onClassDeleted(cName);
			}
			BookshelfClassStore.getInstance();
			BookshelfClassStore.saveClasses(l.classes);
			// The rebuild renumbers each remaining item's index, keeping later index-based row
			// operations aligned after the removal.
			l.loadClasses();
		}
	}

}
