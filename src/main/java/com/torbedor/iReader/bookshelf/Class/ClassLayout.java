/*
 * Class-management panel: loadClasses reads the stored class list from BookshelfClassStore and
 * rebuilds classBody with one inflated row per class, each tagged with its ClassItem and wired to
 * the shared click and long-click listeners. The package's listener classes reach into the
 * package-private fields (classBody, classes, inflater, editView, listener) to add, rename and
 * delete rows, so loadClasses must have run before any of them. The ClassListener set from outside
 * receives rename, switch, delete and refresh calls.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.chapter.BookshelfClassStore;
import com.torbedor.iReader.read.config.ReadManager;

import java.util.List;
import java.util.Set;

/** 类别管理界面 */
public class ClassLayout extends LinearLayout
{
	private TextView addButton;
	LinearLayout classBody;
	LayoutInflater inflater;
	LinearLayout editView;
	/**
	 * Untyped list of ClassItem objects; each item's index is set to its row position in
	 * classBody, and the handlers rely on that match to remove or replace rows.
	 */
	List classes;
	ClassListener listener;
	Set classSet;

	private OnClickListener addListener = new AddClickListener(this);

	View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);

	View.OnClickListener itemClickListener = new ClassSelectListener(this);

	/**
	 * Colors the row's name: the class equal to the settings' currentClass gets the title color,
	 * every other class the ordinary class color. The group's tag must be a ClassItem with a
	 * non-null name.
	 */
	static void bindItem(ViewGroup group)
	{
		TextView tName = (TextView) group.findViewById(R.id.item_name);
		int colorID = -1;
		com.torbedor.iReader.bookshelf.cover.ClassItem tag = (com.torbedor.iReader.bookshelf.cover.ClassItem) group.getTag();
		if (tag.name.equals(ReadManager.getInstance().getSettings().currentClass))
		{
			colorID = AppUtil.getResources().getColor(R.color.color_font_default_title);
		}
		else
		{
			colorID = AppUtil.getResources().getColor(R.color.color_class_font);
		}
		tName.setTextColor(colorID);
		tName.setText(tag.name);
	}

	public final ClassListener getListener()
	{
		return listener;
	}

	public final void setListener(ClassListener l)
	{
		listener = l;
	}

	public final void loadClasses()
	{
		// Each call inflates a new editView and clears classBody, so any edit row or in-progress
		// rename shown before is dropped.
		inflater = (LayoutInflater) AppUtil.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		editView = (LinearLayout) inflater.inflate(R.layout.bookshelf_class_item_edit, null);
		classBody = (LinearLayout) findViewById(R.id.class_body);
		addButton = (TextView) findViewById(R.id.Class_add);
		BookshelfClassStore.getInstance();
		classes = BookshelfClassStore.loadClasses();
		// A null list from the store is treated as empty, leaving classBody with no rows.
		int len = classes == null ? 0 : classes.size();
		classBody.removeAllViews();
		for (int i = 0; i < len; i++)
		{
			com.torbedor.iReader.bookshelf.cover.ClassItem classe = (com.torbedor.iReader.bookshelf.cover.ClassItem) classes.get(i);
			ViewGroup group = (ViewGroup) inflater.inflate(R.layout.pop_check_item, null);
			classe.index = i;
			group.setTag(classe);
			classBody.addView(group);
			bindItem(group);
			// 绑定监听器
			group.setOnClickListener(itemClickListener);
			group.setOnLongClickListener(itemLongClickListener);
		}

		// The listener goes on the add label's parent, so the whole container around the label is
		// the tap target.
		View add = (View) addButton.getParent();
		add.setOnClickListener(addListener);
	}

	public final void setClassSet(Set classSet)
	{
		this.classSet = classSet;
	}

	public ClassLayout(Context context)
	{
		super(context);
	}

	public ClassLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

}
