/*
 * Test-only side of the message server stand-in for matching: the second user a match test needs.
 * Its begin_match and join_room are made as its own client would make them (paired with a waiting
 * user by MatchHandlers' own rules, joined into the room), and an offer can be pushed to a user as
 * the server pushes matched_peer. Nothing in the app calls it.
 */
package com.code.stubs.server;

import batprotobuf.StrangerFinder;

public final class MatchPeer {
    private final MessageServer server;

    public MatchPeer(MessageServer server) {
        this.server = server;
    }

    /** uid's begin_match with matchId, searching for anyone: paired with a fitting waiting user; false when none waits. */
    public boolean beginMatch(int uid, String matchId) {
        synchronized (server.state) {
            State st = server.state;
            State.Waiter w = new State.Waiter(uid, matchId, 0, "");
            for (State.Waiter p : st.waiting.values()) {
                if (server.isOnline(p.uid) && MatchHandlers.fits(st, w, p)) {
                    MatchHandlers.unqueue(st, p.uid);
                    MatchHandlers.pair(server, p, w);
                    return true;
                }
            }
            return false;
        }
    }

    /** uid's join_room into the room it was matched into: the other side hears a7778c98. */
    public void join(int uid) {
        synchronized (server.state) {
            State.Room room = server.state.roomOf(uid);
            room.joined.add(uid);
            server.push(room.other(uid), 0xa7778c98, StrangerFinder.joined_agora_room.getDefaultInstance());
        }
    }

    /** Spends uid's free matches, so that its matches cost coins. */
    public void noFreeMatches(int uid) {
        synchronized (server.state) {
            server.state.user(uid).freeMatches = 0;
        }
    }

    /** Whether uid is waiting in the match queue. */
    public boolean waiting(int uid) {
        synchronized (server.state) {
            return server.state.waiting.containsKey(uid);
        }
    }

    /** Pushes to uid an offer of peer under matchId, as pairing does, without a room. */
    public void offer(int uid, int peer, String matchId) {
        synchronized (server.state) {
            server.push(uid, 0xa7778c86, StrangerFinder.matched_peer.newBuilder().setMatchId(matchId).setUid(peer)
                    .setName(server.state.user(peer).nickname).setRoomId("none").setRoomType(1).build());
        }
    }
}
