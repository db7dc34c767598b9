/*
 * Stand-in for the app's message server (MainService's TCP peer), for running and testing the app
 * on this machine. Plain sockets, one thread per connection. It speaks the framing, handshake,
 * crypto and session of the app's protocol, keeps all state in memory (State, Sessions)
 * and computes each answer from the request and that state. Application requests are answered by
 * AccountHandlers, ChatHandlers, MatchHandlers and WalletHandlers; each request runs under the lock
 * on the State object. It is the file server too (FileHandlers): point camsky.file.host/port at it.
 *
 *   In process: int port = new MessageServer().start(0); ... stop().
 *   Alone (needs the protoc classes, protobuf-java and curve25519-java on the class path):
 *     java -cp CLASSES com.code.stubs.server.MessageServer [port, default 20001], or (README)
 *     mvn -q -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.code.stubs.server.MessageServer
 *   prints the bound port and serves until stopped; -Dmsgserver.verbose=true logs each frame.
 */
package com.code.stubs.server;

import batprotobuf.Base;
import batprotobuf.Message;
import com.code.camsky.DataStructProtos;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import org.whispersystems.curve25519.Curve25519KeyPair;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class MessageServer {
    // handshake and keep-alive codes
    static final int DC = 0x60469778, RES_DC = 0x05162463;
    static final int CLIENT_NONCE = 0x12345678, SERVER_ECC = 0x34567890;
    static final int CLIENT_ECC = 0x45678901, SESSION_INFO = 0x56789012;
    static final int SYNC_TIME = 0x66678a0e, SYNC_TIME_ACK = 0x66678a0f;
    static final int PING = 0x80080080, PONG = 0x00800808;
    static final int ERROR = 0x400500ab;

    private static final boolean VERBOSE = Boolean.getBoolean("msgserver.verbose");

    final State state = new State();
    final Sessions sessions = new Sessions();
    private final Map<Integer, Handler> handlers = new HashMap<>();
    /** uid -> the connection that user is signed in on; guarded by state. */
    private final Map<Integer, Conn> online = new HashMap<>();
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "msg-server-timer");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket serverSocket;

    /** How long a lone begin_match waits (a7778c87), an offered room waits for both joins (a7778c90), a billed call minute lasts. */
    public volatile long matchTimeoutMs = 60_000, roomStartTimeoutMs = 30_000, callMinuteMs = 60_000;

    public MessageServer() {
        AccountHandlers.register(this);
        ChatHandlers.register(this);
        MatchHandlers.register(this);
        WalletHandlers.register(this);
        FileHandlers.register(this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 20001;
        System.out.println(new MessageServer().start(port));
        Thread.currentThread().join(); // serve until the process is stopped
    }

    /** Listens on 127.0.0.1 (port 0 = any free one) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::acceptLoop, "msg-server-accept");
        t.setDaemon(true);
        t.start();
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) c.close();
        timer.shutdownNow();
    }

    private void acceptLoop() {
        ServerSocket ss = serverSocket;
        while (!ss.isClosed()) {
            try {
                Socket s = ss.accept();
                s.setTcpNoDelay(true);
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(c, "msg-server-conn-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!ss.isClosed()) log("accept failed: " + e);
            }
        }
    }

    void on(int crc, Handler h) {
        handlers.put(crc, h);
    }

    static void log(String s) {
        if (VERBOSE) System.err.println("[msg-server] " + s);
    }

    // ---- one client connection ----

    final class Conn implements Runnable {
        final Socket socket;
        private final OutputStream out;
        /** Session of the last encrypted frame or finished handshake on this connection. */
        volatile Sessions.Session session;
        // handshake in progress
        private byte[] serverNonce, tmpKey, tmpIv, eccPrivate;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                byte[] body;
                while ((body = Wire.readFrame(in)) != null) onFrame(this, body);
            } catch (IOException e) {
                log("connection ended: " + e.getMessage());
            } finally {
                close();
                conns.remove(this);
                onClosed(this);
            }
        }

        synchronized boolean send(byte[] frame) {
            try {
                out.write(frame);
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void onFrame(Conn c, byte[] body) {
        long authKeyId = Wire.authKeyId(body);
        byte[] msgKey = Wire.msgKey(body);
        if (!Wire.isEncrypted(msgKey)) {
            try {
                Base.Bat_data_without_header p = Base.Bat_data_without_header.parseFrom(Wire.payload(body));
                onPlain(c, authKeyId, p.getCrcId(), p.getData());
            } catch (Exception e) {
                log("bad unencrypted frame: " + e);
            }
            return;
        }
        Sessions.Session s = sessions.get(authKeyId);
        if (s == null) {
            // Without the share key the request's crc cannot be read, so none is named.
            sendPlainError(c, 402, "unknown auth_key_id", 0, 0);
            return;
        }
        Base.Bat_data d = Wire.decrypt(s.shareKey, msgKey, Wire.payload(body));
        if (d == null) {
            log("dropped a frame whose msg_key does not match");
            return;
        }
        c.session = s;
        Req r = new Req(c, s, d.getCrcId(), d.getInnerHeader().getMessageId(), d.getData());
        log("<- " + Integer.toHexString(r.crc) + " uid " + s.uid);
        synchronized (state) {
            // A file connection shares the session but is not where the user hears its pushes.
            if (s.uid != 0 && state.user(s.uid) != null && !FileHandlers.isFile(r.crc)) online.put(s.uid, c);
            Handler h = handlers.get(r.crc);
            try {
                if (h == null) throw new Fail(420, "unknown request " + Integer.toHexString(r.crc));
                if (r.crc == refused) throw new Fail(400, "refused");
                h.handle(r);
            } catch (Fail f) {
                r.error(f.code, f.getMessage());
            } catch (InvalidProtocolBufferException e) {
                r.error(420, "bad request body");
            } catch (Exception e) {
                log("handler failed: " + e);
                r.error(500, "server error");
            }
        }
    }

    /** The unencrypted requests: handshake, sync time and ping. */
    private void onPlain(Conn c, long authKeyId, int crc, ByteString data) throws Exception {
        log("<- plain " + Integer.toHexString(crc));
        switch (crc) {
            case DC: {
                DataStructProtos.ResDc res;
                do {
                    c.serverNonce = Wire.random(16);
                    res = DataStructProtos.ResDc.newBuilder().setDc(1).setServerNonce(ByteString.copyFrom(c.serverNonce)).build();
                } while (!sendPlain(c, RES_DC, res));
                break;
            }
            case CLIENT_NONCE: {
                byte[] cn = Wire.rsaDecrypt(DataStructProtos.Set_client_nonce.parseFrom(data).getClientNonce().toByteArray());
                if (c.serverNonce == null || cn.length != 32) {
                    sendPlainError(c, 400, "handshake out of order", crc, 0);
                    break;
                }
                byte[][] kv = Wire.tmpKeyIv(cn, c.serverNonce);
                c.tmpKey = kv[0];
                c.tmpIv = kv[1];
                DataStructProtos.Set_server_ecc res;
                do {
                    Curve25519KeyPair kp = Wire.newKeyPair();
                    c.eccPrivate = kp.getPrivateKey();
                    res = DataStructProtos.Set_server_ecc.newBuilder()
                            .setServerPubkey(ByteString.copyFrom(Wire.aes(javax.crypto.Cipher.ENCRYPT_MODE, c.tmpKey, c.tmpIv, kp.getPublicKey())))
                            .setPubkeySign(ByteString.copyFrom(Wire.rsaSign(badSignature ? Wire.random(32) : kp.getPublicKey()))).build();
                } while (!sendPlain(c, SERVER_ECC, res));
                break;
            }
            case CLIENT_ECC: {
                if (c.eccPrivate == null) {
                    sendPlainError(c, 400, "handshake out of order", crc, 0);
                    break;
                }
                byte[] clientPub = Wire.aes(javax.crypto.Cipher.DECRYPT_MODE, c.tmpKey, c.tmpIv,
                        DataStructProtos.Set_client_ecc.parseFrom(data).getClientPubkey().toByteArray());
                Sessions.Session s = sessions.create(Wire.agreement(clientPub, c.eccPrivate));
                c.serverNonce = c.tmpKey = c.tmpIv = c.eccPrivate = null;
                c.session = s;
                log("session " + s.authKeyId);
                c.send(Wire.encryptedFrame(s, SESSION_INFO, ByteString.EMPTY));
                break;
            }
            case SYNC_TIME:
                sendPlain(c, SYNC_TIME_ACK, Message.Res_sync_timestamp.newBuilder().setTs(System.currentTimeMillis()).build());
                break;
            case PING:
                // A ping still carrying the auth_key_id of a session this server does not know
                // (for example after a restart) is told so, and the client does the handshake again.
                if (authKeyId != 0 && sessions.get(authKeyId) == null) sendPlainError(c, 402, "unknown auth_key_id", crc, 0);
                else sendPlain(c, PONG, Base.Empty.getDefaultInstance());
                break;
            default:
                sendPlainError(c, 420, "unknown unencrypted request", crc, 0);
        }
    }

    private boolean sendPlain(Conn c, int crc, MessageLite m) {
        byte[] frame = Wire.plainFrame(crc, m);
        if (frame != null) c.send(frame);
        return frame != null;
    }

    private void sendPlainError(Conn c, int code, String desc, int crc, long msgId) {
        sendPlain(c, ERROR, Base.Error.newBuilder().setCode(code).setDesc(desc).setCorrespondCrcId(crc).setCorrespondMsgId(msgId).build());
    }

    /** A user whose connection closed is offline, unless another open connection speaks for it. */
    private void onClosed(Conn c) {
        synchronized (state) {
            for (Map.Entry<Integer, Conn> e : Map.copyOf(online).entrySet()) {
                if (e.getValue() != c) continue;
                int uid = e.getKey();
                online.remove(uid);
                for (Conn other : conns) if (other.session != null && other.session.uid == uid) online.put(uid, other);
                if (online.containsKey(uid)) continue;
                State.User u = state.user(uid);
                if (u != null) u.lastSeen = nowSec();
                MatchHandlers.leave(this, uid);
            }
        }
    }

    // ---- used by the handlers (under the state lock) ----

    boolean isOnline(int uid) {
        return online.containsKey(uid);
    }

    void signIn(Req r, int uid) {
        r.session.uid = uid;
        online.put(uid, r.conn);
    }

    void signOut(Req r) {
        int uid = r.session.uid;
        r.session.uid = 0;
        if (online.get(uid) == r.conn) {
            online.remove(uid);
            MatchHandlers.leave(this, uid);
        }
        State.User u = state.user(uid);
        if (u != null) u.lastSeen = System.currentTimeMillis() / 1000;
    }

    /**
     * For test peers: a connection that counts as uid's client (uid is online) but reads nothing,
     * so what is pushed to it is dropped; closing it takes uid offline.
     */
    Socket connectAs(int uid) throws IOException, InterruptedException {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), serverSocket.getLocalPort());
        while (true) {
            for (Conn c : conns) {
                if (c.socket.getPort() == socket.getLocalPort()) {
                    synchronized (state) {
                        online.put(uid, c);
                    }
                    return socket;
                }
            }
            Thread.sleep(10);
        }
    }

    /** Sends an encrypted push to a signed-in user; false when that user is not online. */
    boolean push(int uid, int crc, MessageLite m) {
        Conn c = online.get(uid);
        if (c == null || c.session == null) return false;
        log("-> push " + Integer.toHexString(crc) + " to " + uid);
        return c.send(Wire.encryptedFrame(c.session, crc, m.toByteString()));
    }

    // ---- the request context handed to handlers ----

    interface Handler {
        void handle(Req r) throws Exception;
    }

    /** A refused request: answered with Error{code, desc, correspond_crc_id, correspond_msg_id}. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    final class Req {
        final Conn conn;
        final Sessions.Session session;
        final int crc;
        final long msgId;
        final ByteString data;

        Req(Conn conn, Sessions.Session session, int crc, long msgId, ByteString data) {
            this.conn = conn;
            this.session = session;
            this.crc = crc;
            this.msgId = msgId;
            this.data = data;
        }

        MessageServer server() {
            return MessageServer.this;
        }

        State state() {
            return state;
        }

        /** The signed-in user of this session; Error 421 when there is none. */
        State.User user() throws Fail {
            State.User u = state.user(session.uid);
            if (session.uid == 0 || u == null) throw new Fail(421, "not signed in");
            return u;
        }

        void reply(int crc, MessageLite m) {
            log("-> " + Integer.toHexString(crc));
            conn.send(Wire.encryptedFrame(session, crc, m.toByteString()));
        }

        void error(int code, String desc) {
            reply(ERROR, Base.Error.newBuilder().setCode(code).setDesc(desc)
                    .setCorrespondCrcId(crc).setCorrespondMsgId(msgId).build());
        }
    }

    static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- test hooks for the protocol's error paths (ProtocolTest) and refused requests ----

    /** While set, the handshake signs another key than the server key it sends (a bad server signature). */
    public volatile boolean badSignature;

    /** While set, requests of this code are refused with Error 400 "refused" (a value the server turns down). */
    public volatile int refused;

    /** Forgets every auth_key_id session, as a restarted server would. */
    public void forgetSessions() {
        sessions.clear();
    }

    /** Sends each connection in a session an encrypted frame of crc whose msg_key does not match its content. */
    public void sendBadMsgKey(int crc) {
        for (Conn c : conns) if (c.session != null) c.send(Wire.encryptedFrame(c.session, crc, ByteString.EMPTY, true));
    }

    /** Runs a task later under the state lock (match and room timeouts). */
    java.util.concurrent.ScheduledFuture<?> later(long delayMs, Runnable task) {
        return timer.schedule(() -> {
            synchronized (state) {
                task.run();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
