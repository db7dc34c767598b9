package com.code.library.encryption;

import org.whispersystems.curve25519.Curve25519;
import org.whispersystems.curve25519.Curve25519KeyPair;

/**
 * X25519 for the message-server handshake, on curve25519-java with its pure-Java provider: a new
 * key pair for the client, and the 32-byte share key S = X25519(own private, peer public).
 */
public class Curve25519EnADeUtils {

    private static final Curve25519 CURVE = Curve25519.getInstance(Curve25519.JAVA);

    private Curve25519EnADeUtils() {
    }

    /**
     * A fresh key pair: 32-byte public key and 32-byte private key.
     */
    public static Curve25519KeyPair generateKey() {
        return CURVE.generateKeyPair();
    }

    /**
     * The 32-byte shared secret of the peer's public key and the own private key.
     */
    public static byte[] calculateShareSecret(byte[] publicKey, byte[] privateKey) {
        return CURVE.calculateAgreement(publicKey, privateKey);
    }
}
