/*
 * Stand-in for the app's message server (not the real one): the framing and crypto of the wire
 * protocol, seen from the server side. Client frames are [len LE32][auth_key_id LE64][msg_key 16]
 * [payload] with no delimiter; server frames are the same followed by "+-*\/". A zero msg_key marks
 * an unencrypted Bat_data_without_header; otherwise the payload is AES-256-CBC over a Bat_data,
 * keyed from the X25519 share key and the msg_key as NettyMsgUtils does it.
 */
package com.code.stubs.server;

import batprotobuf.Base;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import org.whispersystems.curve25519.Curve25519;
import org.whispersystems.curve25519.Curve25519KeyPair;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Wire {
    static final byte[] DELIM = {'+', '-', '*', '/'};
    static final int MAX_FRAME = 41943040;
    static final int HEADER = 24; // auth_key_id + msg_key

    /** Private half of the project's handshake RSA pair; the app holds the public half. */
    private static final String RSA_PRIVATE_PKCS8_B64 =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDR2Z1rZ0IoAl7L7kQ8iaQaELeRXb4FWMsUrAQDUUMMQitv"
            + "k7DQ30pOHcz1QHTa66rZstaxrKDnjIw0Ht0M7zg7wUxxujRS/46OuVWgykmiioTW8BAxJ4c5aHsZ7epJhmcHa98RophRDZUd"
            + "HqFiumjr4Vkx2Nq3bHb4MoY8efOT53Mcha6JiT5V9aFyy1xvHgi36rqdkD1nN37Ban//40LMdutW+/28JzFlaPr8Br88/JcY"
            + "bX7yx/epT9dLzjZbq2cL03w6/0u39iVJAdVWPKZ4Zz/ZicySx9gIveeUZpbtyrAJm6oStLzuCEi7ebrxWYgLGmk19VdRdmdW"
            + "LzyZJZ9bAgMBAAECggEAGlb4PVzuntr9TxePFRIpuOPURri/eyhUBTo6Hrh6c/VyQkUFcpI0X226JiZ7BGeEQGMEM7T5VVb8"
            + "2iXtlQwJwOZYVAYNP0W4fQ2iQ9ZgO7irR9dGEQVnIbuNiAmm2Ke4EuRlUW9ZMwNDbi5ED4JaXREiAvG3MkK5BBpDYx/jhPLT"
            + "+r9infGirFGUFlZyW5Je0cvlQytfSt+iR5xGNDGI+WJ+SesyypKyEHfMnJnzUSchbgrhl5dOa/7MnPP0DcbtGL7wFfjlnSU3"
            + "8zr/kWpge73doKDIpO/5gLMUZd+0bxRDgoULzLzht6tE/PG8BpJWUpoLzr/BQT4e0u0BOy7jwQKBgQDik1QpBYh2C2zW/iIK"
            + "ZY8RQ973zzm/B4P6FtRRdIVkCM4xCPgyIB0Qlu8PKNUNYl65yJGh7AW91Znewd/KWJ4ECuddZPEbl5nUH0bZLVtFqNbXbAL/"
            + "GafrEsuvt7Rqn6fI6Wu8YuSSLgtx+SqbZ7GnwMFe6b3RzDlFuEBBa+q3MQKBgQDtGjx+8Fui0rYXE+vVzWkMnDtXx4ilZEc+"
            + "ezQYP1DDWW3bd3vWYmt0THUoP8nQ4NOvdy+W/WT8yiZcQfZbhrmk/W+MijboLHjKJZfLKaEF/xsaHMlMpD0qX02d+JO6MRwp"
            + "k1En08SDfUvNmlPSyMHtdNjvIrcd61WnB8/a/ew0SwKBgQCy5aUT5ryCiC7d6jaygtHdzfslK0frH2IDezcVQa14+MLlULG3"
            + "0kdgq+wByjm+oacthcIHWbaG1zrw+Z9bw3CwvHNF+MevA5qANFnabMeeTtujqDMNfRJqt6KAEcqwTXNLXZKlYmgbS6PZz+Tm"
            + "Y4+QZs/Hw0MPffLSq9KAVVc0YQKBgDsByoh03Plao0J/DLQ62KfwwbwIxnMSz8A2/TIDn9/eA78Yr1MdT0y0Mnv/1AQNz+Dd"
            + "MpTLHzTiQkW3jM4ea1kqUXaSdzO0zaLRVEOVaqOJZ39KJrbSMP64lSJ5WJp/2lhmd04IH+HxbsoOXEoa+FhWOh7ZbuUdSkW1"
            + "Zf9ELmKdAoGAG4iMI51UxUenQMh6xaCI/u6JC+11z5e5beO7zMDQ+J6iYwqny2bdjpclKgwn9gCPfeeI5pLWFXXIeqQo/NQ4"
            + "Y1rH6mJoc5RNSE5hECHfD9ek/8ZlMPgwF2TcGUqqT+ZnPd5qnNtp3NCT3Zvv2mpAvY2jO6T9ZWYpfij+JgfzpfU=";

    static final SecureRandom RANDOM = new SecureRandom();
    private static final Curve25519 X25519 = Curve25519.getInstance(Curve25519.JAVA);
    private static final PrivateKey RSA_KEY;
    static {
        try {
            RSA_KEY = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_PKCS8_B64)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    private static long lastMessageId;

    private Wire() {
    }

    /** Reads one client frame and returns it without its length prefix; null at end of stream. */
    static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] len = new byte[4];
        try {
            in.readFully(len);
        } catch (java.io.EOFException e) {
            return null;
        }
        int n = ByteBuffer.wrap(len).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (n < HEADER || n > MAX_FRAME) throw new IOException("bad frame length " + n);
        byte[] body = new byte[n];
        in.readFully(body);
        return body;
    }

    static long authKeyId(byte[] body) {
        return ByteBuffer.wrap(body, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
    }

    static byte[] msgKey(byte[] body) {
        return Arrays.copyOfRange(body, 8, HEADER);
    }

    static byte[] payload(byte[] body) {
        return Arrays.copyOfRange(body, HEADER, body.length);
    }

    /** The client tests only the first four msg_key bytes (NettyMsgUtils.NewDataParsing). */
    static boolean isEncrypted(byte[] msgKey) {
        return (msgKey[0] | msgKey[1] | msgKey[2] | msgKey[3]) != 0;
    }

    /** An unencrypted server frame; null when it would contain the delimiter (the caller retries or gives up). */
    static byte[] plainFrame(int crc, MessageLite msg) {
        byte[] payload = Base.Bat_data_without_header.newBuilder().setCrcId(crc).setData(msg.toByteString()).build().toByteArray();
        byte[] frame = frame(0, new byte[16], payload);
        return containsDelim(frame) ? null : frame;
    }

    /**
     * An encrypted server frame for a session. A new message_id is taken until the msg_key does not
     * start with four zero bytes and the frame holds no delimiter.
     */
    static byte[] encryptedFrame(Sessions.Session s, int crc, ByteString data) {
        return encryptedFrame(s, crc, data, false);
    }

    /** badMsgKey (a test hook): the msg_key is that of another plaintext, so the frame decrypts but fails the check. */
    static byte[] encryptedFrame(Sessions.Session s, int crc, ByteString data, boolean badMsgKey) {
        for (int tries = 0; tries < 64; tries++) {
            Base.InnerHeader header = Base.InnerHeader.newBuilder().setAuthKeyId(s.authKeyId).setSalt(s.salt)
                    .setSessionId(s.sessionId).setMessageId(nextMessageId()).setSeqNo(s.seqNo).build();
            byte[] plain = Base.Bat_data.newBuilder().setInnerHeader(header).setCrcId(crc).setData(data).build().toByteArray();
            byte[] msgKey = messageKey(s.shareKey, badMsgKey ? cat(plain, new byte[1]) : plain);
            if (!isEncrypted(msgKey)) continue;
            byte[][] kv = aesKeyIv(msgKey, s.shareKey);
            byte[] frame = frame(s.authKeyId, msgKey, aes(Cipher.ENCRYPT_MODE, kv[0], kv[1], plain));
            if (!containsDelim(frame)) return frame;
        }
        throw new IllegalStateException("no clean frame");
    }

    /** Decrypts a client payload; null when it does not decrypt or its msg_key does not match. */
    static Base.Bat_data decrypt(byte[] shareKey, byte[] msgKey, byte[] cipherText) {
        try {
            byte[][] kv = aesKeyIv(msgKey, shareKey);
            byte[] plain = aes(Cipher.DECRYPT_MODE, kv[0], kv[1], cipherText);
            if (!Arrays.equals(msgKey, messageKey(shareKey, plain))) return null;
            return Base.Bat_data.parseFrom(plain);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] frame(long authKeyId, byte[] msgKey, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(4 + HEADER + payload.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(HEADER + payload.length).putLong(authKeyId).put(msgKey).put(payload).put(DELIM);
        return b.array();
    }

    /** True when the frame, its own trailing delimiter left out, holds "+-*\/". */
    static boolean containsDelim(byte[] frame) {
        for (int i = 0; i + 4 <= frame.length - 4; i++) {
            if (frame[i] == DELIM[0] && frame[i + 1] == DELIM[1] && frame[i + 2] == DELIM[2] && frame[i + 3] == DELIM[3]) return true;
        }
        return false;
    }

    static boolean containsDelimBytes(byte[] bytes) {
        byte[] padded = Arrays.copyOf(bytes, bytes.length + 4);
        return containsDelim(padded);
    }

    // ---- derivations (NettyMsgUtils.createAESKey, DeriveAESKey, createMessageKey) ----

    /** Handshake key and IV from the 32-byte client nonce and the 16-byte server nonce. */
    static byte[][] tmpKeyIv(byte[] cn, byte[] sn) {
        byte[] cnSn = sha("SHA-1", cn, sn), snCn = sha("SHA-1", sn, cn), cnCn = sha("SHA-1", cn, cn);
        byte[] key = cat(Arrays.copyOfRange(cnSn, 0, 20), Arrays.copyOfRange(snCn, 0, 12));
        byte[] iv = cat(Arrays.copyOfRange(snCn, 12, 20), Arrays.copyOfRange(cnCn, 0, 8));
        return new byte[][]{key, iv};
    }

    /** X = S || SHA256(S) || S || SHA256(S). */
    private static byte[] expand(byte[] shareKey) {
        byte[] h = sha("SHA-256", shareKey);
        return cat(shareKey, h, shareKey, h);
    }

    static byte[] messageKey(byte[] shareKey, byte[] plain) {
        return Arrays.copyOfRange(sha("SHA-256", Arrays.copyOfRange(expand(shareKey), 88, 120), plain), 8, 24);
    }

    static byte[][] aesKeyIv(byte[] msgKey, byte[] shareKey) {
        byte[] x = expand(shareKey);
        byte[] a = sha("SHA-256", msgKey, Arrays.copyOfRange(x, 0, 36));
        byte[] b = sha("SHA-256", Arrays.copyOfRange(x, 40, 76), msgKey);
        byte[] key = cat(Arrays.copyOfRange(a, 0, 8), Arrays.copyOfRange(b, 8, 24), Arrays.copyOfRange(a, 24, 32));
        byte[] iv = cat(Arrays.copyOfRange(b, 0, 8), Arrays.copyOfRange(a, 8, 16));
        return new byte[][]{key, iv};
    }

    static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** RSA/ECB/PKCS1Padding, the padding RsaEncryAndDecryUtils encrypts the client nonce with. */
    static byte[] rsaDecrypt(byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, RSA_KEY);
        return c.doFinal(data);
    }

    /** SHA256withRSA, which RsaSignature.doCheck verifies. */
    static byte[] rsaSign(byte[] data) throws Exception {
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(RSA_KEY);
        s.update(data);
        return s.sign();
    }

    static Curve25519KeyPair newKeyPair() {
        return X25519.generateKeyPair();
    }

    static byte[] agreement(byte[] publicKey, byte[] privateKey) {
        return X25519.calculateAgreement(publicKey, privateKey);
    }

    /** seconds x 2^32, as the client's getMessageID and TimeUtils.initServerTime use it; strictly rising. */
    static synchronized long nextMessageId() {
        long id = (long) (System.currentTimeMillis() / 1000.0 * 4294967296.0);
        lastMessageId = Math.max(id, lastMessageId + 1);
        return lastMessageId;
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static byte[] sha(String alg, byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance(alg);
            for (byte[] p : parts) md.update(p);
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
