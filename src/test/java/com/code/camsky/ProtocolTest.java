package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.library.bean.requestbean.BaseBean;
import com.code.library.utils.NettyMsgUtils;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserKeyUtils;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private final List<String> states = new CopyOnWriteArrayList<>();

    private void listen(String tag) {
        MainService.setDataListener(new MainService.ResDataListener() {
            @Override
            public void Error(int code, String desc, Object o) {
                states.add("error " + code);
            }

            @Override
            public void ResNoData(String code, boolean state, Object o) {
                states.add(code);
            }

            @Override
            public void ResWithData(String code, Object data, Object o) {
                states.add(code);
            }
        }, tag);
    }

    /**
     * As the sign-in screen does it (LoginActivity.doRequestOne): connects unless the connection is
     * up. The app keeps it in statics, so it outlives a test, as it outlives a screen.
     */
    private void connect() throws Exception {
        StandIns.start();
        listen("LoginActivity");
        if (!ServiceHandler.getInstance().tcpServerIsOk("LoginActivity")) {
            ServiceHandler.getInstance().startNewApiService("LoginActivity", 0);
            StandIns.waitFor("connection", () -> states.contains("success"));
        }
    }

    /** Then syncs the time and binds a new session (the DC handshake). */
    private void session() throws Exception {
        connect();
        TcpRequestHelper.getInstance().syncTime();
        StandIns.waitFor("time sync", () -> states.contains("66678a0f"));
        TcpRequestHelper.getInstance().requestDC("LoginActivity_test");
        StandIns.waitFor("session", () -> states.contains("56789012"));
    }

    /**
     * Robolectric empties the main looper between tests while the app's statics live on: let the
     * app's pending timers run first (TcpRequestHelper refuses a new DC request for 5 s).
     */
    @After
    public void letTimersRun() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void handshakeStoresKeysAndReachesTheListener() throws Exception {
        session();
        assertNotEquals(0L, SPUserUtils.getInstance().getAuthKeyId());
        assertNotNull(SPUserUtils.getInstance().getServerPubKey());
        assertNotNull(SPCommonUtils.getInstance().getClientPriKey());
    }

    @Test
    public void messageIdsKeepRisingWhenTheServerClockIsBehind() {
        NettyMsgUtils utils = NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson());
        long sent = utils.getMessageID();
        // A time sync with a server 5 s behind the device (its message id is seconds x 2^32).
        TimeUtils.initServerTime((long) ((System.currentTimeMillis() - 5000) / 1000.0 * 4.294967296E09));
        assertTrue(utils.getMessageID() > sent);
        SPUserKeyUtils.getInstance().setDiffTime(0);
    }

    @Test
    public void pingIsAnswered() throws Exception {
        connect();
        // Each frame from the server is passed on as a heartbeat (sticky BaseBean 280) for the keep-alive side.
        EventBus.getDefault().removeStickyEvent(BaseBean.class);
        assertTrue(TcpRequestHelper.getInstance().sendPing());
        StandIns.waitFor("pong", () -> EventBus.getDefault().getStickyEvent(BaseBean.class) != null);
        assertEquals(280, EventBus.getDefault().getStickyEvent(BaseBean.class).getCode());
    }

    @Test
    public void unknownAuthKeyIdGets402AndANewHandshake() throws Exception {
        session();
        long old = SPUserUtils.getInstance().getAuthKeyId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // past the DC repeat guard
        states.clear();
        StandIns.server().forgetSessions(); // as after a server restart
        TcpRequestHelper.getInstance().getBalance();
        StandIns.waitFor("new session", () -> states.contains("56789012"));
        assertNotEquals(0L, SPUserUtils.getInstance().getAuthKeyId());
        assertNotEquals(old, SPUserUtils.getInstance().getAuthKeyId());
    }

    @Test
    public void frameWithWrongMsgKeyIsDropped() throws Exception {
        session();
        states.clear();
        StandIns.server().sendBadMsgKey(0x56789012);
        // An encrypted round trip after it: refused (not signed in) as an error every listener hears.
        assertTrue(TcpRequestHelper.getInstance().getBalance());
        StandIns.waitFor("reply", () -> states.contains("error 421"));
        assertFalse(states.contains("56789012"));
    }

    @Test
    public void badServerSignatureStopsTheHandshake() throws Exception {
        connect();
        StandIns.server().badSignature = true;
        try {
            TcpRequestHelper.getInstance().requestDC("LoginActivity_test");
            // The app makes its own key pair before it checks the server's.
            StandIns.waitFor("server key", () -> SPCommonUtils.getInstance().getClientPriKey() != null);
            TcpRequestHelper.getInstance().syncTime();
            StandIns.waitFor("time sync", () -> states.contains("66678a0f"));
        } finally {
            StandIns.server().badSignature = false;
        }
        assertNull(SPUserUtils.getInstance().getServerPubKey());
        assertFalse(states.contains("56789012"));
    }

    @Test
    public void autoLoginRefusedWith201WipesTheStoredSession() throws Exception {
        session();
        // Error 201 wipes the preferences only when its correspond_crc_id names auto-login (98888c1b).
        assertTrue(TcpRequestHelper.getInstance().autoLogin("HaloMainActivity"));
        StandIns.waitFor("error", () -> states.contains("error 201"));
        assertEquals(0L, SPUserUtils.getInstance().getAuthKeyId());
        assertNull(SPCommonUtils.getInstance().getClientPriKey());
    }
}
