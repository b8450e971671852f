package com.torbedor.iReader.View.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 2, sent 100 ms after the last step, reports the final value. */
final class SeekHandler extends Handler
{
	final Line_Aliquots_Seek seek;

	SeekHandler(Line_Aliquots_Seek seek)
	{
		super(Looper.getMainLooper());
		this.seek = seek;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (msg.what == 2 && seek.listener != null)
			seek.listener.onValueChanged(seek.currentValue);
	}
}
