/*
 * The video call screen. It is opened when both sides are in the room (by MatchActivity for a
 * match, by RtcEngineManager for a call), joins the room's media channel, shows the peer's video
 * over the local preview, and offers in-call text chat (translated into the user's language),
 * live gifts and hanging up. While the call lasts it sends a room heartbeat every 10 seconds and
 * shows what the server reports: the balance, the minutes it still pays for, and the end of the
 * call by the peer or for lack of coins.
 */
package com.code.camsky.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.R;
import com.code.camsky.TranslateHttpListener;
import com.code.camsky.adapter.VideoChatAdapter;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.bean.SendGiftBean;
import com.code.camsky.bean.VideoChatBean;
import com.code.camsky.service.MainService;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.utils.LiveGiftUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UserNameUtils;
import com.code.camsky.utils.msgutils.TranslateUtils;
import com.code.library.bean.requestbean.AwsBean;
import com.code.library.utils.AppManager;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.UUIDGenerator;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import batprotobuf.Gift;
import batprotobuf.MessageAgora;
import batprotobuf.StrangerFinder;
import io.agora.rtc.RtcEngine;

public class AgoraVideoChatActivity extends MvpActivity implements MainService.ResDataListener,
        RtcEngineManager.RtcEventListener {
    public static final String TAG = "AgoraVideoChatActivity";
    private static final long BEAT_MS = 10_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoChatAdapter videoChatAdapter;
    private RecyclerView chatList;
    private EditText chatEt;
    private FrameLayout remoteFl;
    private TextView timeTv;
    private TextView coinTv;
    private TextView restTv;

    private String roomId = "";
    private String token = "";
    private int peerUid;
    private String peerName = "";
    private String peerAvatar = "";
    private int peerUserType;
    private boolean isMatch;
    private boolean closed;
    private Gift.gift pendingGift;
    private TranslateResultHandler translateResultHandler;
    private long callStart;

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

    /** The in-call chat list; TranslateResultHandler writes translations into it. */
    public VideoChatAdapter getVideoChatAdapter() {
        return videoChatAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_video_chat);
        Intent intent = getIntent();
        boolean isJoin = intent.getBooleanExtra("isJoin", false);
        roomId = valueOf(intent.getStringExtra("room_id"));
        token = valueOf(intent.getStringExtra("token"));
        peerUid = intent.getIntExtra("uid", 0);
        peerName = valueOf(intent.getStringExtra("name"));
        peerAvatar = valueOf(intent.getStringExtra("avatar"));
        peerUserType = intent.getIntExtra("userType", 0);
        isMatch = intent.getBooleanExtra("isMatch", false);
        double modelPrice = intent.getDoubleExtra("modelPrice", 0);

        ((TextView) findViewById(R.id.peer_name_tv)).setText(peerName);
        UserNameUtils.getInstance().showAvatar(findViewById(R.id.peer_avatar_iv), peerAvatar, peerName, 0, this);
        TextView priceTv = findViewById(R.id.call_price_tv);
        priceTv.setText(modelPrice > 0 ? String.format(getString(R.string.price_coin_min), String.valueOf((int) modelPrice)) : "");
        timeTv = findViewById(R.id.call_time_tv);
        coinTv = findViewById(R.id.call_coin_tv);
        restTv = findViewById(R.id.call_rest_tv);
        coinTv.setText(SPUserUtils.getInstance().getCoin());
        remoteFl = findViewById(R.id.remote_video_fl);
        chatEt = findViewById(R.id.chat_et);
        chatList = findViewById(R.id.chat_list);
        videoChatAdapter = new VideoChatAdapter(this);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.setAdapter(videoChatAdapter);
        translateResultHandler = new TranslateResultHandler(this);

        findViewById(R.id.chat_send_tv).setOnClickListener(v -> sendText());
        findViewById(R.id.gift_tv).setOnClickListener(v -> TcpRequestHelper.getInstance().getGiftList(1));
        findViewById(R.id.hangup_tv).setOnClickListener(v -> hangUp());

        MainService.setDataListener(this, TAG);
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        manager.setCallVideo(true);
        manager.setRtcEventListener(this);
        SurfaceView local = RtcEngine.CreateRendererView(this);
        ((FrameLayout) findViewById(R.id.local_video_fl)).addView(local);
        manager.preview(true, local, 0);
        if (isJoin) {
            manager.joinChannel(token, roomId);
        }
        loadTranslateCredentials(this);

        callStart = System.currentTimeMillis();
        handler.post(clock);
        handler.postDelayed(beat, BEAT_MS);
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    /** Fetches the translation credentials once per app run (for the model match screen too). */
    static void loadTranslateCredentials(Context context) {
        if (!Iapplication.getInstance().getAwsTranslateMap().isEmpty()) {
            return;
        }
        TranslateUtils.Companion.getTranslate(context, new TranslateHttpListener() {
            @Override
            public void success(Object data) {
                if (data instanceof AwsBean) {
                    AwsBean aws = (AwsBean) data;
                    Map<String, String> map = Iapplication.getInstance().getAwsTranslateMap();
                    map.put("AccessKeyId", valueOf(aws.getAccessKeyId()));
                    map.put("SecretAccessKey", valueOf(aws.getSecretAccessKey()));
                    map.put("SessionToken", valueOf(aws.getSessionToken()));
                }
            }
        });
    }

    private void sendText() {
        String content = chatEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String fp = UUIDGenerator.getUUID();
        VideoChatBean bean = new VideoChatBean(VideoChatBean.SEND_TEXT);
        bean.setFp(fp);
        bean.setContent(content);
        addRow(bean);
        chatEt.setText("");
        TcpRequestHelper.getInstance().sendAgoraChat(fp, peerUid, content, roomId, SPUserUtils.getInstance().getLanguage());
    }

    private void addRow(VideoChatBean bean) {
        videoChatAdapter.addData(bean);
        chatList.scrollToPosition(videoChatAdapter.getItemCount() - 1);
    }

    /** Shows a message of the peer and asks for its translation into the user's language. */
    private void receiveText(MessageAgora.MsgRecordAgora msg) {
        if (msg.getFrom() == SPUserUtils.getInstance().getUid()) {
            return;
        }
        for (VideoChatBean row : videoChatAdapter.getData()) {
            if (row.getFp().equals(msg.getMsgFp())) {
                return;
            }
        }
        VideoChatBean bean = new VideoChatBean(VideoChatBean.ACCEPT_TEXT);
        bean.setFp(msg.getMsgFp());
        bean.setContent(msg.getMsg());
        addRow(bean);
        String language = SPUserUtils.getInstance().getLanguage();
        if (!TextUtils.isEmpty(language) && !language.equals(msg.getLang())) {
            TranslateUtils.Companion.translate(msg.getMsg(), msg.getLang(), msg.getMsgFp(), language, translateResultHandler);
        }
    }

    private void hangUp() {
        TcpRequestHelper.getInstance().quitRoom(roomId);
        closeCall();
    }

    /** Leaves the channel, stops the call's timers and closes the screen. */
    private void closeCall() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacksAndMessages(null);
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        manager.removeRtcEventListener(this);
        manager.leaveChannel();
        manager.preview(false, null, 0);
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

    // ---- media channel ----

    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        LogUtil.d(TAG, "joined channel " + channel + " as " + uid);
    }

    @Override
    public void onUserJoined(int uid) {
        runOnUiThread(() -> {
            if (closed) {
                return;
            }
            SurfaceView remote = RtcEngine.CreateRendererView(this);
            remoteFl.removeAllViews();
            remoteFl.addView(remote);
            RtcEngineManager.getRtcEngineManager().setupRemoteVideo(remote, uid);
        });
    }

    @Override
    public void onUserOffline(int uid) {
        runOnUiThread(() -> remoteFl.removeAllViews());
    }

    // ---- server replies ----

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
                        TcpRequestHelper.getInstance().sendLiveGift(peerUid, gift.getId());
                    });
                    break;
                // the gift went out
                case "a7778c78":
                    if (pendingGift != null) {
                        VideoChatBean bean = new VideoChatBean(VideoChatBean.SEND_GIFT);
                        bean.setFp(String.valueOf(data));
                        bean.setSendGiftBean(LiveGiftUtils.sentGift(pendingGift, peerUid));
                        addRow(bean);
                        pendingGift = null;
                    }
                    TcpRequestHelper.getInstance().getBalance();
                    break;
                case "a7778c76": {
                    Gift.receive_live_gift gift = (Gift.receive_live_gift) data;
                    SendGiftBean giftBean = new SendGiftBean();
                    giftBean.setGiftId(gift.getGiftId());
                    giftBean.setGiftName(gift.getGiftName());
                    giftBean.setGiftImg(gift.getGiftUrl());
                    giftBean.setName(gift.getName());
                    giftBean.setAvatar(gift.getAvatar());
                    giftBean.setUid(gift.getFrom());
                    giftBean.setCount(Math.max(1, gift.getCount()));
                    VideoChatBean bean = new VideoChatBean(VideoChatBean.ACCEPT_GIFT);
                    bean.setFp(UUIDGenerator.getUUID());
                    bean.setSendGiftBean(giftBean);
                    addRow(bean);
                    break;
                }
                case "a7778c9f":
                    restTv.setText(String.format(getString(R.string.call_rest_min),
                            String.valueOf(((StrangerFinder.agora_per_min) data).getRestMin())));
                    break;
                case "a7778da0": {
                    double balance = (Double) data;
                    SPUserUtils.getInstance().setCoin(balance);
                    coinTv.setText(SPUserUtils.getInstance().getCoin());
                    break;
                }
                // the call's billing starts now
                case "a7778da1":
                    callStart = System.currentTimeMillis();
                    break;
                case "a800003c":
                    receiveText(((MessageAgora.RcvMsgRecordAgora) data).getMsg());
                    break;
                case "a800003e": {
                    List<MessageAgora.MsgRecordAgora> missed = ((MessageAgora.GetDiffMsgRecordAgoraAck) data).getListList();
                    for (MessageAgora.MsgRecordAgora msg : missed) {
                        receiveText(msg);
                    }
                    break;
                }
                case "a7778d01":
                    toastShow(getString(R.string.friend_request_sent));
                    break;
                case "a7778c91":
                    toastShow(getString(R.string.call_ended));
                    closeCall();
                    break;
                case "a7778c8b":
                    closeCall();
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void ResNoData(String code, boolean is, Object targetImpl) {
        runOnUiThread(() -> {
            // the balance no longer pays for the call
            if ("a7778c8f".equals(code) && !closed) {
                toastShow(getString(R.string.balance_not_enough));
                hangUp();
            }
        });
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
