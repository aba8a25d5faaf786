/*
 * RSA encryption with a public key and decryption with a private key, both using PKCS#1 v1.5
 * padding. KeyCodec.decode turns the key strings into bytes. Data goes through the cipher block by
 * block, with 117 plaintext bytes or 128 ciphertext bytes per block (sizes that fit a 1024-bit
 * key), and the outputs are concatenated.
 */
package com.jaltevia.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {
    // Reads an entry of the native string table when the class is loaded; the value is not used.
    static {
        String entry = NativeStringTable.strings[159];
    }

    /**
     * Reads the key bytes as PKCS#8 and decrypts each 128-byte block with its own doFinal call.
     * For example, 256 input bytes take two calls, at offsets 0 and 128; empty input returns an
     * empty array without calling the cipher.
     */
    public static byte[] decryptPrivate(byte[] encryptedData, String privateKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(KeyCodec.decode(privateKey));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey rsaPrivateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        keyFactory.getAlgorithm();
        Cipher cip = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cip.init(Cipher.DECRYPT_MODE, rsaPrivateKey);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        int i = 0;
        while (true) {
            int inputRemaining = inputLen - offSet;
            byte[] cache;
            if (inputRemaining <= 0) {
                byte[] decryptedData = out.toByteArray();
                out.close();
                return decryptedData;
            } else if (inputRemaining > 128) {
                cache = cip.doFinal(encryptedData, offSet, 128);
            } else {
                cache = cip.doFinal(encryptedData, offSet, inputRemaining);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block count: after the first block, i is 1 and
            // offSet is 128.
            offSet = i * 128;
        }
    }

    /**
     * Encrypts chunks of at most 117 bytes, which is 128 minus the 11 bytes of PKCS#1 v1.5
     * padding. With a 1024-bit key, 300 bytes become chunks of 117, 117 and 66 and give 384 output
     * bytes; empty data returns an empty array.
     */
    public static byte[] encryptPublic(byte[] data, String publicKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cip = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The key bytes are X.509-encoded.
        cip.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(KeyCodec.decode(publicKey))));
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        int i = 0;
        while (true) {
            int inputRemaining = inputLen - offSet;
            byte[] cache;
            if (inputRemaining <= 0) {
                byte[] encryptedData = out.toByteArray();
                out.close();
                return encryptedData;
            } else if (inputRemaining > 117) {
                cache = cip.doFinal(data, offSet, 117);
            } else {
                cache = cip.doFinal(data, offSet, inputRemaining);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * 117;
        }
    }
}
