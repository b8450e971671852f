/*
 * Titled text-input dialog: showText shows it, fills the box, places the cursor and posts
 * ShowInputKeyboardTask to raise the keyboard.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

public final class InputDialog extends com.torbedor.iReader.ui.base.BaseTitledDialog
{

	/**
	 * 显示输入对话框
	 * 
	 * @param ctx
	 *            界面
	 */
	public InputDialog( Context ctx )
	{
		super( ctx );
		this.init();
	}

	EditText			inputBox;
	InputMethodManager	inputManager;

	public final void showText( String text )
	{
		// Shown first, because inputBox and inputManager are bound in onCreate, which the first
		// show runs.
		super.show();
		inputBox.setText( text );
		// Null text counts as length 0; the cursor index is capped at the edit_Length resource,
		// because setSelection throws for an index past the box's text.
		int len = ( text == null ) ? 0 : text.length();
		if ( len > this.getContext().getResources().getInteger( R.integer.edit_Length ) )
		{
			len = this.getContext().getResources().getInteger( R.integer.edit_Length );
		}
		inputBox.setSelection( len );
		inputBox.post( new ShowInputKeyboardTask( this ) );
	}

	public final String getText()
	{
		return inputBox.getText().toString();
	}

	@Override
	protected final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		inputBox = (EditText) this.findViewById( R.id.alert_simple_confirm_tip );
		inputManager = (InputMethodManager) this.getContext()
				.getSystemService( Context.INPUT_METHOD_SERVICE );
	}
}
