/*
 * Stand-in for the Agora RTC engine 3.x (io.agora.rtc), a device media service whose native code
 * does not load off a phone: only the members the app calls. It moves no media.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One engine per process (create hands back the same one until destroy). Joining a channel is
 * confirmed through onJoinChannelSuccess; engines of this process in the same channel see each
 * other through onUserJoined and onUserOffline; leaving is confirmed through onLeaveChannel. With
 * no camera behind it, preview and face detection only record their state: no face is ever
 * reported.
 */
public class RtcEngine {
    public static final int USER_OFFLINE_QUIT = 0;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int ERR_LEAVE_CHANNEL_REJECTED = -18;

    private static RtcEngine engine;
    /** Who is in which channel in this process: channel name to (uid to engine). */
    private static final Map<String, Map<Integer, RtcEngine>> CHANNELS = new HashMap<>();

    private final IRtcEngineEventHandler handler;
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> new Thread(r, "RtcEngine-events"));
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean faceDetection;
    private boolean previewing;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * The context and appId are ignored here, while the real engine needs the app ID to reach its
     * service.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (engine == null) {
            engine = new RtcEngine(handler);
        }
        return engine;
    }

    public static synchronized void destroy() {
        if (engine != null) {
            engine.leaveChannel();
            engine.events.shutdown();
            engine = null;
        }
    }

    /**
     * This gives a plain SurfaceView that nothing ever draws into; the real engine renders video
     * into the view it hands back.
     */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public synchronized int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public synchronized int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public synchronized int enableFaceDetection(boolean enable) {
        faceDetection = enable;
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas local) {
        localCanvas = local;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas remote) {
        if (remote != null) {
            remoteCanvases.put(remote.uid, remote);
        }
        return 0;
    }

    public synchronized int startPreview() {
        previewing = true;
        return 0;
    }

    public synchronized int stopPreview() {
        previewing = false;
        return 0;
    }

    /**
     * The token and optionalInfo are ignored, so any token is taken; the real engine checks the
     * token with its service and does not admit a join it refuses.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        List<RtcEngine> others = new ArrayList<>();
        int myUid;
        synchronized (CHANNELS) {
            if (channel != null || channelName == null || channelName.isEmpty()) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            myUid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
            Map<Integer, RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new HashMap<>();
                CHANNELS.put(channelName, members);
            }
            others.addAll(members.values());
            members.put(myUid, this);
            channel = channelName;
            uid = myUid;
            joinedAt = SystemClock.elapsedRealtime();
        }
        final String joined = channelName;
        events.execute(() -> handler.onJoinChannelSuccess(joined, myUid, 0));
        for (RtcEngine other : others) {
            final int otherUid = other.uid;
            events.execute(() -> handler.onUserJoined(otherUid, 0));
            other.events.execute(() -> other.handler.onUserJoined(myUid, 0));
        }
        return 0;
    }

    public int leaveChannel() {
        List<RtcEngine> others = new ArrayList<>();
        int myUid;
        long duration;
        synchronized (CHANNELS) {
            if (channel == null) {
                return ERR_LEAVE_CHANNEL_REJECTED;
            }
            Map<Integer, RtcEngine> members = CHANNELS.get(channel);
            if (members != null) {
                members.remove(uid);
                others.addAll(members.values());
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
            }
            myUid = uid;
            duration = (SystemClock.elapsedRealtime() - joinedAt) / 1000;
            channel = null;
            uid = 0;
            remoteCanvases.clear();
        }
        for (RtcEngine other : others) {
            other.events.execute(() -> other.handler.onUserOffline(myUid, USER_OFFLINE_QUIT));
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) duration;
        events.execute(() -> handler.onLeaveChannel(stats));
        return 0;
    }
}
