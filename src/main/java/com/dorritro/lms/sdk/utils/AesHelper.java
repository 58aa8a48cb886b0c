/*
 * Encrypts a password into Base64 text using AES in ECB mode with its own fixed key, which differs
 * from Encryption's, so the two outputs are not interchangeable. No decrypting method is offered
 * here.
 */
package com.dorritro.lms.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Password transport encryption for the LMS server: AES/ECB/PKCS5, Base64. */
public class AesHelper {
    private static final byte[] KEY = "dorritroLmsPass1".getBytes(StandardCharsets.UTF_8);

    public static String encryptPass(String pass) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(c.doFinal(pass.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // A null pass throws inside the try as well and also yields "".
            return "";
        }
    }
}
