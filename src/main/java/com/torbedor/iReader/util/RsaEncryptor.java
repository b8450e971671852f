/*
 * RSA helpers over Base64-encoded keys. They cover public-key encryption with PKCS1 padding,
 * public-key decryption of byte data, and SHA1withRSA signing with a PKCS8 private key. Public
 * keys are X.509 encoded. Each public method returns null on any exception.
 */
package com.torbedor.iReader.util;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaEncryptor {

    /**
     * mode selects encryption or decryption. Each call builds a fresh Cipher, so calls share no
     * state.
     */
    private static byte[] publicKeyOp(int mode, byte[] data, String publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Codec.decode(publicKey))));
        return cipher.doFinal(data);
    }

    // 用公钥加密, 结果为Base64
    public static String encrypt(String text, String publicKey) {
        try {
            // PKCS1 padding caps the plain text at the key size in bytes minus 11, so 117 bytes
            // for a 1024-bit key. Longer text throws, and the method returns null.
            return Base64Codec.encode(publicKeyOp(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), publicKey));
        } catch (Exception e) {
            return null;
        }
    }

    // 服务器用私钥加密的数据, 用公钥还原
    public static String encrypt(byte[] data, String publicKey) {
        try {
            // Runs the public key in decrypt mode and reads the recovered bytes as UTF-8 text.
            return new String(publicKeyOp(Cipher.DECRYPT_MODE, data, publicKey), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    // SHA1withRSA签名, 结果为Base64
    public static String sign(String content, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey))));
            signature.update(content.getBytes("UTF-8"));
            return Base64Codec.encode(signature.sign());
        } catch (Exception e) {
            return null;
        }
    }
}
