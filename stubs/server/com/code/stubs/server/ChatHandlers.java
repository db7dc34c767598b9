/*
 * Stand-in message server: one-to-one chat and gifts. A message is acked to its sender, pushed at
 * once to a recipient who is signed in, and otherwise queued; the recipient gets the queue through
 * dialogs and offline pages at its next sign-in, and its read acks remove what it stored.
 */
package com.code.stubs.server;

import batprotobuf.Base;
import batprotobuf.DialogOuterClass;
import batprotobuf.Gift;
import batprotobuf.Message;
import batprotobuf.MsgContact;
import com.code.stubs.server.MessageServer.Fail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatHandlers {
    private ChatHandlers() {
    }

    static void register(MessageServer s) {
        State st = s.state;

        s.on(0xa8000001, r -> { // Msg_record -> Msg_ack, then a8000009 to the peer or its queue
            Message.Msg_record q = Message.Msg_record.parseFrom(r.data);
            State.User me = r.user();
            AccountHandlers.target(st, q.getTo());
            Message.Msg_record rec = q.toBuilder().setFrom(me.uid).setMsgType(1).setMsgIncreasId(st.nextMsgSeq++)
                    .setSendTime(q.getSendTime() != 0 ? q.getSendTime() : System.currentTimeMillis()).build();
            if (me.freeMsgs > 0) me.freeMsgs--;
            r.reply(0xa8000002, Message.Msg_ack.newBuilder().setAckToMsgFp(q.getMsgFp()).setMsgType(1).build());
            deliver(s, rec);
        });

        s.on(0xa5678a02, r -> { // dialogs: per sender, its newest queued messages first
            State.User me = r.user();
            int limit = limit(DialogOuterClass.Req_dialogs.parseFrom(r.data).getLimit(), 20);
            Map<Integer, List<Message.Msg_record>> bySender = new LinkedHashMap<>();
            List<Message.Msg_record> box = st.inbox.getOrDefault(me.uid, List.of());
            for (int i = box.size() - 1; i >= 0; i--) bySender.computeIfAbsent(box.get(i).getFrom(), k -> new ArrayList<>()).add(box.get(i));
            DialogOuterClass.Res_dialogs.Builder b = DialogOuterClass.Res_dialogs.newBuilder().setNotifyUnread(0);
            for (Map.Entry<Integer, List<Message.Msg_record>> e : bySender.entrySet()) {
                List<Message.Msg_record> newestFirst = e.getValue();
                DialogOuterClass.Dialog.Builder d = DialogOuterClass.Dialog.newBuilder().setWithId(e.getKey()).setWithType(1)
                        .setRltInfo(related(st, e.getKey(), me.uid)).setMsgFp(newestFirst.get(0).getMsgFp())
                        .setUnread(newestFirst.size());
                for (Message.Msg_record m : newestFirst.subList(0, Math.min(limit, newestFirst.size()))) d.addMsgs(template(m));
                b.addDialogs2(d);
            }
            r.reply(0xa5678a03, b.build());
        });

        s.on(0xa8000003, r -> { // offline page: queued messages from one sender older than offset_id (a send time)
            Message.Req_offline q = Message.Req_offline.parseFrom(r.data);
            State.User me = r.user();
            if (q.getWithType() != 1) throw new Fail(400, "only single chat");
            int limit = limit(q.getLimit(), 20);
            Message.Res_offline.Builder b = Message.Res_offline.newBuilder().setWithType(1).setRltInfo(related(st, q.getWithId(), me.uid));
            List<Message.Msg_record> box = st.inbox.getOrDefault(me.uid, List.of());
            for (int i = box.size() - 1; i >= 0 && b.getMsgsCount() < limit; i--) {
                Message.Msg_record m = box.get(i);
                if (m.getFrom() == q.getWithId() && (q.getOffsetId() <= 0 || m.getSendTime() < q.getOffsetId())) b.addMsgs(template(m));
            }
            r.reply(0xa8000004, b.build());
        });

        s.on(0xa8000007, r -> { // read ack: per sender, drop the message fp and the limit-1 older ones
            Message.Info_read_msg_v2 q = Message.Info_read_msg_v2.parseFrom(r.data);
            List<Message.Msg_record> box = st.inbox.getOrDefault(r.user().uid, new ArrayList<>());
            for (Map.Entry<Integer, Message.Fp_limit> e : q.getUidFpLimitMapMap().entrySet()) {
                int left = Math.max(1, e.getValue().getLimit());
                boolean found = false;
                for (int i = box.size() - 1; i >= 0 && left > 0; i--) {
                    Message.Msg_record m = box.get(i);
                    if (m.getFrom() != e.getKey()) continue;
                    if (!found && m.getMsgFp().equals(e.getValue().getFp())) found = true;
                    if (found) {
                        box.remove(i);
                        left--;
                    }
                }
            }
            r.reply(0xa8000008, Base.Empty.getDefaultInstance());
        });

        s.on(0xa7778c10, r -> r.reply(0xa7778c11, Message.msg_rest_free_ack.newBuilder().setNum(r.user().freeMsgs).build()));

        // ---- gifts ----
        s.on(0xa7778c74, r -> { // gift list, pages from 1
            r.user();
            Gift.get_gift_url_list q = Gift.get_gift_url_list.parseFrom(r.data);
            int limit = limit(q.getLimit(), 100), from = (Math.max(q.getPage(), 1) - 1) * limit;
            Gift.gift_list.Builder b = Gift.gift_list.newBuilder();
            for (State.Gift g : st.gifts.subList(Math.min(from, st.gifts.size()), Math.min(from + limit, st.gifts.size()))) {
                b.addList(Gift.gift.newBuilder().setId(g.id).setName(g.name).setUrl(g.url).setPrice(g.price).setDesc(g.desc));
            }
            r.reply(0xa7778c75, b.build());
        });

        s.on(0xa7778c79, r -> { // send gift: the price moves from the sender's coins to the peer's beans
            Gift.send_gift q = Gift.send_gift.parseFrom(r.data);
            payGift(st, r.user(), q.getTo(), q.getGiftId());
            r.reply(0xa7778c80, Gift.send_gift_ack.newBuilder().setFp(q.getFp()).build());
        });

        s.on(0xa7778c77, r -> { // gift during a call
            Gift.send_live_gift q = Gift.send_live_gift.parseFrom(r.data);
            State.User me = r.user();
            State.Gift g = payGift(st, me, q.getTo(), q.getGiftId());
            r.reply(0xa7778c78, Gift.send_live_gift_ack.newBuilder().setFp(q.getFp()).build());
            s.push(q.getTo(), 0xa7778c76, Gift.receive_live_gift.newBuilder().setFrom(me.uid).setName(me.nickname)
                    .setAvatar(me.avatar).setGiftId(g.id).setGiftName(g.name).setGiftUrl(g.url).setCount(1).build());
        });

        s.on(0xa7778d00, r -> { // add a call peer as contact
            r.user();
            AccountHandlers.target(st, MsgContact.req_add_contact_pay.parseFrom(r.data).getInvitee());
            r.reply(0xa7778d01, MsgContact.req_add_contact_pay_ack.getDefaultInstance());
        });
    }

    private static State.Gift payGift(State st, State.User me, int to, int giftId) throws Fail {
        State.Gift g = st.gift(giftId);
        if (g == null) throw new Fail(400, "no gift " + giftId);
        State.User peer = AccountHandlers.target(st, to);
        if (me.diamonds < g.price) throw new Fail(224, "balance is not enough");
        st.coins(me, -g.price, State.CATE_SEND_GIFT, State.named(peer));
        st.beans(peer, g.price, State.CATE_RECEIVE_GIFT, State.named(me));
        return g;
    }

    /** Pushes a message to its online recipient, or queues it; a recipient who blocked the sender gets neither. */
    static void deliver(MessageServer s, Message.Msg_record rec) {
        State st = s.state;
        State.User to = st.user(rec.getTo());
        if (to == null || to.blocked.contains(rec.getFrom())) return;
        Message.Rcv_online_msg_record live = Message.Rcv_online_msg_record.newBuilder().setMsg(rec)
                .setRltInfo(related(st, rec.getFrom(), rec.getTo())).build();
        if (!s.push(rec.getTo(), 0xa8000009, live)) {
            st.inbox.computeIfAbsent(rec.getTo(), k -> new ArrayList<>()).add(rec);
        }
    }

    static Message.Related_info related(State st, int... uids) {
        Message.Related_info.Builder b = Message.Related_info.newBuilder();
        for (int uid : uids) {
            State.User u = st.user(uid);
            if (u != null) b.putUsrsMap(uid, AccountHandlers.summary(u));
        }
        return b.build();
    }

    private static Message.Msg_template template(Message.Msg_record m) {
        return Message.Msg_template.newBuilder().setIsService(false).setMsgData(m.toByteString()).build();
    }

    static int limit(int asked, int dflt) {
        return asked > 0 ? asked : dflt;
    }
}
