/*
 * Hashes the text with MD5 and writes each of the 16 digest bytes as two lower-case hex digits, 32
 * characters in all.
 */
package com.lanrato.riversdk.common.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs request parameters: lower-case hex MD5 of the joined text.
 */
public class SignUtils {

    public static String sign(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null text into the four letters "null", which are then
            // hashed.
            byte[] bytes = digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
