/*
 * Turns a stored password into Base64 text and back using AES in ECB mode with a fixed 16-byte
 * key, so decodeKey(encodeKey(s)) returns s. Both directions share run, which builds a new Cipher
 * on each call. Null input gives null, and any failure gives an empty string.
 */
package com.dorritro.lms.sdk.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Reversible encoding of the password kept in the account store (AES/ECB/PKCS5, Base64). */
public class Encryption {
    private static final byte[] KEY = "dorritroLmsStore".getBytes(StandardCharsets.UTF_8);

    private static byte[] run(int mode, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY, "AES"));
        return c.doFinal(in);
    }

    public static String encodeKey(String key) {
        if (key == null) return null;
        try {
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decodeKey(String key) {
        if (key == null) return null;
        try {
            // Text that encodeKey did not produce, such as bad Base64 or wrong padding, throws
            // inside run and comes back as "".
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(key, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
