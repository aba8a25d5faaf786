/*
 * Singleton that encrypts and decrypts short strings with AES/CBC. The constructor derives one
 * fixed 128-bit key. encrypt draws a fresh random IV for each call and puts it before the cipher
 * text before Base64 encoding, and decrypt splits it off again. Both methods catch every exception
 * and return "" instead.
 */
package com.lanrato.riversdk.core.util;

import android.util.Base64;

import com.lanrato.riversdk.common.log.LogHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of locally stored secrets (saved passwords). Output is Base64 of IV + cipher
 * text, so it never contains ',' or '-'.
 */
public class CryptoHelper {
    public static final String TAG = "CryptoHelper";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SEED = "com.lanrato.riversdk.local";

    private volatile static CryptoHelper instance = null;

    private final SecretKeySpec keySpec;
    private final SecureRandom random = new SecureRandom();

    private CryptoHelper() {
        // AES-128 key: the first 16 of the 32 SHA-256 bytes of KEY_SEED.
        byte[] key = new byte[16];
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
            System.arraycopy(digest, 0, key, 0, key.length);
        } catch (Exception e) {
            LogHelper.e(TAG, "init error:" + e.getMessage());
        }
        keySpec = new SecretKeySpec(key, "AES");
    }

    public static CryptoHelper getInstance() {
        if (null == instance) {
            synchronized (CryptoHelper.class) {
                if (null == instance) {
                    instance = new CryptoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * "" when encryption fails.
     */
    public String encrypt(String plain) {
        try {
            byte[] iv = new byte[16];
            // Because each call gets a new IV, encrypting the same password twice gives different
            // text; decrypt reads the IV back from the first 16 bytes.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Example: a 5-byte plain text pads to one 16-byte block, so out is 32 bytes and the
            // Base64 result is 44 characters, with no line breaks because of NO_WRAP.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogHelper.e(TAG, "encrypt error:" + e.getMessage());
            return "";
        }
    }

    /**
     * "" when the text cannot be decrypted.
     */
    public String decrypt(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(in, 0, 16));
            // Input shorter than 16 bytes, or made with another key or with broken padding, throws
            // and ends in the catch below.
            byte[] plain = cipher.doFinal(in, 16, in.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogHelper.e(TAG, "decrypt error:" + e.getMessage());
            return "";
        }
    }
}
