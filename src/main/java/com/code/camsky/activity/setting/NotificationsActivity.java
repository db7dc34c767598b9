/*
 * Settings screen with four message-notification switches that the server must confirm and one
 * keep-alive switch applied locally. Toggling one of the four shows a waiting dialog, records the
 * requested value and a type code from 1 to 4 in fields, and passes both to
 * TcpRequestHelper.setSwitch. The reply comes back through ResNoData, which this screen registers
 * in onResume under TAG, and the value is written to SPUserUtils only when the reply is ok.
 * Failures arrive through Error, and an expired dialog arrives through dialogTimeOut; both put the
 * pending switch back. The pending-request fields are shared by all four switches, so only the
 * latest toggle is remembered.
 */
package com.code.camsky.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.code.camsky.R;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.dagger.component.AppComponent;
import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.ImmersionUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.Utils;
import com.code.library.utils.AppManager;
import com.code.library.utils.DialogUtils;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;

public class NotificationsActivity extends MvpActivity implements CompoundButton.OnCheckedChangeListener, MainService.ResDataListener, DialogUtils.IDialogTimeOut {
    public static final String TAG = "NotificationsActivity";
    private final static int SINGLE_REQ_CODE = 0x100;
    private final static int GROUP_REQ_CODE = 0x200;
    @BindView(R.id.notification_sb)
    Switch mSingleMsgNotify;
    @BindView(R.id.previews_sb)
    Switch mSingleMsgReview;
    @BindView(R.id.sound_sb)
    Switch mSoundNotify;
    @BindView(R.id.vibrate_sb)
    Switch mVibrateNotify;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Keep-alive switch: it is stored in SPCommonUtils rather than SPUserUtils and is handled by
     * its own lambda, not by onCheckedChanged.
     */
    @BindView(R.id.msg_notification_sb)
    Switch settingConnect;

    private int mViewID;
    /**
     * Type code of the pending request: 1 notify, 2 preview, 3 sound, 4 vibrate. It stays 0 until
     * the first toggle, and ResNoData's default branch ignores 0.
     */
    private int type = 0;
    /**
     * Value asked for by the latest toggle; it reaches preferences only when a success reply
     * arrives.
     */
    private boolean mSetValue;
    //设置失败重置switch按钮
    private boolean isSetFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        ImmersionUtils.immersive(this);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume under TAG, which is the same string ResNoData looks for in
        // the reply; it is removed only in onDestroy.
        MainService.setDataListener(this, TAG);
    }

    private void initView() {
        //初始化状态
        DialogUtils.getInstance().setDialogTimeOutListener(this);
        // Each switch is set from stored preferences before its listener is attached, so restoring
        // the state does not fire onCheckedChanged and send a request.
        mSingleMsgNotify.setChecked(SPUserUtils.getInstance().getSetting_SingleMsgNotify());
        mSingleMsgNotify.setOnCheckedChangeListener(this);
        mSingleMsgReview.setChecked(SPUserUtils.getInstance().getSetting_SingleMsgPreview());
        mSingleMsgReview.setOnCheckedChangeListener(this);
        mSoundNotify.setChecked(SPUserUtils.getInstance().getSetting_SoundNotify());
        mSoundNotify.setOnCheckedChangeListener(this);
        mVibrateNotify.setChecked(SPUserUtils.getInstance().getSetting_VibrateNotifyNotify());
        mVibrateNotify.setOnCheckedChangeListener(this);

        settingConnect.setChecked(SPCommonUtils.getInstance().getSaveActivity());
        settingConnect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Sets a 5000 ms dialog delay here; the dialog is dismissed once the restart is asked.
            DialogUtils.getInstance().setmDelayTime(5000);
            DialogUtils.getInstance().showDialog(this, "");
            // Unlike the other switches, the preference is saved at once, before any server work,
            // and never waits for a reply.
            SPCommonUtils.getInstance().setSaveActivity(isChecked);
            // After 1000 ms on the application's delay handler, the keep-alive server is started
            // or stopped to match the switch, and then ServiceHandler restarts its server with
            // this TAG.
            Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                if(isChecked){
                    Utils.getInstance().startKeepLiveServer();
                }else{
                    Utils.getInstance().stopKeepLiveServer();
                }
                ServiceHandler.getInstance().restartServer(TAG);
                DialogUtils.getInstance().dismiss();
            }, 1000);

        });
        iv_back.setOnClickListener(view-> {
            AppManager.getAppManager().simpleFinishActivity(this);
        });


    }

    private void initData() {

    }

    private void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration from onResume and the dialog time-out listener set in
        // initView.
        MainService.closeListener(TAG);
        DialogUtils.getInstance().removeDialogTimeOutListener();
    }

    @Override
    public void ResNoData(String cmd, boolean isOk, Object targetImpl) {
        runOnUiThread(()-> {
            // The targetImpl argument carries the listener tag, so replies meant for another screen
            // are only logged here.
            if (targetImpl.toString().contains(TAG)) {
                if (isOk) {
                    DialogUtils.getInstance().dismiss();
                    switch (type) {
                        case 1:
                            SPUserUtils.getInstance().putSetting_SingleMsgNotify(mSetValue);
                        break;
                        case 2:
                            SPUserUtils.getInstance().putSetting_SingleMsgPreview(mSetValue);
                        break;
                        case 3:
                            SPUserUtils.getInstance().putSetting_SoundNotify(mSetValue);
                        break;
                        case 4:
                            SPUserUtils.getInstance().putSetting_VibrateNotifyNotify(mSetValue);
                        break;
                        default:

                        break;
                    }
                    // Answered: no toggle is pending any more.
                    mViewID = 0;
                }

            } else {
                LogUtil.e(TAG, "impl ResNoData listener error in " + TAG);
            }
        });

    }

    @Override
    public void ResWithData(String cmd, Object data, Object targetImpl) {

    }

    @Override
    public void Error(int code, String msg, Object targetImpl) {
        runOnUiThread(()-> {
            LogUtil.d(TAG, "request error: " + msg);
            ToastShow(msg);
            DialogUtils.getInstance().dismiss();
            // A refused toggle's switch is put back; that change is the one isSetFail consumes.
            Switch pending = findViewById(mViewID);
            if (pending != null) {
                isSetFail = true;
                pending.setChecked(!mSetValue);
                mViewID = 0;
            }
        });

    }

    @Override
    public void dialogTimeOut() {
        runOnUiThread(()-> {
            isSetFail = true;
            DialogUtils.getInstance().setmDelayTime(0);
            // The unanswered toggle's switch is put back; that change is the one isSetFail consumes.
            Switch pending = findViewById(mViewID);
            if (pending != null) {
                pending.setChecked(!mSetValue);
                mViewID = 0;
            } else {
                isSetFail = false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SINGLE_REQ_CODE || requestCode == GROUP_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("obj");
                    if (!TextUtils.isEmpty(result)) {
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Set by dialogTimeOut, which then puts the timed-out switch back. That change event is
            // consumed and clears the flag, so it sends no request.
            if (isSetFail) {
                isSetFail = false;
                return;
            }
            // The dialog stays up until a successful ResNoData, an Error, or its time-out.
            DialogUtils.getInstance().showDialog(this, "");
            mViewID = buttonView.getId();
            switch (mViewID) {
                case R.id.notification_sb:
                    mSetValue = isChecked;
                    type = 1;
                    // type and mSetValue are overwritten on every toggle. If two switches change
                    // before a reply arrives, ResNoData stores the later value under the later
                    // type.
                    TcpRequestHelper.getInstance().setSwitch(mSetValue, type);
                break;
                case R.id.previews_sb:
                    mSetValue = isChecked;
                    type = 2;
                    TcpRequestHelper.getInstance().setSwitch(mSetValue, type);
                break;
                case R.id.sound_sb:
                    mSetValue = isChecked;
                    type = 3;
                    TcpRequestHelper.getInstance().setSwitch(mSetValue, type);
                break;
                case R.id.vibrate_sb:
                    mSetValue = isChecked;
                    type = 4;
                    TcpRequestHelper.getInstance().setSwitch(mSetValue, type);
                break;
                default:

                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
