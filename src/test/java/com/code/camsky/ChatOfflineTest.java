/*
 * Checks that messages sent to a signed-out account are held and all delivered at its next
 * sign-in. Twenty-five texts are queued while the account is offline. The auto-login the main
 * screen runs then delivers them, empties the queue and stores them newest first.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;

import com.code.camsky.utils.TcpRequestHelper;
import com.code.library.utils.SPCommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatOfflineTest {

    @Test
    public void messagesToAnOfflineUserAllComeAtItsNextSignIn() throws Exception {
        ChatSession me = ChatSession.signIn("offline", 0);
        int peer = me.peers.user(1, "offline-peer", "Peer", 0);
        TcpRequestHelper.getInstance().loginOut();
        StandIns.waitFor("signed out", () -> !me.peers.online(me.uid));
        for (int i = 0; i < 25; i++) {
            me.peers.send(peer, me.uid, "o" + i);
        }
        assertEquals(25, me.peers.queued(me.uid).size());

        // what HaloMainActivity does when it starts
        SPCommonUtils.getInstance().setNeedAutoLogin(true, "HaloMainActivity");
        TcpRequestHelper.getInstance().autoLogin("HaloMainActivity");
        StandIns.waitFor("delivered and read", () -> ChatSession.stored(peer).size() == 25 && me.peers.queued(me.uid).isEmpty());
        // Newest first means o24, the last one sent, is at index 0 and o0 is at index 24.
        assertEquals("o24", ChatSession.stored(peer).get(0).getContent());
        assertEquals("o0", ChatSession.stored(peer).get(24).getContent());
    }
}
