/*
 * Signs in while the message port points at a closed port and waits until a retry has reached
 * entry 0. It then restores the live port, so that retry connects and the sign-in completes on the
 * registration screen.
 */
package com.code.camsky;

import com.code.camsky.activity.GenderRegisterActivity;
import com.code.camsky.service.MainService;
import com.code.library.utils.SPCommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/** LoginActivity's ConnectRunnable: a sign-in made while the server is unreachable. */
@RunWith(RobolectricTestRunner.class)
public class SignInRetryTest {

    @Test
    public void signInWaitsWhileTheServerIsDownAndARetryGetsItThrough() throws Exception {
        StandIns.start();
        String live = System.getProperty("camsky.msg.port");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("camsky.msg.port", String.valueOf(closed.getLocalPort()));
        }
        // The device last reached the server through entry 3; the retries count from entry 0.
        SPCommonUtils.getInstance().putCurrentConnectIPIndex(3);
        try {
            SignInTest.chooseAccount("rita@gmail.com");
            StandIns.waitFor("a retry", () -> MainService.getConnect_index() == 0);
        } finally {
            // Restored in finally because StandIns sets the port only once per JVM; a timed-out
            // wait must still leave the live port for later tests.
            System.setProperty("camsky.msg.port", live);
        }
        SignInTest.awaitSession();
        SignInTest.started(GenderRegisterActivity.class);
    }
}
