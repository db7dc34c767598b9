/*
 * Shows the signed-in user's profile page: nickname, account id, coin balance, plus status, avatar
 * and wallet row, all read again from SPUserUtils every time the fragment resumes. Each resume
 * registers this fragment with MainService for server responses and with OssUpdateSuccessUtils for
 * upload notices, and onDestroy removes both registrations. Avatar and cover media resolve to a
 * local file when one exists; otherwise they resolve to the remote URL while S3OSSHelper queues a
 * download, and the application-wide download list stops a second transfer of the same object.
 * Clicks on the bound rows open the matching settings, billing, wallet or media activities.
 */
package com.code.camsky.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import batprotobuf.UsersMid;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.code.camsky.OssUpdateSuccessListener;
import com.code.camsky.R;
import com.code.camsky.UpdateRedListener;
import com.code.camsky.activity.ChatActivity;
import com.code.camsky.activity.MeSettingActivity;
import com.code.camsky.activity.PlusActivity;
import com.code.camsky.activity.setting.EditInfoActivity;
import com.code.camsky.activity.setting.SetMyPhotoActivity;
import com.code.camsky.activity.setting.SetMyVideoActivity;
import com.code.camsky.activity.wallet.MyWalletActivity;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.base.BaseFragment;
import com.code.camsky.bean.CoverBean;
import com.code.camsky.bean.StoryBean;
import com.code.camsky.billing.ui.GoogleBillingActivity;
import com.code.camsky.dagger.component.AppComponent;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.DateTime;
import com.code.camsky.utils.OssUpdateSuccessUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UiChangeControlUtils;
import com.code.camsky.utils.UserNameUtils;
import com.code.camsky.view.NewSettingItem;
import com.code.data.sql.sqlbean.UserFriendsInfoBean;
import com.code.data.sql.sqlhelper.UserFriendsHelper;
import com.code.library.utils.AppManager;
import com.code.library.utils.DialogUtils;
import com.code.library.utils.LogUtil;
import com.code.library.utils.S3CommonHelper;
import com.code.library.utils.S3OSSHelper;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fragment is its own response, dialog-timeout, OSS transfer and OSS update listener, so every
 * registration below passes this instance and the callbacks land in the methods of this class.
 */
public class MeFragment extends BaseFragment implements MainService.ResDataListener, DialogUtils.IDialogTimeOut, S3OSSHelper.IOSSFileRquest, OssUpdateSuccessListener {
    /**
     * Besides tagging log lines, this is the key under which MainService stores this fragment's
     * data listener and later closes it. It is also passed to the local media file lookups.
     */
    public static final String TAG = "MeFragment";
    /**
     * The annotated view fields are filled by ButterKnife.bind in onCreateView and are null before
     * that, so resumeItem depends on the view having been created.
     */
    @BindView(R.id.nsv_root)
    NestedScrollView nsvRoot;
    @BindView(R.id.base_nick_name)
    TextView mNickName;
    @BindView(R.id.base_avatar)
    ImageView mAvatar;
    @BindView(R.id.plus_ll)
    LinearLayout plusLL;
    @BindView(R.id.plus_title)
    TextView plus_title;
    @BindView(R.id.my_coin_text)
    TextView my_coin_text;
    @BindView(R.id.plus_show_iv)
    ImageView plus_show_iv;
    @BindView(R.id.tvId)
    TextView tvId;
    @BindView(R.id.wallet_ll)
    LinearLayout wallet;
    @BindView(R.id.avatar_edit)
    ImageView avatar_edit;
    @BindView(R.id.avatar_edit_host)
    TextView avatar_edit_host;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public View initData() {
        return null;
    }

    @Override
    protected void initViewWithTheme() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.bind(this, v);
        LogUtil.d(TAG, "onCreateView");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes dialogTimeOut below the receiver of the shared dialog's timeout, which only
        // dismisses the dialog.
        DialogUtils.getInstance().setDialogTimeOutListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume means changes made in the activities opened from this page
        // appear as soon as the user returns.
        resumeItem();
    }

    /**
     * Re-registers the listeners, then refreshes every visible value from SPUserUtils. The
     * listeners are registered on each resume and are removed only in onDestroy.
     */
    private void resumeItem() {
        MainService.setDataListener(this, TAG);
        OssUpdateSuccessUtils.Companion.setOssListener(MeFragment.class, this);
        my_coin_text.setText(SPUserUtils.getInstance().getCoin());
        String novadayName = String.valueOf(SPUserUtils.getInstance().getNickName());
        boolean isBestNum = SPUserUtils.getInstance().isBestNum();
        mNickName.setText(novadayName);
        // Fills the user_id_show format string with the stored account number.
        tvId.setText(String.format(requireContext().getResources().getString(R.string.user_id_show), SPUserUtils.getInstance().getAccountNumber()));
        if (isBestNum) {
            UserNameUtils.getInstance().setTextColorStyles(mNickName);
        }
        // A plus step of 0 shows the purchase prompt. Any other step shows the stored plus time
        // formatted as year-month-day.
        if (SPUserUtils.getInstance().getPlusStep() == 0) {
            plus_title.setText(getResources().getString(R.string.halo_buy_plus_msg));
        } else {
            String plusTime = DateTime.getInstens().formaTimeYMD(SPUserUtils.getInstance().getPlusTime());
            plus_title.setText(plusTime);
        }
        String uri = SPUserUtils.getInstance().getAvatar();
        // An empty stored avatar falls back to the string "5", which then goes through the same
        // steps as any other value.
        if (TextUtils.isEmpty(uri)) {
            uri = "5";
        }

        if (!TextUtils.isEmpty(uri)) {
            // Strips stored double quotes, so a value saved as "\"abc\"" becomes abc before it is
            // checked and shown.
            uri = uri.replaceAll("\"","");
            LogUtil.d(TAG, "the head is: " + uri);
        }

        // The plus badge follows the same plus step test as the title: it is visible for any step
        // above 0.
        if (SPUserUtils.getInstance().getPlusStep() > 0) {
            plus_show_iv.setVisibility(View.VISIBLE);
        } else {
            plus_show_iv.setVisibility(View.GONE);
        }
        // Values containing "bat-cover" are resolved by downLoadAvatar to a cached file path or a
        // remote URL. All other values go to showAvatar unchanged, together with the nickname and
        // gender.
        if (uri.contains("bat-cover")) {
            UserNameUtils.getInstance().showAvatar(mAvatar, downLoadAvatar(uri), novadayName, SPUserUtils.getInstance().getGender(), getActivity());
        } else {
            UserNameUtils.getInstance().showAvatar(mAvatar, uri, novadayName, SPUserUtils.getInstance().getGender(), getActivity());
        }
        // The cover list is requested only when the application already holds an OSS client.
        if (Iapplication.getInstance().getOssClient() != null) {
            TcpRequestHelper.getInstance().getCover(SPUserUtils.getInstance().getUid());
        }
        // The wallet row is shown for gender 2 or user type 3 and hidden otherwise. Both branches
        // set the visibility, so the row also updates when those stored values change between
        // resumes.
        if (SPUserUtils.getInstance().getGender() == 2 || SPUserUtils.getInstance().getUserType() == 3) {
            wallet.setVisibility(View.VISIBLE);
        } else {
            wallet.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.privacy_btn, R.id.my_story_ll, R.id.plus_ll, R.id.my_photo_ll, R.id.wallet_ll, R.id.my_billing, R.id.avatar_edit, R.id.avatar_edit_host})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.plus_ll:
                intent = new Intent(mActivity, PlusActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                break;
            case R.id.my_billing:
                Intent billingIntent = new Intent(mActivity, GoogleBillingActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, billingIntent);
                break;
            case R.id.privacy_btn:
                intent = new Intent(mActivity, MeSettingActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                break;
            case R.id.my_story_ll:
                Intent myInfoIntent = new Intent(mActivity, SetMyVideoActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, myInfoIntent);
                break;
            case R.id.my_photo_ll:
                myInfoIntent = new Intent(mActivity, SetMyPhotoActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, myInfoIntent);
                break;
            case R.id.wallet_ll:
                intent = new Intent(mActivity, MyWalletActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                break;
            case R.id.avatar_edit:
                Intent editInfoIntent = new Intent(mActivity, EditInfoActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, editInfoIntent);
                break;
            case R.id.avatar_edit_host:
                Intent photoIntent = new Intent(mActivity, SetMyPhotoActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, photoIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the shared dialog and closes the two listeners that resumeItem registered,
        // using the same TAG and class keys.
        DialogUtils.getInstance().dismiss();
        MainService.closeListener(TAG);
        OssUpdateSuccessUtils.Companion.closeOssListener(MeFragment.class);
    }

    /**
     * Passes the badge count to the registered red-dot listener.
     *
     * @param marqeeCount badge count
     */
    public void RefreshSuperscript(int marqeeCount) {
        // Does nothing when no red-dot listener is registered with UiChangeControlUtils.
        UpdateRedListener updateRedListener = UiChangeControlUtils.Companion.getUpdateRedListener();
        if (updateRedListener != null) {
            updateRedListener.updateRed(4, marqeeCount);
        }
    }

    /**
     * The red dot is inverted from the stored flag: it is shown when getShowSecurityRed is false
     * and hidden when it is true.
     */
    private void showSettingRed(NewSettingItem nsi) {
        boolean showSecurityRed = SPCommonUtils.getInstance().getShowSecurityRed();
        if (!showSecurityRed) {
            nsi.showSettingRed(true);
        } else {
            nsi.showSettingRed(false);
        }
    }

    /**
     * Same inversion as showSettingRed, but driven by the general red flag.
     */
    private void showGeneralRed(NewSettingItem nsi) {
        boolean showSecurityRed = SPCommonUtils.getInstance().getGeneralRed();
        if (!showSecurityRed) {
            nsi.showSettingRed(true);
        } else {
            nsi.showSettingRed(false);
        }
    }

    /**
     * @param type command type of the response
     * @param data response object
     * @param tag the listener key or class the response is addressed to
     */
    @Override
    public void ResWithData(String type, Object data, Object tag) {
        // The work is posted to the UI thread because it touches views, shows toasts and starts
        // activities. Any response first dismisses the shared progress dialog.
        getActivity().runOnUiThread(() -> {
            DialogUtils.getInstance().dismiss();
            switch (type) {
                case "a8000015":
                    UsersMid.ResSupportUser mResSupportUser = (UsersMid.ResSupportUser) data;
                    LogUtil.d(TAG, "---UsersMid.ResSupportUser---: " + mResSupportUser);
                    // A user id of 0 is treated as no support user, and a network error toast is
                    // shown instead of opening a chat.
                    if (mResSupportUser.getUc().getUid() != 0) {
                        // Stores the returned user in the friends table, passing -1 as the second
                        // value, before the chat screen is opened.
                        UserFriendsHelper.getSingleton().InsertData(new UserFriendsInfoBean(
                                mResSupportUser.getUc(), -1));
                        // Any open ChatActivity is finished first, so the new chat starts fresh
                        // with the support user's id, avatar, nickname and isSupport set to true.
                        AppManager.getAppManager().finishActivity(ChatActivity.class);
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("QueryId", mResSupportUser.getUc().getUid());
                        intent.putExtra("avatar", mResSupportUser.getUc().getAvatar());
                        intent.putExtra("nickName", mResSupportUser.getUc().getNickName());
                        intent.putExtra("isSupport", true);
                        AppManager.getAppManager().simpleStartActivity(getActivity(), intent);
                    } else {
                        toastShow(getResources().getString(R.string.network_error_info));
                    }
                    break;
                case "a8000023":
                    LogUtil.d(TAG, "CRC_GET_COVER_ACK");
                    UsersMid.GetCoverRes mCover = (UsersMid.GetCoverRes) data;
                    mCover.getPicturesList();
                    mCover.getStoresList();
                    break;
            }
        });
    }

    @Override
    public void ResNoData(String type, boolean state, Object tag) {

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause is start");
    }

    @Override
    public void Error(int code, String msg, Object tag) {
        // Errors only close the progress dialog, on the UI thread.
        getActivity().runOnUiThread(() -> DialogUtils.getInstance().dismiss());
    }


    @Override
    public void dialogTimeOut() {
        DialogUtils.getInstance().dismiss();
    }

    /**
     * Adds one StoryBean of type 0 to storyList for a cover video. It holds the local path when
     * the file is cached, or the remote URL while a download is queued.
     */
    private void downloadVideoFile(UsersMid.UserCover mCover, ArrayList<StoryBean> storyList) {
        LogUtil.d(TAG, "downloadFile is start urlPath:" + mCover);
        // Sets this fragment as the transfer listener; oss_success and oss_error clear it again.
        S3OSSHelper.getInstance().setFileRquestLisener(MeFragment.this);
        String fileUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), mCover.getUrl(), "bat-cover");
        // A "default" result means no URL could be built, so nothing is added and no download
        // starts.
        if (fileUrl.equals("default")) {
            return;
        }
        // Video objects use the ".mp4" suffix and file lookup type 1; pictures use ".png" and type
        // 0.
        String objectName = fileUrl + ".mp4";
        File externalFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(objectName, 1, TAG);
        if (externalFile.exists()) {
            String path = externalFile.getPath();
            LogUtil.d(TAG, "downloadFile::showView::local file is exist path is: $path");
            StoryBean storyBean = new StoryBean();
            storyBean.setType(StoryBean.NORMAL);
            storyBean.setPath(path);
            storyBean.setId(mCover.getId());
            storyList.add(storyBean);
        } else {
            LogUtil.d(TAG, "downloadFile::showView::to download");
            StoryBean storyBean = new StoryBean();
            storyBean.setType(StoryBean.NORMAL);
            storyBean.setPath(fileUrl);
            storyBean.setId(mCover.getId());
            storyList.add(storyBean);
            ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
            // The shared concurrent download list is keyed by object name. A second request for
            // the same object is skipped, so two covers with the same URL start only one transfer.
            if (!downLoadList.containsKey(objectName)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient()
                        , objectName
                        , downLoadList
                        , 1, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist");
            }
        }
    }

    @SuppressLint("WrongThread")
    private String downLoadAvatar(String uri) {
        String fileUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), uri, "bat-cover");
        if (fileUrl.equals("default")) {
            return "";
        }
        String objectName = fileUrl + ".png";
        File externalFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(objectName, 0, TAG);
        if (externalFile.exists()) {
            String path = externalFile.getPath();
            LogUtil.d(TAG, "downloadPictureFile::showView::local file is exist path is: $path");
            fileUrl = path;
        } else {
            LogUtil.d(TAG, "downloadPictureFile::showView::to download");
            ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
            if (!downLoadList.containsKey(objectName)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient()
                        , objectName
                        , downLoadList
                        , 0, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");
            }
        }
        return fileUrl;
    }

    /**
     * Works like downLoadAvatar, but appends a CoverBean that carries the cover's id, status and
     * avatar flag. The bean holds either the local path or the remote URL, and the URL case also
     * queues a download.
     */
    private void downloadPictureFile(UsersMid.UserCover mCover, ArrayList<CoverBean> coverList) {
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:" + mCover);
        String fileUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), mCover.getUrl(), "bat-cover");
        if (fileUrl.equals("default")) {
            return;
        }
        String objectName = fileUrl + ".png";
        File externalFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(objectName, 0, TAG);
        if (externalFile.exists()) {
            String path = externalFile.getPath();
            LogUtil.d(TAG, "downloadPictureFile::showView::local file is exist path is: $path");
            CoverBean bean = new CoverBean();
            bean.setType(CoverBean.NORMAL);
            bean.setImagePath(path);
            bean.setStatus(mCover.getStatus());
            bean.setId(mCover.getId());
            bean.setAvatar(mCover.getIsAvatar());
            coverList.add(bean);
        } else {
            LogUtil.d(TAG, "downloadPictureFile::showView::to download");
            CoverBean bean = new CoverBean();
            bean.setType(CoverBean.NORMAL);
            bean.setImagePath(fileUrl);
            bean.setId(mCover.getId());
            bean.setStatus(mCover.getStatus());
            bean.setAvatar(mCover.getIsAvatar());
            coverList.add(bean);
            ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
            if (!downLoadList.containsKey(objectName)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient()
                        , objectName
                        , downLoadList
                        , 0, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");
            }
        }
    }

    @Override
    public void oss_success(boolean isUpload, String path, int objectType) {
        LogUtil.d(TAG, "oss_success key:" + path);
        S3OSSHelper.getInstance().removeLisener();
    }

    @Override
    public void oss_error(boolean isUpload, int error_code, String error_msg) {
        LogUtil.d(TAG, "oss_error upload:" + isUpload + " error_code:" + error_code + " error_msg:" + error_msg);
        S3OSSHelper.getInstance().removeLisener();
    }

    @Override
    public void ossUpdateSuccess() {
        TcpRequestHelper.getInstance().getCover(SPUserUtils.getInstance().getUid());
    }
}
