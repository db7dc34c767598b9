/*
 * Stand-in message server: coins, charge orders, VIP and the bean wallet. An order is created
 * pending and credits once when checked; a check of anything but a pending order of the caller is
 * refused with Error 223. Receipts are not verified (there is no store to ask): the order the
 * client names is what gets paid.
 */
package com.code.stubs.server;

import batprotobuf.Base;
import batprotobuf.Charge;
import batprotobuf.Game;
import batprotobuf.User;
import com.code.stubs.server.MessageServer.Fail;

final class WalletHandlers {
    private WalletHandlers() {
    }

    static void register(MessageServer s) {
        State st = s.state;

        s.on(0xa7778c6d, r -> { // balance
            State.User u = r.user();
            r.reply(0xa7778c6e, Game.get_balance_ack.newBuilder().setDiamond(u.diamonds).setBeans(u.beans).build());
        });

        s.on(0xa7778c3f, r -> { // products; the first-charge offer (cate 4) only until a first purchase
            State.User u = r.user();
            Charge.get_products_ack.Builder b = Charge.get_products_ack.newBuilder();
            for (State.Product p : st.products) if (p.cate != 4 || !st.paidBefore(u.uid)) b.addList(product(p));
            r.reply(0xa7778c40, b.build());
        });

        s.on(0xa7778c55, r -> { // discount products: the first-charge offer while it stands
            State.User u = r.user();
            Charge.get_off_products_ack.Builder b = Charge.get_off_products_ack.newBuilder();
            for (State.Product p : st.products) if (p.cate == 4 && !st.paidBefore(u.uid)) b.addList(product(p));
            r.reply(0xa7778c56, b.build());
        });

        s.on(0xa7778c3b, r -> { // create charge order
            State.User u = r.user();
            int goodsId = Charge.create_charge_order.parseFrom(r.data).getGoodsId();
            State.Product p = st.product(goodsId);
            if (p == null || (p.cate == 4 && st.paidBefore(u.uid))) throw new Fail(400, "no product " + goodsId);
            State.ChargeOrder o = new State.ChargeOrder(st.nextOrderId++, u.uid, p);
            st.chargeOrders.put(o.id, o);
            r.reply(0xa7778c3c, Charge.create_charge_order_ack.newBuilder().setOrderId(o.id).build());
        });

        s.on(0xa7778c3d, r -> { // check charge order: a pending order of the caller credits coins and presents once
            State.User u = r.user();
            State.ChargeOrder o = st.chargeOrders.get(Charge.check_charge_order.parseFrom(r.data).getOrderId());
            if (o == null || o.uid != u.uid || o.paid) throw new Fail(223, "order expired");
            o.paid = true;
            int coins = o.product.coins + o.product.presents;
            st.coins(u, coins, State.CATE_PURCHASE, "{}");
            r.reply(0xa7778c3e, Charge.check_charge_order_ack.newBuilder().setCoins(coins).build());
        });

        s.on(0xa7778c41, r -> { // coin records, newest first
            State.User u = r.user();
            Charge.get_order_list q = Charge.get_order_list.parseFrom(r.data);
            Charge.get_order_list_ack.Builder b = Charge.get_order_list_ack.newBuilder();
            for (State.Record x : page(u.coinLog, q.getSkip(), q.getLimit())) {
                b.addList(Charge.order.newBuilder().setOrderId(x.id).setGold((int) Math.abs(x.amount)).setAdd(x.amount >= 0)
                        .setGoldCate(x.cate).setStatus(x.status).setDescription(x.description).setTime(x.time));
            }
            r.reply(0xa7778c42, b.build());
        });

        s.on(0xa7778c4d, r -> { // bean records (gifts and calls earned, exchanges, withdrawals), newest first
            State.User u = r.user();
            Charge.get_beans_list q = Charge.get_beans_list.parseFrom(r.data);
            Charge.get_beans_list_ack.Builder b = Charge.get_beans_list_ack.newBuilder();
            for (State.Record x : page(u.beanLog, q.getSkip(), q.getLimit())) {
                b.addList(Charge.beans_order.newBuilder().setOrderId(x.id).setBeans(Math.abs(x.amount)).setAdd(x.amount >= 0)
                        .setGoldCate(x.cate).setStatus(x.status).setDescription(x.description).setTime(x.time));
            }
            r.reply(0xa7778c4e, b.build());
        });

        s.on(0xa7778d21, r -> {
            r.user();
            r.reply(0xa7778d22, Charge.get_first_charge_info_ack.getDefaultInstance());
        });

        // ---- VIP: the tier is the Play subscription SKU the client orders ----
        s.on(0xa7778d04, r -> {
            State.User u = r.user();
            r.reply(0xa7778d05, User.Get_vip_res.newBuilder().setGrade(AccountHandlers.vipGrade(u)).setExpiredAt(u.vipExpire).build());
        });

        s.on(0xa7778d06, r -> {
            State.User u = r.user();
            String sku = User.Create_vip_order_req.parseFrom(r.data).getGoodsId();
            State.VipTier tier = st.vipTiers.stream().filter(t -> t.sku.equals(sku)).findFirst()
                    .orElseThrow(() -> new Fail(400, "no VIP product " + sku));
            State.VipOrder o = new State.VipOrder("vip" + st.nextVipOrder++, u.uid, tier);
            st.vipOrders.put(o.id, o);
            r.reply(0xa7778d07, User.Create_vip_order_res.newBuilder().setOrderId(o.id).build());
        });

        s.on(0xa7778d14, r -> { // a pending VIP order of the caller extends VIP by its tier's days (times in seconds)
            State.User u = r.user();
            State.VipOrder o = st.vipOrders.get(User.Check_google_vip_order_req.parseFrom(r.data).getOrderNo());
            if (o == null || o.uid != u.uid || o.paid) throw new Fail(223, "order expired");
            o.paid = true;
            long now = MessageServer.nowSec();
            u.vipExpire = Math.max(now, u.vipExpire) + o.tier.days * 86400L;
            u.vipGrade = o.tier.grade;
            u.avatarFrame = "vip" + o.tier.grade;
            r.reply(0xa7778d15, User.Check_google_vip_order_res.newBuilder().setGrade(u.vipGrade).setExpiredAt(u.vipExpire)
                    .setAvatarFrame(u.avatarFrame).build());
        });

        // ---- beans: exchange for coins, withdraw password, accounts, withdraw ----
        s.on(0xa7778c6b, r -> {
            r.user();
            Game.get_beans_to_diamond_rate_ack.Builder b = Game.get_beans_to_diamond_rate_ack.newBuilder();
            for (double[] rate : st.beanRates) b.addB2D(Game.beans2Diamond.newBuilder().setDiamond(rate[0]).setBeans(rate[1]));
            r.reply(0xa7778c6c, b.build());
        });

        s.on(0xa7778c69, r -> {
            Game.beans_to_diamond q = Game.beans_to_diamond.parseFrom(r.data);
            State.User u = r.user();
            checkPassword(u, q.getPswd());
            double diamonds = q.getB2D().getDiamond(), beans = q.getB2D().getBeans();
            if (st.beanRates.stream().noneMatch(rate -> rate[0] == diamonds && rate[1] == beans)) throw new Fail(400, "no such exchange");
            if (u.beans < beans) throw new Fail(400, "not enough beans");
            st.beans(u, -beans, State.CATE_ACTIVITY, "{\"activity\":\"beans to coins\"}");
            st.coins(u, diamonds, State.CATE_ACTIVITY, "{\"activity\":\"beans to coins\"}");
            r.reply(0xa7778c6a, Base.Empty.getDefaultInstance());
        });

        s.on(0xa7778c51, r -> { // create withdraw password (an MD5 from the client)
            State.User u = r.user();
            if (u.withdrawPswd != null) throw new Fail(400, "password already set");
            u.withdrawPswd = Game.create_withdraw_pswd.parseFrom(r.data).getPswd();
            r.reply(0xa7778c52, Base.Empty.getDefaultInstance());
        });

        s.on(0xa7778c61, r -> {
            checkPassword(r.user(), Game.verify_withdraw_pswd.parseFrom(r.data).getPswd());
            r.reply(0xa7778c62, Base.Empty.getDefaultInstance());
        });

        s.on(0xa7778c63, r -> {
            Game.change_withdraw_pswd q = Game.change_withdraw_pswd.parseFrom(r.data);
            State.User u = r.user();
            checkPassword(u, q.getOldPswd());
            u.withdrawPswd = q.getNewPswd();
            r.reply(0xa7778c64, Base.Empty.getDefaultInstance());
        });

        s.on(0xa7778c67, r -> {
            r.user();
            r.reply(0xa7778c68, Game.get_withdraw_rate_ack.newBuilder().setRate(st.withdrawRate).build());
        });

        s.on(0xa7778c57, r -> {
            Game.add_withdraw_account q = Game.add_withdraw_account.parseFrom(r.data);
            State.User u = r.user();
            if (q.getAccount().isEmpty()) throw new Fail(400, "empty account");
            State.Account a = new State.Account(st.nextAccountId++, q.getAccount(), q.getAccountType());
            a.isDefault = u.accounts.isEmpty();
            u.accounts.add(a);
            r.reply(0xa7778c58, Game.add_withdraw_account_ack.getDefaultInstance());
        });

        s.on(0xa7778c5d, r -> {
            State.User u = r.user();
            Game.get_withdraw_account_list_ack.Builder b = Game.get_withdraw_account_list_ack.newBuilder();
            for (State.Account a : u.accounts) {
                b.addList(Game.withdraw_account.newBuilder().setAccountId(a.id).setAccount(a.account).setIsDefault(a.isDefault));
            }
            r.reply(0xa7778c5e, b.build());
        });

        s.on(0xa7778c5b, r -> {
            State.User u = r.user();
            State.Account a = account(u, Game.set_defalt_withdraw_account.parseFrom(r.data).getAccountId());
            for (State.Account other : u.accounts) other.isDefault = other == a;
            r.reply(0xa7778c5c, Base.Empty.getDefaultInstance());
        });

        s.on(0xa7778c59, r -> {
            State.User u = r.user();
            u.accounts.remove(account(u, Game.del_withdraw_account.parseFrom(r.data).getAccountId()));
            r.reply(0xa7778c5a, Base.Empty.getDefaultInstance());
        });

        s.on(0xa7778c4f, r -> {
            Game.withdraw_beans q = Game.withdraw_beans.parseFrom(r.data);
            State.User u = r.user();
            checkPassword(u, q.getPswd());
            account(u, q.getWithdrawAccountId());
            if (q.getBeans() <= 0) throw new Fail(400, "nothing to withdraw");
            // not 224: the app shows a 224 only on the chat, match and call screens
            if (u.beans < q.getBeans()) throw new Fail(400, "not enough beans");
            st.beans(u, -q.getBeans(), State.CATE_WITHDRAW, "{}");
            r.reply(0xa7778c50, Game.withdraw_beans_ack.getDefaultInstance());
        });
    }

    /** Records newest first, skipping skip and at most limit (20 when not given). */
    private static java.util.List<State.Record> page(java.util.List<State.Record> log, int skip, int limit) {
        java.util.List<State.Record> out = new java.util.ArrayList<>();
        for (int i = log.size() - 1 - Math.max(0, skip); i >= 0 && out.size() < ChatHandlers.limit(limit, 20); i--) out.add(log.get(i));
        return out;
    }

    private static Charge.product product(State.Product p) {
        return Charge.product.newBuilder().setId(p.id).setThirdId(p.thirdId).setCate(p.cate).setCoins(p.coins)
                .setPresents(p.presents).setPrice(p.price).setOff(p.off).build();
    }

    private static void checkPassword(State.User u, String pswd) throws Fail {
        if (u.withdrawPswd == null) throw new Fail(400, "no withdraw password");
        if (!u.withdrawPswd.equals(pswd)) throw new Fail(400, "wrong password");
    }

    /** The account with this id; id 0 names the default account. */
    private static State.Account account(State.User u, long id) throws Fail {
        for (State.Account a : u.accounts) if (a.id == id || (id == 0 && a.isDefault)) return a;
        throw new Fail(400, "no account " + id);
    }
}
