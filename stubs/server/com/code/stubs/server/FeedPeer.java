/*
 * Test-only side of the message server stand-in for the feeds and calls: models (user type 3 at
 * the model price, as a taken model application makes them) with the beans they earned and a
 * cover, online on a connection of their own that reads nothing. Nothing in the app calls it.
 */
package com.code.stubs.server;

import java.net.Socket;

public final class FeedPeer {
    private final MessageServer server;

    public FeedPeer(MessageServer server) {
        this.server = server;
    }

    /** A model with the beans it earned and a cover (cate 1 video, 2 picture; none when url is null); returns its uid. */
    public int model(String token, String nickname, double beans, int coverCate, String coverUrl) {
        synchronized (server.state) {
            State st = server.state;
            State.User u = st.newUser("1:" + token);
            u.nickname = nickname;
            u.userType = 3;
            u.price = State.MODEL_PRICE;
            u.beans = beans;
            if (coverUrl != null) u.covers.add(new State.Cover(st.nextCoverId++, coverCate, coverUrl));
            return u.uid;
        }
    }

    /** Makes uid a VIP (grade 1) for a month. */
    public void vip(int uid) {
        synchronized (server.state) {
            State.User u = server.state.user(uid);
            u.vipGrade = 1;
            u.vipExpire = MessageServer.nowSec() + 30 * 86400L;
        }
    }

    /** Signs uid in on a client that ignores what it is sent; close the socket to sign it out. */
    public Socket online(int uid) throws Exception {
        return server.connectAs(uid);
    }

    /** The room uid is in (a call dialed to it), or null. */
    public String room(int uid) {
        synchronized (server.state) {
            State.Room room = server.state.roomOf(uid);
            return room == null ? null : room.id;
        }
    }

    public int price() {
        return State.MODEL_PRICE;
    }
}
