/*
 * The call screen of a match with a recorded model (room type 4): instead of a live channel it
 * plays the model's video (extra videoUrl) in a loop, with the model's name, the call's length,
 * the balance and live gifts. Hanging up tells the server how many seconds were watched and
 * closes the screen.
 */
package com.code.camsky.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.code.camsky.R;
import com.code.camsky.base.CallScreenActivity;
import com.code.camsky.service.MainService;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UserNameUtils;
import com.code.camsky.view.CustomVideoView;
import com.code.library.utils.SPUserUtils;

/**
 * Room id, the closed flag, the clock, the call length, close() and the gift handling all come
 * from CallScreenActivity; this screen adds the looping video and the report sent on hang-up.
 */
public class MatchVideoActivity extends CallScreenActivity {
    public static final String TAG = "MatchVideoActivity";

    private CustomVideoView videoView;
    private TextView coinTv;
    private int modelUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_video);
        Intent intent = getIntent();
        // A missing room id becomes "", so the report on hang-up never sends null.
        roomId = intent.getStringExtra("room_id") == null ? "" : intent.getStringExtra("room_id");
        // The model's uid, 0 when absent; it is sent with the watched time and passed to the gift
        // replies.
        modelUid = intent.getIntExtra("uid", 0);
        String name = intent.getStringExtra("name");
        String videoUrl = intent.getStringExtra("videoUrl");
        ((TextView) findViewById(R.id.peer_name_tv)).setText(name);
        UserNameUtils.getInstance().showAvatar(findViewById(R.id.peer_avatar_iv), intent.getStringExtra("avatar"),
                name, intent.getIntExtra("gender", 0), this);
        coinTv = findViewById(R.id.call_coin_tv);
        // The balance shown is the locally stored one, refreshed when "a7778da0" arrives.
        coinTv.setText(SPUserUtils.getInstance().getCoin());
        initChatList();
        findViewById(R.id.gift_tv).setOnClickListener(v -> TcpRequestHelper.getInstance().getGiftList(1));
        findViewById(R.id.hangup_tv).setOnClickListener(v -> hangUp());

        videoView = findViewById(R.id.match_video_cv);
        videoView.setWH(720, 1280);
        // With no video address nothing plays, but the clock, gifts and hang-up still work.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoView.setVideoPath(videoUrl);
            // Restarting on completion loops the model's clip for the whole call.
            videoView.setOnCompletionListener(mp -> videoView.start());
            videoView.setOnErrorListener((mp, what, extra) -> {
                videoView.stopPlayback();
                return true;
            });
            videoView.start();
        }
        MainService.setDataListener(this, TAG);
        // Marks the call as a video call; release() ends it.
        RtcEngineManager.getRtcEngineManager().setCallVideo(true);
        startClock(findViewById(R.id.call_time_tv), false);
    }

    /** Reports the watched time to the server and closes. */
    @Override
    protected void hangUp() {
        // The closed flag makes repeated hang-ups send only one report.
        if (closed) {
            return;
        }
        // The elapsed call time is sent as whole seconds together with the model's uid and the
        // room id.
        TcpRequestHelper.getInstance().callbackDummyMod(modelUid, (int) callSeconds(), roomId);
        close();
    }

    @Override
    protected void release() {
        videoView.stopPlayback();
        RtcEngineManager.getRtcEngineManager().endCall();
        MainService.closeListener(TAG);
    }

    @Override
    public void ResWithData(String code, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            // Replies that arrive after the screen has closed are dropped.
            if (closed) {
                return;
            }
            switch (code) {
                case "a7778c75":
                case "a7778c78":
                    // Both gift codes go to the shared handler, which is given the model's uid.
                    giftReply(code, data, modelUid);
                    break;
                case "a7778da0": // stored by MainService
                    // MainService has already stored the new balance, so it is only read back
                    // here.
                    coinTv.setText(SPUserUtils.getInstance().getCoin());
                    break;
                default:
                    break;
            }
        });
    }
}
