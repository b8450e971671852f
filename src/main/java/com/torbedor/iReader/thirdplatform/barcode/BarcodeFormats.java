package com.torbedor.iReader.thirdplatform.barcode;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Vector;

/** The formats scanned: books (EAN-13 carries the ISBN), other product codes and QR codes. */
public final class BarcodeFormats {
	static final Vector<BarcodeFormat> ALL = new Vector<BarcodeFormat>(Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
			BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.QR_CODE));

	public static boolean isIsbnFormat(BarcodeFormat format) {
		return format == BarcodeFormat.EAN_13;
	}

	public static boolean isSupportedFormat(BarcodeFormat format) {
		return ALL.contains(format);
	}
}
