/*
 * Hashes UTF-8 text with MD5 into 32 lower-case hex characters; md5 is an alias for encryption.
 */
package com.dorritro.lms.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Lower-case hex MD5 of a UTF-8 string. */
public class MD5Util {
    public static String encryption(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // b & 0xff maps the signed byte to 0..255, so a negative byte still prints as two hex
            // digits; null text throws and returns "".
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String text) {
        return encryption(text);
    }
}
