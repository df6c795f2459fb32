package com.prinodor.yuer.helper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest used for request signatures and for the stored and sent passwords: MD5 of the
 * UTF-8 bytes, as lowercase hex.
 */
public final class SignUtils {

    /**
     * This is the same digest as hash. Request signatures and stored passwords both rely on its
     * output, so changing one changes the other.
     */
    public static String sign(String text) {
        return hash(text);
    }

    public static String hash(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Two lowercase hex digits per byte, high nibble first, keeping the leading zero
                // (byte 0x0a gives "0a"). 16 digest bytes give 32 chars.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
