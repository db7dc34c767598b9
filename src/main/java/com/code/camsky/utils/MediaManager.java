/*
 * Plays one audio clip at a time in the chat and routes it to the speaker or the earpiece. The
 * proximity sensor of the chat switches to the earpiece (screen off) while the phone is at the ear;
 * a plugged headset (HeadsetReceiver) keeps the routing alone.
 */
package com.code.camsky.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.code.camsky.applicatioin.Iapplication;
import com.code.library.utils.LogUtil;

public class MediaManager {
    private static final String TAG = "MediaManager";
    private static final MediaManager INSTANCE = new MediaManager();
    private MediaPlayer mediaPlayer;
    private String currentPath;
    private boolean headsetOpen;
    private PowerManager.WakeLock screenOffLock;

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    private MediaManager() {
    }

    /** Plays the file from the start, replacing any clip that is playing. */
    public void play(String path, MediaPlayer.OnCompletionListener onCompletion) {
        release();
        try {
            currentPath = path;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(onCompletion);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "play::" + e);
            release();
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Starts the current clip again from its beginning (after switching to the earpiece). */
    public void reStart() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "reStart::" + e);
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                LogUtil.e(TAG, "release::" + e);
            }
            mediaPlayer = null;
        }
        currentPath = null;
        setScreenOn();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public boolean isHeadsetOpen() {
        return headsetOpen;
    }

    public void setHeadsetOpen(boolean headsetOpen) {
        this.headsetOpen = headsetOpen;
    }

    private AudioManager audioManager() {
        return (AudioManager) Iapplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    public void changeToSpeaker() {
        AudioManager am = audioManager();
        if (am != null) {
            am.setMode(AudioManager.MODE_NORMAL);
            am.setSpeakerphoneOn(true);
        }
    }

    public void changeToEarpiece() {
        AudioManager am = audioManager();
        if (am != null) {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(false);
        }
    }

    /** Turns the screen off while the phone is held at the ear. */
    public void setScreenOff() {
        PowerManager pm = (PowerManager) Iapplication.getInstance().getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        if (screenOffLock == null) {
            screenOffLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        }
        if (!screenOffLock.isHeld()) {
            screenOffLock.acquire(10 * 60 * 1000L);
        }
    }

    public void setScreenOn() {
        if (screenOffLock != null && screenOffLock.isHeld()) {
            screenOffLock.release();
        }
    }
}
