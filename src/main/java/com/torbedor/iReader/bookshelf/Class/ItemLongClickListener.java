/*
 * Long-press handler for class rows: it reloads the list, then, for items whose type is nonzero,
 * swaps the pressed row for an inflated edit row at the same index, prefilled with the name and
 * the cursor at its end. The edit row's focus and button handlers are attached here. Every long
 * press returns true, so no click follows it.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

final class ItemLongClickListener implements View.OnLongClickListener
{
	final ClassLayout layout;

	ItemLongClickListener(ClassLayout cl)
	{
		super();
		layout = cl;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		// Reloading first discards any edit row already open, so classBody again has one row per
		// class and the item's index addresses the right child.
		layout.loadClasses();
		com.torbedor.iReader.bookshelf.cover.ClassItem classe = (com.torbedor.iReader.bookshelf.cover.ClassItem) view.getTag();
		// Items with type 0 stay read-only; the press is still consumed.
		if (classe.type != 0)
		{
			int index = classe.index;
			layout.classBody.removeViewAt(index);
			ViewGroup group = (ViewGroup) layout.inflater.inflate(R.layout.bookshelf_class_item_edit, null);
			group.setTag(classe);
			layout.classBody.addView(group, index);
			classe = (com.torbedor.iReader.bookshelf.cover.ClassItem) group.getTag();
			EditText text = (EditText) group.findViewById(R.id.class_edit_t);
			Button button = (Button) group.findViewById(R.id.class_remove);
			text.setFocusableInTouchMode(true);
			text.setText(classe.name);
			text.setSelection(classe.name.length());
			text.setOnFocusChangeListener(new EditFocusListener(layout, text, button));
			button.setTag(classe);
			button.setOnClickListener(new ItemClickListener(layout, text));
		}
		return true;
	}
}
