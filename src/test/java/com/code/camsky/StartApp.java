package com.code.camsky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host does: starts the message server stand-in and points the app at it,
 * launches the manifest's LAUNCHER activity, follows the activities it starts as Android would, lets
 * it run, and saves a PNG of the launcher's window to -Dstart.png (default target/start.png) and one
 * of each screen it leads to beside it (start-LoginActivity.png).
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        File out = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        for (int i = 0; i < 10 && next != null; i++) {
            String name = next.getComponent() != null ? next.getComponent().getClassName()
                    : app.getPackageManager().queryIntentActivities(next, 0).get(0).activityInfo.name;
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
            StandIns.idleFor(2000);
            // The launcher's window goes to the given path, each screen after it beside it.
            save(activity, i == 0 ? out : new File(out.getParent(), out.getName().replace(".png", "-" + activity.getClass().getSimpleName() + ".png")));
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Screenshot: " + out);
    }
}
