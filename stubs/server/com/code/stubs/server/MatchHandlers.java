/*
 * Stand-in message server: random matching, rooms and calls, and the feed lists, history and prices
 * around them. Two waiting users whose gender filters fit each
 * other are paired into a room and each gets matched_peer with the match_id it sent itself; a user
 * left alone is told a7778c87 when matchTimeoutMs runs out; a room that both sides have not joined
 * within roomStartTimeoutMs is closed with a7778c90. A call with a model is billed by the minute.
 */
package com.code.stubs.server;

import batprotobuf.Base;
import batprotobuf.MessageAgora;
import batprotobuf.Modstage;
import batprotobuf.StrangerFinder;
import batprotobuf.UsersMid;
import com.code.stubs.server.MessageServer.Fail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MatchHandlers {
    private MatchHandlers() {
    }

    static void register(MessageServer s) {
        State st = s.state;

        s.on(0xa7778c82, r -> { // begin_match (also a pass: the offer in hand is dropped first)
            StrangerFinder.begin_match q = StrangerFinder.begin_match.parseFrom(r.data);
            State.User u = r.user();
            leave(s, u.uid);
            boolean short_ = u.freeMatches + u.adMatches == 0 && u.diamonds < cost(u, q.getGender());
            r.reply(0xa7778c83, StrangerFinder.begin_match_ack.newBuilder().setInsBalance(short_).build());
            if (short_) return;
            State.Waiter w = new State.Waiter(u.uid, q.getMatchId(), q.getGender(), q.getMatchType());
            for (State.Waiter p : st.waiting.values()) {
                if (s.isOnline(p.uid) && fits(st, w, p)) {
                    unqueue(st, p.uid);
                    pair(s, p, w);
                    return;
                }
            }
            st.waiting.put(u.uid, w);
            w.timeout = s.later(s.matchTimeoutMs, () -> {
                if (st.waiting.remove(u.uid, w)) s.push(u.uid, 0xa7778c87, Base.Empty.getDefaultInstance());
            });
        });

        s.on(0xa7778c84, r -> { // cancel_match: out of the queue, and out of the offered match room it names
            State.User u = r.user();
            unqueue(st, u.uid);
            State.Room room = st.rooms.get(StrangerFinder.cancel_match.parseFrom(r.data).getRoomId());
            if (room != null && room.has(u.uid) && !room.started && !room.dial) leaveRoom(s, room, u.uid);
            r.reply(0xa7778c85, StrangerFinder.cancel_match_ack.getDefaultInstance());
        });

        s.on(0xa7778c88, r -> { // join_room
            State.User u = r.user();
            State.Room room = room(st, StrangerFinder.join_room.parseFrom(r.data).getRoomId(), u.uid);
            r.reply(0xa7778c89, StrangerFinder.join_room_ack.newBuilder().setRoomId(room.id).build());
            join(s, room, u.uid);
        });

        s.on(0xa7778c8a, r -> { // quit_room: the peer hears a7778c91
            State.User u = r.user();
            State.Room room = st.rooms.get(StrangerFinder.quit_room.parseFrom(r.data).getRoomId());
            if (room != null && room.has(u.uid)) {
                close(st, room);
                s.push(room.other(u.uid), 0xa7778c91, StrangerFinder.sf_peer_hangup.getDefaultInstance());
            }
            r.reply(0xa7778c8b, StrangerFinder.quit_room_ack.getDefaultInstance());
        });

        s.on(0xa7778c8d, r -> { // room heartbeat
            State.User u = r.user();
            room(st, StrangerFinder.room_hear_beat.parseFrom(r.data).getRoomId(), u.uid);
            r.reply(0xa7778c8e, StrangerFinder.room_hear_beat_ack.getDefaultInstance());
        });

        s.on(0xa7778c92, r -> { // dial: a call room, the callee hears a7778c94 with the caller and the room
            StrangerFinder.dial_agora q = StrangerFinder.dial_agora.parseFrom(r.data);
            State.User u = r.user();
            State.User callee = AccountHandlers.target(st, q.getUid());
            if (paidModel(callee) && !paidModel(u) && u.diamonds < callee.price) throw new Fail(224, "balance is not enough");
            State.Room offered = st.roomOf(u.uid);
            if (offered != null && offered.has(callee.uid) && !offered.started) close(st, offered); // the offer becomes this call
            leave(s, u.uid);
            boolean busy = callee.uid == u.uid || !s.isOnline(callee.uid) || st.roomOf(callee.uid) != null || st.blockedEither(u.uid, callee.uid);
            if (busy) {
                r.reply(0xa7778c93, StrangerFinder.dial_agora_ack.newBuilder().setPeerBusy(true).build());
                return;
            }
            State.Room room = open(s, q.getRoomType(), true, new int[]{u.uid, callee.uid}, new String[]{"", ""});
            r.reply(0xa7778c93, StrangerFinder.dial_agora_ack.newBuilder().setPeerBusy(false).setRoomId(room.id).setToken(room.token).build());
            State.User model = paidModel(callee) ? callee : paidModel(u) ? u : null;
            s.push(callee.uid, 0xa7778c94, StrangerFinder.agora_chat_req_info.newBuilder().setUid(u.uid).setName(u.nickname)
                    .setAvatar(u.avatar).setUserType(u.userType).setAgoraType(q.getAgoraType()).setPrice(model == null ? 0 : model.price)
                    .setRoomId(room.id).setToken(room.token).build());
        });

        s.on(0xa7778c96, r -> { // reject a call: the caller hears a7778c99
            State.User u = r.user();
            State.Room room = st.rooms.get(StrangerFinder.reject_agora.parseFrom(r.data).getRoomId());
            boolean ok = room != null && room.has(u.uid);
            if (ok) {
                close(st, room);
                s.push(room.other(u.uid), 0xa7778c99, StrangerFinder.agora_rejected_by_peer.newBuilder().setUid(u.uid).setRoomId(room.id).build());
            }
            r.reply(0xa7778c97, StrangerFinder.reject_agora_ack.newBuilder().setSuc(ok).build());
        });

        s.on(0xa7778c99, r -> { // the caller gives up: relayed to the callee, no answer
            StrangerFinder.agora_rejected_by_peer q = StrangerFinder.agora_rejected_by_peer.parseFrom(r.data);
            State.User u = r.user();
            State.Room room = st.rooms.get(q.getRoomId());
            if (room != null && room.has(u.uid) && room.has(q.getUid())) {
                close(st, room);
                s.push(q.getUid(), 0xa7778c99, StrangerFinder.agora_rejected_by_peer.newBuilder().setUid(u.uid).setRoomId(room.id).build());
            }
        });

        s.on(0xa800003a, r -> { // in-call chat line: kept with the room, relayed to the peer
            MessageAgora.MsgRecordAgora q = MessageAgora.MsgRecordAgora.parseFrom(r.data);
            State.User u = r.user();
            MessageAgora.MsgRecordAgora m = q.toBuilder().setFrom(u.uid).build();
            State.Room room = st.rooms.get(q.getRoomId());
            if (room != null && room.has(u.uid)) room.chat.add(m);
            r.reply(0xa800003b, MessageAgora.MsgRecordAgoraAck.newBuilder().setMsgFp(q.getMsgFp()).build());
            s.push(q.getTo(), 0xa800003c, MessageAgora.RcvMsgRecordAgora.newBuilder().setMsg(m).build());
        });
        s.on(0xa800003d, r -> { // the room's chat lines from index msg_id on
            MessageAgora.GetDiffMsgRecordAgora q = MessageAgora.GetDiffMsgRecordAgora.parseFrom(r.data);
            State.Room room = room(st, q.getRoomId(), r.user().uid);
            List<MessageAgora.MsgRecordAgora> lines = room.chat.subList(Math.min(Math.max(0, q.getMsgId()), room.chat.size()), room.chat.size());
            r.reply(0xa800003e, MessageAgora.GetDiffMsgRecordAgoraAck.newBuilder().addAllList(lines).build());
        });
        s.on(0xa8000018, r -> { // the seconds of a recorded model's call watched: kept with the user
            r.user().dummyRead = StrangerFinder.ReadSfDummy.parseFrom(r.data);
            r.reply(0xa8000019, Base.Empty.getDefaultInstance());
        });

        // ---- prices and free matches ----
        s.on(0xa7778d02, r -> {
            r.user();
            r.reply(0xa7778d03, StrangerFinder.get_match_criteria_price_ack.newBuilder().setCountry(State.PRICE_COUNTRY)
                    .setGender(State.PRICE_GENDER).setOnlyMod(State.PRICE_ONLY_MOD).setMatch(State.PRICE_MATCH)
                    .setVipMatchPrice(StrangerFinder.match_price.newBuilder().setMatch(State.PRICE_VIP_MATCH)).build());
        });
        s.on(0xa7778c9d, r -> {
            r.user();
            State.User m = AccountHandlers.target(st, StrangerFinder.get_model_price.parseFrom(r.data).getUid());
            r.reply(0xa7778c9e, StrangerFinder.get_model_price_ack.newBuilder().setDiamonds(m.price).build());
        });
        s.on(0xa800004c, r -> {
            State.User u = r.user();
            r.reply(0xa800004d, StrangerFinder.restFreeMatchQuantity.newBuilder().setQuantity(State.FREE_MATCHES)
                    .setRestQuantity(u.freeMatches).setMaxAdQuantity(State.MAX_AD_MATCHES - u.adsWatched)
                    .setRestAdQuantity(u.adMatches).build());
        });
        s.on(0xa800004e, r -> { // a watched ad earns one match
            State.User u = r.user();
            if (u.adsWatched >= State.MAX_AD_MATCHES) throw new Fail(400, "no more rewarded matches");
            u.adsWatched++;
            u.adMatches++;
            r.reply(0xa800004f, Base.Empty.getDefaultInstance());
        });

        // ---- match history: tag 0 every match, tag 1 those that did not become a call; pages from 1 ----
        s.on(0xa7778ca1, r -> {
            StrangerFinder.match_history_list q = StrangerFinder.match_history_list.parseFrom(r.data);
            State.User u = r.user();
            List<StrangerFinder.match_history> all = new ArrayList<>();
            for (int i = u.matchHistory.size() - 1; i >= 0; i--) {
                State.Match m = u.matchHistory.get(i);
                State.User p = st.user(m.peer);
                if (p == null || (q.getTag() == 1 && m.duration > 0)) continue;
                all.add(StrangerFinder.match_history.newBuilder().setUid(p.uid).setName(p.nickname).setAvatar(p.avatar)
                        .setGender(p.gender).setTime(m.time).setDuration(m.duration).build());
            }
            r.reply(0xa7778ca2, StrangerFinder.match_history_list_ack.newBuilder().addAllList(page(all, q.getPage(), q.getPageSize())).build());
        });
        s.on(0xa7778ca3, r -> {
            r.user().matchHistory.clear();
            r.reply(0xa7778ca4, Base.Empty.getDefaultInstance());
        });

        // ---- feed lists: the models (user type 3), 20 a page from page 1 ----
        Comparator<State.User> byUid = Comparator.comparingInt(u -> u.uid);
        s.on(0xa8000041, r -> { // all, online ones first
            List<Modstage.mod_card> l = models(s, r, Comparator.comparing((State.User u) -> !s.isOnline(u.uid)).thenComparing(byUid), false, page(r));
            r.reply(0xa8000042, Modstage.mod_list_with_redirect.newBuilder().addAllList(l).build());
        });
        s.on(0xa800003f, r -> { // hot: most beans earned first
            List<Modstage.mod_card> l = models(s, r, Comparator.comparingDouble((State.User u) -> -u.beans).thenComparing(byUid), false, page(r));
            r.reply(0xa8000040, Modstage.mod_list_with_redirect.newBuilder().addAllList(l).build());
        });
        s.on(0xa800004a, r -> { // newest first
            List<Modstage.mod_card> l = models(s, r, byUid.reversed(), false, page(r));
            r.reply(0xa800004b, Modstage.mod_list_with_redirect.newBuilder().addAllList(l).build());
        });
        s.on(0xa7778d16, r -> r.reply(0xa7778d17, Modstage.mod_list.newBuilder().addAllList(models(s, r, byUid, false, page(r))).build()));
        s.on(0xa7778d1a, r -> r.reply(0xa7778d1b, Modstage.online_mod_list.newBuilder().addAllList(models(s, r, byUid, true, 0)).build()));
        s.on(0xa8000005, r -> {
            r.user();
            r.reply(0xa8000006, UsersMid.ResOnlineUsers.getDefaultInstance()); // carries no fields yet
        });
        s.on(0xa8000026, r -> {
            r.user();
            r.reply(0xa8000027, UsersMid.ResFakeOnlineUser.getDefaultInstance()); // carries no fields yet
        });
        s.on(0xa8000048, r -> { // host online switch
            r.user().working = StrangerFinder.startWork.parseFrom(r.data).getOn();
            r.reply(0xa8000049, Base.Empty.getDefaultInstance());
        });
    }

    private static int page(MessageServer.Req r) throws Exception {
        return Modstage.get_mod_list_page.parseFrom(r.data).getPage();
    }

    /** One page (0 = all) of the models the asker has not blocked and is not blocked by, in the given order. */
    private static List<Modstage.mod_card> models(MessageServer s, MessageServer.Req r, Comparator<State.User> order, boolean onlineOnly, int page) throws Fail {
        State.User me = r.user();
        List<Modstage.mod_card> cards = new ArrayList<>();
        s.state.users.values().stream().filter(u -> u.userType == 3 && !s.state.blockedEither(me.uid, u.uid))
                .filter(u -> !onlineOnly || s.isOnline(u.uid)).sorted(order).forEach(u -> cards.add(card(s, u)));
        return page == 0 ? cards : page(cards, page, 20);
    }

    private static Modstage.mod_card card(MessageServer s, State.User u) {
        String[] cover = covers(u);
        int status = !s.isOnline(u.uid) ? 0 : s.state.roomOf(u.uid) != null ? 2 : 1;
        return Modstage.mod_card.newBuilder().setUid(u.uid).setName(u.nickname).setAvatar(u.avatar).setAvatarFrame(u.avatarFrame)
                .setGender(u.gender).setBirthday(u.birthday).setStatus(status).setCate(cover[1].isEmpty() ? 1 : 2)
                .setCoverUrl(cover[1].isEmpty() ? cover[0] : cover[1]).setCover(cover[0].isEmpty() ? u.avatar : cover[0]).build();
    }

    /** {first picture, first video} of a user's covers ("" where there is none). */
    private static String[] covers(State.User u) {
        String picture = "", video = "";
        for (State.Cover c : u.covers) {
            if (c.cate == 1 && video.isEmpty()) video = c.url;
            if (c.cate != 1 && picture.isEmpty()) picture = c.url;
        }
        return new String[]{picture, video};
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int n = ChatHandlers.limit(size, 20), from = (Math.max(page, 1) - 1) * n;
        return all.subList(Math.min(from, all.size()), Math.min(from + n, all.size()));
    }

    /** Plain match price for one attempt; women match free (their match screen shows no price). */
    static int cost(State.User u, int genderFilter) {
        if (u.gender == 2) return 0;
        if (genderFilter != 0) return State.PRICE_GENDER;
        return u.vip(MessageServer.nowSec()) ? State.PRICE_VIP_MATCH : State.PRICE_MATCH;
    }

    private static boolean paidModel(State.User u) {
        return u.userType == 3 && u.price > 0;
    }

    /** Each side's gender filter (0 = anyone, 1 = men, 2 = women) accepts the other, and neither blocked the other. */
    static boolean fits(State st, State.Waiter a, State.Waiter b) {
        State.User ua = st.user(a.uid), ub = st.user(b.uid);
        return ua != null && ub != null && a.uid != b.uid
                && (a.gender == 0 || ub.gender == a.gender) && (b.gender == 0 || ua.gender == b.gender)
                && !st.blockedEither(a.uid, b.uid);
    }

    static void pair(MessageServer s, State.Waiter a, State.Waiter b) {
        State st = s.state;
        State.User ua = st.user(a.uid), ub = st.user(b.uid);
        pay(st, ua, a.gender);
        pay(st, ub, b.gender);
        State.Room room = open(s, 1, false, new int[]{a.uid, b.uid}, new String[]{a.matchId, b.matchId});
        room.history = new State.Match[]{new State.Match(ub.uid), new State.Match(ua.uid)};
        ua.matchHistory.add(room.history[0]);
        ub.matchHistory.add(room.history[1]);
        s.push(a.uid, 0xa7778c86, peer(room, a.uid, ub));
        s.push(b.uid, 0xa7778c86, peer(room, b.uid, ua));
    }

    /** A paired match uses a free match, else an ad-earned one, else coins; a match that costs nothing uses none. */
    private static void pay(State st, State.User u, int genderFilter) {
        int cost = cost(u, genderFilter);
        if (cost == 0) return;
        if (u.freeMatches > 0) u.freeMatches--;
        else if (u.adMatches > 0) u.adMatches--;
        else st.coins(u, -Math.min(cost, u.diamonds), State.CATE_MATCH_PAID, "{}");
    }

    private static StrangerFinder.matched_peer peer(State.Room room, int receiver, State.User p) {
        String[] cover = covers(p);
        return StrangerFinder.matched_peer.newBuilder().setMatchId(room.matchIdOf(receiver)).setUid(p.uid).setBid(p.uid)
                .setRoomId(room.id).setRoomType(room.type).setToken(room.token).setUserType(p.userType).setName(p.nickname)
                .setAvatar(p.avatar).setGender(p.gender).setBirth(p.birthday).setCountry(p.country)
                .setPrice(paidModel(p) ? p.price : 0).setVipGrade(AccountHandlers.vipGrade(p)).setCover(cover[0])
                .setCCoverUrl(cover[1].isEmpty() ? cover[0] : cover[1])
                .setCCoverType(cover[1].isEmpty() ? (cover[0].isEmpty() ? 0 : 1) : 2).build();
    }

    static State.Room open(MessageServer s, int type, boolean dial, int[] uids, String[] matchIds) {
        State st = s.state;
        State.Room room = new State.Room("room" + st.nextRoom++, type, dial, uids, matchIds);
        st.rooms.put(room.id, room);
        room.timeout = s.later(s.roomStartTimeoutMs, () -> {
            if (st.rooms.get(room.id) != room || room.started) return;
            close(st, room);
            for (int uid : room.uids) {
                s.push(uid, 0xa7778c90, StrangerFinder.room_start_timedout.newBuilder().setRoomId(room.id)
                        .setBusy(false).setMatchId(room.matchIdOf(uid)).build());
            }
        });
        return room;
    }

    /** uid joins its room: the peer hears a7778c98; when both are in, both get roomStart and the call's billing starts. */
    static void join(MessageServer s, State.Room room, int uid) {
        room.joined.add(uid);
        s.push(room.other(uid), 0xa7778c98, StrangerFinder.joined_agora_room.getDefaultInstance());
        if (room.joined.size() == 2 && !room.started) {
            room.started = true;
            room.startedAt = MessageServer.nowSec();
            room.timeout.cancel(false);
            for (int u : room.uids) s.push(u, 0xa7778da1, StrangerFinder.roomStart.getDefaultInstance());
            startBilling(s, room);
        }
    }

    /**
     * A started call with a model (and a payer who is not one) costs the payer the model's price
     * each minute, the first at once; the model earns it as beans. The payer hears its balance
     * (a7778da0) and the minutes it pays for (a7778c9f); a payer who cannot pay the next minute ends
     * the call for both (a7778c8f).
     */
    private static void startBilling(MessageServer s, State.Room room) {
        State st = s.state;
        State.User a = st.user(room.uids[0]), b = st.user(room.uids[1]);
        if (a == null || b == null || paidModel(a) == paidModel(b)) return;
        State.User model = paidModel(a) ? a : b, payer = model == a ? b : a;
        new Runnable() {
            @Override
            public void run() {
                if (st.rooms.get(room.id) != room) return;
                if (payer.diamonds < model.price) {
                    close(st, room);
                    for (int uid : room.uids) s.push(uid, 0xa7778c8f, Base.Empty.getDefaultInstance());
                    return;
                }
                st.coins(payer, -model.price, State.CATE_CALL_PAID, State.named(model));
                st.beans(model, model.price, State.CATE_CALL_EARNED, State.named(payer));
                s.push(payer.uid, 0xa7778da0, StrangerFinder.sfBalance.newBuilder().setBalance(payer.diamonds).build());
                s.push(payer.uid, 0xa7778c9f, StrangerFinder.agora_per_min.newBuilder().setRestMin((int) (payer.diamonds / model.price)).build());
                room.billing = s.later(s.callMinuteMs, this);
            }
        }.run();
    }

    /** Ends a room; a call that had started leaves its length in both sides' match history. */
    private static void close(State st, State.Room room) {
        st.rooms.remove(room.id);
        if (room.timeout != null) room.timeout.cancel(false);
        if (room.billing != null) room.billing.cancel(false);
        if (room.started && room.history != null) {
            for (State.Match m : room.history) m.duration = (int) Math.max(1, MessageServer.nowSec() - room.startedAt);
        }
    }

    private static State.Room room(State st, String id, int uid) throws Fail {
        State.Room room = st.rooms.get(id);
        if (room == null || !room.has(uid)) throw new Fail(800, "room not found");
        return room;
    }

    static void unqueue(State st, int uid) {
        State.Waiter w = st.waiting.remove(uid);
        if (w != null && w.timeout != null) w.timeout.cancel(false);
    }

    /** Takes a user out of the queue and out of its room (on a new begin_match or dial, sign-out or disconnect). */
    static void leave(MessageServer s, int uid) {
        unqueue(s.state, uid);
        State.Room room = s.state.roomOf(uid);
        if (room != null) leaveRoom(s, room, uid);
    }

    /** The other side of a started room hears a hang-up, of an offered call a rejection, of an offered match a skip (so it matches again). */
    private static void leaveRoom(MessageServer s, State.Room room, int uid) {
        close(s.state, room);
        int other = room.other(uid);
        if (room.started) {
            s.push(other, 0xa7778c91, StrangerFinder.sf_peer_hangup.getDefaultInstance());
        } else if (room.dial) {
            s.push(other, 0xa7778c99, StrangerFinder.agora_rejected_by_peer.newBuilder().setUid(uid).setRoomId(room.id).build());
        } else {
            s.push(other, 0xa7778c95, StrangerFinder.match_skip.newBuilder().setMatchId(room.matchIdOf(other)).build());
        }
    }
}
