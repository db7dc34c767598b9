/*
 * The voice call screen: like the video call screen without pictures or chat. It joins the room's
 * media channel with the camera off, shows the peer and the call's length, sends the room
 * heartbeat every 10 seconds, and closes when the user or the peer hangs up or the balance runs
 * out.
 */
package com.code.camsky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.code.camsky.R;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.service.MainService;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UserNameUtils;
import com.code.library.utils.AppManager;

import java.util.Locale;

public class AgoraAudioChatActivity extends MvpActivity implements MainService.ResDataListener {
    public static final String TAG = "AgoraAudioChatActivity";
    private static final long BEAT_MS = 10_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String roomId = "";
    private TextView timeTv;
    private long callStart;
    private boolean closed;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            TcpRequestHelper.getInstance().sendRoomBeat(roomId);
            handler.postDelayed(this, BEAT_MS);
        }
    };

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - callStart) / 1000;
            timeTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_audio_chat);
        Intent intent = getIntent();
        roomId = intent.getStringExtra("room_id") == null ? "" : intent.getStringExtra("room_id");
        String token = intent.getStringExtra("token") == null ? "" : intent.getStringExtra("token");
        String name = intent.getStringExtra("name");
        ((TextView) findViewById(R.id.peer_name_tv)).setText(name);
        UserNameUtils.getInstance().showAvatar(findViewById(R.id.peer_avatar_iv), intent.getStringExtra("avatar"), name, 0, this);
        timeTv = findViewById(R.id.call_time_tv);
        findViewById(R.id.hangup_tv).setOnClickListener(v -> hangUp());

        MainService.setDataListener(this, TAG);
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        manager.setCallVideo(true);
        manager.getRtcEngine().enableLocalVideo(false);
        if (intent.getBooleanExtra("isJoin", false)) {
            manager.joinChannel(token, roomId);
        }
        callStart = System.currentTimeMillis();
        handler.post(clock);
        handler.postDelayed(beat, BEAT_MS);
    }

    private void hangUp() {
        TcpRequestHelper.getInstance().quitRoom(roomId);
        closeCall();
    }

    private void closeCall() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacksAndMessages(null);
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        manager.leaveChannel();
        manager.getRtcEngine().enableLocalVideo(true);
        manager.endCall();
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
        closeCall();
    }

    @Override
    public void ResWithData(String code, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            if ("a7778c91".equals(code)) {
                toastShow(getString(R.string.call_ended));
                closeCall();
            } else if ("a7778c8b".equals(code)) {
                closeCall();
            }
        });
    }

    @Override
    public void ResNoData(String code, boolean is, Object targetImpl) {
        runOnUiThread(() -> {
            if ("a7778c8f".equals(code) && !closed) {
                toastShow(getString(R.string.balance_not_enough));
                hangUp();
            }
        });
    }

    @Override
    public void Error(int code, String msg, Object targetImpl) {
        runOnUiThread(() -> {
            if (!closed) {
                toastShow(msg);
            }
        });
    }
}
