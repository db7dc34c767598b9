/*
 * Asks to withdraw 500 beans while the server holds only 100 for the user. The refusal text must
 * appear as a toast, the screen must stay open and the server balance must stay at 100. The
 * account and the 1234 password are set through TcpRequestHelper first, and the screen gets the
 * password in its "password" extra, as WithdrawTest's password screen supplies it.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.code.camsky.activity.wallet.WithdrawActivity;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.stubs.server.WalletPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawRefusedTest {

    @Test
    public void moreBeansThanTheBalanceAreRefusedAsTheServerSays() throws Exception {
        ChatSession me = ChatSession.signIn("withdraw-refused", 0);
        WalletPeer wallet = WithdrawTest.beansAndPassword(me.uid, 100);
        TcpRequestHelper.getInstance().addWithdrawAccount("me@pay.example");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("password", "1234")).setup().get();
        // Waits until the added account shows as the withdrawal account before the amount is
        // entered.
        StandIns.waitFor("default account", () -> ChatSession.text(withdraw, R.id.withdraw_account_tv).equals("me@pay.example"));
        ((EditText) withdraw.findViewById(R.id.withdraw_amount_et)).setText("500");
        withdraw.findViewById(R.id.withdraw_btn).performClick();
        StandIns.waitFor("refused", () -> "not enough beans".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        // Beans are doubles, so the third argument is the allowed difference, here none.
        assertEquals(100, wallet.beans(me.uid), 0);
    }
}
