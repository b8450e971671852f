/*
 * Button handler for a class row in edit mode, set up by ItemLongClickListener. The button's
 * current label picks the action: when it equals the finish string, the trimmed text is validated,
 * the class is renamed in place, the change is reported to the ClassListener and the list is
 * saved; any other label shows a confirm dialog whose RemoveConfirmCallback deletes the class. The
 * button's tag must be the row's ClassItem, whose index is its position in both classBody and
 * classes.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.chapter.BookshelfClassStore;
import com.torbedor.iReader.read.config.ReadManager;

final class ItemClickListener implements View.OnClickListener
{
	final ClassLayout layout;
	private final EditText text;

	ItemClickListener(ClassLayout cl, EditText et)
	{
		super();
		layout = cl;
		text = et;
	}

	@Override
	public final void onClick(View view)
	{
		Button self = (Button) view;

		com.torbedor.iReader.bookshelf.cover.ClassItem tag = (com.torbedor.iReader.bookshelf.cover.ClassItem) view.getTag();
		String tmpStr = tag.name;
		EditText et = text;
		et.clearFocus();
		CharSequence selfText = self.getText();
		if (selfText.equals(AppUtil.getString(R.string.plugin_finish)))
		{
			ClassLayout l = layout;

			InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = et.getWindowToken();
			imm.hideSoftInputFromWindow(windowToken, 0);

			String eStr = et.getText().toString();
			eStr = eStr.trim();
			if (TextUtils.isEmpty(eStr))
			{
				AppUtil.showToast(R.string.Bookshelf_class_null);
			}
			else
			{
				// 查合法性，查重

				int classLen = l.classes == null ? 0 : l.classes.size();

				com.torbedor.iReader.bookshelf.cover.ClassItem newClass = null;
				for (int i = 0; i < classLen; i++)
				{
					com.torbedor.iReader.bookshelf.cover.ClassItem classe = (com.torbedor.iReader.bookshelf.cover.ClassItem) l.classes.get(i);
					if (classe.name.equals(eStr))
					{
						newClass = classe;
						break;
					}
				}
				// Rejected only when a different class has the name; a match on the row's own item
				// (same index) is allowed, so saving an unchanged name still rebuilds the row.
				// E.g. renaming 'A' (index 0) to 'B' while 'B' sits at index 2 shows the exists
				// toast.
				if (!((newClass == null) || (newClass.index == tag.index)))
				{
					AppUtil.showToast(R.string.Bookshelf_class_exsit);
				}
				else
				{

					tag.name = eStr;
					// The edit row at tag.index is removed here and a freshly inflated normal row
					// is inserted at the same index once bound, below.
					l.classBody.removeViewAt(tag.index);
					ViewGroup group = (ViewGroup) l.inflater.inflate(R.layout.pop_check_item, null);
					// The listener gets the old and new names; if the old name was the current
					// class, a switch to the new name is reported as well.
					if (l.listener != null)
					{
						l.listener.onClassRenamed(tmpStr, tag.name);
						if (tmpStr.equals(ReadManager.getInstance().getSettings().currentClass))
						{
							l.listener.onClassSwitched(tag.name);
						}

					}
					group.setTag(tag);
					ClassLayout.bindItem(group);
					group.setOnClickListener(l.itemClickListener);
					group.setOnLongClickListener(l.itemLongClickListener);

					// Writes the new name into the list entry at the same position, so the saved
					// list holds it whether or not tag is that same object.
					com.torbedor.iReader.bookshelf.cover.ClassItem classe = (com.torbedor.iReader.bookshelf.cover.ClassItem) l.classes
					.get(tag.index);
					classe.name = tag.name;
					BookshelfClassStore.getInstance();
					BookshelfClassStore.saveClasses(l.classes);
					l.classBody.addView(group, tag.index);
				}
			}
		}
		else
		{
			// Deletion waits for the dialog; only RemoveConfirmCallback changes the list.
			RemoveConfirmCallback removeConfirmCallback = new RemoveConfirmCallback(this, tag);
			String title = AppUtil.getString(R.string.Bookshelf_class_remove_title);
			String content = AppUtil.getString(R.string.Bookshelf_class_remove);
			AppUtil.showConfirmDialog(title, content, removeConfirmCallback, null);
		}
	}
}
