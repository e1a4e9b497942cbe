/*
 * Encrypts with a public key and decrypts with a private key, with keys and ciphertext as Base64
 * strings. Each path first decodes its key, then doFinal runs one Cipher over the input in chunks
 * sized from keyBytes and joins the outputs.
 */
package com.galbevio.app.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (RSA/ECB/PKCS1Padding) with Base64 keys and Base64 ciphertext. Texts longer than one block
 * are split into blocks (key size in bytes - 11 when encrypting, key size when decrypting).
 */
public class RSAEncrypt {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 公钥加密：X.509 公钥，返回不换行的 Base64 密文。
     */
    public static String encryptByPublicKey(String data, String base64PublicKey) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        // Padding costs 11 bytes per block. With a 2048-bit key (256 bytes), 500 bytes of UTF-8
        // text split into blocks of 245, 245 and 10, which give 768 ciphertext bytes.
        byte[] out = doFinal(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8), keyBytes(key) - 11);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * 私钥解密：PKCS#8 私钥；输入或密钥不对时返回 ""。
     */
    public static String decryptByPrivateKey(String base64Cipher, String base64PrivateKey) {
        try {
            Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64PrivateKey, Base64.DEFAULT)));
            // Each ciphertext block is exactly the key size, so decryption splits at keyBytes: 768
            // bytes with a 256-byte key give three blocks.
            byte[] out = doFinal(Cipher.DECRYPT_MODE, key, Base64.decode(base64Cipher.trim(), Base64.DEFAULT), keyBytes(key));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("RSA decrypt failed: " + e);
            return "";
        }
    }

    private static int keyBytes(Key key) {
        // Rounds the modulus bit length up to whole bytes: 2048 bits gives 256, and 1025 bits
        // gives 129.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doFinal(int mode, Key key, byte[] input, int blockSize) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += blockSize) {
            // Each doFinal call finishes one block and returns the cipher to its initialized
            // state, so the same instance serves the next chunk.
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
        }
        return out.toByteArray();
    }
}
