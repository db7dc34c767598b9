/*
 * Stand-in for the Agora RTC engine 3.x (io.agora.rtc), a device media service whose native code
 * does not load off a phone: only the members the app calls. It moves no media.
 */
package io.agora.rtc.video;

import android.view.View;

/** Where one user's video is drawn. */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view) {
        this(view, RENDER_MODE_HIDDEN, 0);
    }

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
