package com.code.library.utils;

/**
 * Holds the temporary AES key (32 bytes) and IV (16 bytes) of the handshake, made from the client
 * and server nonces, until the client public key has been sent.
 */
public class TcpMesUtils {

    private static volatile byte[] tmp_aes_key;
    private static volatile byte[] tmp_aes_iv;

    private TcpMesUtils() {
    }

    public static byte[] getTmp_aes_key() {
        return tmp_aes_key;
    }

    public static void setTmp_aes_key(byte[] key) {
        tmp_aes_key = key;
    }

    public static byte[] getTmp_aes_iv() {
        return tmp_aes_iv;
    }

    public static void setTmp_aes_iv(byte[] iv) {
        tmp_aes_iv = iv;
    }
}
