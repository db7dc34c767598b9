/*
 * Test-only side of the message server stand-in for matching: the second user a match test needs.
 * Its begin_match and join_room are made as its own client would make them (paired with a waiting
 * user by MatchHandlers' own rules, joined into the room), and an offer can be pushed to a user as
 * the server pushes matched_peer, as can the other turns a match screen hears (a skip when the
 * peer leaves, a rejection, an error, an incoming call). Nothing in the app calls it.
 */
package com.code.stubs.server;

import batprotobuf.MessageAgora;
import batprotobuf.StrangerFinder;

import java.util.List;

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

    /** uid's join_room into the room it was matched into or dialed, as the server's handler joins it. */
    public void join(int uid) {
        synchronized (server.state) {
            MatchHandlers.join(server, server.state.roomOf(uid), uid);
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

    /** uid's client says text (in language lang) in the call of its room: kept with the room and pushed to the other side. */
    public void say(int uid, String text, String lang) {
        synchronized (server.state) {
            State.Room room = server.state.roomOf(uid);
            MessageAgora.MsgRecordAgora m = MessageAgora.MsgRecordAgora.newBuilder().setMsgFp(java.util.UUID.randomUUID().toString())
                    .setFrom(uid).setTo(room.other(uid)).setMsg(text).setLang(lang).setRoomId(room.id).build();
            room.chat.add(m);
            server.push(room.other(uid), 0xa800003c, MessageAgora.RcvMsgRecordAgora.newBuilder().setMsg(m).build());
        }
    }

    /** The lines said in the call of uid's room, in order. */
    public List<String> said(int uid) {
        synchronized (server.state) {
            State.Room room = server.state.roomOf(uid);
            return room == null ? List.of() : room.chat.stream().map(MessageAgora.MsgRecordAgora::getMsg).toList();
        }
    }

    /** uid was matched with peer (as pairing records it), and their call lasted seconds (0: missed). */
    public void matched(int uid, int peer, int seconds) {
        synchronized (server.state) {
            State.Match m = new State.Match(peer);
            m.duration = seconds;
            server.state.user(uid).matchHistory.add(m);
        }
    }

    /** Matches uid has earned by watching ads and not used yet. */
    public int adMatches(int uid) {
        synchronized (server.state) {
            return server.state.user(uid).adMatches;
        }
    }

    /** Pushes to uid an offer of peer under matchId, as pairing does (uid leaves the queue), without a room. */
    public void offer(int uid, int peer, String matchId) {
        offer(uid, peer, matchId, 1);
    }

    /** The same with a room type (4: a recorded model, whose first video cover comes as dummy_url; 5 and 6: answering dials the peer). */
    public void offer(int uid, int peer, String matchId, int roomType) {
        synchronized (server.state) {
            MatchHandlers.unqueue(server.state, uid);
            State.User p = server.state.user(peer);
            String video = p.covers.stream().filter(c -> c.cate == 1).map(c -> c.url).findFirst().orElse("");
            server.push(uid, 0xa7778c86, StrangerFinder.matched_peer.newBuilder().setMatchId(matchId).setUid(peer)
                    .setName(p.nickname).setRoomId("none").setRoomType(roomType).setDummyUrl(video).build());
        }
    }

    /** What uid last told the server of a recorded model's call it watched (ReadSfDummy), or null. */
    public StrangerFinder.ReadSfDummy dummyRead(int uid) {
        synchronized (server.state) {
            return server.state.user(uid).dummyRead;
        }
    }

    /** Sets a user's gender, user type (3 = model) and call price. */
    public void profile(int uid, int gender, int userType, int price) {
        synchronized (server.state) {
            State.User u = server.state.user(uid);
            u.gender = gender;
            u.userType = userType;
            u.price = price;
        }
    }

    /** uid leaves its match as on a new begin_match or a disconnect: the other side of an offer hears a skip. */
    public void leave(int uid) {
        synchronized (server.state) {
            MatchHandlers.leave(server, uid);
        }
    }

    /** caller's client dials callee: a call room, and the callee hears a7778c94. */
    public void dial(int caller, int callee) {
        dial(caller, callee, 0);
    }

    /** The same with an agora type (0 video, 1 voice). */
    public void dial(int caller, int callee, int agoraType) {
        synchronized (server.state) {
            State.Room room = MatchHandlers.open(server, 1, true, new int[]{caller, callee}, new String[]{"", ""});
            server.push(callee, 0xa7778c94, StrangerFinder.agora_chat_req_info.newBuilder().setUid(caller).setAgoraType(agoraType)
                    .setName(server.state.user(caller).nickname).setRoomId(room.id).setToken(room.token).build());
        }
    }

    /** Pushes to uid that peer rejected its call (a7778c99), as the server relays it. */
    public void rejected(int uid, int peer) {
        server.push(uid, 0xa7778c99, StrangerFinder.agora_rejected_by_peer.newBuilder().setUid(peer).build());
    }

    /** Pushes to uid an Error of code answering its begin_match. */
    public void fail(int uid, int code) {
        server.push(uid, MessageServer.ERROR, batprotobuf.Base.Error.newBuilder().setCode(code).setDesc("error " + code)
                .setCorrespondCrcId(0xa7778c82).build());
    }

    /** Whether uid is in a match or call room. */
    public boolean inRoom(int uid) {
        synchronized (server.state) {
            return server.state.roomOf(uid) != null;
        }
    }

    /** Whether the host uid has switched itself online for matching. */
    public boolean working(int uid) {
        synchronized (server.state) {
            return server.state.user(uid).working;
        }
    }
}
