/*
 * Finish-button handler for the new-class edit row that AddClickListener appends. On click it
 * hides the keyboard, removes the edit row, trims the typed name, and then either rejects it
 * (duplicate or empty, each with a toast) or appends a new ClassItem row and saves the whole list
 * through BookshelfClassStore.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.chapter.BookshelfClassStore;

final class ConfirmAddListener implements View.OnClickListener
{
	final ClassLayout layout;
	private final EditText text;

	ConfirmAddListener(ClassLayout cl, EditText et)
	{
		super();
		layout = cl;
		text = et;
	}

	@Override
	public final void onClick(View view)
	{
		ClassLayout l = layout;
		EditText edit = text;
		InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder windowToken = edit.getWindowToken();
		imm.hideSoftInputFromWindow(windowToken, 0);
		View editView = l.editView;

		String className = edit.getText().toString();
		l.classBody.removeView(editView);
		edit.clearFocus();
		className = className.trim();
		// 1 查检重复
		int classLen = l.classes == null ? 0 : l.classes.size();
		com.torbedor.iReader.bookshelf.cover.ClassItem newClass = null;
		for (int i = 0; i < classLen; i++)
		{
			com.torbedor.iReader.bookshelf.cover.ClassItem classe = (com.torbedor.iReader.bookshelf.cover.ClassItem) l.classes.get(i);
			if (classe.name.equals(className))
			{
				newClass = classe;
				break;
			}
		}
		// The duplicate check comes first, so the empty-name toast appears only when no stored
		// class already has an empty name.
		if (newClass != null)
		{
			AppUtil.showToast(R.string.Bookshelf_class_exsit);
		}
		else if (TextUtils.isEmpty(className))
		{
			AppUtil.showToast(R.string.Bookshelf_class_null);
		}
		else
		{
			newClass = new com.torbedor.iReader.bookshelf.cover.ClassItem();
			newClass.name = className;
			// New classes get type 1; ItemLongClickListener opens items for editing only when
			// their type is nonzero.
			newClass.type = 1;
			newClass.index = className.hashCode();
			l.classes.add(newClass);
			ViewGroup group = (ViewGroup) l.inflater.inflate(R.layout.pop_check_item, null);
			// Read after the edit row was removed, so the count equals the new row's position;
			// e.g. three class rows give index 3, keeping index aligned with the row as
			// loadClasses does.
			int index = l.classBody.getChildCount();
			newClass.index = index;
			group.setTag(newClass);
			ClassLayout.bindItem(group);
			l.classBody.addView(group);
			group.setOnClickListener(l.itemClickListener);
			group.setOnLongClickListener(l.itemLongClickListener);
			BookshelfClassStore.getInstance();
			BookshelfClassStore.saveClasses(l.classes);
		}
	}
}
