package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.code.camsky.activity.AuditFaceActivity;
import com.code.camsky.applicatioin.Iapplication;
import com.code.library.utils.SPUserUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The live face check, started as its extras say (nothing in the app starts it): a face held in
 * front of the camera for three seconds is captured and compared with the reference photo.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditFaceTest {

    static File photo(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The camera stand-in sees a face: its engine reports it as face detection does. */
    static void faceInView() throws Exception {
        RtcEngine engine = Iapplication.getInstance().getRtcEngineManager().getRtcEngine();
        Field f = RtcEngine.class.getDeclaredField("handler");
        f.setAccessible(true);
        IRtcEngineEventHandler.AgoraFacePositionInfo face = new IRtcEngineEventHandler.AgoraFacePositionInfo();
        face.x = 100;
        face.y = 80;
        face.width = 200;
        face.height = 200;
        ((IRtcEngineEventHandler) f.get(engine)).onFacePositionChanged(640, 480, new IRtcEngineEventHandler.AgoraFacePositionInfo[]{face});
    }

    private static int check(File reference) throws Exception {
        ActivityController<AuditFaceActivity> c = Robolectric.buildActivity(AuditFaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuditFaceActivity.class).putExtra("compare", reference.getPath())).setup();
        faceInView();
        StandIns.waitFor("face checked", () -> c.get().isFinishing());
        int result = shadowOf(c.get()).getResultCode();
        c.pause().stop().destroy();
        return result;
    }

    @Test
    public void aFaceHeldForThreeSecondsIsComparedWithTheReference() throws Exception {
        // the scan line's endless animation: frames only as the clock moves, or idling never ends
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        StandIns.http().setFaceThreshold(90);
        ChatSession.signIn("face", 0);
        SPUserUtils.getInstance().setGender(2);
        int same = check(photo("dark.png", Color.BLACK)); // the stand-in camera's dark picture
        int other = check(photo("light.png", Color.WHITE));
        assertEquals(90, SPUserUtils.getInstance().getFaceT()); // the server's threshold, fetched by the check
        assertEquals(1, same);
        assertEquals(2, other);
    }
}
