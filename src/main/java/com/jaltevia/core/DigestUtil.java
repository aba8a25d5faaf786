/*
 * Computes a message digest with the algorithm named by entry 166 of the native string table, and
 * returns it as raw bytes or, through HexUtil, as a hex string.
 */
package com.jaltevia.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    /**
     * Each call gets a new MessageDigest, so callers share no digest state; a missing algorithm
     * becomes an unchecked RuntimeException.
     */
    static MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance(NativeStringTable.strings[166]);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String hashHex(String str) {
        return HexUtil.toHex(digestString(str));
    }

    public static byte[] digestBytes(byte[] bytes) {
        return getDigest().digest(bytes);
    }

    public static byte[] digestString(String str) {
        return digestBytes(str.getBytes());
    }
}
