package com.code.library.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MessageDigest helpers: the digest of bytes with a named algorithm ("SHA-1", "SHA-256"), and the
 * lower-case hex digest of a UTF-8 string.
 */
public class ShaEncryUtils {

    private ShaEncryUtils() {
    }

    /**
     * The digest of data; null when the algorithm is unknown.
     */
    public static byte[] shaEncry(byte[] data, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The digest of the UTF-8 bytes of text as lower-case hex; null when the algorithm is unknown.
     */
    public static String shaEncry(String text, String algorithm) {
        byte[] digest = shaEncry(text.getBytes(StandardCharsets.UTF_8), algorithm);
        if (digest == null) {
            return null;
        }
        return toHex(digest);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
