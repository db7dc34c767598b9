package com.code.camsky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.code.camsky.service.MainService;
import com.code.stubs.server.HttpApiServer;
import com.code.stubs.server.MessageServer;
import com.code.stubs.server.S3Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/**
 * Test host: starts the message server stand-in on 127.0.0.1 and points the app at it, hosts
 * MainService the way Android would (binding, start commands) and runs the main looper while
 * replies arrive on the network threads.
 */
public final class StandIns {
    private static MessageServer server;
    private static S3Server s3;
    private static HttpApiServer http;
    private static ServiceController<MainService> service;

    private StandIns() {
    }

    /** Starts the stand-in once per test JVM, and the app's MainService host for this test. */
    public static MessageServer start() throws Exception {
        if (Boolean.getBoolean("camsky.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        if (server == null) {
            server = new MessageServer();
            int port = server.start(0);
            System.setProperty("camsky.msg.host", "127.0.0.1");
            System.setProperty("camsky.msg.port", String.valueOf(port));
            // The message server stand-in answers the file requests too.
            System.setProperty("camsky.file.host", "127.0.0.1");
            System.setProperty("camsky.file.port", String.valueOf(port));
        }
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MainService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class),
                service.get().onBind(null));
        return server;
    }

    public static MessageServer server() {
        return server;
    }

    /** Starts the storage stand-in once per test JVM and points the app at it (before sign-in). */
    public static S3Server s3() throws Exception {
        if (s3 == null) {
            s3 = new S3Server();
            System.setProperty("camsky.s3.endpoint", "http://127.0.0.1:" + s3.start(0));
        }
        return s3;
    }

    /** Starts the HTTP API stand-in once per test JVM and points the app at it (before RetrofitHelper is first used). */
    public static HttpApiServer http() throws Exception {
        if (http == null) {
            http = new HttpApiServer();
            System.setProperty("camsky.http.base", "http://127.0.0.1:" + http.start(0) + "/app/v1/");
        }
        return http;
    }

    /**
     * Runs the main looper, its clock moving with real time, delivering MainService start
     * commands, until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            deliverStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass on the main looper (the app's delayed retries), with replies delivered. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            deliverStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void deliverStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service != null && intent.getComponent() != null
                    && MainService.class.getName().equals(intent.getComponent().getClassName())) {
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }
}
