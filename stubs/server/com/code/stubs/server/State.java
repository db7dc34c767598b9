/*
 * Stand-in message server: everything it knows, in memory only. Users and their tokens, covers,
 * balances and settings; queued chat messages; charge and VIP orders; withdraw accounts; the match
 * queue and rooms; reports, blocks and model applications; plus the fixed tables a real server
 * would configure (products, VIP tiers, gifts, prices). Guarded by the server's lock on this object.
 */
package com.code.stubs.server;

import batprotobuf.Message;
import batprotobuf.MessageAgora;
import batprotobuf.Modstage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;

final class State {
    static final int SUPPORT_UID = 10000;
    static final int FREE_MSGS = 10;
    static final int FREE_MATCHES = 3;
    static final int MAX_AD_MATCHES = 5;
    static final int MAX_COVERS = 6;
    /** get_match_criteria_price: country, gender, only-model, plain match and VIP match prices. */
    static final int PRICE_COUNTRY = 20, PRICE_GENDER = 30, PRICE_ONLY_MOD = 50, PRICE_MATCH = 10, PRICE_VIP_MATCH = 5;
    /** Per-minute call price of a model (a user whose model application was taken). */
    static final int MODEL_PRICE = 60;
    /** Wallet record categories, as ReceiptsAndPaymentsHolder names them. */
    static final int CATE_PURCHASE = 1, CATE_WITHDRAW = 3, CATE_SEND_GIFT = 7, CATE_RECEIVE_GIFT = 8, CATE_ACTIVITY = 10,
            CATE_CALL_PAID = 11, CATE_CALL_EARNED = 12, CATE_MATCH_PAID = 17;

    static final class User {
        final int uid;
        final String uuid = UUID.randomUUID().toString();
        String token = "", nickname = "", avatar = "", country = "", language = "", liveTag = "", pushToken = "", avatarFrame = "";
        int gender, userType, vipGrade, price;
        long birthday, switches, vipExpire, lastSeen;
        double diamonds, beans;
        boolean liveNotify = true, working;
        int freeMsgs = FREE_MSGS, freeMatches = FREE_MATCHES, adMatches, adsWatched;
        String withdrawPswd;
        final List<Cover> covers = new ArrayList<>();
        final Set<Integer> blocked = new HashSet<>();
        final List<Match> matchHistory = new ArrayList<>();
        final List<Account> accounts = new ArrayList<>();
        final List<Record> coinLog = new ArrayList<>(), beanLog = new ArrayList<>();
        final Map<Integer, Integer> settingSwitches = new HashMap<>();
        /** The last watched recorded model's call this user reported. */
        batprotobuf.StrangerFinder.ReadSfDummy dummyRead;

        User(int uid) {
            this.uid = uid;
        }

        boolean vip(long nowSec) {
            return vipGrade > 0 && vipExpire > nowSec;
        }
    }

    static final class Cover {
        final int id, cate;
        final String url;
        boolean avatar;

        Cover(int id, int cate, String url) {
            this.id = id;
            this.cate = cate;
            this.url = url;
        }
    }

    /** One wallet record (coins or beans); time in milliseconds, description a small JSON. */
    static final class Record {
        final long id, time = System.currentTimeMillis();
        final double amount;
        final int cate, status;
        final String description;

        Record(long id, double amount, int cate, int status, String description) {
            this.id = id;
            this.amount = amount;
            this.cate = cate;
            this.status = status;
            this.description = description;
        }
    }

    /** One past match of a user; duration in seconds, 0 when it did not become a call. */
    static final class Match {
        final int peer;
        final long time = System.currentTimeMillis() / 1000;
        int duration;

        Match(int peer) {
            this.peer = peer;
        }
    }

    static final class Account {
        final long id;
        final String account;
        final int type;
        boolean isDefault;

        Account(long id, String account, int type) {
            this.id = id;
            this.account = account;
            this.type = type;
        }
    }

    static final class Product {
        final int id, cate, coins, presents, off;
        final String thirdId, price;

        Product(int id, String thirdId, int cate, int coins, int presents, String price, int off) {
            this.id = id;
            this.thirdId = thirdId;
            this.cate = cate;
            this.coins = coins;
            this.presents = presents;
            this.price = price;
            this.off = off;
        }
    }

    static final class ChargeOrder {
        final long id;
        final int uid;
        final Product product;
        boolean paid;

        ChargeOrder(long id, int uid, Product product) {
            this.id = id;
            this.uid = uid;
            this.product = product;
        }
    }

    static final class VipTier {
        final String sku;
        final int grade, days;

        VipTier(String sku, int grade, int days) {
            this.sku = sku;
            this.grade = grade;
            this.days = days;
        }
    }

    static final class VipOrder {
        final String id;
        final int uid;
        final VipTier tier;
        boolean paid;

        VipOrder(String id, int uid, VipTier tier) {
            this.id = id;
            this.uid = uid;
            this.tier = tier;
        }
    }

    static final class Gift {
        final int id, price;
        final String name, url, desc;

        Gift(int id, String name, int price, String desc) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.desc = desc;
            this.url = "gift/" + id + ".png";
        }
    }

    static final class Waiter {
        final int uid, gender;
        final String matchId, matchType;
        ScheduledFuture<?> timeout;

        Waiter(int uid, String matchId, int gender, String matchType) {
            this.uid = uid;
            this.matchId = matchId;
            this.gender = gender;
            this.matchType = matchType;
        }
    }

    /** A match or call room between two users; for a call, uids[0] is the caller. */
    static final class Room {
        final String id, token;
        final int type;
        final boolean dial;
        final int[] uids;
        final String[] matchIds;
        final Set<Integer> joined = new HashSet<>();
        final List<MessageAgora.MsgRecordAgora> chat = new ArrayList<>();
        Match[] history; // the two sides' history entries of a match room
        boolean started;
        long startedAt;
        ScheduledFuture<?> timeout, billing;

        Room(String id, int type, boolean dial, int[] uids, String[] matchIds) {
            this.id = id;
            this.token = "token-" + id;
            this.type = type;
            this.dial = dial;
            this.uids = uids;
            this.matchIds = matchIds;
        }

        int other(int uid) {
            return uids[0] == uid ? uids[1] : uids[0];
        }

        String matchIdOf(int uid) {
            return uids[0] == uid ? matchIds[0] : matchIds[1];
        }

        boolean has(int uid) {
            return uids[0] == uid || uids[1] == uid;
        }
    }

    // ---- users ----
    final Map<Integer, User> users = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    int nextUid = 100001, nextCoverId = 1;
    long nextMsgSeq = 1, nextOrderId = 1, nextAccountId = 1, nextVipOrder = 1, nextRoom = 1, nextRecord = 1;

    // ---- chat: messages waiting per recipient, oldest first ----
    final Map<Integer, List<Message.Msg_record>> inbox = new HashMap<>();

    // ---- file server: uploaded sheets by load hash, in sheet order ----
    final Map<String, java.util.TreeMap<Integer, byte[]>> files = new HashMap<>();

    // ---- wallet ----
    final List<Product> products = new ArrayList<>(List.of(
            new Product(1, "camsky.coins.100", 1, 100, 0, "$0.99", 0),
            new Product(2, "camsky.coins.500", 1, 500, 50, "$4.99", 0),
            new Product(3, "camsky.coins.1000", 1, 1000, 200, "$9.99", 0),
            new Product(4, "camsky.coins.first", 4, 300, 300, "$0.99", 50)));
    final List<VipTier> vipTiers = List.of(
            new VipTier("google.camsky.vip1", 1, 30),
            new VipTier("google.camsky.vip3", 2, 90),
            new VipTier("google.camsky.vip6", 3, 180));
    /** beans -> diamonds exchange steps, {diamonds, beans}. */
    final List<double[]> beanRates = List.of(new double[]{10, 100}, new double[]{50, 500}, new double[]{100, 1000});
    /** The withdraw rate the server gives and the client sends back with a withdrawal. */
    final int withdrawRate = 100;
    final Map<Long, ChargeOrder> chargeOrders = new LinkedHashMap<>();
    final Map<String, VipOrder> vipOrders = new HashMap<>();

    // ---- gifts ----
    final List<Gift> gifts = List.of(
            new Gift(1, "Rose", 10, "A rose"),
            new Gift(2, "Heart", 50, "A heart"),
            new Gift(3, "Crown", 200, "A crown"),
            new Gift(4, "Rocket", 1000, "A rocket"));

    // ---- matching ----
    final LinkedHashMap<Integer, Waiter> waiting = new LinkedHashMap<>();
    final Map<String, Room> rooms = new HashMap<>();

    // ---- reports and model applications ----
    final List<String> reports = new ArrayList<>();
    final Map<Integer, Modstage.ApplyBeModel> modelApplications = new HashMap<>();

    State() {
        User support = new User(SUPPORT_UID);
        support.nickname = "Support";
        support.userType = 7;
        users.put(SUPPORT_UID, support);
    }

    User newUser(String token) {
        User u = new User(nextUid++);
        u.token = token;
        users.put(u.uid, u);
        tokens.put(token, u.uid);
        return u;
    }

    User user(int uid) {
        return users.get(uid);
    }

    /** Changes a user's coins and writes the wallet record. */
    void coins(User u, double delta, int cate, String description) {
        u.diamonds += delta;
        u.coinLog.add(new Record(nextRecord++, delta, cate, 1, description));
    }

    /** Changes a user's beans and writes the wallet record (a withdrawal stays pending: status 0). */
    void beans(User u, double delta, int cate, String description) {
        u.beans += delta;
        u.beanLog.add(new Record(nextRecord++, delta, cate, cate == CATE_WITHDRAW ? 0 : 1, description));
    }

    static String named(User u) {
        return "{\"name\":\"" + u.nickname.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    Product product(int id) {
        for (Product p : products) if (p.id == id) return p;
        return null;
    }

    Gift gift(int id) {
        for (Gift g : gifts) if (g.id == id) return g;
        return null;
    }

    boolean paidBefore(int uid) {
        for (ChargeOrder o : chargeOrders.values()) if (o.uid == uid && o.paid) return true;
        return false;
    }

    Room roomOf(int uid) {
        for (Room r : rooms.values()) if (r.has(uid)) return r;
        return null;
    }

    boolean blockedEither(int a, int b) {
        User ua = users.get(a), ub = users.get(b);
        return (ua != null && ua.blocked.contains(b)) || (ub != null && ub.blocked.contains(a));
    }
}
