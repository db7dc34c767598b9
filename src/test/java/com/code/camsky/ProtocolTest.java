package com.code.camsky;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void handshakeStoresKeysAndReachesTheListener() throws Exception {
        StandIns.start();
        listen("LoginActivity");
        ServiceHandler.getInstance().startNewApiService("LoginActivity", 0);
        StandIns.waitFor("connection", () -> states.contains("success"));
        TcpRequestHelper.getInstance().syncTime();
        StandIns.waitFor("time sync", () -> states.contains("66678a0f"));
        TcpRequestHelper.getInstance().requestDC("LoginActivity_test");
        StandIns.waitFor("session", () -> states.contains("56789012"));
        assertNotEquals(0L, SPUserUtils.getInstance().getAuthKeyId());
        assertNotNull(SPUserUtils.getInstance().getServerPubKey());
        assertNotNull(SPCommonUtils.getInstance().getClientPriKey());
    }
}
