/*
 * Runs on DecodeThread's looper. It crops each 7005 frame through CameraManager, binarizes it and
 * tries the reader on it. It reports the outcome to AppUtil's handler.
 */
package com.torbedor.iReader.thirdplatform.barcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torbedor.iReader.app.AppUtil;

import java.util.Map;

/** Decodes a frame (7005): a code found goes to the scan screen as 7003 (obj = Result), none as 7004. */
final class DecodeHandler extends Handler {
	private final MultiFormatReader reader = new MultiFormatReader();

	DecodeHandler(Map<DecodeHintType, Object> hints) {
		reader.setHints(hints);
	}

	@Override
	public void handleMessage(Message msg) {
		// Quits the looper of the thread this handler runs on, which ends DecodeThread's run.
		if (msg.what == 7006) {
			Looper.myLooper().quit();
			return;
		}
		if (msg.what != 7005)
			return;
		Result result = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(CameraManager.get().buildLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2)));
			// When no code is found, the reader throws a ReaderException, which leaves result null
			// and leads to 7004.
			result = reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
		} finally {
			// Reset in finally so that reader state never carries over to the next frame.
			reader.reset();
		}
		Handler target = AppUtil.getHandler();
		// With no target handler, the outcome is dropped.
		if (target != null)
			Message.obtain(target, result != null ? 7003 : 7004, result).sendToTarget();
	}
}
