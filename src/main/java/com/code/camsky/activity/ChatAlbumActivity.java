/*
 * Picks one picture or video for the chat with PictureSelector and hands it back the way the chat
 * reads it: RESULT_OK with the LocalMedia in "albumFile". Mode "picture" opens the gallery
 * (pictures and videos), "camera" takes a picture. Cancelling returns RESULT_CANCELED. The screen
 * itself shows nothing.
 */
package com.code.camsky.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.code.camsky.utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class ChatAlbumActivity extends Activity {
    public static final String EXTRA_MODE = "mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        PictureSelectionModel model;
        if ("camera".equals(getIntent().getStringExtra(EXTRA_MODE))) {
            model = PictureSelector.create(this).openCamera(PictureMimeType.ofImage());
        } else {
            model = PictureSelector.create(this).openGallery(PictureMimeType.ofAll())
                    .isWithVideoImage(true)
                    .maxSelectNum(1)
                    .selectionMode(PictureConfig.SINGLE)
                    .isSingleDirectReturn(true);
        }
        model.imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result != null && !result.isEmpty()) {
                            Intent data = new Intent();
                            data.putExtra("albumFile", result.get(0));
                            setResult(RESULT_OK, data);
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
    }
}
