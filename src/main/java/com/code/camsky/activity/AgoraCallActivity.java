/*
 * The ringing screen of a call that is not a match: an outgoing call while the peer's phone rings,
 * or an incoming one waiting for the user to accept. RtcEngineManager opens it and, once both
 * sides are in the room, replaces it with the call screen. Here the user can hang up, decline or
 * accept; the server can answer that the peer declined, that nobody answered, or that the balance
 * is too low.
 */
package com.code.camsky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.code.camsky.R;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.billing.ui.GoogleBillingDialogActivity;
import com.code.camsky.service.MainService;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.utils.SoundUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UserNameUtils;
import com.code.library.utils.AppManager;
import com.code.library.utils.LogUtil;
import com.code.library.utils.NettyMsgUtils;

public class AgoraCallActivity extends MvpActivity implements MainService.ResDataListener {
    public static final String TAG = "AgoraCallActivity";

    private boolean isCaller;
    private String roomId = "";
    private TextView stateTv;
    private TextView acceptTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_call);
        Intent intent = getIntent();
        isCaller = intent.getBooleanExtra("isCaller", true);
        roomId = intent.getStringExtra("room_id") == null ? "" : intent.getStringExtra("room_id");
        String name = intent.getStringExtra("name");
        String avatar = intent.getStringExtra("avatar");
        String coverPath = intent.getStringExtra("coverPath");
        double price = intent.getDoubleExtra("modelPrice", 0);

        ((TextView) findViewById(R.id.call_name_tv)).setText(name);
        UserNameUtils.getInstance().showAvatar(findViewById(R.id.call_avatar_iv), avatar, name, 0, this);
        if (!TextUtils.isEmpty(coverPath)) {
            Glide.with(this).load(coverPath).centerCrop().into((ImageView) findViewById(R.id.call_cover_iv));
        }
        TextView priceTv = findViewById(R.id.call_price_tv);
        if (price > 0) {
            priceTv.setText(String.format(getString(R.string.price_coin_min), String.valueOf((int) price)));
        } else {
            priceTv.setVisibility(View.GONE);
        }
        stateTv = findViewById(R.id.call_state_tv);
        acceptTv = findViewById(R.id.call_accept_tv);
        stateTv.setText(isCaller ? R.string.call_calling : R.string.call_incoming);
        acceptTv.setVisibility(isCaller ? View.GONE : View.VISIBLE);
        acceptTv.setOnClickListener(v -> accept());
        findViewById(R.id.call_hangup_tv).setOnClickListener(v -> hangUp());

        MainService.setDataListener(this, TAG);
        if (!isCaller) {
            SoundUtils.getInstance().startSound(this);
        }
    }

    /** The callee goes into the room; the call screen opens when both sides are in. */
    private void accept() {
        SoundUtils.getInstance().stopSound();
        acceptTv.setVisibility(View.GONE);
        stateTv.setText(R.string.call_connecting);
        TcpRequestHelper.getInstance().joinRoom(roomId);
    }

    /** Cancels an outgoing call or declines an incoming one. */
    private void hangUp() {
        String room = isCaller ? RtcEngineManager.getRtcEngineManager().getRoomId() : roomId;
        if (!TextUtils.isEmpty(room)) {
            TcpRequestHelper.getInstance().SfRejectAgora(room);
        }
        close();
    }

    private void close() {
        RtcEngineManager.getRtcEngineManager().endCall();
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
    public void ResWithData(String code, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "ResWithData " + code);
            switch (code) {
                // the server confirmed this side's decline or cancel
                case "a7778c97":
                    if (!isFinishing()) {
                        close();
                    }
                    break;
                case "a7778c99":
                    toastShow(getString(R.string.call_rejected));
                    close();
                    break;
                case "a7778c90":
                    toastShow(getString(R.string.call_no_answer));
                    close();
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
            toastShow(msg);
            // The balance does not pay for the call
            if (code == NettyMsgUtils.STATUS_BALANCE_IS_NOT_ENOUGH) {
                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, GoogleBillingDialogActivity.class));
                close();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundUtils.getInstance().stopSound();
        MainService.closeListener(TAG);
    }
}
