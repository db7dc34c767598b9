/*
 * Tests the chat inside a call. A line sent from the call screen reaches the peer, and a line from
 * the peer shows with a translation into the language the user stored. After hanging up, the test
 * matches a model from the model match screen and checks that a line she sends is translated there
 * as well. Each controller is kept in a field so closeScreens can take it through pause, stop and
 * destroy before MatchTest.close.
 */
package com.code.camsky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.activity.AgoraVideoChatActivity;
import com.code.camsky.activity.ModelMatchVideoChatActivity;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.bean.VideoChatBean;
import com.code.library.utils.SPUserUtils;
import com.code.stubs.server.MatchPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The in-call chat of the call screen, with the peer's lines translated (HTTP and translation stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class CallChatTest {
    /**
     * Left null when a test fails before building the screen, and closeScreens skips it in that
     * case.
     */
    private ActivityController<AgoraVideoChatActivity> call;
    private ActivityController<ModelMatchVideoChatActivity> model;

    @After
    public void closeScreens() {
        if (call != null) call.pause().stop().destroy();
        if (model != null) model.pause().stop().destroy();
        MatchTest.close();
    }

    /** The text and translation lines of a chat row on screen, once it shows a translation. */
    private static String[] translated(RecyclerView list, int position) {
        // The lambda can't assign to locals, so it writes into this array. The condition stays
        // false until the row has a holder and its translation view is visible, and only then are
        // both texts copied.
        String[] shown = new String[2];
        StandIns.waitFor("translation shown", () -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            if (row == null || row.itemView.findViewById(R.id.chat_item_translate_text).getVisibility() != View.VISIBLE) return false;
            shown[0] = ((TextView) row.itemView.findViewById(R.id.chat_item_content_text)).getText().toString();
            shown[1] = ((TextView) row.itemView.findViewById(R.id.chat_item_translate_text)).getText().toString();
            return true;
        });
        return shown;
    }

    @Test
    public void aLineSentAndOneReceivedShowInTheCallTheReceivedOneTranslated() throws Exception {
        StandIns.http();
        ChatSession me = ChatSession.signIn("talker", 10000);
        // The stored language "en" is the target, which is why the expected translations are
        // prefixed "[en]".
        SPUserUtils.getInstance().putLanguage("en"); // as the language screen stores it
        MatchPeer match = new MatchPeer(StandIns.start());
        int bob = MatchTest.offered(me, match);
        match.join(bob);
        MatchTest.opened.get().findViewById(R.id.confirm_ll).performClick();
        call = Robolectric.buildActivity(AgoraVideoChatActivity.class, SignInTest.started(AgoraVideoChatActivity.class)).setup();
        AgoraVideoChatActivity screen = call.get();
        // Sending waits until the translation credentials map is filled, so the received line can
        // be translated.
        StandIns.waitFor("translation credentials", () -> !Iapplication.getInstance().getAwsTranslateMap().isEmpty());

        ((EditText) screen.findViewById(R.id.chat_et)).setText("hello Bob");
        screen.findViewById(R.id.chat_send_tv).performClick();
        StandIns.waitFor("line relayed", () -> match.said(bob).contains("hello Bob"));
        // The peer's line is tagged "es", so rows should then hold the sent line at 0 and the
        // received one at 1.
        match.say(bob, "hola", "es");
        List<VideoChatBean> rows = screen.getVideoChatAdapter().getData();
        StandIns.waitFor("line received", () -> rows.size() == 2);
        assertEquals(VideoChatBean.SEND_TEXT, rows.get(0).getItemType());
        assertEquals(VideoChatBean.ACCEPT_TEXT, rows.get(1).getItemType());

        // Position 1 is the received row; it keeps "hola" as its text and shows "[en] hola" below
        // it.
        assertArrayEquals(new String[]{"hola", "[en] hola"}, translated(screen.findViewById(R.id.chat_list), 1));

        // the model match screen (MatchFragment's continue-matching for a woman with a cover) shows them too
        screen.findViewById(R.id.hangup_tv).performClick();
        // Closes the first match before a second peer, Carol, is created and the model match
        // screen is built; that screen must join the matching queue before her match starts.
        MatchTest.close();
        int carol = me.peers.user(1, "model-carol", "Carol", 10000);
        model = Robolectric.buildActivity(ModelMatchVideoChatActivity.class).setup();
        StandIns.waitFor("in the queue", () -> match.waiting(me.uid));
        match.beginMatch(carol, "carol-match");
        match.join(carol);
        View chatBar = model.get().findViewById(R.id.chat_bar_ll);
        // The chat bar shows once the call is up. Carol's line is then row 0, since this screen's
        // list starts empty.
        StandIns.waitFor("in the call", () -> chatBar.getVisibility() == View.VISIBLE);
        match.say(carol, "ciao", "it");
        assertArrayEquals(new String[]{"ciao", "[en] ciao"}, translated(model.get().findViewById(R.id.chat_list), 0));
    }
}
