/*
 * Message dialog that keeps its text in a field until its views exist. showMessage stores the text
 * and shows the dialog, and onCreate, which runs on the first show, writes the text into the
 * message view. onCreate also applies the base class's content gravity and hooks the button group
 * to the base's button listener.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;

public class AlertMessageDialog extends com.torbedor.iReader.ui.base.BaseAlertDialog
{
	private String		message;
	private TextView	messageView;
	private TextView	titleView;

	/**
	 * 创建对话框
	 * 
	 * @param ctx
	 *            界面
	 */
	private AlertMessageDialog( Context ctx )
	{
		super( ctx );
	}

	/**
	 * The marker argument is ignored; it only selects this public constructor.
	 */
	public AlertMessageDialog( Context ctx, byte marker )
	{
		this( ctx );
	}

	@Override
	public final void initViews()
	{
		buttonGroup = (GroupButtonUnSelected) findViewById( R.id.alert_group_btn_id );
		titleView = (TextView) findViewById( R.id.alert_show_title_id );
		messageView = (TextView) findViewById( R.id.alert_simple_confirm_tip );
		messageView.setText( message );
	}

	/**
	 * 显示标题
	 * 
	 * @param title
	 */
	public final void setTitle( String title )
	{
		if ( titleView != null )
		{
			titleView.setText( title );
			// The title's parent container is made visible here; while titleView is unbound the
			// call does nothing.
			ViewGroup v = (ViewGroup) titleView.getParent();// 标题改变
			v.setVisibility( View.VISIBLE );
		}
	}

	public final void showMessage( String msg )
	{
		prepare();
		// Stored before show so that onCreate, which the first show triggers, can display it.
		message = msg;
		super.show();
	}

	@Override
	protected final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		messageView.setText( message );
		buttonGroup.setFontColor( R.color.color_font_alert_hint );
		buttonGroup.setCompoundChangeListener( buttonListener );
		if ( contentGravity != 0 )
		{
			// Gravity goes both on the layout params, which place the view in its LinearLayout
			// parent, and on the text inside the view.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) messageView
					.getLayoutParams();
			param.gravity = contentGravity;
			messageView.setLayoutParams( param );
			messageView.setGravity( contentGravity );
		}
	}

}
