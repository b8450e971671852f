/*
 * Runnable posted by FeedbackDialog.onCreate that opens the soft keyboard on its message box
 * through the dialog's input method manager.
 */
package com.torbedor.iReader.ui.extension.dialog;

final class ShowKeyboardTask implements Runnable
{
	final FeedbackDialog	owner;

	ShowKeyboardTask( FeedbackDialog dialog )
	{
		owner = dialog;
	}

	@Override
	public final void run()
	{
		owner.inputManager.showSoftInput( owner.messageBox, 0 );
	}
}
