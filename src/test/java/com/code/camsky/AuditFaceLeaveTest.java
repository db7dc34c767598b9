/*
 * Robolectric test that leaving the face check after a face is seen, before its countdown ends,
 * lets no exception escape on any thread once the activity is destroyed.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;

import com.code.camsky.activity.AuditFaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The face check left during its countdown (its own JVM: the check's threshold fetch stays AuditFaceTest's). */
@RunWith(RobolectricTestRunner.class)
public class AuditFaceLeaveTest {
    @Test
    public void leavingDuringTheCountdownCapturesNothingOnTheTornDownView() throws Exception {
        // Frames advance only as the clock moves, so idling five seconds still ends despite any
        // endless animation.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ActivityController<AuditFaceActivity> c = Robolectric.buildActivity(AuditFaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuditFaceActivity.class)
                        .putExtra("compare", AuditFaceTest.photo("ref.png", Color.BLACK).getPath())).setup();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Uncaught exceptions from any thread are collected instead, so the final assertion sees
        // them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e)); // as the app's process would die
        AuditFaceTest.faceInView();
        c.get().findViewById(R.id.back_iv).performClick();
        // Back is clicked, then the lifecycle is driven to destroyed before the clock advances
        // past the countdown.
        c.pause().stop().destroy();
        StandIns.idleFor(5_000); // past the three-second countdown
        assertEquals(List.of(), crashes);
    }
}
