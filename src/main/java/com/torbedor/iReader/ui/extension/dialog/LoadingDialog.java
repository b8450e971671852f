/*
 * Progress dialog with one message line. Text set before creation is kept in a field and applied
 * in onCreate, and text set later goes straight to the view.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

public final class LoadingDialog extends Dialog
{

	private String message;
	private TextView messageView;

	/**
	 * 显示文件进度对话框
	 *
	 * @param ctx
	 *            显示界面
	 */
	public LoadingDialog( Context ctx )
	{
		this( ctx, (byte) 0 );
	}

	/**
	 * Both marker constructors ignore their marker and use the same dialogList style.
	 */
	private LoadingDialog( Context ctx, byte marker )
	{
		super( ctx, R.style.dialogList );
	}

	public LoadingDialog( Context ctx, char marker )
	{
		super( ctx, R.style.dialogList );
	}

	/**
	 * 设置提示消息
	 */
	public final void resetMessage()
	{
		this.message = AppUtil.getString( R.string.tip_loading );
		if ( messageView != null )
		{
			messageView.setText( message );
		}
	}

	/**
	 * 设置提示消息
	 */
	public final void setMessage( String msg )
	{
		this.message = msg;
		if ( messageView != null )
		{
			messageView.setText( message );
		}
	}

	@Override
	protected final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.base_text_progress );
		messageView = (TextView) findViewById( R.id.alert_text_show_id );
		// Null or empty text leaves the layout's own text in place.
		if ( message != null && !message.equals( "" ) )
		{
			messageView.setText( message );
		}
		// Touching outside the dialog does not close it.
		this.setCanceledOnTouchOutside( false );
	}
}
