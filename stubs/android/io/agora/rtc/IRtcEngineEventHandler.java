/*
 * Stand-in for the Agora RTC engine 3.x (io.agora.rtc), a device media service whose native code
 * does not load off a phone: only the members the app calls. It moves no media.
 */
package io.agora.rtc;

/** The engine's events; it calls them from its own thread, as the real engine does. */
public abstract class IRtcEngineEventHandler {

    /** Call statistics, handed over when the channel is left. */
    public static class RtcStats {
        public int totalDuration;
    }

    /** One face found by face detection, in the local camera's image. */
    public static class AgoraFacePositionInfo {
        public int x;
        public int y;
        public int width;
        public int height;
        public int distance;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFacePositionChanged(int imageWidth, int imageHeight, AgoraFacePositionInfo[] faces) {
    }

    public void onError(int err) {
    }
}
