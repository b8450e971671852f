/*
 * Shows alert messages in an AlertMessageDialog built on the current activity, using either the
 * default button set or a button array the caller picks. Each show path creates a new dialog,
 * applies any stored content gravity, sets the message, then installs the button and key
 * listeners. Those listeners receive this helper, so they can reach the callback and payload
 * stored by setCallback. The gravity field persists between calls, so a later showMessage reuses
 * the gravity of the last showDialog.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.DialogInterface.OnKeyListener;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

/**
 * 警告信息弹出框帮助类
 */
public final class AlertHelper
{
	/**
	 * Read by the button and key listeners through the helper they are given; setCallback stores
	 * it together with payload.
	 */
	BackupCallback		listener;
	Object				payload;
	AlertMessageDialog	alertDialog;
	/**
	 * Zero means the dialog keeps its default content alignment.
	 */
	private int			gravity	= 0;

	private void showTitledMessage( String msg, String title )
	{
		// If a dialog is already on screen, the new message is dropped rather than stacked on top
		// of it.
		if ( alertDialog != null && alertDialog.isShowing() )
		{
			return;
		}
		alertDialog = new AlertMessageDialog( AppUtil.getCurrentActivity(), (byte) 0 );
		if ( gravity != 0 )
		{
			alertDialog.setContentGravity( gravity );
		}
		alertDialog.showMessage( msg );
		if ( title != null )
		{
			if ( !title.equals( "" ) )
			{
				alertDialog.setTitle( title );
			}
		}
		Boolean[] states = new Boolean[]
		{ true, false };
		alertDialog.setButtons( R.array.alert_btn_d, states );
		bindListeners();
	}

	/****************************************************************
	 * listener
	 ****************************************************************/
	private void bindListeners()
	{
		alertDialog.setButtonListener( new AlertButtonListener( this ) );
		OnKeyListener onkeylistener = new AlertKeyListener( this );
		alertDialog.setOnKeyListener( onkeylistener );
	}

	/****************************************************************
	 * interface
	 ****************************************************************/
	public final void setCallback( BackupCallback listener, Object payload )
	{
		this.listener = listener;
		this.payload = payload;
	}

	/**
	 * 显示提示信息
	 */
	public final void showMessage( String msg )
	{
		showTitledMessage( msg, "" );
	}

	/**
	 * 显示对话框
	 * 
	 * @param gravity
	 *            对齐方式
	 * 
	 * @param mBtnID
	 *            按钮数组资源 ID
	 * @param isBtnArray
	 *            true 时只有一个按钮状态
	 */
	public final void showDialog( String msg, String title, int gravity,
			int mBtnID, boolean isBtnArray )
	{
		this.gravity = gravity;
		if ( isBtnArray )
		{
			Boolean[] states = new Boolean[]
			{ true };
			alertDialog = new AlertMessageDialog( AppUtil.getCurrentActivity(), (byte) 0 );
			if ( this.gravity != 0 )
			{
				alertDialog.setContentGravity( this.gravity );
			}
			alertDialog.showMessage( msg );

			// The SD card error and low-storage messages are recognised by their text, and
			// touching outside does not close them.
			if ( msg.equals( AppUtil.getString( R.string.tip_sdcard_error ) )
					|| ( msg
							.equals( AppUtil.getString( R.string.storage_not_min_freeSpcae ) ) ) )
			{
				alertDialog.setCanceledOnTouchOutside( false );
			}
			if ( title != null )
			{
				if ( !title.equals( "" ) )
				{
					alertDialog.setTitle( title );
				}
			}
			alertDialog.setButtons( mBtnID, states );
			bindListeners();
			return;
		}

		// -1 selects the default message path, which still uses the gravity stored just above.
		if ( mBtnID == -1 )
		{
			showTitledMessage( msg, title );
			return;
		}

		// Unlike showTitledMessage, neither this path nor the single-button one checks for a
		// dialog already showing; the field is simply replaced.
		alertDialog = new AlertMessageDialog( AppUtil.getCurrentActivity(), (byte) 0 );
		// 更新
		if ( mBtnID == R.array.version_update_force_btn )
		{
			alertDialog.setCancelable( false );
		}
		if ( this.gravity != 0 )
		{
			alertDialog.setContentGravity( this.gravity );
		}
		alertDialog.showMessage( msg );
		Boolean[] states = new Boolean[]
		{ true, false };
		alertDialog.setButtons( mBtnID, states );
		bindListeners();
	}

	/**
	 * 返回是否显示
	 */
	public final boolean isShowing()
	{
		// Stays false until a dialog has been created.
		boolean show = false;
		if ( alertDialog != null )
		{
			if ( alertDialog.isShowing() )
			{
				show = alertDialog.isShowing();
			}
		}
		return show;
	}
}
