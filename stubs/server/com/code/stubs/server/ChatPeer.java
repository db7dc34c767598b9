/*
 * Test-only side of the message server stand-in: the second user a chat test needs. It makes an
 * account that a client signs in to by third-party token, lets that account (or any other) send a
 * message the way its own client would (a8000001: stored for an offline recipient or pushed to
 * an online one), and reads back what the server holds: queued messages, coins, free messages and
 * uploaded files. Nothing in the app calls it.
 */
package com.code.stubs.server;

import batprotobuf.Message;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

public final class ChatPeer {
    /** The support account every user can chat with. */
    public static final int SUPPORT = State.SUPPORT_UID;
    private final MessageServer server;
    private long lastSendTime;

    public ChatPeer(MessageServer server) {
        this.server = server;
    }

    /** An account signed in to with third_login {cate, token}; returns its uid. */
    public int user(int cate, String token, String nickname, double coins) {
        synchronized (server.state) {
            State.User u = server.state.newUser(cate + ":" + token);
            u.nickname = nickname;
            u.diamonds = coins;
            return u.uid;
        }
    }

    /** from's client sends text to to; returns the message's fp. */
    public String send(int from, int to, String text) {
        synchronized (server.state) {
            State st = server.state;
            String fp = UUID.randomUUID().toString();
            lastSendTime = Math.max(System.currentTimeMillis(), lastSendTime + 1); // one client's messages in order
            ChatHandlers.deliver(server, Message.Msg_record.newBuilder().setMsgFp(fp).setFrom(from).setTo(to).setMsgType(1)
                    .setMsg(text).setSendTime(lastSendTime).setMsgIncreasId(st.nextMsgSeq++).build());
            return fp;
        }
    }

    /** from's client passes on to to the newest message waiting for from (a picture keeps its file); returns its fp. */
    public String sendBack(int from, int to) {
        synchronized (server.state) {
            List<Message.Msg_record> box = server.state.inbox.get(from);
            Message.Msg_record last = box.get(box.size() - 1);
            String fp = UUID.randomUUID().toString();
            lastSendTime = Math.max(System.currentTimeMillis(), lastSendTime + 1);
            ChatHandlers.deliver(server, last.toBuilder().setMsgFp(fp).setFrom(from).setTo(to).setSendTime(lastSendTime)
                    .setMsgIncreasId(server.state.nextMsgSeq++).build());
            return fp;
        }
    }

    /** Messages waiting for uid (not yet read-acked), oldest first. */
    public List<String> queued(int uid) {
        synchronized (server.state) {
            return server.state.inbox.getOrDefault(uid, List.of()).stream().map(Message.Msg_record::getMsg).toList();
        }
    }

    public boolean online(int uid) {
        synchronized (server.state) {
            return server.isOnline(uid);
        }
    }

    public double coins(int uid) {
        synchronized (server.state) {
            return server.state.user(uid).diamonds;
        }
    }

    public double beans(int uid) {
        synchronized (server.state) {
            return server.state.user(uid).beans;
        }
    }

    public int freeMessages(int uid) {
        synchronized (server.state) {
            return server.state.user(uid).freeMsgs;
        }
    }

    /** The bytes uploaded under loadHash, its sheets joined in order; null when there are none. */
    public byte[] file(String loadHash) {
        synchronized (server.state) {
            TreeMap<Integer, byte[]> sheets = server.state.files.get(loadHash);
            if (sheets == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            sheets.values().forEach(out::writeBytes);
            return out.toByteArray();
        }
    }
}
