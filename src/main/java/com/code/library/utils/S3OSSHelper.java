package com.code.library.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.S3Object;
import com.code.library.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Media storage on an S3-like service (AWS Android S3 SDK). Objects live in a bucket under a key;
 * the app stores a media reference as "bucket/key" and the object itself as key + ".png" (pictures)
 * or key + ".mp4" (videos). getOssUrl turns a reference into the object's address (without the
 * extension), the local cache is named after that address (S3CommonHelper), downloads and uploads
 * run off the main thread and report to the one registered IOSSFileRquest. The endpoint comes from
 * the setting camsky.s3.endpoint.
 */
public class S3OSSHelper {
    private static final String TAG = "S3OSSHelper";
    /** objectType of a finished upload; downloads report their file type (0 picture, 1 video). */
    public final int UPDATE = 2;

    private static S3OSSHelper instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private volatile IOSSFileRquest listener;

    /** Told when a transfer ends. The path is the local file (download) or the stored reference (upload). */
    public interface IOSSFileRquest {
        void oss_success(boolean isUpload, String path, int objectType);

        void oss_error(boolean isUpload, int error_code, String error_msg);
    }

    public static synchronized S3OSSHelper getInstance() {
        if (instance == null) {
            instance = new S3OSSHelper();
        }
        return instance;
    }

    public static String getEndpoint() {
        return System.getProperty("camsky.s3.endpoint", Constants.ALI_ENDPOINT);
    }

    /** A client for the storage, signed in with the user id and the file token the server gave. */
    public AmazonS3Client createClient(Context context, String fileToken, String uid, String tag) {
        LogUtil.d(TAG, "createClient from " + tag);
        String accessKey = TextUtils.isEmpty(uid) ? "anonymous" : uid;
        String secretKey = TextUtils.isEmpty(fileToken) ? "none" : fileToken;
        AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey),
                Region.getRegion(Regions.AP_SOUTHEAST_1));
        client.setEndpoint(getEndpoint());
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return client;
    }

    public void setFileRquestLisener(IOSSFileRquest listener) {
        this.listener = listener;
    }

    public void removeLisener() {
        this.listener = null;
    }

    /** The object key of a reference or address: what follows "bucket/", else the whole text. */
    public String getObjectKey(String url, String bucket) {
        String marker = bucket + "/";
        int index = url.indexOf(marker);
        return index >= 0 ? url.substring(index + marker.length()) : url;
    }

    /** The address of the object a reference names (without extension), or "default" for none. */
    public String getOssUrl(AmazonS3Client client, String url, String bucket) {
        if (client == null || TextUtils.isEmpty(url)) {
            return "default";
        }
        String key = getObjectKey(url.replace("\"", ""), bucket);
        if (TextUtils.isEmpty(key)) {
            return "default";
        }
        return getEndpoint() + "/" + bucket + "/" + key;
    }

    /**
     * Downloads the object at url (address + extension) into the local cache, once: the url is
     * kept in downLoadList while the transfer runs. type 0 = picture, 1 = video.
     */
    public void downloadWithTransferUtility(AmazonS3Client client, String url, ConcurrentHashMap<String, Long> downLoadList, int type, String bucket) {
        if (client == null || downLoadList.putIfAbsent(url, System.currentTimeMillis()) != null) {
            return;
        }
        final String key = getObjectKey(url, bucket);
        final File target = S3CommonHelper.getInstance().findLocalMediaFileByUrl(url, type, TAG);
        executor.execute(() -> {
            File part = new File(target.getPath() + ".part");
            try {
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                S3Object object = client.getObject(bucket, key);
                try (InputStream in = object.getObjectContent(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                if (!part.renameTo(target)) {
                    throw new java.io.IOException("cannot store " + target);
                }
                downLoadList.remove(url);
                IOSSFileRquest l = listener;
                if (l != null) {
                    l.oss_success(false, target.getPath(), type);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "download " + key + " failed: " + e);
                part.delete();
                downLoadList.remove(url);
                IOSSFileRquest l = listener;
                if (l != null) {
                    l.oss_error(false, -1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * Uploads a local file as the object key + extension (".png" for type 0, ".mp4" for type 1).
     * On success the listener gets the reference "bucket/key" with objectType UPDATE.
     */
    public void uploadWithTransferUtility(AmazonS3Client client, File file, String key, int type, String bucket) {
        if (client == null) {
            IOSSFileRquest l = listener;
            if (l != null) {
                l.oss_error(true, -1, "no storage client");
            }
            return;
        }
        executor.execute(() -> {
            try {
                client.putObject(bucket, key + (type == 1 ? ".mp4" : ".png"), file);
                IOSSFileRquest l = listener;
                if (l != null) {
                    l.oss_success(true, bucket + "/" + key, UPDATE);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "upload " + key + " failed: " + e);
                IOSSFileRquest l = listener;
                if (l != null) {
                    l.oss_error(true, -1, String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
