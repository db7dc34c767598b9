package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.code.camsky.activity.MatchActivity;
import com.code.camsky.activity.setting.UploadCoverSuccessActivity;
import com.code.camsky.billing.ui.GoogleBillingDialogActivity;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;
import com.code.stubs.server.MatchPeer;
import com.code.stubs.server.MessageServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.code.camsky.ChatSession.text;
import static com.code.camsky.MatchTabTest.offerOf;

/** The server's turns on MatchActivity: balance, match timeout, skip, errors 807/800/224, rejection and an incoming call (its own JVM). */
@RunWith(RobolectricTestRunner.class)
public class MatchTurnsTest {
    @After
    public void closeScreen() {
        MatchTest.close();
    }

    @Test
    public void theServersTurnsLeadTheMatchScreenOn() throws Exception {
        ChatSession me = ChatSession.signIn("turns", 50);
        MessageServer server = StandIns.server();
        MatchPeer match = new MatchPeer(server);
        int bob = me.peers.user(1, "bob", "Bob", 10000);
        int carl = me.peers.user(1, "carl", "Carl", 10000);
        match.profile(carl, 2, 3, 60);
        SPUserUtils.getInstance().setCoin(0); // a stale stored balance
        server.matchTimeoutMs = 300;
        MatchTest.opened = Robolectric.buildActivity(MatchActivity.class, new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class)
                .putExtra("isNeedMatch", true)).setup();
        MatchActivity screen = MatchTest.opened.get();

        // the coin labels follow the balance reply
        StandIns.waitFor("balance", () -> "50".equals(text(screen, R.id.pony_coin_text)));
        assertEquals("50", text(screen, R.id.pony_coin_text_2));
        // nobody in the server's wait (a7778c87): the timeout page, whose button matches again
        StandIns.waitFor("timeout page", () -> screen.findViewById(R.id.match_time_out).getVisibility() == View.VISIBLE);
        server.matchTimeoutMs = 60_000;
        screen.findViewById(R.id.tvKnown).performClick();
        StandIns.waitFor("matching again", () -> match.waiting(me.uid));

        // Bob leaves the offer (a7778c95): the exit tip names him, and matching goes on
        assertTrue(match.beginMatch(bob, "bob-1"));
        offerOf(screen, "Bob");
        match.leave(bob);
        StandIns.waitFor("matching after the skip", () -> match.waiting(me.uid));
        assertTrue(text(screen, R.id.tvOtherExitTips).contains("Bob"));

        // error 807 and a rejection by the peer (a7778c99) on an offer: matching again
        assertTrue(match.beginMatch(bob, "bob-2"));
        offerOf(screen, "Bob");
        match.fail(me.uid, 807);
        StandIns.waitFor("matching after 807", () -> match.waiting(me.uid));
        assertTrue(match.beginMatch(bob, "bob-3"));
        offerOf(screen, "Bob");
        match.rejected(me.uid, bob);
        StandIns.waitFor("matching after the rejection", () -> match.waiting(me.uid));

        // error 800: answering an offer whose room the server does not know matches again
        match.offer(me.uid, bob, SPCommonUtils.getInstance().getMatchId());
        offerOf(screen, "Bob");
        screen.findViewById(R.id.confirm_ll).performClick();
        StandIns.waitFor("matching after 800", () -> match.waiting(me.uid));

        // error 224: dialling a model who costs more than the balance: the too-few-coins page, then the coin screen
        match.offer(me.uid, carl, SPCommonUtils.getInstance().getMatchId(), 5);
        offerOf(screen, "Carl");
        screen.findViewById(R.id.confirm_ll).performClick();
        Intent noMoney = SignInTest.started(UploadCoverSuccessActivity.class);
        assertEquals(4, noMoney.getIntExtra("type", 0));
        UploadCoverSuccessActivity page = Robolectric.buildActivity(UploadCoverSuccessActivity.class, noMoney).setup().get();
        page.findViewById(R.id.ok).performClick();
        shadowOf(screen).receiveResult(noMoney, shadowOf(page).getResultCode(), null);
        SignInTest.started(GoogleBillingDialogActivity.class);

        // an incoming call (a7778c94) cancels the match and closes the screen
        match.dial(carl, me.uid);
        StandIns.waitFor("closed for the call", screen::isFinishing);
    }
}
