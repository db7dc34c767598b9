/*
 * Settings screen reached from the user's profile, where each row either opens another screen or
 * starts a server request whose reply comes back through MainService.ResDataListener. Clicks all
 * funnel into onViewClicked. Sign-out and delete-account first ask in a dialog, then show a
 * loading dialog and send a TCP request. The matching reply in ResNoData runs exitLogin, which
 * tears down the session and returns to LoginActivity. The listener is registered in onResume
 * under TAG and closed in onPause, onStop and onDestroy, and replies are handled only when their
 * tag contains TAG.
 */
package com.code.camsky.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import batprotobuf.UsersMid;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.NetworkUtils;
import com.code.camsky.R;
import com.code.camsky.activity.setting.AboutActivity;
import com.code.camsky.activity.setting.NotificationsActivity;
import com.code.camsky.activity.wallet.PayPasswordActivity;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.billing.ui.ReceiptsPaymentsDetailsActivity;
import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.APKVersionCodeUtils;
import com.code.camsky.utils.GoogleLoginUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.view.NewSettingItem;
import com.code.camsky.view.dialog.DeleteAccountDialog;
import com.code.camsky.view.dialog.ExitLoginDialog;
import com.code.data.sql.sqlbean.UserFriendsInfoBean;
import com.code.data.sql.sqlhelper.UserFriendsHelper;
import com.code.library.utils.AppManager;
import com.code.library.utils.DialogUtils;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;

import org.greenrobot.eventbus.EventBus;

public class MeSettingActivity extends MvpActivity implements MainService.ResDataListener{

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.notification)
    NewSettingItem notification;
    @BindView(R.id.signOut)
    TextView signOut;
    @BindView(R.id.deleteAccount)
    TextView deleteAccount;
    /**
     * Used both as the log tag and as the listener key; incoming replies are accepted only if
     * their tag string contains this value.
     */
    public static final String TAG = "MeSettingActivity";

    @BindView(R.id.kefu_id)
    NewSettingItem kefu_backgroup;//客服

    @BindView(R.id.modifyPassword)
    NewSettingItem modifyPassword;//账号安全

    private ExitLoginDialog exitLoginDialog;
    private DeleteAccountDialog destroyDialog;
    private Unbinder unbinder;


    /**
     * Every id handled in the switch must also appear in this annotation, or its view never gets a
     * click listener.
     */
    @OnClick({R.id.iv_back, R.id.notification,
            R.id.signOut, R.id.about_id, R.id.deleteAccount,
            R.id.change_language, R.id.modifyPassword, R.id.publish_si,R.id.kefu_id})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //返回键
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            case R.id.notification:
                //通知
                AppManager.getAppManager().simpleStartActivity(mActivity,
                        new Intent(mActivity, NotificationsActivity.class));
                break;
            case R.id.change_language:
                //切换语言
                AppManager.getAppManager().simpleStartActivity(mActivity,
                        new Intent(mActivity, LanguageChooseActivity.class));
                break;
            case R.id.signOut:
                //退出登录
                showExitDialog();
                break;
            case R.id.deleteAccount:
                //删除账户
                setDestroyDialog();
                break;
            case R.id.about_id:
                //关于我们
                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, AboutActivity.class));
                break;
            case R.id.modifyPassword:
                //账号安全
                AppManager.getAppManager().simpleStartActivity(this,
                        new Intent(this,
                                PayPasswordActivity.class).putExtra("from", 1));
                break;

            case R.id.publish_si:
                //收支明细
                Intent intent = new Intent(mActivity, ReceiptsPaymentsDetailsActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                break;
            // The loading dialog opened here is closed by ResWithData or Error, whichever arrives;
            // a support user with a non-zero uid then opens ChatActivity.
            case R.id.kefu_id:
                DialogUtils.getInstance().showDialog(this,"");
                TcpRequestHelper.getInstance().getSupportUser();
                break;
        }
    }

    /**
     * 退出登录的监听
     */
    private ExitLoginDialog.OnDialogListener exitLoginListener = new ExitLoginDialog.OnDialogListener() {
        @Override
        public void onEnsure() {
            boolean isNetworkConnected = NetworkUtils.isConnected();
            if (isNetworkConnected) {
                DialogUtils.getInstance().showDialog(MeSettingActivity.this, null);
                Iapplication.getInstance().getDelyHander().postDelayed(()->{
                    TcpRequestHelper.getInstance().loginOut();
                },1000);

            } else {
                // Without a connection nothing is sent and the dialog's state is left to
                // ExitLoginDialog.
                toastShow(getResources().getString(R.string.no_network));
            }
        }

        @Override
        public void onCancel() {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pony_me_setting);
        // Binding must follow setContentView because the views are looked up from the window's
        // decor view.
        unbinder = ButterKnife.bind(this);
        immersive();
        APKVersionCodeUtils.getInstance().getVerName(this);

        // The title reflects whether a pay password is already stored, so the same row reads as
        // "manage" or "create".
        if (SPUserUtils.getInstance().isSetPayPassword()) {
            modifyPassword.setTitle(getResources().getString(R.string.pay_password_success));
        } else {
            modifyPassword.setTitle(getResources().getString(R.string.create_pay_password));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume because onPause closes the listener under the same key.
        MainService.setDataListener(this,TAG);
        if(SPCommonUtils.getInstance().isKF()){
            kefu_backgroup.setVisibility(View.GONE);
        }

        // The account-security row is shown only for gender 2 or user type 3 and hidden for
        // everyone else; this is re-checked on each resume.
        if (SPUserUtils.getInstance().getGender() == 2 || SPUserUtils.getInstance().getUserType() == 3) {
            modifyPassword.setVisibility(View.VISIBLE);
        } else {
            modifyPassword.setVisibility(View.GONE);
        }
    }

    /**
     * On API 21 and above the status bar is made transparent and the layout is drawn behind it;
     * older versions only get a translucent status bar.
     */
    private void immersive() {
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            decorView.setSystemUiVisibility(option);
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * A fresh dialog is built on each click, and the field keeps only the latest so onDestroy can
     * dismiss it.
     */
    private void showExitDialog() {

        exitLoginDialog = new ExitLoginDialog(this);
        exitLoginDialog.showDialog();
        exitLoginDialog.setOnDialogListener(exitLoginListener);
    }

    //销毁账户
    private void setDestroyDialog() {
        // Confirming requires a connection, then shows the loading dialog and sends the delete
        // request; the dialog is not dismissed here: the reply's exitLogin finishes all
        // activities, and onDestroy dismisses it.
        destroyDialog = new DeleteAccountDialog(this, false);
        destroyDialog.show();
        destroyDialog.setOnGeneralDialogListener(new DeleteAccountDialog.OnGeneralDialogListener() {
            @Override
            public void onCancel() {
                destroyDialog.dismiss();
            }

            @Override
            public void onEnsure() {
                boolean isNetworkConnected = NetworkUtils.isConnected();
                if (isNetworkConnected) {
                    DialogUtils.getInstance().showDialog(MeSettingActivity.this, null);
                    TcpRequestHelper.getInstance().destoryAcount();
                } else {
                    toastShow(getResources().getString(R.string.no_network));
                }
            }
        });
    }

    @Override
    public void ResNoData(String cmd,boolean isSuccess,Object tag) {
        runOnUiThread(()->{
            if (!tag.toString().contains(TAG)) return ;
            switch (cmd) {
                case "a6678b04":
                    LogUtil.d(TAG,"CRC_RES_LOGOUT");
                    exitLogin(true);
                    break;
                case "a6678b06":
                    LogUtil.d(TAG,"CRC_RES_CLEAN_ACCOUNT");
                    exitLogin(true);
                    break;
            }
        });
    }

    @Override
    public void ResWithData(String cmd, Object dataBean,Object tag) {
        runOnUiThread(()->{
            DialogUtils.getInstance().dismiss();
            if (!tag.toString().contains(TAG)) return ;
            switch (cmd) {
                case "a8000015":
                    UsersMid.ResSupportUser resSupportUser = (UsersMid.ResSupportUser) dataBean;
                    LogUtil.d(TAG, "---UsersMid.ResSupportUser---: " + resSupportUser);
                    // A uid of 0 means no support user was returned, so an error toast is shown
                    // instead of opening a chat.
                    if (resSupportUser.getUc().getUid() != 0) {
                        //添加到数据库
                        UserFriendsHelper.getSingleton().InsertData(
                                new UserFriendsInfoBean(resSupportUser.getUc(),1));
                        // Any open ChatActivity is finished first, so only one chat screen is left
                        // in the stack.
                        AppManager.getAppManager().finishActivity(ChatActivity.class);
                        Intent mIntent = new Intent(MeSettingActivity.this, ChatActivity.class);
                        mIntent.putExtra("QueryId", resSupportUser.getUc().getUid());
                        mIntent.putExtra("avatar", resSupportUser.getUc().getAvatar());
                        mIntent.putExtra("nickName", resSupportUser.getUc().getNickName());
                        mIntent.putExtra("isSupport", true);
                        AppManager.getAppManager().simpleStartActivity(this, mIntent);
                    }else{
                        toastShow(getResources().getString(R.string.network_error_info));
                    }
                    break;
            }
        });

    }

    @Override
    public void Error(int type, String error, Object tag) {
        // A failed request logs the error, closes the loading dialog and shows the server's error
        // text as a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG,"request error: " + error);
                DialogUtils.getInstance().dismiss();
                ToastShow(error);
            }
        });
    }

    /**
     * 退出登录
     */
    private void exitLogin(boolean isClearTcpDate) {
        SPUserUtils.getInstance().setCpsInfo("");
        LogUtil.d(TAG, "exitLogin and set login out status to true");
        ServiceHandler.getInstance().closeAll(isClearTcpDate);
        GoogleLoginUtils.Companion.getInstance().signOut(this);

        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("code", 3);
        AppManager.getAppManager().finishAllActivity();
        AppManager.getAppManager().simpleStartActivity(this, loginIntent);
        // Dismissed last because the loading dialog was opened by whichever request led here.
        DialogUtils.getInstance().dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MainService.closeListener(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainService.closeListener(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Dismissing the last sign-out and delete dialogs keeps them from outliving the activity
        // window.
        if (exitLoginDialog != null) {
            exitLoginDialog.dismissDialog();
            exitLoginDialog = null;
        }
        if (destroyDialog != null) {
            destroyDialog.dismiss();
            destroyDialog = null;
        }
        // Checked first so unregister is only called when this activity is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MainService.closeListener(TAG);
        DialogUtils.getInstance().dismiss();
        // The shared loading dialog and its timeout listener are cleared, so nothing still points
        // at this activity after it is gone.
        DialogUtils.getInstance().removeDialogTimeOutListener();
    }
}
