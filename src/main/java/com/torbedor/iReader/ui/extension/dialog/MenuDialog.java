/*
 * Titled dialog whose body is rebuilt on every call. Each of the three show methods sets the
 * title, creates a new menu view bound to the given listener, installs it as the body, and only
 * then shows the dialog.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torbedor.iReader.View.box.MenuVerticals;
import com.torbedor.iReader.View.box.MenuVerticals_IMG;
import com.torbedor.iReader.View.box.listener.AliquotListener;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.ArrayList;

public class MenuDialog extends com.torbedor.iReader.ui.base.BaseTitledDialog
{
	/**
	 * 创建 Menu 对话框
	 * 
	 * @param context
	 */
	public MenuDialog( Context context )
	{
		super( context );
	}

	@Override
	public final void initViews()
	{
		super.initViews();
		prepare();
		init();
	}

	/**
	 * 显示 Menu
	 */
	public final void showMenu( String title, ArrayList menuItem, int gravity,
			ItemClickListener itemClickListener )
	{
		setTitleText( title );
		MenuVerticals menuVerticals = new MenuVerticals( getContext() );
		menuVerticals.setListener( itemClickListener );
		// Item padding is 10 dip converted to pixels; gravity comes from the caller.
		menuVerticals.setItemPadding( ScreenUtil.dipToPixel( getContext(), 10 ) );
		menuVerticals.populate( menuItem, gravity );
		setBodyView( menuVerticals );
		// Shown only after the new body is in place.
		super.show();
	}

	/**
	 * 显示 图片 Menu
	 */
	public final void showImageMenu( String title, ArrayList menuItem,
			AliquotListener itemClickListener )
	{
		setTitleText( title );
		// Image menus take an AliquotListener and get no padding or gravity.
		MenuVerticals_IMG menuVerticals = new MenuVerticals_IMG( getContext() );
		menuVerticals.setListener( itemClickListener );
		menuVerticals.populate( menuItem );
		setBodyView( menuVerticals );
		super.show();
	}

	/**
	 * 显示 可滚动的 Menu
	 */
	public final void showScrollMenu( String title, ArrayList menuItem,
			ItemClickListener itemClickListener )
	{
		setTitleText( title );
		MenuVerticals menuVerticals = new MenuVerticals( getContext() );
		menuVerticals.setListener( itemClickListener );
		menuVerticals.setItemPadding( ScreenUtil.dipToPixel( getContext(), 10 ) );
		menuVerticals.populate( menuItem, Gravity.CENTER );
		// Wrapped in a ScrollView, full width and content height, so long lists scroll inside the
		// body; items are centered.
		ScrollView scrollView = new ScrollView( getContext() );
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT );
		scrollView.addView( menuVerticals, param );
		setBodyView( scrollView );
		super.show();
	}

	@Override
	protected final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}

}
