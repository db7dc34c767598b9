/*
 * Stand-in message server: the auth_key_id sessions. Each finished handshake makes one, holding
 * the X25519 share key, salt, session id and sequence number that go into every encrypted reply.
 * They live as long as the server, across reconnects, so a client that comes back with its stored
 * keys goes on where it was; an unknown auth_key_id gets Error 402 and a new handshake.
 */
package com.code.stubs.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Sessions {

    static final class Session {
        final long authKeyId;
        final byte[] shareKey;
        final long salt;
        final long sessionId;
        final int seqNo = 1;
        /** The signed-in user of this session, 0 before third_login/auto_login and after logout. */
        volatile int uid;

        Session(long authKeyId, byte[] shareKey, long salt, long sessionId) {
            this.authKeyId = authKeyId;
            this.shareKey = shareKey;
            this.salt = salt;
            this.sessionId = sessionId;
        }
    }

    private final Map<Long, Session> byId = new ConcurrentHashMap<>();

    Session get(long authKeyId) {
        return byId.get(authKeyId);
    }

    void clear() {
        byId.clear();
    }

    /** A new session with a non-zero auth_key_id whose frame bytes never hold the delimiter. */
    Session create(byte[] shareKey) {
        while (true) {
            long id = Wire.RANDOM.nextLong();
            byte[] le = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(id).array();
            if (id == 0 || Wire.containsDelimBytes(le) || byId.containsKey(id)) continue;
            Session s = new Session(id, shareKey, Wire.RANDOM.nextLong(), Wire.RANDOM.nextLong());
            byId.put(id, s);
            return s;
        }
    }
}
