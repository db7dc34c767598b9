/*
 * Runs the chat's input bar. Built once per chat through the with(...)...build() chain: it sends
 * the typed text (TempChatSenderManagement), opens ChooseGiftActivity for request code 211, opens
 * the picture picker (ChatAlbumActivity, request code 208, which answers RESULT_OK with the picked
 * LocalMedia in "albumFile") for "picture" and "camera", and starts a video ("video") or voice
 * ("call") call with the peer through RtcEngineManager, once the record-audio permission is given
 * (asked with the chat's request code 10001). It also hides and shows the emotion panel and the
 * soft keyboard.
 */
package com.code.camsky.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.code.camsky.activity.ChatAlbumActivity;
import com.code.camsky.activity.ChooseGiftActivity;
import com.code.camsky.netty.TempChatSenderManagement;
import com.code.camsky.service.RtcEngineManager;
import com.code.library.utils.AppManager;
import com.code.library.utils.LogUtil;

public class EmotionInputDetector {
    private static final String TAG = "EmotionInputDetector";
    /** Request code under which the chat receives a picked picture or video. */
    public static final int REQUEST_ALBUM = 208;
    /** Request code under which the chat receives the chosen gift. */
    public static final int REQUEST_GIFT = 211;
    /** The chat's request code for the record-audio permission. */
    public static final int REQUEST_RECORD_PERMISSION = 10001;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private ViewPager mViewPager;
    private ViewPager mVoicePager;
    private LinearLayout mMoreLayout;
    private EditText mEditText;
    private int uid;
    private int fid;
    private boolean isSupport;
    private int aorgaUserType = -1;
    private String avatar = "";
    private String userName = "";
    private String plusCircle = "";
    private int cCover_type;
    private String cCover_url = "";

    private EmotionInputDetector() {
    }

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    public EmotionInputDetector setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public EmotionInputDetector setIsSupport(boolean isSupport) {
        this.isSupport = isSupport;
        return this;
    }

    public EmotionInputDetector setAorgaUserType(int aorgaUserType) {
        this.aorgaUserType = aorgaUserType;
        return this;
    }

    public EmotionInputDetector setAvatar(String avatar) {
        this.avatar = avatar == null ? "" : avatar;
        return this;
    }

    public EmotionInputDetector setUserName(String userName) {
        this.userName = userName == null ? "" : userName;
        return this;
    }

    public EmotionInputDetector setFid(int fid) {
        this.fid = fid;
        return this;
    }

    public EmotionInputDetector setVoicePager(ViewPager voicePager, LinearLayout moreLayout) {
        mVoicePager = voicePager;
        mMoreLayout = moreLayout;
        return this;
    }

    public EmotionInputDetector setPlusCircle(String plusCircle) {
        this.plusCircle = plusCircle == null ? "" : plusCircle;
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        // Touching the input field closes the emotion panel and brings up the keyboard.
        mEditText.setOnTouchListener((v, event) -> {
            if (mEmotionLayout != null && mEmotionLayout.isShown()) {
                hideEmotionLayout(true);
            }
            return false;
        });
        return this;
    }

    public EmotionInputDetector bindToSendButton(View sendButton) {
        sendButton.setOnClickListener(v -> sendText());
        return this;
    }

    public EmotionInputDetector bindToGiftButton(View giftButton) {
        giftButton.setOnClickListener(v -> {
            hideSoftInput();
            AppManager.getAppManager().simpleStartActivityForResult(mActivity,
                    new Intent(mActivity, ChooseGiftActivity.class), REQUEST_GIFT);
        });
        return this;
    }

    public EmotionInputDetector build() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (mEmotionLayout != null) {
            mEmotionLayout.setVisibility(View.GONE);
        }
        hideSoftInput();
        return this;
    }

    private void sendText() {
        if (mEditText == null) {
            return;
        }
        String text = mEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        LogUtil.d(TAG, "sendText to " + uid);
        TempChatSenderManagement.getInstance().sendText(uid, text);
        mEditText.setText("");
    }

    /** Runs the action of a tapped input-bar button: "picture", "camera", "video" or "call". */
    public void setOnClickSelect(String select) {
        if (mActivity == null || select == null) {
            return;
        }
        hideEmotionLayout(false);
        hideSoftInput();
        switch (select) {
            case "picture":
            case "camera":
                Intent intent = new Intent(mActivity, ChatAlbumActivity.class);
                intent.putExtra(ChatAlbumActivity.EXTRA_MODE, select);
                AppManager.getAppManager().simpleStartActivityForResult(mActivity, intent, REQUEST_ALBUM);
                break;
            case "video":
            case "call":
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO},
                            REQUEST_RECORD_PERMISSION);
                    return;
                }
                RtcEngineManager.getRtcEngineManager().setContext(mActivity);
                RtcEngineManager.getRtcEngineManager().startCallVideo(uid, userName, avatar, aorgaUserType,
                        "video".equals(select) ? RtcEngineManager.CALL_VIDEO : RtcEngineManager.CALL_VOICE,
                        plusCircle, true, cCover_type, cCover_url);
                break;
            default:
                break;
        }
    }

    /** Closes the emotion panel; with showSoftInput the keyboard comes up for the input field. */
    public void hideEmotionLayout(boolean showSoftInput) {
        if (mEmotionLayout != null && mEmotionLayout.getVisibility() == View.VISIBLE) {
            mEmotionLayout.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    private void showSoftInput() {
        if (mEditText != null && mInputManager != null) {
            mEditText.requestFocus();
            mInputManager.showSoftInput(mEditText, 0);
        }
    }

    public void hideSoftInput() {
        if (mEditText != null && mInputManager != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /** Returns true when back only closed the emotion panel. */
    public boolean interceptBackPress() {
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    public void cancel() {
        hideSoftInput();
        mActivity = null;
        mEditText = null;
        mEmotionLayout = null;
        mViewPager = null;
        mVoicePager = null;
        mMoreLayout = null;
    }

    public void setcCover_type(int cCover_type) {
        this.cCover_type = cCover_type;
    }

    public void setcCover_url(String cCover_url) {
        this.cCover_url = cCover_url == null ? "" : cCover_url;
    }
}
