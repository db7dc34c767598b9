package com.code.library.encryption;

import java.security.Signature;

/**
 * Checks the server's signature over its X25519 public key in the handshake: SHA256withRSA with
 * the server public key embedded in RsaEncryAndDecryUtils.
 */
public class RsaSignature {

    private RsaSignature() {
    }

    /**
     * True when sign is a valid SHA256withRSA signature of data; false otherwise, also when the
     * check itself fails.
     */
    public static boolean doCheck(byte[] data, byte[] sign) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(RsaEncryAndDecryUtils.getServerPublicKey());
            signature.update(data);
            return signature.verify(sign);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
