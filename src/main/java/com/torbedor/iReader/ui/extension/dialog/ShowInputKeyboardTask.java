/*
 * Runnable posted by InputDialog.showText that opens the soft keyboard on its input box through
 * the dialog's input method manager.
 */
package com.torbedor.iReader.ui.extension.dialog;

final class ShowInputKeyboardTask implements Runnable
{

	final InputDialog	owner;

	ShowInputKeyboardTask( InputDialog dialog )
	{
		owner = dialog;
	}

	@Override
	public final void run()
	{
		owner.inputManager.showSoftInput( owner.inputBox, 0 );
	}
}
