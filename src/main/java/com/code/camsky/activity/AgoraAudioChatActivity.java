/*
 * The voice call screen: like the video call screen without pictures or chat. It joins the room's
 * media channel with the camera off, shows the peer and the call's length, sends the room
 * heartbeat every 10 seconds, and closes when the user or the peer hangs up or the balance runs
 * out.
 */
package com.code.camsky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.code.camsky.R;
import com.code.camsky.base.CallScreenActivity;
import com.code.camsky.service.MainService;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UserNameUtils;

public class AgoraAudioChatActivity extends CallScreenActivity {
    public static final String TAG = "AgoraAudioChatActivity";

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
        findViewById(R.id.hangup_tv).setOnClickListener(v -> hangUp());

        MainService.setDataListener(this, TAG);
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        manager.setCallVideo(true);
        manager.getRtcEngine().enableLocalVideo(false);
        if (intent.getBooleanExtra("isJoin", false)) {
            manager.joinChannel(token, roomId);
        }
        startClock(findViewById(R.id.call_time_tv), true);
    }

    @Override
    protected void hangUp() {
        TcpRequestHelper.getInstance().quitRoom(roomId);
        close();
    }

    @Override
    protected void release() {
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        manager.leaveChannel();
        manager.getRtcEngine().enableLocalVideo(true);
        manager.endCall();
        MainService.closeListener(TAG);
    }

    @Override
    public void ResWithData(String code, Object data, Object targetImpl) {
        runOnUiThread(() -> callEnded(code));
    }
}
