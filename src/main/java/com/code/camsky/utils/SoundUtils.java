package com.code.camsky.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.code.library.utils.LogUtil;

/** Plays one looping sound at a time: a raw resource of the app, or the phone's ringtone. */
public class SoundUtils {
    private static final String TAG = "SoundUtils";
    private static final SoundUtils soundUtils = new SoundUtils();
    private MediaPlayer mediaPlayer;

    public static SoundUtils getInstance() {
        return soundUtils;
    }

    /** Loops the raw sound rawId, replacing whatever was playing. */
    public synchronized void startSound(Context context, int rawId) {
        stopSound();
        play(MediaPlayer.create(context.getApplicationContext(), rawId));
    }

    /** Loops the phone's ringtone, replacing whatever was playing. */
    public synchronized void startSound(Context context) {
        stopSound();
        Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        play(ring == null ? null : MediaPlayer.create(context.getApplicationContext(), ring));
    }

    private void play(MediaPlayer player) {
        // MediaPlayer.create answers null when the sound cannot be opened: then nothing plays.
        if (player == null) {
            LogUtil.d(TAG, "sound not available");
            return;
        }
        mediaPlayer = player;
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    public synchronized void stopSound() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil.d(TAG, "stop: " + e.getMessage());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
