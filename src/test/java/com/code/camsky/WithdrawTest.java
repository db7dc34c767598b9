/*
 * Walks a withdrawal of 200 of 500 beans through the wallet home, pay password, withdraw, account
 * picker and add-account screens. Robolectric records but does not start the next activity, so
 * each step builds the intent the previous screen started. The picker's answer is handed back with
 * receiveResult. Afterwards the server must hold 300 beans, and the stored balance must follow.
 * beansAndPassword is shared with WithdrawRefusedTest.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.code.camsky.activity.wallet.AddPayAccountActivity;
import com.code.camsky.activity.wallet.ChooseAccountActivity;
import com.code.camsky.activity.wallet.MyWalletActivity;
import com.code.camsky.activity.wallet.PayPasswordActivity;
import com.code.camsky.activity.wallet.WithdrawActivity;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.library.utils.SPUserUtils;
import com.code.stubs.server.WalletPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Test
    public void beansGoToAnAccountAddedOnTheWay() throws Exception {
        ChatSession me = ChatSession.signIn("withdraw", 0);
        WalletPeer wallet = beansAndPassword(me.uid, 500);
        TcpRequestHelper.getInstance().getBalance();
        // The stored balance is a string, so "500" is compared as text.
        StandIns.waitFor("balance", () -> SPUserUtils.getInstance().getBean().equals("500"));

        MyWalletActivity home = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        home.findViewById(R.id.ex_bean).performClick();
        // Runs work the click posted to the main looper, so the started intent exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        PayPasswordActivity password = Robolectric.buildActivity(PayPasswordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) password.findViewById(R.id.pay_password_et)).setText("1234");
        password.findViewById(R.id.confirm_btn).performClick();
        StandIns.waitFor("password confirmed", password::isFinishing);

        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                shadowOf(password).getNextStartedActivity()).setup().get();
        // The rate text must equal the withdraw_rate string formatted with 100.
        StandIns.waitFor("rate", () -> ChatSession.text(withdraw, R.id.withdraw_rate_tv).equals(withdraw.getString(R.string.withdraw_rate, 100)));
        assertEquals("500", ChatSession.text(withdraw, R.id.bean_balance_tv));
        withdraw.findViewById(R.id.withdraw_account_tv).performClick();
        // The picker is started for a result, and pick.intent is kept to route that result back
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(withdraw).getNextStartedActivityForResult();
        ActivityController<ChooseAccountActivity> choose = Robolectric.buildActivity(ChooseAccountActivity.class, pick.intent).setup();
        choose.get().findViewById(R.id.add_account_btn).performClick();
        AddPayAccountActivity add = Robolectric.buildActivity(AddPayAccountActivity.class,
                shadowOf(choose.get()).getNextStartedActivity()).setup().get();
        // The picker is paused while the add screen is in front and resumed after it finishes, as
        // it would be on a device; the new account is then expected in its list.
        choose.pause();
        ((EditText) add.findViewById(R.id.account_et)).setText("me@pay.example");
        add.findViewById(R.id.add_account_btn).performClick();
        StandIns.waitFor("account added", add::isFinishing);
        choose.resume();
        LinearLayout accounts = choose.get().findViewById(R.id.account_list_ll);
        StandIns.waitFor("account listed", () -> accounts.getChildCount() == 1);
        // The only account is shown as the default one.
        assertEquals(withdraw.getString(R.string.pay_account_default),
                ((TextView) accounts.getChildAt(0).findViewById(R.id.account_default_tv)).getText().toString());
        accounts.getChildAt(0).performClick();
        // The click set the picker's result intent, which is delivered to the withdraw screen
        // against the original request.
        shadowOf(withdraw).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(choose.get()).getResultIntent());
        choose.destroy();
        assertEquals("me@pay.example", ChatSession.text(withdraw, R.id.withdraw_account_tv));

        ((EditText) withdraw.findViewById(R.id.withdraw_amount_et)).setText("200");
        withdraw.findViewById(R.id.withdraw_btn).performClick();
        StandIns.waitFor("withdrawn", withdraw::isFinishing);
        // The toast is the title and review strings joined with nothing between them.
        assertEquals(withdraw.getString(R.string.withdraw_title) + withdraw.getString(R.string.withdraw_review),
                ShadowToast.getTextOfLatestToast());
        // 500 beans less the 200 withdrawn leaves 300 on the server.
        assertEquals(300, wallet.beans(me.uid), 0);
        // The app stores the new balance after the withdrawal, again as text.
        StandIns.waitFor("balance stored", () -> SPUserUtils.getInstance().getBean().equals("300"));
    }

    /** uid has beans from a gift and the withdraw password 1234. */
    static WalletPeer beansAndPassword(int uid, double beans) {
        WalletPeer wallet = new WalletPeer(StandIns.server());
        // Credits the beans on the server side only; the app learns of them through getBalance.
        wallet.giftReceived(uid, beans);
        // Sent as the signed-in user, so it must run after sign-in.
        TcpRequestHelper.getInstance().createWithdrawPassword("1234");
        return wallet;
    }
}
