package com.torbedor.iReader.thirdplatform.barcode.ui;

/** PREVIEW: frames go to the decoder; SUCCESS: a code was read; DONE: scanning stopped. */
enum DecodeState {
	PREVIEW, SUCCESS, DONE
}
