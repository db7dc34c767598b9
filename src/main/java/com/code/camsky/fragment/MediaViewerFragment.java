/*
 * One page of the full-screen media viewer. The "data" argument names the message by fp; the
 * stored message content (a MediaMsgBean JSON) gives the file on this device. A picture is shown
 * fitted to the screen (its Base64 thumbnail when the full file is not here); a video plays in a
 * JzVideoAutoPlayer while its page is in front, looping, and stops when the page is left. Tapping
 * a picture closes the viewer.
 */
package com.code.camsky.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.code.camsky.R;
import com.code.camsky.activity.video.JzVideoAutoPlayer;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.bean.ZlFullMeidoInfo;
import com.code.data.sql.sqlbean.TempChatMessageBean;
import com.code.data.sql.sqlhelper.TempChatMessageHelper;
import com.code.library.bean.chatbean.MediaMsgBean;
import com.code.library.utils.LogUtil;

import java.io.File;

public class MediaViewerFragment extends BackHandledFragment {
    private static final String TAG = "MediaViewerFragment";
    /**
     * Parcelable from the "data" argument; its fp keys the stored message and type 2 selects the
     * video layout.
     */
    private ZlFullMeidoInfo info;
    /**
     * Parsed message content; null when there is no fp, no stored message, empty content or a
     * parse failure.
     */
    private MediaMsgBean media;
    private ImageView ivMedia;
    private JzVideoAutoPlayer videoPlayer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_viewer, container, false);
        ivMedia = view.findViewById(R.id.iv_media);
        videoPlayer = view.findViewById(R.id.video_player);
        // Arguments may be absent, leaving info null and the page showing the logo picture.
        Bundle args = getArguments();
        if (args != null) {
            info = args.getParcelable("data");
        }
        media = loadMedia();
        // Only type 2 is treated as video; a missing info or any other type falls to the picture
        // branch.
        if (info != null && info.getType() == 2) {
            ivMedia.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            // The local copy is preferred over the source path. When neither file exists, setUp is
            // skipped and the player has no data source, so onResume will not start it.
            String path = media == null ? null : firstExisting(media.getLocalPath(), media.getSourcePath());
            if (path != null) {
                videoPlayer.setUp(path, "");
            }
            videoPlayer.setOnStatusCompleteListener(new JzVideoAutoPlayer.OnStatusCompleteListener() {
                @Override
                public void onComplete() {
                    // The player's own completion is skipped, so the video is looped from the start.
                    if (videoPlayer.mediaInterface != null) {
                        videoPlayer.mediaInterface.seekTo(0);
                        videoPlayer.mediaInterface.start();
                    }
                }

                @Override
                public void onError(int what, int extra) {
                    LogUtil.d(TAG, "video error " + what + "/" + extra);
                }

                @Override
                public void onProgress(int progress, long position, long duration) {
                }

                @Override
                public void startPlay() {
                }
            });
        } else {
            videoPlayer.setVisibility(View.GONE);
            ivMedia.setVisibility(View.VISIBLE);
            showPicture();
            // Only the picture branch sets this listener; the activity's back press closes the
            // viewer.
            ivMedia.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        }
        return view;
    }

    private MediaMsgBean loadMedia() {
        if (info == null || TextUtils.isEmpty(info.getFp())) {
            return null;
        }
        try {
            TempChatMessageBean bean = TempChatMessageHelper.getSingleton().getOneMessage(info.getFp());
            if (bean == null || TextUtils.isEmpty(bean.getContent())) {
                return null;
            }
            // Gson throws JsonSyntaxException on malformed content, and the catch turns that into
            // null.
            return Iapplication.getInstance().getmGson().fromJson(bean.getContent(), MediaMsgBean.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "loadMedia::" + e);
            return null;
        }
    }

    /**
     * Tries each source in turn: an existing local or source file through Glide, then the Base64
     * thumb decoded in place, then the logo.
     */
    private void showPicture() {
        if (media == null) {
            ivMedia.setImageResource(R.mipmap.logo1);
            return;
        }
        String path = firstExisting(media.getLocalPath(), media.getSourcePath());
        if (path != null) {
            Glide.with(this).load(new File(path)).into(ivMedia);
        } else if (!TextUtils.isEmpty(media.getThumb())) {
            // decodeByteArray returns null when the bytes are not an image, and
            // setImageBitmap(null) leaves the view empty.
            byte[] bytes = Base64.decode(media.getThumb(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            ivMedia.setImageBitmap(bitmap);
        } else {
            ivMedia.setImageResource(R.mipmap.logo1);
        }
    }

    /**
     * Checks the arguments in order and returns the first one that is non-empty and names an
     * existing file, or null. For example, a missing local path and an existing source path give
     * the source path.
     */
    private static String firstExisting(String... paths) {
        for (String p : paths) {
            if (!TextUtils.isEmpty(p) && new File(p).exists()) {
                return p;
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts only when setUp ran, that is, when a video file was found; a picture page or a
        // video without a file is left alone.
        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE && videoPlayer.jzDataSource != null) {
            videoPlayer.startVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every Jzvd player, not just this one, so playback stops when the page is left;
        // onResume starts it again.
        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Jzvd consumes back when it has something to leave, such as fullscreen; false passes the
        // key on to the host.
        return Jzvd.backPress();
    }
}
