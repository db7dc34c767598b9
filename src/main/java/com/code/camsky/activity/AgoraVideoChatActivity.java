/*
 * The video call screen. It is opened when both sides are in the room (by MatchActivity for a
 * match, by RtcEngineManager for a call), joins the room's media channel, shows the peer's video
 * over the local preview, and offers in-call text chat (translated into the user's language),
 * live gifts and hanging up. While the call lasts it sends a room heartbeat every 10 seconds and
 * shows what the server reports: the balance, the minutes it still pays for, and the end of the
 * call by the peer or for lack of coins.
 */
package com.code.camsky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.code.camsky.R;
import com.code.camsky.base.CallScreenActivity;
import com.code.camsky.bean.SendGiftBean;
import com.code.camsky.bean.VideoChatBean;
import com.code.camsky.service.MainService;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UserNameUtils;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.UUIDGenerator;

import java.util.List;

import batprotobuf.Gift;
import batprotobuf.MessageAgora;
import batprotobuf.StrangerFinder;
import io.agora.rtc.RtcEngine;

/**
 * Gets media events from RtcEngineManager through RtcEventListener and server replies through
 * ResWithData; release takes this listener off the shared manager again, so a finished screen is
 * no longer called.
 */
public class AgoraVideoChatActivity extends CallScreenActivity implements RtcEngineManager.RtcEventListener {
    public static final String TAG = "AgoraVideoChatActivity";

    private EditText chatEt;
    private FrameLayout remoteFl;
    private TextView coinTv;
    private TextView restTv;

    /**
     * These fields are filled once from the intent in onCreate: a missing string becomes ""
     * through valueOf, and a missing int extra becomes 0.
     */
    private String token = "";
    private int peerUid;
    private String peerName = "";
    private String peerAvatar = "";
    private int peerUserType;
    private boolean isMatch;
    /**
     * Made once in onCreate and handed to receiveText for every incoming text, whether it arrives
     * live or in the list of missed messages.
     */
    private TranslateResultHandler translateResultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_video_chat);
        Intent intent = getIntent();
        // With isJoin false this screen does not call joinChannel itself; the join below runs only
        // when the extra is true.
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
        // With no price extra the price stays empty rather than hidden, and the int cast drops any
        // fraction, so 12.7 shows as 12.
        priceTv.setText(modelPrice > 0 ? String.format(getString(R.string.price_coin_min), String.valueOf((int) modelPrice)) : "");
        coinTv = findViewById(R.id.call_coin_tv);
        restTv = findViewById(R.id.call_rest_tv);
        // Starts from the stored balance; reply a7778da0 shows it again after MainService has
        // stored a new value.
        coinTv.setText(SPUserUtils.getInstance().getCoin());
        remoteFl = findViewById(R.id.remote_video_fl);
        chatEt = findViewById(R.id.chat_et);
        initChatList();
        translateResultHandler = new TranslateResultHandler(this);

        findViewById(R.id.chat_send_tv).setOnClickListener(v -> sendText(chatEt, peerUid));
        findViewById(R.id.gift_tv).setOnClickListener(v -> TcpRequestHelper.getInstance().getGiftList(1));
        findViewById(R.id.hangup_tv).setOnClickListener(v -> hangUp());

        MainService.setDataListener(this, TAG);
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        manager.setCallVideo(true);
        // Registered before the join below, so events from that join can reach this screen.
        manager.setRtcEventListener(this);
        SurfaceView local = RtcEngine.CreateRendererView(this);
        ((FrameLayout) findViewById(R.id.local_video_fl)).addView(local);
        // The local picture gets its own SurfaceView inside local_video_fl, handed to preview
        // together with 0.
        manager.preview(true, local, 0);
        if (isJoin) {
            manager.joinChannel(token, roomId);
        }
        loadTranslateCredentials();
        startClock(findViewById(R.id.call_time_tv), true);
    }

    /**
     * Turns a missing string extra into "", so the string fields above hold no null.
     */
    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected void hangUp() {
        // The server is told this side leaves the room before the screen closes locally.
        TcpRequestHelper.getInstance().quitRoom(roomId);
        close();
    }

    /** Leaves the channel and the call. */
    @Override
    protected void release() {
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        // The listener goes first, so no channel event reaches the screen while it leaves;
        // preview(false, null, 0) then drops the local view that onCreate set up.
        manager.removeRtcEventListener(this);
        manager.leaveChannel();
        manager.preview(false, null, 0);
        manager.endCall();
        MainService.closeListener(TAG);
    }

    // ---- media channel ----

    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        LogUtil.d(TAG, "joined channel " + channel + " as " + uid);
    }

    @Override
    public void onUserJoined(int uid) {
        runOnUiThread(() -> {
            // The runnable may run after the screen has closed; the check keeps it from adding a
            // renderer then.
            if (closed) {
                return;
            }
            SurfaceView remote = RtcEngine.CreateRendererView(this);
            // Clearing first leaves at most one remote renderer when a user joins again.
            remoteFl.removeAllViews();
            remoteFl.addView(remote);
            RtcEngineManager.getRtcEngineManager().setupRemoteVideo(remote, uid);
        });
    }

    @Override
    public void onUserOffline(int uid) {
        // Only the peer's picture goes away; this event does not close the screen.
        runOnUiThread(() -> remoteFl.removeAllViews());
    }

    // ---- server replies ----

    @Override
    public void ResWithData(String code, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            // Replies that are still queued for the UI thread after the close are dropped here.
            if (closed) {
                return;
            }
            switch (code) {
                // a7778c75 falls through to the next case, so both codes go to giftReply with the
                // peer's uid.
                case "a7778c75":
                // the gift went out
                case "a7778c78":
                    giftReply(code, data, peerUid);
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
                    // A count of 0 or less is shown as 1, so a received gift never reads as zero.
                    giftBean.setCount(Math.max(1, gift.getCount()));
                    VideoChatBean bean = new VideoChatBean(VideoChatBean.ACCEPT_GIFT);
                    // Each received gift row gets its own random fp, so two equal gifts still
                    // carry different ids.
                    bean.setFp(UUIDGenerator.getUUID());
                    bean.setSendGiftBean(giftBean);
                    addRow(bean);
                    break;
                }
                case "a7778c9f":
                    // The data is the per-minute report, and only its remaining minutes are shown,
                    // formatted through call_rest_min.
                    restTv.setText(String.format(getString(R.string.call_rest_min),
                            String.valueOf(((StrangerFinder.agora_per_min) data).getRestMin())));
                    break;
                case "a7778da0": // stored by MainService
                    coinTv.setText(SPUserUtils.getInstance().getCoin());
                    break;
                // the call's billing starts now
                case "a7778da1":
                    // Replaces any start time held until now with the current time.
                    callStart = System.currentTimeMillis();
                    break;
                case "a800003c":
                    receiveText(((MessageAgora.RcvMsgRecordAgora) data).getMsg(), translateResultHandler);
                    break;
                case "a800003e": {
                    // Messages missed while away come as one list and go through the same path as
                    // a live message, one at a time in list order.
                    List<MessageAgora.MsgRecordAgora> missed = ((MessageAgora.GetDiffMsgRecordAgoraAck) data).getListList();
                    for (MessageAgora.MsgRecordAgora msg : missed) {
                        receiveText(msg, translateResultHandler);
                    }
                    break;
                }
                case "a7778d01":
                    toastShow(getString(R.string.friend_request_sent));
                    break;
                default:
                    // Every code not named above, including codes this screen does not otherwise
                    // know, is passed to callEnded.
                    callEnded(code);
                    break;
            }
        });
    }
}
