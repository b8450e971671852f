/*
 * Titled delete confirmation with an optional delete-source checkbox and tip. showWithTip shows
 * the dialog, reveals both views and installs the default buttons, and isDeleteSourceChecked reads
 * the user's choice.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

public final class DeleteSourceDialog extends com.torbedor.iReader.ui.base.BaseTitledDialog
{
	private CheckBox	deleteCheckBox;

	private TextView	deleteTip;

	/**
	 * 创建 提示标题对话框
	 *
	 * @param ctx
	 */
	public DeleteSourceDialog( Context ctx )
	{
		super( ctx );
		this.init();
		this.prepare();
	}

	@Override
	public final void initViews()
	{
		super.initViews();
	}

	/**
	 * 显示删除确认对话框
	 *
	 */
	public final void showWithTip( int titleId, int deleteTipId )
	{
		// Shown first, because the checkbox and tip are bound in onCreate, which the first show
		// runs.
		super.show();
		setTitleResource( titleId );
		// 显示复选框
		deleteCheckBox.setVisibility( View.VISIBLE );
		deleteTip.setVisibility( View.VISIBLE );
		deleteTip.setText( deleteTipId );

		setButtons( R.array.alert_btn_d, buttonStates );
	}

	/**
	 * 删除源文件
	 */
	public final boolean isDeleteSourceChecked()
	{
		// A hidden checkbox counts as unchecked; call this only after a show, once the box is
		// bound.
		return deleteCheckBox.getVisibility() == View.GONE ? false
				: deleteCheckBox.isChecked();
	}

	@Override
	protected final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		deleteCheckBox = (CheckBox) findViewById( R.id.delete_source_checkbox );
		deleteTip = (TextView) findViewById( R.id.delete_source_show );
	}
}
