/*
 * Shows one story video. Opened from the camera (only_show false) it offers to upload the video:
 * the file goes to the storage, then the server adds it to the user's covers, and the story list
 * hears of the new story. Opened on one of the user's own stories (only_show and isMy) it offers
 * to delete it. Extras: urlPath (file or address), only_show, isMy, id (the cover's id).
 */
package com.code.camsky.activity.camera;

import android.os.Bundle;
import android.view.View;

import com.code.camsky.R;
import com.code.camsky.UpdateStoryListener;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UiChangeControlUtils;
import com.code.camsky.view.CustomVideoView;
import com.code.library.Constants;
import com.code.library.utils.AppManager;
import com.code.library.utils.DialogUtils;
import com.code.library.utils.LogUtil;
import com.code.library.utils.S3OSSHelper;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.UUIDGenerator;

import java.io.File;

public class BeautyVideoShowActivity extends MvpActivity implements MainService.ResDataListener, S3OSSHelper.IOSSFileRquest {
    public static final String TAG = "BeautyVideoShowActivity";
    /** Cover category of story videos. */
    private static final int STORY_CATEGORY = 1;

    private CustomVideoView videoView;
    private String urlPath = "";
    /**
     * The cover id from extra "id", 0 when it is absent; only delete() sends it to the server.
     */
    private int coverId;
    /**
     * Set when an upload or a delete starts so that further taps do nothing. Only the failure
     * callbacks clear it; on success the screen closes instead.
     */
    private boolean busy;
    /** This screen is the storage helper's listener (it started an upload). */
    private boolean ossListening;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_video_show);
        // A missing extra becomes "", so new File(urlPath) and setVideoPath never receive null.
        urlPath = getIntent().getStringExtra("urlPath") == null ? "" : getIntent().getStringExtra("urlPath");
        boolean onlyShow = getIntent().getBooleanExtra("only_show", false);
        boolean isMy = getIntent().getBooleanExtra("isMy", false);
        coverId = getIntent().getIntExtra("id", 0);

        findViewById(R.id.back_iv).setOnClickListener(v -> AppManager.getAppManager().finishActivity(this));
        View uploadTv = findViewById(R.id.upload_tv);
        // Camera mode shows only the upload button, and show mode on the user's own story shows
        // only delete, so at most one of the two is visible at a time.
        uploadTv.setVisibility(onlyShow ? View.GONE : View.VISIBLE);
        uploadTv.setOnClickListener(v -> upload());
        View deleteTv = findViewById(R.id.delete_tv);
        deleteTv.setVisibility(onlyShow && isMy ? View.VISIBLE : View.GONE);
        deleteTv.setOnClickListener(v -> delete());

        videoView = findViewById(R.id.show_video_cv);
        videoView.setWH(720, 1280);
        videoView.setVideoPath(urlPath);
        // Restarting on completion makes the clip play in a loop.
        videoView.setOnCompletionListener(mp -> videoView.start());
        // Returning true reports the error as handled; playback stops and the clip is not retried.
        videoView.setOnErrorListener((mp, what, extra) -> {
            videoView.stopPlayback();
            return true;
        });
        videoView.start();
        // Replies are routed to this screen by TAG, and onDestroy closes the same TAG.
        MainService.setDataListener(this, TAG);
    }

    private void upload() {
        File file = new File(urlPath);
        // A path that is not an existing local file, such as a remote address or "", makes the tap
        // do nothing.
        if (busy || !file.exists()) {
            return;
        }
        busy = true;
        DialogUtils.getInstance().showDialog(this, "");
        // The listener is set before the transfer starts so that no callback can be missed, and
        // ossListening records that onDestroy must remove it.
        S3OSSHelper.getInstance().setFileRquestLisener(this);
        ossListening = true;
        // The key is "story/", the uid, then a generated id; for uid 42 that gives
        // "story/42/<generated id>", so each upload gets its own object.
        String key = "story/" + SPUserUtils.getInstance().getUid() + "/" + UUIDGenerator.getUUID();
        S3OSSHelper.getInstance().uploadWithTransferUtility(Iapplication.getInstance().getOssClient(), file, key, 1, Constants.DEFAULT_OSS_BUCKET);
    }

    private void delete() {
        if (busy) {
            return;
        }
        busy = true;
        DialogUtils.getInstance().showDialog(this, "");
        TcpRequestHelper.getInstance().deleteCover(coverId);
    }

    @Override
    public void oss_success(boolean isUpload, String path, int objectType) {
        // Only a finished upload of kind UPDATE continues: the stored path it reports is
        // registered as a cover of category 1, whose reply "a8000025" ends the flow.
        if (isUpload && objectType == S3OSSHelper.getInstance().UPDATE) {
            TcpRequestHelper.getInstance().addCover(STORY_CATEGORY, path);
        }
    }

    @Override
    public void oss_error(boolean isUpload, int errorCode, String errorMsg) {
        LogUtil.d(TAG, "oss_error upload:" + isUpload + " code:" + errorCode + " msg:" + errorMsg);
        // Storage callbacks may arrive off the main thread, so the dialog, the toast and busy are
        // all changed on the UI thread; clearing busy lets the user try again.
        runOnUiThread(() -> {
            busy = false;
            DialogUtils.getInstance().dismiss();
            toastShow(getString(R.string.upload_failed));
        });
    }

    @Override
    public void ResWithData(String code, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            switch (code) {
                // the story was added to the covers
                case "a8000025": {
                    DialogUtils.getInstance().dismiss();
                    UpdateStoryListener listener = UiChangeControlUtils.Companion.getUpdateStoryListener();
                    if (listener != null) {
                        // The story list is given index 0 and the local urlPath, not the stored
                        // key.
                        listener.updateSuccess(0, urlPath);
                    }
                    AppManager.getAppManager().finishActivity(this);
                    break;
                }
                // the story was deleted
                case "a8000021":
                    DialogUtils.getInstance().dismiss();
                    AppManager.getAppManager().finishActivity(this);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void ResNoData(String code, boolean is, Object targetImpl) {
    }

    @Override
    public void Error(int code, String msg, Object targetImpl) {
        runOnUiThread(() -> {
            // Any server error, from addCover after an upload or from deleteCover, ends the wait
            // and re-enables the buttons.
            busy = false;
            DialogUtils.getInstance().dismiss();
            toastShow(msg);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the listeners are released.
        videoView.stopPlayback();
        if (ossListening) {
            S3OSSHelper.getInstance().removeLisener();
        }
        MainService.closeListener(TAG);
    }
}
