/*
 * The call screen of a match with a recorded model (room type 4): instead of a live channel it
 * plays the model's video (extra videoUrl) in a loop, with the model's name, the call's length,
 * the balance and live gifts. Hanging up tells the server how many seconds were watched and
 * closes the screen.
 */
package com.code.camsky.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.R;
import com.code.camsky.adapter.VideoChatAdapter;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.bean.VideoChatBean;
import com.code.camsky.service.MainService;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.utils.LiveGiftUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UserNameUtils;
import com.code.camsky.view.CustomVideoView;
import com.code.library.utils.AppManager;
import com.code.library.utils.SPUserUtils;

import java.util.Locale;

import batprotobuf.Gift;

public class MatchVideoActivity extends MvpActivity implements MainService.ResDataListener {
    public static final String TAG = "MatchVideoActivity";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CustomVideoView videoView;
    private TextView timeTv;
    private TextView coinTv;
    private RecyclerView chatList;
    private VideoChatAdapter videoChatAdapter;
    private String roomId = "";
    private int modelUid;
    private long callStart;
    private boolean closed;
    private Gift.gift pendingGift;

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            long seconds = watchedSeconds();
            timeTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_video);
        Intent intent = getIntent();
        roomId = intent.getStringExtra("room_id") == null ? "" : intent.getStringExtra("room_id");
        modelUid = intent.getIntExtra("uid", 0);
        String name = intent.getStringExtra("name");
        String videoUrl = intent.getStringExtra("videoUrl");
        ((TextView) findViewById(R.id.peer_name_tv)).setText(name);
        UserNameUtils.getInstance().showAvatar(findViewById(R.id.peer_avatar_iv), intent.getStringExtra("avatar"),
                name, intent.getIntExtra("gender", 0), this);
        timeTv = findViewById(R.id.call_time_tv);
        coinTv = findViewById(R.id.call_coin_tv);
        coinTv.setText(SPUserUtils.getInstance().getCoin());
        chatList = findViewById(R.id.chat_list);
        videoChatAdapter = new VideoChatAdapter(this);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.setAdapter(videoChatAdapter);
        findViewById(R.id.gift_tv).setOnClickListener(v -> TcpRequestHelper.getInstance().getGiftList(1));
        findViewById(R.id.hangup_tv).setOnClickListener(v -> hangUp());

        videoView = findViewById(R.id.match_video_cv);
        videoView.setWH(720, 1280);
        if (!TextUtils.isEmpty(videoUrl)) {
            videoView.setVideoPath(videoUrl);
            videoView.setOnCompletionListener(mp -> videoView.start());
            videoView.setOnErrorListener((mp, what, extra) -> {
                videoView.stopPlayback();
                return true;
            });
            videoView.start();
        }
        MainService.setDataListener(this, TAG);
        RtcEngineManager.getRtcEngineManager().setCallVideo(true);
        callStart = System.currentTimeMillis();
        handler.post(clock);
    }

    private long watchedSeconds() {
        return (System.currentTimeMillis() - callStart) / 1000;
    }

    /** Reports the watched time to the server and closes. */
    private void hangUp() {
        if (closed) {
            return;
        }
        TcpRequestHelper.getInstance().callbackDummyMod(modelUid, (int) watchedSeconds(), roomId);
        close();
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        RtcEngineManager.getRtcEngineManager().endCall();
        MainService.closeListener(TAG);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hangUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        close();
    }

    private void addRow(VideoChatBean bean) {
        videoChatAdapter.addData(bean);
        chatList.scrollToPosition(videoChatAdapter.getItemCount() - 1);
    }

    @Override
    public void ResWithData(String code, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            if (closed) {
                return;
            }
            switch (code) {
                case "a7778c75":
                    LiveGiftUtils.showGiftList(this, (Gift.gift_list) data, gift -> {
                        pendingGift = gift;
                        TcpRequestHelper.getInstance().sendLiveGift(modelUid, gift.getId());
                    });
                    break;
                case "a7778c78":
                    if (pendingGift != null) {
                        VideoChatBean bean = new VideoChatBean(VideoChatBean.SEND_GIFT);
                        bean.setFp(String.valueOf(data));
                        bean.setSendGiftBean(LiveGiftUtils.sentGift(pendingGift, modelUid));
                        addRow(bean);
                        pendingGift = null;
                    }
                    TcpRequestHelper.getInstance().getBalance();
                    break;
                case "a7778da0":
                    SPUserUtils.getInstance().setCoin((Double) data);
                    coinTv.setText(SPUserUtils.getInstance().getCoin());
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
            pendingGift = null;
            if (!closed) {
                toastShow(msg);
            }
        });
    }
}
