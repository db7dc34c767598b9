/*
 * Stand-in message server: sign-in, profile, covers, settings, contacts, report, block and model
 * application.
 * Each handler reads its request, changes State and answers from it.
 */
package com.code.stubs.server;

import batprotobuf.Base;
import batprotobuf.Invite;
import batprotobuf.Message;
import batprotobuf.Modstage;
import batprotobuf.MsgContact;
import batprotobuf.Setting;
import batprotobuf.Spam;
import batprotobuf.User;
import batprotobuf.UsersMid;
import com.code.stubs.server.MessageServer.Fail;

final class AccountHandlers {
    private AccountHandlers() {
    }

    static void register(MessageServer s) {
        State st = s.state;

        // third_login: the token (per sign-in kind) names the user; a new token makes a new user.
        s.on(0x98888c1d, r -> {
            User.third_login_req q = User.third_login_req.parseFrom(r.data);
            if (q.getToken().isEmpty()) throw new Fail(400, "empty token");
            Integer known = st.tokens.get(q.getCate() + ":" + q.getToken());
            boolean created = known == null || st.user(known) == null;
            State.User u = created ? st.newUser(q.getCate() + ":" + q.getToken()) : st.user(known);
            if (created) {
                u.country = q.getCountryCode();
                u.language = q.getDetail().getLanguage();
            }
            s.signIn(r, u.uid);
            r.reply(0x98888c1e, User.third_login_ack.newBuilder().setUuid(u.uuid).setUid(u.uid).setBatId(u.uid)
                    .setNickname(u.nickname).setAvatar(u.avatar).setUserType(u.userType).setLanguage(u.language)
                    .setFeedsToken(feedsToken(u)).setDiamonds(u.diamonds).setBeans(u.beans).setGender(u.gender)
                    .setBirthday(u.birthday).setCountry(u.country).setVipGrade(vipGrade(u)).setAvatarFrame(u.avatarFrame)
                    .setLiveNotify(u.liveNotify).setNewUser(created).build());
        });

        // auto_login_v2: answered under its own code 98888c2b; an unknown or deleted uid gets 201.
        s.on(0x98888c1b, r -> {
            State.User u = st.user(User.Req_auto_login_v2.parseFrom(r.data).getUid());
            if (u == null || u.uid == State.SUPPORT_UID) throw new Fail(201, "user not found");
            s.signIn(r, u.uid);
            r.reply(0x98888c2b, User.Res_auto_login_ok_v2.newBuilder().setDiamonds(u.diamonds).setBeans(u.beans)
                    .setBirthday(u.birthday).setGender(u.gender).setHasCover(!u.covers.isEmpty()).setAvatar(u.avatar)
                    .setUserType(u.userType).setCountry(u.country).setVipGrade(vipGrade(u)).setAvatarFrame(u.avatarFrame)
                    .setLiveNotify(u.liveNotify).setFeedsToken(feedsToken(u)).build());
        });

        s.on(0xa7678b0d, r -> { // push token
            r.user().pushToken = Message.Info_push_token.parseFrom(r.data).getDeviceToken();
            r.reply(0xa7678b0e, Message.Info_push_token_ack.getDefaultInstance());
        });

        s.on(0xa6678b03, r -> { // logout: the session no longer speaks for the user
            r.user();
            r.reply(0xa6678b04, Base.Empty.getDefaultInstance());
            s.signOut(r);
        });

        s.on(0xa6678b05, r -> { // destroy account: the user, its token and its inbox are gone
            State.User u = r.user();
            r.reply(0xa6678b06, Base.Empty.getDefaultInstance());
            s.signOut(r);
            st.users.remove(u.uid);
            st.tokens.remove(u.token);
            st.inbox.remove(u.uid);
        });

        s.on(0xa800000d, r -> { // user core
            r.user();
            State.User u = target(st, UsersMid.ReqUserCore.parseFrom(r.data).getUid());
            r.reply(0xa800000e, UsersMid.ResUserCore.newBuilder().setUc(core(u)).build());
        });

        s.on(0xa8000014, r -> { // support user
            r.user();
            r.reply(0xa8000015, UsersMid.ResSupportUser.newBuilder().setUc(core(st.user(State.SUPPORT_UID))).build());
        });

        s.on(0xa8000016, r -> { // online state
            r.user();
            int uid = UsersMid.ReqUserOnlineState.parseFrom(r.data).getUid();
            r.reply(0xa8000017, UsersMid.ResUserOnlineState.newBuilder().setOnline(s.isOnline(uid)).build());
        });

        s.on(0xa7778b7b, r -> { // last seen
            r.user();
            State.User u = target(st, User.req_user_last_time.parseFrom(r.data).getUid());
            r.reply(0xa7778b7c, User.res_user_last_time.newBuilder().setUid(u.uid).setLastTime(u.lastSeen)
                    .setStatus(s.isOnline(u.uid) ? 1 : 0).build());
        });

        s.on(0xa7778d18, r -> { // model detail: status carries the user type (3 model, 7 support)
            r.user();
            State.User u = target(st, Modstage.get_mod_detail.parseFrom(r.data).getUid());
            r.reply(0xa7778d19, Modstage.mod_detail.newBuilder().setM(Modstage.mod_info.newBuilder().setStatus(u.userType)
                    .setUid(u.uid).setNickName(u.nickname).setAvatar(u.avatar).setGender(u.gender).setCountry(u.country)
                    .setVipGrade(vipGrade(u)).setAvatarFrame(u.avatarFrame).setBirthday(u.birthday)).build());
        });

        s.on(0xa7778c45, r -> { // contact by id
            State.User me = r.user();
            State.User u = target(st, MsgContact.Req_contact_by_id_with_greeting.parseFrom(r.data).getUid());
            r.reply(0xa7778c46, MsgContact.Res_contact_by_id_with_greeting.newBuilder().setUs(User.Im_user_summary_pubkey.newBuilder()
                    .setUid(u.uid).setBatId(u.uid).setNickName(u.nickname).setAvatar(u.avatar).setUserType(u.userType)
                    .setFriendStatus(me.blocked.contains(u.uid) ? 2 : 0).setLastTime(u.lastSeen)
                    .setLoginState(s.isOnline(u.uid) ? 1 : 0).setVipGrade(vipGrade(u)).setAvatarFrame(u.avatarFrame)).build());
        });

        // update_user_info: stored by key, echoed back.
        s.on(0xa7778b16, r -> {
            User.Update_user_info q = User.Update_user_info.parseFrom(r.data);
            State.User u = r.user();
            String v = q.getVal();
            try {
                switch (q.getKey()) {
                    case 1: u.nickname = v; break;
                    case 2:
                        u.avatar = v;
                        for (State.Cover c : u.covers) c.avatar = c.id == q.getCoverId();
                        break;
                    case 6: u.gender = Integer.parseInt(v.trim()); break;
                    case 7: u.birthday = Long.parseLong(v.trim()); break;
                    case 8: u.liveTag = v; break;
                    case 9: u.switches = Long.parseLong(v.trim()); break;
                    default: throw new Fail(400, "unknown key " + q.getKey());
                }
            } catch (NumberFormatException e) {
                throw new Fail(400, "not a number: " + v);
            }
            r.reply(0xa7778b17, User.Update_user_info_ack.newBuilder().setKey(q.getKey()).setVal(v).build());
        });

        s.on(0xa56789a3, r -> { // notification switch: bit 0 is on/off, the rest names the switch
            int v = Setting.Req_set_switch.parseFrom(r.data).getSwitchAndVal();
            r.user().settingSwitches.put(v & ~1, v & 1);
            r.reply(0xa56789a4, Setting.Res_set_switch.newBuilder().setSwitchAndVal(v).build());
        });

        s.on(0xa7778b79, r -> { // language; the answer comes back under the request's own code
            State.User u = r.user();
            u.language = Setting.Req_update_user_longuage_type.parseFrom(r.data).getLanguageType();
            r.reply(0xa7778b79, Setting.Res_update_user_longuage_type.newBuilder().setLanguageType(u.language).build());
        });

        s.on(0xa7778d12, r -> { // country
            State.User u = r.user();
            u.country = User.Set_country_req.parseFrom(r.data).getCountryCode();
            r.reply(0xa7778d13, User.Set_country_res.newBuilder().setSuccess(!u.country.isEmpty()).build());
        });

        // ---- covers: cate 1 is a cover video ("stores"), any other cate a picture ----
        s.on(0xa8000022, r -> {
            r.user();
            State.User u = target(st, UsersMid.GetCoverReq.parseFrom(r.data).getUid());
            UsersMid.GetCoverRes.Builder b = UsersMid.GetCoverRes.newBuilder();
            for (State.Cover c : u.covers) {
                UsersMid.UserCover uc = UsersMid.UserCover.newBuilder().setId(c.id).setUrl(c.url).setStatus(1).setIsAvatar(c.avatar).build();
                if (c.cate == 1) b.addStores(uc);
                else b.addPictures(uc);
            }
            r.reply(0xa8000023, b.build());
        });

        s.on(0xa8000024, r -> {
            UsersMid.AddCoverReq q = UsersMid.AddCoverReq.parseFrom(r.data);
            State.User u = r.user();
            if (q.getUrl().isEmpty()) throw new Fail(400, "empty cover url");
            long same = u.covers.stream().filter(c -> (c.cate == 1) == (q.getCate() == 1)).count();
            if (same >= State.MAX_COVERS) throw new Fail(400, "at most " + State.MAX_COVERS + " covers");
            u.covers.add(new State.Cover(st.nextCoverId++, q.getCate(), q.getUrl()));
            r.reply(0xa8000025, UsersMid.AddCoverRes.getDefaultInstance());
        });

        s.on(0xa8000020, r -> {
            int id = UsersMid.DelCoverReq.parseFrom(r.data).getId();
            State.User u = r.user();
            State.Cover gone = u.covers.stream().filter(c -> c.id == id).findFirst().orElseThrow(() -> new Fail(400, "no cover " + id));
            u.covers.remove(gone);
            if (gone.avatar) u.avatar = "";
            r.reply(0xa8000021, Base.Empty.getDefaultInstance());
        });

        // ---- report, block, model application ----
        s.on(0xa7778c14, r -> { // uid: the reporter (the client sends its own), type: the reason, report_id: who
            Setting.Req_report q = Setting.Req_report.parseFrom(r.data);
            State.User u = r.user();
            target(st, q.getReportId());
            st.reports.add(u.uid + " reported " + q.getReportId() + " reason " + q.getType()
                    + " kind " + q.getReportType() + " images " + q.getImgsList());
            r.reply(0xa7778c15, Base.Empty.getDefaultInstance());
        });

        s.on(0xa800002e, r -> { // the same request blocks and unblocks: it flips the block
            State.User u = r.user();
            int uid = target(st, Spam.BlackUserForBoard.parseFrom(r.data).getUid()).uid;
            if (!u.blocked.remove(uid)) u.blocked.add(uid);
            r.reply(0xa800002f, Base.Empty.getDefaultInstance());
        });

        s.on(0xa8000036, r -> { // model application; with no one to review it, it is taken at once
            Modstage.ApplyBeModel q = Modstage.ApplyBeModel.parseFrom(r.data);
            State.User u = r.user();
            st.modelApplications.put(u.uid, q.toBuilder().setUid(u.uid).build());
            u.userType = 3;
            u.price = State.MODEL_PRICE;
            r.reply(0xa8000037, Base.Empty.getDefaultInstance());
        });

        s.on(0xa8000038, r -> {
            State.User u = r.user();
            if (!st.modelApplications.containsKey(u.uid)) throw new Fail(424, "no application");
            r.reply(0xa8000039, Modstage.ModelApply.getDefaultInstance());
        });

        // ---- invite (main screen) ----
        s.on(0xa8000030, r -> {
            r.user();
            r.reply(0xa8000031, Invite.Invite_gen_url_ack.getDefaultInstance());
        });
        s.on(0xa8000032, r -> {
            r.user();
            r.reply(0xa8000033, Invite.Invite_overview_ack.getDefaultInstance());
        });
        s.on(0xa8000034, r -> {
            r.user();
            r.reply(0xa8000035, Invite.Invite_record_ack.getDefaultInstance());
        });
    }

    /** The user a request names; 201 when there is none. */
    static State.User target(State st, int uid) throws Fail {
        State.User u = st.user(uid);
        if (u == null) throw new Fail(201, "user not found");
        return u;
    }

    static UsersMid.userCore core(State.User u) {
        return UsersMid.userCore.newBuilder().setUid(u.uid).setSwitches(u.switches).setNickName(u.nickname).setAvatar(u.avatar).build();
    }

    static int vipGrade(State.User u) {
        return u.vip(MessageServer.nowSec()) ? u.vipGrade : 0;
    }

    static String feedsToken(State.User u) {
        return "feeds-" + u.uuid;
    }

    static User.Im_user_summary summary(State.User u) {
        return User.Im_user_summary.newBuilder().setUid(u.uid).setNickName(u.nickname).setAvatar(u.avatar).setUserType(u.userType).build();
    }
}
