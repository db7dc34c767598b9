/*
 * Checks that destroying MainService ends the Netty event-loop threads that its connection
 * created. The test snapshots the loop threads first, binds the service to capture it, registers a
 * LoginActivity listener and connects, waiting for a success code. The new threads are found by
 * set difference. After the channel closes and onDestroy runs, each of them must die.
 */
package com.code.camsky;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ServiceDestroyTest {
    /**
     * Codes reported through ResNoData, read by the waitFor poll.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    private MainService service;

    /**
     * Netty names the threads of a default NioEventLoopGroup with this prefix.
     */
    private static Set<Thread> loopThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("nioEventLoopGroup")) {
                threads.add(t);
            }
        }
        return threads;
    }

    @Test
    public void destroyedServiceLeavesNoEventLoopThreads() throws Exception {
        Set<Thread> before = loopThreads();
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, MainService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((MainService.GetNettyClient) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Idling delivers onServiceConnected, so service is set before onDestroy is called on it.
        shadowOf(Looper.getMainLooper()).idle();
        MainService.setDataListener(new MainService.ResDataListener() {
            @Override
            public void Error(int code, String desc, Object o) {
            }

            @Override
            public void ResNoData(String code, boolean state, Object o) {
                states.add(code);
            }

            @Override
            public void ResWithData(String code, Object data, Object o) {
            }
        }, "LoginActivity");
        ServiceHandler.getInstance().startNewApiService("LoginActivity", 0);
        StandIns.waitFor("connection", () -> states.contains("success"));
        Set<Thread> ours = loopThreads();
        // Removing the threads that were alive before leaves only the loops made by this
        // connection.
        ours.removeAll(before);
        assertFalse(ours.isEmpty());

        // The connection closes, the intent queue empties and Android destroys the service.
        MainService.stopMsgService(false, true, "test");
        StandIns.waitFor("close", () -> !MainService.isChannelActive("test"));
        service.onDestroy();
        for (Thread t : ours) {
            // Each thread gets at most 20 s to end; one still alive fails with its name as the
            // message.
            t.join(20_000);
            assertFalse(t.getName(), t.isAlive());
        }
    }
}
