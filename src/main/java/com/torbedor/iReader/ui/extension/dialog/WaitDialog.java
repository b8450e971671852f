/*
 * File-search wait dialog with a status text and a single cancel button. The cancel button is
 * wired in onCreate to CancelClickListener, which closes this dialog.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;

public final class WaitDialog extends com.torbedor.iReader.ui.base.BaseLayoutDialog
{
	/** 文件搜索提示. */
	private TextView searchText;

	/** grid按钮 [取消]. */
	private GroupButtonUnSelected cancelButton;

	/**
	 * 创建文件扫描进度对话框
	 *
	 * @param ctx
	 *            显示界面
	 */
	public WaitDialog( Context ctx )
	{
		// Passes the style, layout and window animation resources to the base dialog.
		super( ctx, R.style.dialogList,
				R.layout.file_search_wait, R.style.Animation_Dialog_Default );
	}

	/**
	 * 创建.
	 */
	@Override
	public final void initViews()
	{
		searchText = (TextView) findViewById( R.id.fileSearch );
		cancelButton = (GroupButtonUnSelected) findViewById( R.id.cancel );
		cancelButton.setBackgroundID( R.drawable.common_buttons_l_selector,
				R.drawable.common_buttons_r_selector,
				R.drawable.common_buttons_r_selector );
		// Cancel is the only item, taken from R.array.cancel.
		cancelButton.show( R.array.cancel );
	}

	/**
	 * 设置.
	 * 
	 * @param txt
	 *            提示文字
	 */
	public final void setSearchText( CharSequence txt )
	{
		// Works only once initViews has bound the search text view.
		searchText.setText( txt );
	}

	@Override
	protected final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		cancelButton
				.setCompoundChangeListener( new CancelClickListener( this ) );
	}
}
