package com.code.data.presenter.filepresenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazonaws.services.s3.AmazonS3Client;
import com.code.camsky.R;
import com.code.camsky.applicatioin.Iapplication;
import com.code.library.Constants;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPUserUtils;

import java.io.File;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads report screenshots to the object storage (the app's storage client, bucket
 * Constants.DEFAULT_OSS_BUCKET) one by one in the background, and tells the view on the main thread
 * the stored key of each file, or why it failed.
 */
public class UploadGImagePresenter {
    private static final String TAG = "UploadGImagePresenter";

    public interface uploadGroupImageView {
        /** pic: the stored key of the uploaded image, ending in its (lower-case) image extension. */
        void setuploadGroupImageSuccess(String pic);

        void setuploadGroupImageError(String msg);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile uploadGroupImageView view;

    public UploadGImagePresenter(uploadGroupImageView view) {
        this.view = view;
    }

    public void request(final File file) {
        EXECUTOR.execute(() -> {
            AmazonS3Client client = Iapplication.getInstance().getOssClient();
            if (client == null) {
                deliverError(Iapplication.getInstance().getString(R.string.upload_image_fail));
                return;
            }
            String key = "report/" + SPUserUtils.getInstance().getUid() + "/" + UUID.randomUUID() + extension(file);
            try {
                client.putObject(Constants.DEFAULT_OSS_BUCKET, key, file);
                LogUtil.d(TAG, "uploaded " + file + " as " + key);
                mainHandler.post(() -> {
                    uploadGroupImageView target = view;
                    if (target != null) {
                        target.setuploadGroupImageSuccess(key);
                    }
                });
            } catch (Exception e) {
                LogUtil.d(TAG, "upload failed: " + e);
                deliverError(Iapplication.getInstance().getString(R.string.upload_image_fail));
            }
        });
    }

    private void deliverError(final String msg) {
        mainHandler.post(() -> {
            uploadGroupImageView target = view;
            if (target != null) {
                target.setuploadGroupImageError(msg);
            }
        });
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase(Locale.ROOT) : "";
        return TextUtils.isEmpty(ext) || ext.length() == 1 ? ".jpg" : ext;
    }

    /** The view is gone: no more callbacks reach it. */
    public void detach() {
        view = null;
    }
}
