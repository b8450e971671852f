/*
 * Single helper that turns a string into a fixed-length hex MD5 digest and swallows any error.
 */
package com.torbedor.iReader.util;

import java.security.MessageDigest;

public final class FileNameUtil {

    // 32位小写十六进制MD5(UTF-8)
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xF strips the sign extension from the high nibble: byte -1 gives
                // (b>>4)&0xF = 15 and b&0xF = 15, so it prints "ff". Sixteen bytes give 32
                // characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, yields an empty string.
            return "";
        }
    }
}
