/*
 * Records a story video: hands the recording to the phone's camera app (at most 15 seconds), then
 * opens the recorded file in BeautyVideoShowActivity for upload. The camera permission is asked
 * for first when it is not granted yet.
 */
package com.code.camsky.activity.camera;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.code.camsky.R;
import com.code.camsky.base.MvpActivity;
import com.code.library.MyConfig;
import com.code.library.utils.AppManager;
import com.code.library.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Control passes through three callbacks. onCreate either records or asks for the permission. The
 * permission result either records or finishes the screen. The recording result copies the file
 * and forwards it. Each path that starts recording ends with this screen finishing.
 */
public class BeautyCameraActivity extends MvpActivity {
    public static final String TAG = "BeautyCameraActivity";
    /**
     * Distinct request codes keep the two callbacks from acting on each other's results.
     */
    private static final int REQUEST_RECORD = 3101;
    private static final int REQUEST_PERMISSION = 3102;
    /**
     * Given in seconds as the camera app's duration limit. The camera app enforces it.
     */
    private static final int MAX_SECONDS = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            record();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }

    private void record() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
        try {
            startActivityForResult(intent, REQUEST_RECORD);
        } catch (ActivityNotFoundException e) {
            toastShow(getString(R.string.no_camera));
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty grantResults, as happens when the request is cancelled, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            record();
        } else {
            toastShow(getString(R.string.no_camera));
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        // If recording was cancelled or no URI came back, nothing opens, but the screen still
        // finishes below.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            File video = copyToCache(data.getData());
            if (video != null) {
                Intent show = new Intent(this, BeautyVideoShowActivity.class);
                // Passes the path of the cache copy rather than the content URI.
                show.putExtra("urlPath", video.getPath());
                show.putExtra("only_show", false);
                show.putExtra("isMy", true);
                AppManager.getAppManager().simpleStartActivity(this, show);
            }
        }
        // Reached on every recording outcome, so this screen never stays open behind the preview.
        AppManager.getAppManager().finishActivity(this);
    }

    /** The recording as a file of the app's cache, or null when it cannot be read. */
    private File copyToCache(Uri uri) {
        File dir = new File(MyConfig.BAT_CACHE_DIR);
        if (!dir.exists()) {
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // output stream throws and the catch returns null.
            dir.mkdirs();
        }
        // The timestamp in the name keeps a new recording from overwriting an earlier one.
        File target = new File(dir, "story_" + System.currentTimeMillis() + ".mp4");
        // Try-with-resources closes both streams on every exit, whether by return or by exception.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return target;
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot read the recording: " + e.getMessage());
            return null;
        }
    }
}
