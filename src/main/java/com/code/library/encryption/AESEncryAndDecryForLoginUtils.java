package com.code.library.encryption;

import android.util.Base64;

import com.code.library.utils.SPCommonUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The login-token transform behind SPUserUtils.putToken/getToken: AES/CBC/PKCS5Padding over the
 * token text, with Base64 (no wrap) for the cipher text. A key string gives the AES-256 key
 * SHA-256(key) and the IV MD5(key). aesEncryptToken uses the key from SPCommonUtils.getTokenKey,
 * so it undoes aesDecryptString with that key.
 */
public class AESEncryAndDecryForLoginUtils {

    private AESEncryAndDecryForLoginUtils() {
    }

    /**
     * Decrypts Base64 cipher text with the given key string.
     */
    public static String aesDecryptString(String base64Data, String key) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(base64Data, Base64.NO_WRAP));
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * Encrypts the token with the token key; null if that fails.
     */
    public static String aesEncryptToken(String token) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, SPCommonUtils.getInstance().getTokenKey());
            return Base64.encodeToString(cipher.doFinal(token.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] aesKey = ShaEncryUtils.shaEncry(keyBytes, "SHA-256");
        byte[] iv = java.security.MessageDigest.getInstance("MD5").digest(keyBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
