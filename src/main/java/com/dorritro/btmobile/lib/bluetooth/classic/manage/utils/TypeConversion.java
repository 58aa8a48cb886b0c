/*
 * Formats bytes as space-separated two-digit uppercase hex.
 */
package com.dorritro.btmobile.lib.bluetooth.classic.manage.utils;

/** Hex dumps of byte frames for the logs. */
public class TypeConversion {
    public static String bytesToStringWithLength(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder();
        // Stops at length or at the array's end, whichever comes first, so a length past the end
        // is not an error. For example, {0x0A, -1} gives "0A FF".
        for (int i = 0; i < length && i < bytes.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    public static String bytesToString(byte[] bytes) {
        // Formats the whole array.
        return bytesToStringWithLength(bytes, bytes.length);
    }
}
