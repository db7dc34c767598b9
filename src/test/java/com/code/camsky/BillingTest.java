/*
 * Robolectric tests drive the app's coin, VIP and bean-wallet screens against a WalletPeer
 * attached to the server that StandIns starts, with a fresh account signed in for each test.
 * signIn restores the preference files saved by the previous test and registers a listener that
 * records every reply code in heard. It opens and syncs the connection only when the channel is
 * not already active, then signs in with the test method's name as the token. Each test opens
 * screens through open, which records their controllers. signOff destroys those screens, clears
 * the owned purchases of the billing shadow and copies the preferences into the static device map,
 * where the next signIn restores them from.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.code.camsky.activity.ChatActivity;
import com.code.camsky.activity.PlusActivity;
import com.code.camsky.activity.PlusDialogActivity;
import com.code.camsky.activity.wallet.AddPayAccountActivity;
import com.code.camsky.activity.wallet.ExchangeBeanActivity;
import com.code.camsky.activity.wallet.MyWalletActivity;
import com.code.camsky.activity.wallet.PayPasswordActivity;
import com.code.camsky.billing.ui.GoogleBillingActivity;
import com.code.camsky.billing.ui.GoogleBillingDialogActivity;
import com.code.camsky.billing.ui.ReceiptsPaymentsDetailsActivity;
import com.code.camsky.billing.utils.BillingBean;
import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.view.AdvPageView;
import com.code.camsky.widget.easyrecyclerview.EasyRecyclerView;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;
import com.code.stubs.server.WalletPeer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tests that buy name the paid billing shadow; its package is instrumented for all, so all share one sandbox. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.android.billingclient.api")
public class BillingTest {
    /** The app's preference files, kept from test to test as the device keeps them (the connection lives on in statics). */
    private static final String[] PREFS = {"camsky_sc", "camsky_su", "camsky_so", "camsky_sk"};
    /**
     * Maps each preference file name to a copy of its entries; it is static, so it outlives each
     * test instance. signOff fills it and restore reads it; before the first signOff it is empty,
     * so restore writes nothing.
     */
    private static final Map<String, Map<String, ?>> device = new HashMap<>();

    @Rule
    public final TestName name = new TestName();
    /**
     * Reply codes heard by the listener, in order of arrival and never cleared within a test. It
     * is copy-on-write, so the waitFor conditions can read it while the listener adds to it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Every controller this test built, through open or by hand; signOff destroys each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Rebuilt in each signIn on the server StandIns.start returns, so its coin, bean and order
     * queries read the same server the app talks to.
     */
    private WalletPeer wallet;
    /**
     * The signed-in account's id, read from user preferences once thirdLogin's reply has arrived;
     * every wallet query in the tests uses it.
     */
    private int uid;

    /** A new account for each test, signed in as LoginActivity does. */
    @Before
    public void signIn() throws Exception {
        // Runs first so the app reads the preferences left by the previous test, matching a
        // connection that may still be open from that test.
        for (String f : PREFS) restore(f);
        wallet = new WalletPeer(StandIns.start());
        MainService.setDataListener(new MainService.ResDataListener() {
            @Override
            public void Error(int code, String desc, Object o) {
            }

            @Override
            public void ResNoData(String code, boolean state, Object o) {
                heard.add(code);
            }

            @Override
            public void ResWithData(String code, Object data, Object o) {
                heard.add(code);
            }
        }, "LoginActivity");
        // The three steps run strictly in order, each waiting until its reply code is heard before
        // the next request is sent; an active channel skips them all.
        if (!MainService.isChannelActive("BillingTest")) {
            ServiceHandler.getInstance().startNewApiService("LoginActivity", 0);
            StandIns.waitFor("connection", () -> heard.contains("success"));
            TcpRequestHelper.getInstance().syncTime();
            StandIns.waitFor("time sync", () -> heard.contains("66678a0f"));
            TcpRequestHelper.getInstance().requestDC("LoginActivity_test");
            StandIns.waitFor("session", () -> heard.contains("56789012"));
        }
        // The token is the JSON {"cate":1,"token":"<method name>"}, so the test
        // coinsScreenBuysCoinsThatTheServerCredits signs in with that exact name as its token.
        TcpRequestHelper.getInstance().thirdLogin("{\"cate\":1,\"token\":\"" + name.getMethodName() + "\"}", 0);
        StandIns.waitFor("sign-in", () -> heard.contains("98888c1e"));
        // Once the listener is closed, later replies are no longer added to heard, so heard holds
        // only the codes from this sign-in sequence.
        MainService.closeListener("LoginActivity");
        uid = SPUserUtils.getInstance().getUid();
    }

    @After
    public void signOff() {
        // Cleared so that purchases the paid shadow recorded in one test are not seen by the next.
        ShadowPaidBillingClient.OWNED.clear();
        for (ActivityController<?> c : opened) c.destroy();
        // Runs after the screens are destroyed, so whatever they write while closing is part of
        // the snapshot; each file is copied into a new map.
        for (String f : PREFS) device.put(f, new HashMap<>(prefs(f).getAll()));
    }

    // ---- coins, full screen (Me tab, gift picker) ----

    @Test
    @Config(shadows = ShadowPaidBillingClient.class)
    public void coinsScreenBuysCoinsThatTheServerCredits() {
        // The list has four products while the first-charge offer is on sale. Row 1 grants 500 +
        // 50 = 550, which shows in money_tv and on the server, and the offer row then disappears,
        // leaving 3.
        GoogleBillingActivity a = open(GoogleBillingActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        StandIns.waitFor("products", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("0", text(a, R.id.money_tv));
        assertEquals("$4.99", text(row(list, 1), R.id.cate1_price_tv));
        row(list, 1).performClick(); // 500 coins + 50 presents
        StandIns.waitFor("coins credited", () -> text(a, R.id.money_tv).equals("550"));
        assertEquals(550, wallet.coins(uid), 0);
        assertEquals(3, list.getAdapter().getItemCount()); // the first-charge offer is gone
    }

    @Test
    @Config(shadows = ShadowPaidBillingClient.class)
    public void productTappedAfterTheBoughtOfferIsTheOneBought() {
        // With the offer first in the list, the test checks that the row tapped after the list
        // shrinks is the product that was charged. The finally block switches the offer back off,
        // so later tests see the default order.
        wallet.offerFirst(true);
        try {
            GoogleBillingActivity a = open(GoogleBillingActivity.class, null);
            RecyclerView list = a.findViewById(R.id.recycler_view);
            StandIns.waitFor("products", () -> list.getAdapter().getItemCount() == 4);
            row(list, 0).performClick(); // the first-charge offer, 300 coins + 300 presents
            StandIns.waitFor("offer gone", () -> list.getAdapter().getItemCount() == 3);
            row(list, 0).performClick(); // 100 coins, first now
            // The two purchases add up: 300 + 300 from the offer, then 100, gives 700.
            StandIns.waitFor("coins credited", () -> text(a, R.id.money_tv).equals("700"));
        } finally {
            wallet.offerFirst(false);
        }
    }

    /**
     * Without ShadowPaidBillingClient the purchase fails with the toast, but the server has
     * already created one charge order; the screen and the server both still show 0 coins.
     */
    @Test
    public void unpaidPurchaseFailsAndLeavesTheBalance() {
        GoogleBillingActivity a = open(GoogleBillingActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        StandIns.waitFor("products", () -> list.getAdapter().getItemCount() == 4);
        row(list, 0).performClick();
        StandIns.waitFor("purchase failed", () -> "Google Play Billing is not available: the purchase was not made."
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, wallet.chargeOrders(uid).size());
        assertEquals("0", text(a, R.id.money_tv));
        assertEquals(0, wallet.coins(uid), 0);
    }

    @Test
    @Config(shadows = ShadowPaidBillingClient.class)
    public void orderCheckedTwiceCreditsOnce() {
        GoogleBillingActivity a = open(GoogleBillingActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        StandIns.waitFor("products", () -> list.getAdapter().getItemCount() == 4);
        row(list, 0).performClick();
        StandIns.waitFor("coins credited", () -> text(a, R.id.money_tv).equals("100"));
        // The check's reply was lost: the purchase is still saved when the screen opens again.
        String sku = "camsky.coins.100";
        SPCommonUtils.getInstance().setOrderInfo(new Gson().toJson(new BillingBean(wallet.chargeOrders(uid).get(0), sku,
                "{\"productId\":\"" + sku + "\"}", ShadowPaidBillingClient.SIGNATURE)), sku);
        SPCommonUtils.getInstance().setTempleGoodSku(sku);
        GoogleBillingActivity again = open(GoogleBillingActivity.class, null);
        StandIns.waitFor("refused check dropped", () -> SPCommonUtils.getInstance().getOrderInfo(sku).isEmpty());
        assertEquals("100", text(again, R.id.money_tv));
        assertEquals(100, wallet.coins(uid), 0);
    }

    @Test
    public void supportChatOpensFromTheCoinsScreen() {
        // The recharge-support row starts ChatActivity with QueryId 10000 and isSupport set to
        // true.
        GoogleBillingActivity a = open(GoogleBillingActivity.class, null);
        a.findViewById(R.id.llRechargeServer).performClick();
        StandIns.waitFor("support chat", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10000, chat.getIntExtra("QueryId", 0));
        assertTrue(chat.getBooleanExtra("isSupport", false));
    }

    // ---- coins, bottom sheet (match screens, ad dialog) ----

    @Test
    @Config(shadows = ShadowPaidBillingClient.class)
    public void bottomSheetBuysCoinsThatTheServerCredits() {
        // The same purchase flow in the dialog screen: row 2 grants 1000 + 200 = 1200, shown in
        // show_diamond_tv.
        GoogleBillingDialogActivity a = open(GoogleBillingDialogActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        StandIns.waitFor("products", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("0", text(a, R.id.show_diamond_tv));
        row(list, 2).performClick(); // 1000 coins + 200 presents
        StandIns.waitFor("coins credited", () -> text(a, R.id.show_diamond_tv).equals("1200"));
        assertEquals(1200, wallet.coins(uid), 0);
    }

    // ---- VIP ----

    @Test
    @Config(shadows = ShadowPaidBillingClient.class)
    public void plusScreenSubscribesAndStoresTheGrade() {
        // The screen is ready once the non-VIP layout is visible and the tier-3 total shows
        // PLACEHOLDER_PRICE. Subscribing switches to the VIP layout, stores step 2 and fills in a
        // VIP time.
        PlusActivity a = open(PlusActivity.class, null);
        StandIns.waitFor("offer and prices", () -> a.findViewById(R.id.unvip_ll).getVisibility() == View.VISIBLE
                && text(a, R.id.three_total_price_tv).equals(BillingClient.PLACEHOLDER_PRICE));
        a.findViewById(R.id.bt_next).performClick(); // tier 3 is preselected
        StandIns.waitFor("subscribed", () -> a.findViewById(R.id.vip_ll).getVisibility() == View.VISIBLE);
        assertEquals(2, SPUserUtils.getInstance().getPlusStep());
        assertTrue(text(a, R.id.vip_time_tv).length() > 0);
    }

    @Test
    @Config(shadows = ShadowPaidBillingClient.class)
    public void tappedVipTierIsTheTierOrdered() {
        // Only create has run, so the tier-one tap lands while the price fields are still empty.
        // The rest of the lifecycle runs afterwards, and the order must still be for tier one,
        // stored as step 1.
        ActivityController<PlusActivity> c = Robolectric.buildActivity(PlusActivity.class).create();
        opened.add(c);
        PlusActivity a = c.get();
        assertEquals("", text(a, R.id.one_total_price_tv)); // the prices are not in yet
        a.findViewById(R.id.one_center_ll).performClick();
        c.start().postCreate(null).resume().visible();
        StandIns.waitFor("prices", () -> text(a, R.id.one_total_price_tv).equals(BillingClient.PLACEHOLDER_PRICE));
        a.findViewById(R.id.bt_next).performClick();
        StandIns.waitFor("subscribed", () -> a.findViewById(R.id.vip_ll).getVisibility() == View.VISIBLE);
        assertEquals(1, SPUserUtils.getInstance().getPlusStep());
    }

    @Test
    @Config(shadows = ShadowPaidBillingClient.class)
    public void plusDialogSubscribesStoresTheGradeAndCloses() {
        // Tapping the six tier before bt_next stores step 3 and the circle "vip3", and the dialog
        // finishes.
        PlusDialogActivity a = open(PlusDialogActivity.class, null);
        StandIns.waitFor("prices", () -> text(a, R.id.six_total_price_tv).equals(BillingClient.PLACEHOLDER_PRICE));
        a.findViewById(R.id.six_center_ll).performClick();
        a.findViewById(R.id.bt_next).performClick();
        StandIns.waitFor("closed", a::isFinishing);
        assertEquals(3, SPUserUtils.getInstance().getPlusStep());
        assertEquals("vip3", SPUserUtils.getInstance().getPlusCircle());
    }

    @Test
    public void plusDialogCarouselKeepsFourDotsAndStopsWhenClosed() {
        // No paid shadow is needed: this test only checks that the carousel has four dots and that
        // one page uses the one-card dialog background. After the screen is destroyed, seven
        // seconds of main-looper time pass and the current page must stay the same.
        ActivityController<PlusDialogActivity> c = Robolectric.buildActivity(PlusDialogActivity.class).setup();
        AdvPageView cards = c.get().findViewById(R.id.apv);
        assertEquals(4, ((LinearLayout) cards.findViewById(R.id.position_ll)).getChildCount());
        ViewPager pager = cards.findViewById(R.id.vp);
        Set<Integer> backgrounds = new java.util.HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            backgrounds.add(shadowOf(pager.getChildAt(i).findViewById(R.id.main_item).getBackground()).getCreatedFromResId());
        }
        assertTrue(backgrounds.toString(), backgrounds.contains(R.mipmap.top_vip_bg_dialog_one));
        c.pause().stop().destroy();
        int page = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(page, pager.getCurrentItem());
    }

    // ---- wallet (beans) ----

    @Test
    public void walletShowsBeansAndOpensItsScreens() {
        // 500 beans arrive as a gift and are pulled into preferences by syncBalance. The three
        // taps open the history, the exchange screen and the password screen, in that order, and
        // the password screen gets from = 2.
        wallet.giftReceived(uid, 500);
        syncBalance();
        MyWalletActivity a = open(MyWalletActivity.class, null);
        assertEquals("500", text(a, R.id.bean_balance_tv));
        tap(a.findViewById(R.id.bean_history_tv));
        assertEquals(ReceiptsPaymentsDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a.findViewById(R.id.ex_coin));
        assertEquals(ExchangeBeanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a.findViewById(R.id.ex_bean));
        Intent password = shadowOf(a).getNextStartedActivity();
        assertEquals(PayPasswordActivity.class.getName(), password.getComponent().getClassName());
        assertEquals(2, password.getIntExtra("from", 0));
    }

    @Test
    public void beanBalanceKeepsItsFractionAndLargeAmounts() {
        // The balance string keeps two decimals, as in "12.05". Adding 9999987.95 makes 12.05 +
        // 9999987.95 = 10000000.00, which is stored as "10000000".
        wallet.giftReceived(uid, 12.05);
        syncBalance();
        assertEquals("12.05", SPUserUtils.getInstance().getBean());
        wallet.giftReceived(uid, 9999987.95);
        syncBalance();
        assertEquals("10000000", SPUserUtils.getInstance().getBean());
    }

    @Test
    public void withdrawPasswordIsSetFromTheWalletThenChecked() {
        // With from = 2, the first screen sets the password 1234 and finishes with the success
        // toast and the set flag. A second screen with from = 2 checks the same password and
        // finishes with RESULT_OK.
        PayPasswordActivity a = open(PayPasswordActivity.class, new Intent().putExtra("from", 2));
        a.findViewById(R.id.set_password_tv).performClick();
        ((EditText) a.findViewById(R.id.pay_password_et)).setText("1234");
        a.findViewById(R.id.confirm_btn).performClick();
        StandIns.waitFor("password set", a::isFinishing);
        assertEquals(a.getString(R.string.pay_password_set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(SPUserUtils.getInstance().isSetPayPassword());

        PayPasswordActivity check = open(PayPasswordActivity.class, new Intent().putExtra("from", 2));
        ((EditText) check.findViewById(R.id.pay_password_et)).setText("1234");
        check.findViewById(R.id.confirm_btn).performClick();
        StandIns.waitFor("password checked", check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void beansExchangeForCoins() {
        // The password is created through the helper, not through the screen, and the three
        // exchange options come from the server. Option 0 moves 100 of the 500 beans, leaving 400
        // beans and 10 coins, and the app then fetches the balance again.
        wallet.giftReceived(uid, 500);
        TcpRequestHelper.getInstance().createWithdrawPassword("1234");
        syncBalance();
        ExchangeBeanActivity a = open(ExchangeBeanActivity.class, null);
        LinearLayout options = a.findViewById(R.id.exchange_options_ll);
        StandIns.waitFor("exchange options", () -> options.getChildCount() == 3);
        options.getChildAt(0).performClick(); // 100 beans -> 10 coins
        ((EditText) a.findViewById(R.id.pay_password_et)).setText("1234");
        a.findViewById(R.id.exchange_btn).performClick();
        StandIns.waitFor("exchanged", a::isFinishing);
        assertEquals(400, wallet.beans(uid), 0);
        assertEquals(10, wallet.coins(uid), 0);
        StandIns.waitFor("balance asked again", () -> SPUserUtils.getInstance().getBean().equals("400"));
    }

    @Test
    public void payAccountIsAdded() {
        // Entering an account and tapping add finishes the screen with the pay_account_added
        // toast.
        AddPayAccountActivity a = open(AddPayAccountActivity.class, null);
        ((EditText) a.findViewById(R.id.account_et)).setText("me@pay.example");
        a.findViewById(R.id.add_account_btn).performClick();
        StandIns.waitFor("account added", a::isFinishing);
        assertEquals(a.getString(R.string.pay_account_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsTheRecordsAndAWithdrawalOpensItsState() {
        // A gift of 500, a password, an account and a withdrawal of 200 are set up through the
        // helper. History lists the withdrawal first (reduce_money with "200") and the gift second
        // (from "Peer"). Tapping the withdrawal opens AddPayAccountActivity with from = 1.
        wallet.giftReceived(uid, 500);
        TcpRequestHelper.getInstance().createWithdrawPassword("1234");
        TcpRequestHelper.getInstance().addWithdrawAccount("me@pay.example");
        TcpRequestHelper.getInstance().withdrawBeans("1234", 200, 0, 0); // as the withdraw screen would
        syncBalance();
        ReceiptsPaymentsDetailsActivity a = open(ReceiptsPaymentsDetailsActivity.class, null);
        RecyclerView list = ((EasyRecyclerView) a.findViewById(R.id.history_list)).getRecyclerView();
        StandIns.waitFor("records", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(a.getString(R.string.reduce_money, "200"), text(row(list, 0), R.id.tv_number));
        assertEquals(a.getString(R.string.history_receive_gift, "Peer"), text(row(list, 1), R.id.tv_title));
        row(list, 0).findViewById(R.id.item_main).performClick();
        Intent state = shadowOf(a).getNextStartedActivity();
        assertEquals(AddPayAccountActivity.class.getName(), state.getComponent().getClassName());
        assertEquals(1, state.getIntExtra("from", 0)); // under review
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> screen, Intent extras) {
        // The intent targets the screen and merges any extras. setup takes the activity through
        // create, start, resume and visible before it is returned, and the controller is recorded
        // so signOff destroys it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) intent.putExtras(extras);
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Asks the server for the balance, as the main screen does, and waits for its answer. */
    private void syncBalance() {
        // -1 is a marker: the wait ends only when the server's reply has replaced it in
        // preferences, so a value left over from earlier cannot end the wait early.
        SPUserUtils.getInstance().setBean(-1);
        TcpRequestHelper.getInstance().getBalance();
        StandIns.waitFor("balance", () -> !SPUserUtils.getInstance().getBean().equals("-1"));
    }

    /** A user's tap: the click, then the main thread runs on (ButterKnife takes one click per turn). */
    private static void tap(View v) {
        v.performClick();
        // Running the main looper until it is idle lets the tasks posted by the click finish
        // before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // The holder exists only once the RecyclerView has laid out that position, so the wait
        // comes before the lookup, which would otherwise return null.
        StandIns.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The id must name a TextView, or the cast throws; the text is returned as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Each named file is the application's private SharedPreferences, the same files the app's
     * utilities write.
     */
    private static SharedPreferences prefs(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static void restore(String file) {
        SharedPreferences.Editor e = prefs(file).edit();
        for (Map.Entry<String, ?> v : device.getOrDefault(file, Map.of()).entrySet()) {
            Object x = v.getValue();
            if (x instanceof String) e.putString(v.getKey(), (String) x);
            else if (x instanceof Boolean) e.putBoolean(v.getKey(), (Boolean) x);
            else if (x instanceof Integer) e.putInt(v.getKey(), (Integer) x);
            else if (x instanceof Long) e.putLong(v.getKey(), (Long) x);
            else if (x instanceof Float) e.putFloat(v.getKey(), (Float) x);
            else if (x instanceof Set) e.putStringSet(v.getKey(), (Set<String>) x);
        }
        e.commit();
    }
}
