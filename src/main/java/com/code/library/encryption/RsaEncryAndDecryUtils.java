package com.code.library.encryption;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the message server's public key embedded in the app: in the handshake the 32-byte
 * client nonce goes to the server encrypted with RSA/ECB/PKCS1Padding (rsaEncrytionII). The
 * server holds the matching private key.
 */
public class RsaEncryAndDecryUtils {

    /** The server's RSA public key, X.509 (SubjectPublicKeyInfo) DER in Base64. */
    static final String SERVER_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0dmda2dCKAJey+5EPImkGhC3kV2+BVjLFKwEA1FDDEIrb5Ow0N9KTh3M9UB02uuq2bLWsayg54yMNB7dDO84O8FMcbo0Uv+OjrlVoMpJooqE1vAQMSeHOWh7Ge3qSYZnB2vfEaKYUQ2VHR6hYrpo6+FZMdjat2x2+DKGPHnzk+dzHIWuiYk+VfWhcstcbx4It+q6nZA9Zzd+wWp//+NCzHbrVvv9vCcxZWj6/Aa/PPyXGG1+8sf3qU/XS842W6tnC9N8Ov9Lt/YlSQHVVjymeGc/2YnMksfYCL3nlGaW7cqwCZuqErS87ghIu3m68VmICxppNfVXUXZnVi88mSWfWwIDAQAB";

    private static RsaEncryAndDecryUtils instance;

    private RsaEncryAndDecryUtils() {
    }

    public static synchronized RsaEncryAndDecryUtils getInstence() {
        if (instance == null) {
            instance = new RsaEncryAndDecryUtils();
        }
        return instance;
    }

    /**
     * The server public key as a java.security key.
     */
    static PublicKey getServerPublicKey() throws Exception {
        byte[] der = Base64.decode(SERVER_PUBLIC_KEY, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * Encrypts data with the server public key (RSA/ECB/PKCS1Padding); null if that fails.
     */
    public byte[] rsaEncrytionII(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getServerPublicKey());
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
