/*
 * Converts a byte array to lowercase hexadecimal, two characters per byte.
 */
package com.jaltevia.core;

public class HexUtil {
    private final static char[] hex;

    public static String toHex(byte[] bs) {
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < bs.length; i++) {
            byte b = bs[i];
            // The mask drops sign bits added by widening, so -1 gives "ff".
            stringbuffer.append(hex[b >>> 4 & 0x0f]);
            stringbuffer.append(hex[b & 0x0f]);
        }

        return stringbuffer.toString();
    }

    static {
        hex = "0123456789abcdef".toCharArray();
    }
}
