/*
 * Decrypts Base64 text with DES in ECB mode with PKCS5 padding, using the key string's UTF-8 bytes
 * as the DES key, and returns UTF-8 text.
 */
package com.torbedor.iReader.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class RsaCipher {

    // Base64数据用RSA还原出的DES密钥解密
    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 key bytes and throws when fewer are given.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return new String(cipher.doFinal(Base64Codec.decode(data)), "UTF-8");
    }
}
