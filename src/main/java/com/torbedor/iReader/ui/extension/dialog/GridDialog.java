/*
 * Letter-index grid dialog. The grid is built in onCreate from the adapter and item listener
 * supplied beforehand, and its column count follows the screen orientation, which is checked again
 * on every show.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.local.ui.LetterIndexAdapter;
import com.torbedor.iReader.util.ScreenUtil;

public final class GridDialog extends Dialog
{

	/**
	 * 上下文.
	 */
	private Context	context;

	/** grid控件. */
	private GridView											gridView;
	/** grid控件 adapter . */
	private LetterIndexAdapter										adapter;

	private AdapterView.OnItemClickListener onItemListener;
	/** gridview item 间距. */
	public int													spacing	= 5;

	/**
	 * 创建 Grid 对话框
	 *
	 * @param ctx
	 *            显示界面
	 * @param itemListener
	 *            点击 Item 监听器
	 */
	public GridDialog( Context ctx, AdapterView.OnItemClickListener itemListener )
	{
		super( ctx, R.style.labelDialog );
		this.context = ctx;
		this.onItemListener = itemListener;
		// The 5 dip default is converted to pixels here and used for both grid spacings.
		this.spacing = ScreenUtil.dipToPixel( this.getContext(), spacing );
	}

	/** 更新 gridview 参数. */
	private void updateColumns()
	{
		if ( gridView != null )
		{
			// Landscape uses 7 columns and portrait uses 4; any other orientation leaves the count
			// unchanged.
			if ( this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				gridView.setNumColumns( 7 );
			}
			else if ( this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			{
				gridView.setNumColumns( 4 );
			}
		}
	}

	/**
	 * 获取Grid Item ADAPTER
	 */
	public final LetterIndexAdapter getAdapter()
	{
		return adapter;
	}

	/**
	 * 设置Grid Item ADAPTER
	 * 
	 * @param attrList
	 */
	public final void setAdapter( LetterIndexAdapter attrList )
	{
		// Read only in onCreate, so it must be set before the first show; later calls do not reach
		// the grid.
		this.adapter = attrList;
	}

	@Override
	protected final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.file_grid_fast );
		gridView = (GridView) findViewById( R.id.gridview_label );
		gridView.setVerticalSpacing( spacing );
		gridView.setHorizontalSpacing( spacing );
		gridView.setGravity( Gravity.CENTER );
		gridView.setVerticalScrollBarEnabled( false );
		gridView.setOnItemClickListener( onItemListener );
		gridView.setAdapter( adapter );
		updateColumns();
		this.setCanceledOnTouchOutside( true );
	}

	@Override
	public final void show()
	{
		// On the first show the grid is still null and this does nothing; onCreate, run by
		// super.show, calls it instead.
		this.updateColumns();
	   super.show();
	}
}
