/*
 * Base64 helpers. Decoding uses the MIME decoder, which skips line breaks; encoding emits one
 * unbroken line.
 */
package com.torbedor.iReader.util;

import java.util.Base64;

public final class Base64Codec {

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
