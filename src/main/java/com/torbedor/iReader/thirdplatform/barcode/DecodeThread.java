/*
 * Decoding thread: the constructor builds the hints, run creates a DecodeHandler on the thread's
 * own looper, and getHandler hands that handler out once it exists.
 */
package com.torbedor.iReader.thirdplatform.barcode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/** The thread that decodes preview frames; its handler takes 7005 (a frame) and 7006 (quit). */
public final class DecodeThread extends Thread {
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	private final CountDownLatch ready = new CountDownLatch(1);
	private Handler handler;

	/** Null formats: all of BarcodeFormats. */
	public DecodeThread(Vector formats, String characterSet) {
		// A null or empty formats vector falls back to BarcodeFormats.ALL.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats == null || formats.isEmpty() ? BarcodeFormats.ALL : formats);
		if (characterSet != null)
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
	}

	public Handler getHandler() {
		try {
			// Blocks until run has assigned handler; if interrupted first, it can return null.
			ready.await();
		} catch (InterruptedException e) {
		}
		return handler;
	}

	@Override
	public void run() {
		// The handler binds to the current thread's looper, so prepare must run before it is
		// created.
		Looper.prepare();
		handler = new DecodeHandler(hints);
		ready.countDown();
		Looper.loop();
	}
}
