/*
 * Asks a user who has no photo yet (MatchFragment sends female users here before matching) for
 * one: the picked picture is uploaded to the storage, saved as the avatar (updateUserInfo AVATAR,
 * whose reply "a7778b17" carries the stored value) and then as a cover (addCover, reply
 * "a8000025"); with both done the user has a cover and the screen closes.
 */
package com.code.camsky.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.code.camsky.R;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.ImmersionUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UserNameUtils;
import com.code.library.Constants;
import com.code.library.utils.AppManager;
import com.code.library.utils.DialogUtils;
import com.code.library.utils.LogUtil;
import com.code.library.utils.S3CommonHelper;
import com.code.library.utils.S3OSSHelper;
import com.code.library.utils.SPUserUtils;

import java.io.File;
import java.util.UUID;

/**
 * The storage callback and the MainService replies form one chain: the upload path goes to
 * updateUserInfo, its stored avatar goes to addCover, and the cover reply closes the screen.
 */
public class LivePhotoActivity extends MvpActivity implements MainService.ResDataListener, S3OSSHelper.IOSSFileRquest {
    public static final String TAG = "LivePhotoActivity";
    private static final int REQUEST_PICK_PHOTO = 0x302;

    private ImageView photo;
    /**
     * The local copy's path, used only to preview the picked picture while the upload runs.
     */
    private String pickedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_photo);
        ImmersionUtils.immersive(this);
        photo = findViewById(R.id.live_photo_iv);
        findViewById(R.id.back_iv).setOnClickListener(v -> AppManager.getAppManager().simpleFinishActivity(this));
        findViewById(R.id.choose_photo_tv).setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            AppManager.getAppManager().simpleStartActivityForResult(this, pick, REQUEST_PICK_PHOTO);
        });
        // An empty path is passed here, so until a picture is picked the view is filled from the
        // nickname and gender alone.
        UserNameUtils.getInstance().showAvatar(photo, "", SPUserUtils.getInstance().getNickName(),
                SPUserUtils.getInstance().getGender(), this);
        MainService.setDataListener(this, TAG);
        // The helper's listener is held for the whole life of the screen and removed in onDestroy.
        S3OSSHelper.getInstance().setFileRquestLisener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a content URI are all ignored.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Without a storage client no upload can start, so the user is told before anything is
        // copied.
        if (Iapplication.getInstance().getOssClient() == null) {
            toastShow(getString(R.string.request_failed_by_network));
            return;
        }
        try {
            // The picked content URI is copied to a file because the upload takes a File; a failed
            // copy lands in the catch below, with no dialog shown yet.
            File file = S3CommonHelper.getInstance().copyForUpload(this, data.getData());
            pickedPath = file.getPath();
            UserNameUtils.getInstance().showAvatar(photo, pickedPath, SPUserUtils.getInstance().getNickName(),
                    SPUserUtils.getInstance().getGender(), this);
            // The dialog stays up across the whole chain, until "a8000025" or an error dismisses
            // it.
            DialogUtils.getInstance().showDialog(this, "");
            // The key is the uid, "/", then a random UUID (for uid 42, "42/<uuid>"), so repeated
            // picks never share an object.
            String key = SPUserUtils.getInstance().getUid() + "/" + UUID.randomUUID();
            S3OSSHelper.getInstance().uploadWithTransferUtility(Iapplication.getInstance().getOssClient(), file, key, 0, Constants.DEFAULT_OSS_BUCKET);
        } catch (Exception e) {
            LogUtil.e(TAG, "pick photo failed: " + e);
            toastShow(getString(R.string.request_failed_by_network));
        }
    }

    @Override
    public void oss_success(boolean isUpload, String path, int objectType) {
        runOnUiThread(() -> {
            if (isUpload && objectType == S3OSSHelper.getInstance().UPDATE) {
                TcpRequestHelper.getInstance().updateUserInfo(TcpRequestHelper.getInstance().AVATAR, path, 0);
            }
        });
    }

    @Override
    public void oss_error(boolean isUpload, int error_code, String error_msg) {
        // The dialog is dismissed but the preview of the picked picture stays; picking again
        // restarts the chain.
        runOnUiThread(() -> {
            DialogUtils.getInstance().dismiss();
            toastShow(getString(R.string.request_failed_by_network));
        });
    }

    @Override
    public void ResWithData(String state, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            // MainService can deliver replies meant for other screens, so only replies whose
            // target text contains this TAG are handled.
            if (!String.valueOf(targetImpl).contains(TAG)) {
                return;
            }
            switch (state) {
                case "a7778b17":
                    // The avatar is saved; it becomes a cover too.
                    String avatar = String.valueOf(data);
                    // The stored value is saved locally before it is also sent as a cover of
                    // category 0, the same category SetMyPhotoActivity uses for pictures.
                    SPUserUtils.getInstance().putAvatar(avatar);
                    TcpRequestHelper.getInstance().addCover(0, avatar);
                    break;
                case "a8000025":
                    DialogUtils.getInstance().dismiss();
                    // Records locally that the user now has a cover, since both server steps
                    // succeeded.
                    SPUserUtils.getInstance().setHasCover(true);
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
            }
        });
    }

    @Override
    public void ResNoData(String state, boolean flag, Object targetImpl) {
    }

    @Override
    public void Error(int state, String error, Object targetImpl) {
        runOnUiThread(() -> {
            // An error at any step of the chain ends the wait, and the user can pick again.
            DialogUtils.getInstance().dismiss();
            toastShow(error);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainService.closeListener(TAG);
        S3OSSHelper.getInstance().removeLisener();
    }
}
