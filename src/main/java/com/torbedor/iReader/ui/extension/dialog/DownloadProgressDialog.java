/*
 * Titled dialog that shows download progress as a bar and a percentage text, with an optional
 * single cancel button.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

public class DownloadProgressDialog extends com.torbedor.iReader.ui.base.BaseTitledDialog
{
	private TextView	progressText;
	private ProgressBar	progressBar;

	public DownloadProgressDialog( Context ctx )
	{
		super( ctx );
		// The views are inflated in the constructor, so the progress setters work even before the
		// dialog is first shown.
		LayoutInflater inflater = (LayoutInflater) AppUtil.getAppContext()
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View layout = inflater.inflate( R.layout.download_progress, null );

		progressBar = (ProgressBar) layout.findViewById( R.id.pb_app_download );
		progressText = (TextView) layout
				.findViewById( R.id.progress_value_id );
		// The whole inflated layout becomes the dialog body.
		setBodyView( layout );
	}

	/**
	 * 设置进度
	 */
	public final void setProgress( int pgrs )
	{
		progressBar.setProgress( pgrs );
	}

	/**
	 * 显示 取消按钮
	 */
	public final void showWithCancel()
	{
		super.show();
		// Buttons are set after show; the one Integer entry is the state of the single cancel
		// button.
		setButtons( R.array.btn_cancel, new Integer[]
		{ 1 } );
	}

	public final void setProgressText( int pgrs )
	{
		// For example, 42 shows as 42%; the value is not clamped to any range.
		progressText.setText( String.valueOf( pgrs ) + "%" );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

	}
}
