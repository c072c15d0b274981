package com.talvalio.sdk.net;

import com.talvalio.sdk.config.Configurationer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs request parameters with the channel settings' key.
 */
public class Utils {

    /**
     * Appends "&sign=" and the MD5 of the sorted string followed by the key.
     */
    public static String sign(String sorted) {
        // For example, "a=1&b=2" becomes "a=1&b=2&sign=" followed by the MD5 of "a=1&b=2" with the
        // key appended.
        return sorted + "&sign=" + md5(sorted + Configurationer.getInstance().getSignKey());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
