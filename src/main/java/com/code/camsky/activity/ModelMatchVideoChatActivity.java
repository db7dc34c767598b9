/*
 * Matching for a user who shows herself on camera (MatchFragment opens it for gender 2 with a
 * cover). The camera preview shows while the server looks for a peer; an offered peer (with this
 * side's match id) is taken at once: the room is joined (dialed first for room types 5 and 6), and
 * once both sides are in, the media channel opens with the peer's video and an in-call chat (the
 * peer's lines translated into the user's language). When the peer leaves, skips or the room
 * times out, or the user taps next, the next match starts; exit or back ends matching.
 */
package com.code.camsky.activity;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.code.camsky.R;
import com.code.camsky.base.CallScreenActivity;
import com.code.camsky.service.MainService;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.library.utils.LogUtil;
import com.code.library.utils.NettyMsgUtils;
import com.code.library.utils.SPCommonUtils;

import batprotobuf.MessageAgora;
import batprotobuf.StrangerFinder;
import io.agora.rtc.RtcEngine;

/**
 * The matching loop is driven by four flags. hasPeer stops a second offer from being taken.
 * selfIsJoin and remoteIsJoin collect the two join confirmations. inCall marks that the media
 * channel is open. Server replies and media events arrive on other threads and are moved to the UI
 * thread before these flags are read or changed.
 */
public class ModelMatchVideoChatActivity extends CallScreenActivity implements RtcEngineManager.RtcEventListener {
    public static final String TAG = "ModelMatchVideoChatActivity";

    private EditText chatEt;
    private FrameLayout remoteFl;
    private TextView stateTv;
    private TextView peerNameTv;
    private View chatBar;

    /**
     * Empty until either the offer or the dial acknowledgement supplies a token. joinChannel uses
     * it.
     */
    private String token = "";
    /**
     * -1 means no peer has been taken.
     */
    private int peerUid = -1;
    /** A peer has been taken and its room is being entered or is open. */
    private boolean hasPeer;
    /**
     * Set by this side's own room-join confirmation.
     */
    private boolean selfIsJoin;
    /**
     * Set by the confirmation that the peer has joined the room.
     */
    private boolean remoteIsJoin;
    /**
     * Set only in startCallWhenBothJoined and cleared only in endRound. beginMatch does not touch
     * it, so every path that starts a new round calls endRound first.
     */
    private boolean inCall;
    /**
     * Created once and reused for every incoming chat line of every round.
     */
    private final VideoChatTranslateListener translateListener = new VideoChatTranslateListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_match_video_chat);
        remoteFl = findViewById(R.id.remote_video_fl);
        stateTv = findViewById(R.id.match_state_tv);
        peerNameTv = findViewById(R.id.peer_name_tv);
        chatBar = findViewById(R.id.chat_bar_ll);
        chatEt = findViewById(R.id.chat_et);
        initChatList();
        findViewById(R.id.chat_send_tv).setOnClickListener(v -> {
            // Sending does nothing until the media channel is open.
            if (inCall) {
                sendText(chatEt, peerUid);
            }
        });
        findViewById(R.id.next_tv).setOnClickListener(v -> next());
        findViewById(R.id.exit_tv).setOnClickListener(v -> hangUp());

        MainService.setDataListener(this, TAG);
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        manager.setRtcEventListener(this);
        SurfaceView local = RtcEngine.CreateRendererView(this);
        ((FrameLayout) findViewById(R.id.local_video_fl)).addView(local);
        // The local preview starts before matching, so the user sees herself while waiting.
        // release turns it off.
        manager.preview(true, local, 0);
        // The matching flag set here stays on for the whole screen. release clears it together
        // with the stored match info.
        SPCommonUtils.getInstance().setIsMatching(true);
        loadTranslateCredentials();
        beginMatch();
    }

    /**
     * Resets everything that belongs to one round, including roomId and token, then asks the
     * server for a new match.
     */
    private void beginMatch() {
        hasPeer = false;
        selfIsJoin = false;
        remoteIsJoin = false;
        peerUid = -1;
        roomId = "";
        token = "";
        stateTv.setVisibility(View.VISIBLE);
        stateTv.setText(R.string.matching);
        peerNameTv.setText("");
        chatBar.setVisibility(View.GONE);
        TcpRequestHelper.getInstance().beginMatch(-1, "", "");
    }

    /** Takes an offered peer: dial (room types 5 and 6) or go into its room. */
    private void takePeer(StrangerFinder.matched_peer peer) {
        // An offer is dropped if a peer has already been taken this round, or if its match id
        // differs from the one stored for this side. This keeps offers from earlier rounds from
        // being taken.
        if (hasPeer || !peer.getMatchId().equals(SPCommonUtils.getInstance().getMatchId())) {
            LogUtil.d(TAG, "offer dropped, match id " + peer.getMatchId());
            return;
        }
        hasPeer = true;
        peerUid = peer.getUid();
        peerNameTv.setText(peer.getName());
        stateTv.setText(R.string.call_connecting);
        RtcEngineManager.getRtcEngineManager().setAge(peer.getBirth());
        RtcEngineManager.getRtcEngineManager().setCountry_code(peer.getCountry());
        RtcEngineManager.getRtcEngineManager().setGender(peer.getGender());
        // Offers with room type 5 or 6 carry no room yet. The dial acknowledgement supplies the
        // room id and token, then joinRoom follows. Other types carry both in the offer.
        if (peer.getRoomType() == 5 || peer.getRoomType() == 6) {
            TcpRequestHelper.getInstance().SfDialAgora(peerUid, 0, peer.getRoomType());
        } else {
            roomId = peer.getRoomId();
            token = peer.getToken();
            TcpRequestHelper.getInstance().joinRoom(roomId);
        }
    }

    private void startCallWhenBothJoined() {
        // Called once per join confirmation and goes ahead only when both have arrived. For
        // example, if this side's join comes first, selfIsJoin is true and remoteIsJoin is false,
        // so it returns. When the peer's join follows, both are true and the channel opens. inCall
        // stops a repeat.
        if (!selfIsJoin || !remoteIsJoin || inCall) {
            return;
        }
        inCall = true;
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        manager.setMatch(true);
        manager.setCallVideo(true);
        // token and roomId come from whichever of the offer or the dial acknowledgement set them
        // in this round.
        manager.joinChannel(token, roomId);
        stateTv.setVisibility(View.GONE);
        chatBar.setVisibility(View.VISIBLE);
    }

    /** Closes the current peer's call or offer, keeping the screen. */
    private void endRound() {
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        // The channel is left only if it was opened. Before that, only the views and chat are
        // cleared.
        if (inCall) {
            manager.leaveChannel();
            manager.endCall();
        }
        inCall = false;
        remoteFl.removeAllViews();
        // Clearing the chat list means the next peer starts with an empty conversation.
        videoChatAdapter.getData().clear();
        videoChatAdapter.notifyDataSetChanged();
    }

    private void next() {
        // In a call the room is quit. Otherwise the match is cancelled, with roomId still "" if no
        // room had been given yet.
        if (inCall) {
            TcpRequestHelper.getInstance().quitRoom(roomId);
        } else {
            TcpRequestHelper.getInstance().cancelMatch(roomId);
        }
        // The order matters. The request above reads roomId and endRound reads inCall, and
        // beginMatch then clears roomId.
        endRound();
        beginMatch();
    }

    @Override
    protected void hangUp() {
        // Same choice as in next(), but the screen closes instead of starting another round.
        if (inCall) {
            TcpRequestHelper.getInstance().quitRoom(roomId);
        } else {
            TcpRequestHelper.getInstance().cancelMatch(roomId);
        }
        close();
    }

    @Override
    protected void release() {
        // endRound runs first, while inCall still holds, so an open channel is left before the
        // listener goes away.
        endRound();
        RtcEngineManager manager = RtcEngineManager.getRtcEngineManager();
        manager.removeRtcEventListener(this);
        manager.preview(false, null, 0);
        SPCommonUtils.getInstance().setIsMatching(false);
        // Clears the match info along with the matching flag, so no match id from this screen is
        // left stored.
        SPCommonUtils.getInstance().setMatchInfo("");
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
            // A join reported before startCallWhenBothJoined has opened the call is ignored.
            if (!inCall) {
                return;
            }
            SurfaceView remote = RtcEngine.CreateRendererView(this);
            // Any earlier remote view is removed, so only the newest one is shown.
            remoteFl.removeAllViews();
            remoteFl.addView(remote);
            RtcEngineManager.getRtcEngineManager().setupRemoteVideo(remote, uid);
        });
    }

    @Override
    public void onUserOffline(int uid) {
        // Only the peer's view is removed. The round itself ends through a server reply.
        runOnUiThread(() -> remoteFl.removeAllViews());
    }

    // ---- server replies ----

    @Override
    public void ResWithData(String code, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            // Replies that arrive after the screen has closed are dropped.
            if (closed) {
                return;
            }
            switch (code) {
                case "a7778c83":
                    // If the match acknowledgement flags the balance, a toast is shown and the
                    // screen closes. Otherwise nothing happens.
                    if (((StrangerFinder.begin_match_ack) data).getInsBalance()) {
                        toastShow(getString(R.string.balance_not_enough));
                        close();
                    }
                    break;
                case "a7778c86":
                    takePeer((StrangerFinder.matched_peer) data);
                    break;
                case "a7778c89":
                    if (hasPeer) {
                        selfIsJoin = true;
                        startCallWhenBothJoined();
                    }
                    break;
                // The dial acknowledgement (a7778c93) and the peer's join (a7778c98) share this branch.
                case "a7778c93":
                case "a7778c98":
                    // The payload type tells the two codes apart. Only a dial acknowledgement
                    // carries a room and token, or the busy flag that starts a new round.
                    if (data instanceof StrangerFinder.dial_agora_ack) {
                        StrangerFinder.dial_agora_ack ack = (StrangerFinder.dial_agora_ack) data;
                        if (ack.getPeerBusy()) {
                            endRound();
                            beginMatch();
                        } else {
                            roomId = ack.getRoomId();
                            token = ack.getToken();
                            TcpRequestHelper.getInstance().joinRoom(roomId);
                        }
                    } else if (hasPeer) {
                        // Any other payload counts as the peer's join, but only while a peer has
                        // been taken.
                        remoteIsJoin = true;
                        startCallWhenBothJoined();
                    }
                    break;
                case "a7778c95":
                    // A skip only counts if it names this side's current match id.
                    if (((StrangerFinder.match_skip) data).getMatchId().equals(SPCommonUtils.getInstance().getMatchId())) {
                        endRound();
                        beginMatch();
                    }
                    break;
                case "a7778c90":
                    // A timeout only counts if it is for the room currently held.
                    if (((StrangerFinder.room_start_timedout) data).getRoomId().equals(roomId)) {
                        endRound();
                        beginMatch();
                    }
                    break;
                case "a800003c":
                    // Chat lines that arrive outside a call are dropped.
                    if (inCall) {
                        receiveText(((MessageAgora.RcvMsgRecordAgora) data).getMsg(), translateListener);
                    }
                    break;
                case "a7778c91":
                case "a7778c99":
                    // Both codes end the round only while a peer is held. The user sees a toast
                    // and matching restarts.
                    if (hasPeer) {
                        toastShow(getString(R.string.call_ended));
                        endRound();
                        beginMatch();
                    }
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void Error(int code, String msg, Object targetImpl) {
        runOnUiThread(() -> {
            if (closed) {
                return;
            }
            // No room or a busy peer: the server asks for another match
            if (code == NettyMsgUtils.ROOM_NO_FIND || code == NettyMsgUtils.USER_CALL_BUSY) {
                endRound();
                beginMatch();
            } else {
                // Any other error only shows its message, and the round goes on.
                toastShow(msg);
            }
        });
    }
}
