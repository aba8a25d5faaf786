package com.jaltevia.core;

import android.util.Base64;

/**
 * Decodes the Base64 text of the RSA keys RsaCipher is given.
 */
public class KeyCodec {
    public static byte[] decode(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }
}
