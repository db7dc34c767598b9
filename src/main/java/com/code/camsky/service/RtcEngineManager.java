/*
 * Owns the RTC engine and the state of the one call the user can be in. It places calls
 * (startCallVideo: price check, dial, ringing screen), takes incoming ones (acceptVideoChat), and
 * hears from MainService about the room: when both sides have joined a call it placed or took, it
 * opens the call screen. Matched calls (MatchActivity, ModelMatchVideoChatActivity) run their own
 * room handshake; the manager then only keeps the peer's data and the in-call flag. The engine's
 * face-detection events go to the FacePositionListener, its channel events to the
 * RtcEventListener of the call screen in front.
 */
package com.code.camsky.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.code.camsky.FacePositionListener;
import com.code.camsky.R;
import com.code.camsky.activity.AgoraAudioChatActivity;
import com.code.camsky.activity.AgoraCallActivity;
import com.code.camsky.activity.AgoraVideoChatActivity;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.billing.ui.GoogleBillingDialogActivity;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.ToastUtil;
import com.code.camsky.utils.notifyutils.CallNotifyUtils;
import com.code.library.utils.AppManager;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPUserUtils;

import batprotobuf.StrangerFinder;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class RtcEngineManager {
    private static final String TAG = "RtcEngineManager";
    private static final String APP_ID = "camsky-agora-app-id";
    /** agora_type of a call: video or voice only. */
    public static final int CALL_VIDEO = 0;
    public static final int CALL_VOICE = 1;
    /** room_type sent with a dial that does not come from a match. */
    private static final int ROOM_TYPE_CALL = 0;

    private static final RtcEngineManager rtcEngineManager = new RtcEngineManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Activity context;
    private RtcEngine rtcEngine;
    private FacePositionListener facePositionListener;
    private RtcEventListener rtcEventListener;

    /** True from placing or taking a call (or entering a call screen) until the call ends. */
    private volatile boolean callVideo;
    /** The call is a match (its screens run the room handshake themselves). */
    private volatile boolean isMatch;
    /** This side placed the call and waits for the model price before dialing. */
    private volatile boolean waitingPrice;
    private volatile boolean isCaller;
    private volatile boolean callVideoSelfIsJoin;
    private volatile boolean remoteIsJoin;
    /** The call screen has been opened for the current call. */
    private volatile boolean callOpened;

    private int peerUid;
    private String peerName = "";
    private String peerAvatar = "";
    private String peerAvatarFrame = "";
    private int peerUserType;
    private int agoraType;
    private int cate;
    private String coverPath = "";
    private int modelPrice;
    private long age;
    private String country_code = "";
    private int gender;
    private volatile String roomId = "";
    private volatile String token = "";
    /** Minutes the balance still pays for, from the server's per-minute notice. */
    private int restMin = -1;
    private long lastBeatAckTime;

    /** Channel events for the call screen in front; called on the engine's thread. */
    public interface RtcEventListener {
        void onJoinChannelSuccess(String channel, int uid);

        void onUserJoined(int uid);

        void onUserOffline(int uid);
    }

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtil.d(TAG, "onJoinChannelSuccess channel:" + channel + " uid:" + uid);
            RtcEventListener listener = rtcEventListener;
            if (listener != null) {
                listener.onJoinChannelSuccess(channel, uid);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            LogUtil.d(TAG, "onUserJoined uid:" + uid);
            RtcEventListener listener = rtcEventListener;
            if (listener != null) {
                listener.onUserJoined(uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtil.d(TAG, "onUserOffline uid:" + uid + " reason:" + reason);
            RtcEventListener listener = rtcEventListener;
            if (listener != null) {
                listener.onUserOffline(uid);
            }
        }

        @Override
        public void onFacePositionChanged(int imageWidth, int imageHeight, AgoraFacePositionInfo[] faces) {
            FacePositionListener listener = facePositionListener;
            if (listener == null) {
                return;
            }
            if (faces != null && faces.length > 0) {
                listener.haveFace(faces[0]);
            } else {
                listener.noFace();
            }
        }
    };

    public static RtcEngineManager getRtcEngineManager() {
        return rtcEngineManager;
    }

    /** The activity that calls are placed from; screens are started from it. */
    public void setContext(Activity context) {
        this.context = context;
    }

    private Context startContext() {
        Activity activity = context;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }
        return Iapplication.getInstance();
    }

    public synchronized RtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(Iapplication.getInstance(), APP_ID, eventHandler);
                rtcEngine.enableVideo();
            } catch (Exception e) {
                LogUtil.e(TAG, "RtcEngine.create failed: " + e.getMessage());
            }
        }
        return rtcEngine;
    }

    /** Starts (start true) or stops the local camera preview in view. */
    public void preview(boolean start, SurfaceView view, int uid) {
        RtcEngine engine = getRtcEngine();
        if (start) {
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }

    /** Shows the remote user uid in view. */
    public void setupRemoteVideo(SurfaceView view, int uid) {
        getRtcEngine().setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    /** Joins the media channel of a room the server let this user into. */
    public int joinChannel(String token, String roomId) {
        return getRtcEngine().joinChannel(token, roomId, "", SPUserUtils.getInstance().getUid());
    }

    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    public void setFacePositionListener(FacePositionListener listener) {
        this.facePositionListener = listener;
    }

    public void removeFacePositionListener() {
        this.facePositionListener = null;
    }

    public void setRtcEventListener(RtcEventListener listener) {
        this.rtcEventListener = listener;
    }

    public void removeRtcEventListener(RtcEventListener listener) {
        if (rtcEventListener == listener) {
            rtcEventListener = null;
        }
    }

    // ---- the peer of the current call ----

    public void setModelPrice(int modelPrice) {
        this.modelPrice = modelPrice;
    }

    public int getModelPrice() {
        return modelPrice;
    }

    public void setAge(long age) {
        this.age = age;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMatch(boolean match) {
        this.isMatch = match;
    }

    public void setCallVideoSelfIsJoin(boolean selfIsJoin) {
        this.callVideoSelfIsJoin = selfIsJoin;
    }

    /** Whether the user is placing, taking or in a call. */
    public boolean isCallVideo() {
        return callVideo;
    }

    /** Marks the user as in a call (call screens) or out of it. */
    public void setCallVideo(boolean callVideo) {
        this.callVideo = callVideo;
    }

    /** The room of the current call; empty until the dial is answered. */
    public String getRoomId() {
        return roomId;
    }

    public int getRestMin() {
        return restMin;
    }

    /** Ends the current call's state; the next call starts clean. */
    public synchronized void endCall() {
        callVideo = false;
        isMatch = false;
        waitingPrice = false;
        isCaller = false;
        callVideoSelfIsJoin = false;
        remoteIsJoin = false;
        callOpened = false;
        roomId = "";
        token = "";
        restMin = -1;
    }

    /**
     * Places a call to uid. A paid call (isPay) first asks the server for the model's price and
     * goes on in QueryThePriceResult; the ringing screen opens when the call is dialed.
     *
     * @param userType  the callee's user type (3 for a model)
     * @param agoraType CALL_VIDEO or CALL_VOICE
     * @param cate      CardViewBean.IMAGE or VIDEO: what coverPath is
     * @param coverPath the callee's cover, shown while it rings
     */
    public synchronized void startCallVideo(int uid, String name, String avatar, int userType, int agoraType,
                                            String avatarFrame, boolean isPay, int cate, String coverPath) {
        LogUtil.d(TAG, "startCallVideo uid:" + uid + " isPay:" + isPay + " callVideo:" + callVideo);
        if (callVideo) {
            ToastUtil.showShort(Iapplication.getInstance().getString(R.string.you_are_in_call));
            return;
        }
        endCall();
        callVideo = true;
        isCaller = true;
        peerUid = uid;
        peerName = name == null ? "" : name;
        peerAvatar = avatar == null ? "" : avatar;
        peerAvatarFrame = avatarFrame == null ? "" : avatarFrame;
        peerUserType = userType;
        this.agoraType = agoraType;
        this.cate = cate;
        this.coverPath = coverPath == null ? "" : coverPath;
        if (isPay) {
            waitingPrice = true;
            TcpRequestHelper.getInstance().getModelPrice(uid);
        } else {
            mainHandler.post(this::dial);
        }
    }

    /** Opens the ringing screen and dials the peer; MainService brings the answer to cRCCallVideo. */
    private void dial() {
        Context start = startContext();
        Intent intent = callIntent(start, AgoraCallActivity.class);
        intent.putExtra("isCaller", true);
        AppManager.getAppManager().simpleStartActivity(start, intent);
        TcpRequestHelper.getInstance().SfDialAgora(peerUid, agoraType, ROOM_TYPE_CALL);
    }

    private Intent callIntent(Context start, Class<?> screen) {
        Intent intent = new Intent(start, screen);
        intent.putExtra("uid", peerUid);
        intent.putExtra("name", peerName);
        intent.putExtra("avatar", peerAvatar);
        intent.putExtra("userType", peerUserType);
        intent.putExtra("cate", cate);
        intent.putExtra("coverPath", coverPath);
        intent.putExtra("agoraType", agoraType);
        intent.putExtra("modelPrice", (double) modelPrice);
        intent.putExtra("room_id", roomId);
        intent.putExtra("token", token);
        return intent;
    }

    /** The model's price per minute: dial if the balance pays a minute, else offer coins. */
    public void QueryThePriceResult(StrangerFinder.get_model_price_ack ack) {
        synchronized (this) {
            if (!waitingPrice) {
                return;
            }
            waitingPrice = false;
            modelPrice = (int) ack.getDiamonds();
        }
        double coin;
        try {
            coin = Double.parseDouble(SPUserUtils.getInstance().getCoin());
        } catch (NumberFormatException e) {
            coin = 0;
        }
        LogUtil.d(TAG, "QueryThePriceResult price:" + ack.getDiamonds() + " coin:" + coin);
        if (ack.getDiamonds() > coin) {
            endCall();
            mainHandler.post(() -> {
                Context start = startContext();
                AppManager.getAppManager().simpleStartActivity(start, new Intent(start, GoogleBillingDialogActivity.class));
            });
        } else {
            mainHandler.post(this::dial);
        }
    }

    /** The answer to this side's dial: the room to join, or a busy peer. */
    public void cRCCallVideo(StrangerFinder.dial_agora_ack ack) {
        if (!callVideo || !isCaller || isMatch) {
            return;
        }
        if (ack.getPeerBusy()) {
            endCall();
            mainHandler.post(() -> {
                ToastUtil.showShort(Iapplication.getInstance().getString(R.string.peer_busy));
                AppManager.getAppManager().finishActivity(AgoraCallActivity.class);
            });
        } else {
            roomId = ack.getRoomId();
            token = ack.getToken();
            TcpRequestHelper.getInstance().joinRoom(roomId);
        }
    }

    /** Someone calls this user. A user already in a call turns it down. */
    public void acceptVideoChat(StrangerFinder.agora_chat_req_info info) {
        synchronized (this) {
            if (callVideo) {
                TcpRequestHelper.getInstance().SfRejectAgora(info.getRoomId());
                return;
            }
            endCall();
            callVideo = true;
            isCaller = false;
            peerUid = info.getUid();
            peerName = info.getName();
            peerAvatar = info.getAvatar();
            peerAvatarFrame = "";
            peerUserType = info.getUserType();
            agoraType = info.getAgoraType();
            modelPrice = (int) info.getPrice();
            cate = 0;
            coverPath = "";
            roomId = info.getRoomId();
            token = info.getToken();
        }
        mainHandler.post(() -> {
            Context start = startContext();
            Intent intent = callIntent(start, AgoraCallActivity.class);
            intent.putExtra("isCaller", false);
            AppManager.getAppManager().simpleStartActivity(start, intent);
            if (Iapplication.getInstance().isRunInBackground) {
                CallNotifyUtils.INSTANCE.sendNotificationFullScreen(Iapplication.getInstance(), peerName,
                        Iapplication.getInstance().getString(R.string.call_incoming), intent);
            }
        });
    }

    /** The server let this side into the room of the current call. */
    public void selfJoinRoomSuccess(StrangerFinder.join_room_ack ack) {
        LogUtil.d(TAG, "selfJoinRoomSuccess room:" + ack.getRoomId());
        if (!callVideo || isMatch) {
            return;
        }
        callVideoSelfIsJoin = true;
        openCallWhenBothJoined();
    }

    /** The other side has entered the room. */
    public void remoteJoinRoomSuccess(StrangerFinder.joined_agora_room joined) {
        LogUtil.d(TAG, "remoteJoinRoomSuccess");
        if (!callVideo || isMatch) {
            return;
        }
        remoteIsJoin = true;
        openCallWhenBothJoined();
    }

    private void openCallWhenBothJoined() {
        synchronized (this) {
            if (!callVideoSelfIsJoin || !remoteIsJoin || callOpened) {
                return;
            }
            callOpened = true;
        }
        mainHandler.post(() -> {
            Context start = startContext();
            Intent intent = callIntent(start, agoraType == CALL_VOICE ? AgoraAudioChatActivity.class : AgoraVideoChatActivity.class);
            intent.putExtra("isJoin", true);
            intent.putExtra("isGoodfriend", false);
            intent.putExtra("isBestNum", false);
            intent.putExtra("isMatch", false);
            AppManager.getAppManager().simpleStartActivity(start, intent);
            AppManager.getAppManager().finishActivity(AgoraCallActivity.class);
        });
    }

    /** The server confirmed that this side left the room. */
    public void selfQuitRoom(StrangerFinder.quit_room_ack ack) {
        leaveChannel();
        endCall();
    }

    /** The other side hung up. */
    public void hungUp(StrangerFinder.sf_peer_hangup hangup) {
        leaveChannel();
        endCall();
    }

    /** The server answered a room heartbeat. */
    public void heartTimeOut(StrangerFinder.room_hear_beat_ack ack) {
        lastBeatAckTime = System.currentTimeMillis();
    }

    /** How many minutes the balance still pays for. */
    public void setRestMin(int restMin) {
        this.restMin = restMin;
    }
}
