/*
 * Feedback form in a top-bar dialog: a message box watched by MaxLengthWatcher, a phone box, a
 * title and hint, top-left and top-right buttons and a bottom button group. initViews binds the
 * views and listeners, and onCreate gets the input method manager and posts ShowKeyboardTask to
 * raise the keyboard. composeFeedback then joins the two boxes into one query-style string.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

public final class FeedbackDialog extends com.torbedor.iReader.ui.base.BaseTopBarDialog
{
	int							maxLength	= 200;							// 最大输入

	/**
	 * Characters left: MaxLengthWatcher recomputes it on each edit, and composeFeedback resets it
	 * to maxLength when the box is empty.
	 */
	int							remaining;									// 剩余

	/** 输入法管理类. */
	InputMethodManager			inputManager;

	private ImageView_EX_TH		rightButton;									// 右上角按钮
																				// 提交意见

	private TextView			topTitle;

	private GroupButtonUnSelected	buttons;									// 下面按钮

	public View.OnClickListener	confirmListener;

	/** 消息文本. */
	EditText					messageBox;

	/** 电话号码. */
	private EditText			phoneBox;

	private String				title, hint;

	public FeedbackDialog( Context ctx )
	{
		super( ctx, (byte) 0 );
		this.init();
	}

	@Override
	public final void initViews()
	{
		phoneBox = (EditText) this.findViewById( R.id.phonenumbox );
		messageBox = (EditText) this.findViewById( R.id.messagebox );
		rightButton = (ImageView_EX_TH) findViewById( R.id.public_top_btn_r );
		remaining = maxLength;
		rightButton.setOnClickListener( new TopRightClickListener( this ) );
		messageBox.setHint( hint );

		topTitle = (TextView) findViewById( R.id.public_top_text_Id );
		topTitle.setText( title );
		topTitle.setVisibility( View.VISIBLE );

		buttons = (GroupButtonUnSelected) findViewById( R.id.buttom_unselected );

		// l
		findViewById( R.id.public_top_btn_l ).setOnClickListener( new TopLeftClickListener( this ) );

		messageBox.addTextChangedListener( new MaxLengthWatcher( this ) );
	}

	public final void setRightIcon( int id )
	{
		rightButton.setImageResource( id );
	}

	public final void setConfirmListener(
			android.view.View.OnClickListener cListener )
	{
		confirmListener = cListener;
	}

	/***
	 * UI
	 * 
	 * @param dListener
	 *            监听器
	 */
	public final void setButtonListener( OnDialogActionListener dListener )
	{

		buttons.setCompoundChangeListener( dListener );
	}

	/**
	 * 
	 * @param tle
	 *            标题
	 * @param hin
	 *            提示信息
	 */
	public final void setTitleAndHint( String tle, String hin )
	{
		title = tle;
		hint = hin;
		// Writes straight to the views, so they must already be bound.
		messageBox.setHint( hint );
		topTitle.setText( title );
	}

	public final void showItems( Object[] item )
	{

		buttons.setFontColor( R.color.public_white );
		buttons.setBackgroundID( R.drawable.default_btn_color_selector,
				R.drawable.default_btn_color_selector,
				R.drawable.default_btn_color_selector );
		// Shows the ok button set in white on the default selector and attaches the caller's
		// values to its items.
		buttons.show( R.array.ok );
		buttons.setItemValue( item );
	}

	/***************************************************************************
	 * 消息格式
	 **************************************************************************/
	public final String composeFeedback()
	{
		String message = null;
		// Newlines become spaces rather than vanishing, so only a truly empty box reaches length
		// zero; that case resets the counter and returns null.
		if ( messageBox.getText().toString().replace( "\r", "" ).replace( "\n", " " )
				.length() <= 0 )
		{
			remaining = maxLength;
		}
		else
		{
			// Whitespace-only text also yields null. Otherwise both boxes are trimmed and joined:
			// phone " 123 " and message "hi " give telphone=123&message=hi&qq=.
			if ( ! ( messageBox.getText().toString().trim().equals( "" ) ) )
			{

				message = "telphone=" + phoneBox.getText().toString().trim()
						+ "&message=" + messageBox.getText().toString().trim()
						+ "&qq=" + "";
				message = message.trim();
			}
		}
		return message;
	}

	@Override
	public final void dismiss()
	{
		super.dismiss();
	}

	@Override
	public final void show()
	{
		super.show();
	}

	@Override
	protected final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		inputManager = (InputMethodManager) this.getContext()
				.getSystemService( Context.INPUT_METHOD_SERVICE );
		// Posted so the keyboard request runs after creation has finished and the message box is
		// in the dialog window.
		messageBox.post( new ShowKeyboardTask( this ) );

	}
}
