/*
 * Video player view built on Jzvd that logs its playback state changes and reports start,
 * progress, completion and errors to one optional OnStatusCompleteListener. Most overrides call
 * the base method first and then log. onCompletion is different: it skips the base method and only
 * logs and notifies. The class supplies its own layout and lets callers mute or unmute through the
 * player's media interface. Its onTouch override returns false without handling touches.
 */
package com.code.camsky.activity.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.Jzvd;

import com.code.camsky.R;
import com.code.library.utils.LogUtil;

public class JzVideoAutoPlayer extends Jzvd {
    public JzVideoAutoPlayer(Context context) {
        super(context);
    }

    public JzVideoAutoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String TAG = "JzVideoAutoPlayer";

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        LogUtil.d(TAG, "---onStatePreparing---");
    }

    @Override
    public void onStatePreparingPlaying() {
        super.onStatePreparingPlaying();
        LogUtil.d(TAG, "---onStatePreparingPlaying---");
    }

    @Override
    public void onCompletion() {
        LogUtil.d(TAG, "---onCompletion---");
        if (onStatusCompleteListener != null) {
            onStatusCompleteListener.onComplete();
        }
    }

    @Override
    public void gotoNormalCompletion() {
        super.gotoNormalCompletion();
        LogUtil.d(TAG, "---gotoNormalCompletion---");
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        LogUtil.d(TAG, "---onPrepared---");
    }

    @Override
    public void startPreloading() {
        super.startPreloading();
        LogUtil.d(TAG, "---startPreloading---");
    }


    @Override
    public void startVideoAfterPreloading() {
        super.startVideoAfterPreloading();
        LogUtil.d(TAG, "---startVideoAfterPreloading---");
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        LogUtil.d(TAG, "---onStatePlaying---");
        // startPlay fires on every entry into the playing state, not only the first one.
        if (onStatusCompleteListener != null) {
            onStatusCompleteListener.startPlay();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        LogUtil.d(TAG, "---onStatePause---");
    }

    @Override
    public void onStateError() {
        super.onStateError();
        LogUtil.d(TAG, "---onStateError---");
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        LogUtil.d(TAG, "---onStateAutoComplete---");
    }

    @Override
    public void startVideo() {
        super.startVideo();
        LogUtil.d(TAG, "---startVideo---");
    }

    @Override
    public int getLayoutId() {
        // Layout that Jzvd uses for this player instead of its default one.
        return R.layout.jz_video_auto_player_layout;
    }

    @Override
    public long getCurrentPositionWhenPlaying() {
        return super.getCurrentPositionWhenPlaying();
    }

    @Override
    public long getDuration() {
        return super.getDuration();
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        // Forwards progress unchanged after the base class has handled it.
        super.onProgress(progress, position, duration);
        if (onStatusCompleteListener != null) {
            onStatusCompleteListener.onProgress(progress, position, duration);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        LogUtil.d(TAG, "---onError---" + what + "---extra---");
        if (onStatusCompleteListener != null) {
            onStatusCompleteListener.onError(what, extra);
        }
    }

    /**
     * One public, replaceable listener. Every callback checks it for null, so playback also works
     * without one.
     */
    public OnStatusCompleteListener onStatusCompleteListener;


    public void setOnStatusCompleteListener(OnStatusCompleteListener onCompleteListener) {
        this.onStatusCompleteListener = onCompleteListener;
    }

    /**
     * Sets both left and right volume to 0 when muted and to 1 otherwise; for example,
     * setVoiceStatus(true) calls setVolume(0f, 0f).
     */
    public void setVoiceStatus(boolean isMute) {
        mediaInterface.setVolume(isMute ? 0f : 1f, isMute ? 0f: 1f);
    }

    /**
     * Called from the overrides above: onComplete from onCompletion, startPlay from
     * onStatePlaying, onProgress from onProgress, and onError from onError.
     */
    public interface OnStatusCompleteListener {
        void onComplete();

        void onError(int what, int extra);

        void onProgress(int progress, long position, long duration);

        void startPlay();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
