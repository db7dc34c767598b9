/*
 * Points the app's message port at a port where nothing listens, signs in, then advances the main
 * looper in six-second steps. After each of the five steps, the connect index must equal the step
 * number, and the loader may still show only during the first two. A sixth step resets the stored
 * entry to 0, and a further minute leaves the index at 4.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.code.camsky.service.MainService;
import com.code.library.utils.SPCommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.time.Duration;

/**
 * LoginActivity while the server never answers: ConnectRunnable retries five times and gives up,
 * the loader closes at its time-out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInGiveUpTest {

    @Test
    public void retriesEntriesZeroToFourSixSecondsApartThenStopsAndGoesBackToEntryZero() throws Exception {
        StandIns.start();
        // Binding port 0 takes a free port, and closing it at once leaves a port with nothing
        // listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("camsky.msg.port", String.valueOf(closed.getLocalPort()));
        }
        SPCommonUtils.getInstance().putCurrentConnectIPIndex(3);
        SignInTest.chooseAccount("gus@gmail.com");

        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int entry = 0; entry < 5; entry++) {
            main.idleFor(Duration.ofSeconds(6));
            assertEquals(entry, MainService.getConnect_index());
            // The loader closes at its 15 s time-out.
            assertEquals(entry < 2, ShadowDialog.getLatestDialog().isShowing());
        }
        main.idleFor(Duration.ofSeconds(6));
        assertEquals(0, SPCommonUtils.getInstance().getCurrentConnectIPIndex());
        main.idleFor(Duration.ofMinutes(1));
        assertEquals(4, MainService.getConnect_index());
    }
}
