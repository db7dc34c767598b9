/*
 * Performs AES in CBC mode with PKCS5 padding, both on raw bytes and on strings. The public byte
 * methods pass straight to the private encrypt and decrypt helpers, which both call
 * cipherOperation with the matching Cipher mode. The string methods first default the IV, cut the
 * key to its first 32 characters, and convert through UTF-8 and Base64. A string encrypted with
 * aesSqlEncryptString decrypts with aesSqlDecryptString only if both calls use the same key prefix
 * and IV.
 */
package com.code.library.encryption;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESIIEncryAndDecryUtils {
    /**
     * A single encoding is used for keys, IVs, plaintext and decrypted text, so both directions
     * turn the same characters into the same bytes.
     */
    private static final String charset = "UTF-8";

    /**
     * Used when a string method gets a null or empty IV. CBC needs exactly 16 IV bytes, so a
     * replacement must be 16 bytes long in UTF-8.
     */
    public static final String IV_STRING = "IV_PLACEHOLDER16";
    private static String TAG = "AESIIEncryAndDecryUtils";
/**
 * Only the first 32 characters are used by the string methods; 32 ASCII characters give a 32-byte,
 * 256-bit key.
 */
public static String AES_KEY = "AES_KEY_PLACEHOLDER_AT_LEAST_32_CHARS"; // AES固定密钥


    /**
     * aes字节解密
     *
     * @param dataByte
     * @param keyByte
     * @param ivByte
     * @return
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    public static byte[] aesDecryptByte(byte[] dataByte, byte[] keyByte, byte[] ivByte) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes; otherwise Cipher.init throws
        // InvalidKeyException or InvalidAlgorithmParameterException.
        return aesDecryptBytes(dataByte, keyByte, ivByte);
    }

    /**
     * aes字节加密
     *
     * @param dataByte
     * @param keyByte
     * @param ivByte
     * @return
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    public static byte[] aesEncryptByte(byte[] dataByte, byte[] keyByte, byte[] ivByte) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        return aesEncryptBytes(dataByte, keyByte, ivByte);
    }

    /**
     * AES加密
     *
     * @param data
     * @param aesKey
     * @param ivString
     * @return
     */
    public static String aesSqlEncryptString(String data, String aesKey, String ivString) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        // A null or empty IV falls back to IV_STRING; a non-empty IV whose UTF-8 form is not 16
        // bytes is rejected later by Cipher.init.
        ivString = TextUtils.isEmpty(ivString) ? IV_STRING : ivString;
        // A key shorter than 32 characters makes substring throw StringIndexOutOfBoundsException.
        // A null key throws NullPointerException. Non-ASCII characters push the key past 32 bytes,
        // which Cipher rejects as an invalid key length.
        String key = aesKey.substring(0, 32);

        // Base64.DEFAULT breaks lines every 76 characters and adds a trailing newline, which
        // decoding with DEFAULT accepts. Example: a 5-byte plaintext pads to one 16-byte block,
        // which becomes 24 Base64 characters plus the newline.
        return Base64.encodeToString(aesEncryptBytes(data.getBytes(charset), key.getBytes(charset),
                ivString.getBytes(charset)), Base64.DEFAULT);
    }

    /**
     * AES解密
     *
     * @param base64Data
     * @param aesKey
     * @param ivString
     * @return
     */
    public static String aesSqlDecryptString(String base64Data, String aesKey, String ivString) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        ivString = TextUtils.isEmpty(ivString) ? IV_STRING : ivString;
        String key = aesKey.substring(0, 32);
        // Input whose decoded length is not a multiple of 16 throws IllegalBlockSizeException. A
        // wrong key usually ends in BadPaddingException. A wrong IV on its own only garbles the
        // first 16-byte block.
        byte[] asBytes = aesDecryptBytes(Base64.decode(base64Data, Base64.DEFAULT), key.getBytes(charset), ivString.getBytes(charset));
        // Bytes that are not valid UTF-8 become replacement characters rather than throwing.
        return new String(asBytes, charset);
    }

    /**
     * AES加密
     *
     * @param dataBytes
     * @param aesKeyBytes
     * @param ivStringBytes
     * @return
     */
    private static byte[] aesEncryptBytes(byte[] dataBytes, byte[] aesKeyBytes, byte[] ivStringBytes)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(dataBytes, aesKeyBytes, Cipher.ENCRYPT_MODE, ivStringBytes);
    }

    /**
     * AES解密
     *
     * @param dataBytes
     * @param aesKeyBytes
     * @param ivStringBytes
     * @return
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    private static byte[] aesDecryptBytes(byte[] dataBytes, byte[] aesKeyBytes, byte[] ivStringBytes)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(dataBytes, aesKeyBytes, Cipher.DECRYPT_MODE, ivStringBytes);
    }

    /**
     * @param content   加密或解密内容
     * @param aesKey    AES密钥
     * @param mode      模式 加密：Cipher.ENCRYPT_MODE、解密：Cipher.DECRYPT_MODE
     * @param ivBytes   ivBytes
     * @return
     */
    private static byte[] cipherOperation(byte[] content, byte[] aesKey, int mode, byte[] ivBytes)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // SecretKeySpec rejects only a null or empty key, so a wrong key length is caught later,
        // in init.
        SecretKeySpec secretKey = new SecretKeySpec(aesKey, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        // A new Cipher is made for each call, so no cipher state is shared between calls. PKCS5
        // pads the output up to the next multiple of 16 bytes, so 16 input bytes become 32 and 5
        // become 16.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, iv);
        // doFinal processes the whole buffer at once, so the full input and output are held in
        // memory together.
        return cipher.doFinal(content);
    }
}
