/*
 * Runs a one-to-one chat screen for the peer whose id arrives in the "QueryId" extra. Stored
 * messages come from TempChatMessageHelper in pages of 20 and are shown oldest-first in
 * SingleChatAdapter, with older pages prepended on pull-to-refresh. Live changes arrive through
 * the GreenDaoDataListener callbacks (new message, send state, call state, upload progress) and
 * replies to TCP requests through MainService.ResDataListener, keyed by code strings. If the
 * peer's record is missing locally, screen setup waits for the model-detail reply, which then runs
 * the same setup sequence as init. Every listener registered during setup is removed again in
 * onDestroy.
 */
package com.code.camsky.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import batprotobuf.Modstage;
import batprotobuf.User;
import batprotobuf.UsersMid;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.code.camsky.R;
import com.code.camsky.adapter.CommonFragmentPagerAdapter;
import com.code.camsky.adapter.SingleChatAdapter;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.bean.ZlFullMeidoInfo;
import com.code.camsky.dagger.component.AppComponent;
import com.code.camsky.fragment.ChatEmotionFragment;
import com.code.camsky.netty.MainFileTask;
import com.code.camsky.netty.TempChatSenderManagement;
import com.code.camsky.netty.TempMessageLoopThread;
import com.code.camsky.receiver.HeadsetReceiver;
import com.code.camsky.service.MainService;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.utils.BatFileUtils;
import com.code.camsky.utils.CountryUtils;
import com.code.camsky.utils.GlobalOnItemClickManagerUtils;
import com.code.camsky.utils.MediaManager;
import com.code.camsky.utils.MediaViewerUtil;
import com.code.camsky.utils.NettyFileUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.Transmission;
import com.code.camsky.utils.Utils;
import com.code.camsky.utils.msgutils.TempChatDataToInterfaceData;
import com.code.camsky.utils.notifyutils.NotifyUtils;
import com.code.camsky.view.pop.ChatFailPop;
import com.code.camsky.view.pop.ChatMessageClick;
import com.code.camsky.view.pop.ChatSetPop;
import com.code.camsky.view.uploadImageChatLodingView;
import com.code.camsky.widget.CustomProgressBarTwo;
import com.code.camsky.widget.EmotionInputDetector;
import com.code.camsky.widget.GifTextView;
import com.code.camsky.widget.NoScrollViewPager;
import com.code.data.sql.sqlbean.LastChatTime;
import com.code.data.sql.sqlbean.TempChatListBean;
import com.code.data.sql.sqlbean.TempChatMessageBean;
import com.code.data.sql.sqlbean.UserFriendsInfoBean;
import com.code.data.sql.sqlbean.UserSplitFileBean;
import com.code.data.sql.sqlhelper.TempChatListHelper;
import com.code.data.sql.sqlhelper.TempChatMessageHelper;
import com.code.data.sql.sqlhelper.UserFriendsHelper;
import com.code.data.sql.sqlhelper.UserSplitFileHelper;
import com.code.data.utils.ShowTimeUtils;
import com.code.library.Constants;
import com.code.library.bean.chatbean.chat.ChatBaseBean;
import com.code.library.bean.chatbean.chat.ChatImageBean;
import com.code.library.bean.chatbean.chat.ChatVideoBean;
import com.code.library.bean.nio.single.ChatMessageBean;
import com.code.library.bean.requestbean.BaseBean;
import com.code.library.bean.requestbean.RequestFileBean;
import com.code.library.bean.responsebean.SearchUserInfoBean;
import com.code.library.utils.AppManager;
import com.code.library.utils.DialogUtils;
import com.code.library.utils.FileUtil;
import com.code.library.utils.ImgUtils;
import com.code.library.utils.LogUtil;
import com.code.library.utils.NettyMsgUtils;
import com.code.library.utils.S3CommonHelper;
import com.code.library.utils.S3OSSHelper;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.ScreenShotManager;
import com.code.library.utils.TextVUtils;
import com.code.library.utils.TimeUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each listener interface here is registered somewhere in init, initData or initWidget and
 * released in onDestroy, so any new registration needs a matching removal there.
 */
public class ChatActivity extends MvpActivity implements GoogleApiClient.OnConnectionFailedListener, TempChatMessageHelper.GreenDaoDataListener,
        DialogUtils.IDialogTimeOut, MainService.ResDataListener, BatFileUtils.SendErrorLinstener, MainFileTask.FileListener {

    public static final String TAG = "ChatActivity";
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    @BindView(R.id.bottom_function)
    LinearLayout mBottomFunction;
    @BindView(R.id.tvSend)
    ImageView tvSend;
    @BindView(R.id.reply_index)
    View mReplyIndex;

    @BindView(R.id.RefreshView)
    SmartRefreshLayout RefreshView;
    @BindView(R.id.my_chat_list)
    RecyclerView mychatList;

    private SingleChatAdapter myChatAdapter;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Holds the text being typed; init restores the saved draft into it, and the back arrow and
     * back key save it as the draft through updateDraft.
     */
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.rlHead)
    RelativeLayout rlHead;
    @BindView(R.id.ivVideo)
    ImageView ivVideo;
    @BindView(R.id.ivVoice)
    ImageView ivVoice;
    @BindView(R.id.tvVipLabel)
    ImageView tvVipLabel;
    @BindView(R.id.giftButton)
    ImageView giftButton;
    @BindView(R.id.emotion_layout)
    RelativeLayout emotionLayout;
    @BindView(R.id.llreChat)
    LinearLayout llreChat;
    @BindView(R.id.tvNickName)
    TextView tvNickName;
    @BindView(R.id.free_num_tv)
    TextView free_num_tv;
    /**
     * Filled by the a7778c11 reply and lowered by one on each a8000002 no-data reply; the != 0
     * check keeps it from going below zero.
     */
    private int freeNum;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.llInfo)
    LinearLayout llInfo;
    @BindView(R.id.iv_head)
    ImageView ivHead;

    /**
     * Only MY_PERMISSION_REQUEST_CODE_2 affects anything in onRequestPermissionsResult, where a
     * denial opens a dialog that can ask again.
     */
    private static final int MY_PERMISSION_REQUEST_CODE_1 = 10000;
    private static final int MY_PERMISSION_REQUEST_CODE_2 = 10001;
    @BindView(R.id.more_ll)
    LinearLayout moreLl;
    @BindView(R.id.vp_item)
    ViewPager vpItem;
    @BindView(R.id.more_list)
    RecyclerView moreList;
    /**
     * Passed to SetUnreadToCount as the unread count when the user leaves through the back arrow
     * or the back key.
     */
    private int moreCount;

    //查找对象的qureyId
    private int QueryId;
    /**
     * -1 means no jump target. Otherwise the first load fetches messages by this time; loadData
     * then resets it to -1 so later refreshes page normally.
     */
    private long historyTime;
    private CustomHandler customHandler;

    private int mSelfId;
    private ChatMessageClick chatMessageClick;
    private ChatSetPop chatSetPop;
    private EmotionInputDetector mDetector;
    /**
     * Offset and size for the paged query. The offset stays 0 because each page is selected by the
     * mFirstMsgTime cursor, not by a page index.
     */
    private final int PageNumber = 0, IndexNumber = 20;
    /**
     * mFirstMsgTime is the paging cursor (time of the oldest loaded message) and mLastMsgTime is
     * the newest one, which is saved through saveCurrentTime after each change.
     */
    private long mFirstMsgTime, mLastMsgTime;
    /**
     * Image and video entries for the full-screen viewer, appended by
     * insertImageAndVideoToViewList and removed by fp in toDeletePosition.
     */
    private final List<ZlFullMeidoInfo> mediaLists = new ArrayList<>();
    private HeadsetReceiver headsetReceiver;
    private SearchUserInfoBean searchUserInfoBean;

    // 传感器管理器
    private SensorManager sensorManager;
    // 距离传感器
    private Sensor sensor;

    private UserFriendsInfoBean userFriendsInfoBean;
    /**
     * From the "friendtype" extra, defaulting to 0; initData turns the debug flag on when it is 7,
     * and the model-detail reply overwrites it with the peer's status.
     */
    private int userType = -1;
    /**
     * True only between onResume and onPause; DataChange checks it before marking an incoming
     * message with send state 5.
     */
    private boolean isRunning =false;
    private boolean isLogout;

    private String[] permissionList1 = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private String[] permissionList2 = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * From the "isSupport" extra, and also forced to true when the peer record has status 7. When
     * set, the call buttons and the Plus banner are hidden.
     */
    private boolean isSupport = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Views must be bound before init, because init reads and changes them.
        ButterKnife.bind(this);
        immersive(this);
        // Replaces the decor's flags with these two, whereas immersive OR-ed them into the
        // existing flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        init();

        // The replies to these three requests come back asynchronously through ResWithData as
        // a7778c11, a8000017 and a8000023.
        TcpRequestHelper.getInstance().getFreeMsg();
        TcpRequestHelper.getInstance().getUserOnlineState(QueryId);
        TcpRequestHelper.getInstance().getCover(QueryId);

    }

    /**
     * Forwards a keyword naming the tapped action to the input detector. The null check is needed
     * because mDetector is only built in initWidget, which does not run until peer info exists.
     */
    @OnClick({R.id.ivVideo, R.id.ivVoice, R.id.ivCamera, R.id.ivPhoto})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivVideo:
                if (mDetector != null) {
                    mDetector.setOnClickSelect("video");
                }
                break;
            case R.id.ivVoice:
                if (mDetector != null) {
                    mDetector.setOnClickSelect("call");
                }
                break;
            case R.id.ivCamera:
                if (mDetector != null) {
                    mDetector.setOnClickSelect("camera");
                }
                break;
            case R.id.ivPhoto:
                if (mDetector != null) {
                    mDetector.setOnClickSelect("picture");
                }
                break;
            default:
                break;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Visibility is recomputed on every resume from the current plus step and user type.
            // Because onResume runs after onCreate, this also applies an isSupport value that init
            // changed from peer status 7.
            isRunning = true;
            NotifyUtils.getInstance().clearNotification(QueryId);
            // A local user type of 3 hides the same controls as a support chat.
            if(!isSupport && (SPUserUtils.getInstance().getUserType() !=3 )){
                // A plus step above zero hides the Plus upsell banner, but the call buttons still
                // show.
                if(SPUserUtils.getInstance().getPlusStep() >0){
                    llreChat.setVisibility(View.GONE);
                }else{
                    llreChat.setVisibility(View.VISIBLE);
                }

                ivVideo.setVisibility(View.VISIBLE);
                ivVoice.setVisibility(View.VISIBLE);
            }else{
                llreChat.setVisibility(View.GONE);
                ivVideo.setVisibility(View.GONE);
                ivVoice.setVisibility(View.GONE);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // A long-press menu left open would keep the position it captured, so it is dismissed
        // whenever the screen loses focus.
        isRunning = false;
        if(chatMessageClick != null) {
            chatMessageClick.dismiss();
            chatMessageClick = null;
        }
        super.onPause();
    }

    /**
     * Shares the header-bar rule with dealHead, pauses Glide image loads while the list moves, and
     * closes the emotion panel and keyboard when the user starts dragging.
     */
    private final RecyclerView.OnScrollListener MyScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                int lastItemPosition = linearManager.findLastVisibleItemPosition();

                // Position 0 is the header view added in initWidget, which already shows the
                // avatar, so the top bar is hidden while that header is on screen.
                if (linearManager.findFirstVisibleItemPosition() == 0) {
                    rlHead.setVisibility(View.GONE);
                } else {
                    rlHead.setVisibility(View.VISIBLE);
                }

                LogUtil.d(TAG, "---visibleItemCount---: " + layoutManager.getChildCount() + "totalItemCount: "
                        + layoutManager.getItemCount() + "lastItemPosition: " + lastItemPosition);
            }
            // Image requests are paused during scroll or fling and resumed at rest, so decoding
            // does not compete with scrolling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Glide.with(mActivity).resumeRequests();
            } else {
                Glide.with(mActivity).pauseRequests();
            }

            // 监听列表滚动状态
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:   // 停止滚动
                    if (ChatActivity.this.isFinishing()) {
                        return;
                    }
                    break;
                // This listener is only attached in initWidget after mDetector is built, so
                // mDetector is set here.
                case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动时隐藏表情面板和键盘
                    mDetector.hideEmotionLayout(false);
                    mDetector.hideSoftInput();

                    break;
                case RecyclerView.SCROLL_STATE_SETTLING: // 手指离开屏幕后继续滑动
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the "burn" folder under the app's external documents directory. requireNonNull
        // throws if that directory is unavailable.
        FileUtil.getInstance().deleteFile(new File(Objects.requireNonNull(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "//burn/"));
        // Each fp still queued in the app-wide timed-message and voice task queues has its file
        // listener closed, so MainFileTask stops calling back into this activity. The queues
        // themselves are not emptied here.
        ConcurrentLinkedQueue<String> timeIdList = Iapplication.getInstance().getmTimeMsgTaskList();
        if (timeIdList != null && !timeIdList.isEmpty()) {
            for (String idfp : timeIdList) {
                MainFileTask.closeFileListener(idfp);
            }
        }
        ConcurrentLinkedQueue<String> mSingleVoiceMsgTaskList = Iapplication.getInstance().getmSingleVoiceMsgTaskList();
        if (mSingleVoiceMsgTaskList != null
                && !mSingleVoiceMsgTaskList.isEmpty()) {
            for (String idfp : mSingleVoiceMsgTaskList) {
                MainFileTask.closeFileListener(idfp);
            }
        }
        // Registration happens only in initData, which never runs if the peer info never arrived,
        // so the check avoids unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(this);
            //关闭eventbus订阅者注册
            EventBus.getDefault().unregister(this);
        }
        BatFileUtils.getInstance().closeSendErrorLinstener();
        DialogUtils.getInstance().removeDialogTimeOutListener();
        Transmission.getInstance().removeTransmissionListener();

        GlobalOnItemClickManagerUtils.getInstance().ClearData();
        TempChatMessageHelper.getSingleton().removeGreenDaoDataListener();

        unRegisterScreenShot();
        unRegisterSensorListener();
        // The receiver is created only in registerHeadset, so a null receiver means nothing was
        // registered; unregisterReceiver would throw for a receiver that was never registered.
        unRegisterHeadset();
        MediaManager.getInstance().release();
        //注销数据返回监听
        MainService.closeListener("ChatActivity");
        if (mDetector != null) {
            mDetector.cancel();
        }

        if (onScreenShotListener != null) {
            onScreenShotListener = null;
        }
        if (sensorManager != null) {
            sensorManager = null;
        }
        if (sensor != null) {
            sensor = null;
        }
        if (bgBitmap != null) {
            if (!bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
            }
        }
        // Clearing the weak references first makes any pending handleMessage call stop reposting
        // before the queue is emptied.
        if (customHandler != null) {
            customHandler.detachHandler();
            customHandler.removeCallbacksAndMessages(null);
            customHandler = null;
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void initTheme() {
        super.initTheme();
    }


    private void init() {
        // Replies are later filtered by checking that the sender string contains "ChatActivity",
        // so the key and that check must stay in step.
        MainService.setDataListener(this, "ChatActivity");
        getWindow().setBackgroundDrawable(null);
        BatFileUtils.getInstance().setSendErrorLinstener(this);

        Intent intent = getIntent();
        // -1 marks a missing id. Ids 0 and 1 are treated specially later: they get no item click
        // listener, and id 1 is excluded in loadData.
        QueryId = intent.getIntExtra("QueryId", -1);
         isLogout = intent.getBooleanExtra("isLogout",false);
        historyTime = intent.getLongExtra("HistoryTime", -1);
        userType = intent.getIntExtra("friendtype",0);
        isSupport = intent.getBooleanExtra("isSupport", false);
        // This visibility is provisional; onResume runs afterwards and recomputes it with the
        // final isSupport, including the status 7 override below.
        if(isSupport) {
            llreChat.setVisibility(View.GONE);
            ivVideo.setVisibility(View.GONE);
            ivVoice.setVisibility(View.GONE);
        }else{
            ivVideo.setVisibility(View.VISIBLE);
            ivVoice.setVisibility(View.VISIBLE);
            if(SPUserUtils.getInstance().getPlusStep() >0){
                llreChat.setVisibility(View.GONE);
            }else{
                llreChat.setVisibility(View.VISIBLE);
            }

        }
        boolean isFromGame = intent.getBooleanExtra("isFromGame", false);
        LogUtil.d(TAG, "QueryId is: " + QueryId);
        // Finishing is requested but the method does not return, so the click listeners below are
        // still attached.
        if(QueryId == -1){
            LogUtil.e(TAG,"============QueryId is null============");
            ToastShow(getResources().getString(R.string.exit_failure));
            AppManager.getAppManager().simpleFinishActivity(this);
        }else {
            RtcEngineManager.getRtcEngineManager().setContext(this);
            // A peer missing from the local table triggers a model-detail request; the a7778d19
            // branch of ResWithData then stores the peer and runs the same setup as the else
            // branch.
            userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(QueryId);
            if(userFriendsInfoBean ==null){
                LogUtil.e(TAG,"onCreate::user info is null");
                TcpRequestHelper.getInstance().getModelDetail(QueryId);
            }else {
                if(!isSupport){
                    if(userFriendsInfoBean.getStatus() ==7){
                        isSupport = true;
                    }
                }
                // initData must run before initWidget, because it sets mSelfId and the
                // mFirstMsgTime cursor that the first loadData call uses, and it registers with
                // EventBus.
                initData();
                initWidget();
                registerScreenShot();
                registerSensorListener();
                registerHeadset();
                // Restores any unsent draft saved for this peer into the input field.
                TempChatListBean tempChatListBean = TempChatListHelper.getSingleton().getTempChatListBean(QueryId);

                if (tempChatListBean != null) {
                    String draftStr = tempChatListBean.getDraftStr();
                    editText.setText(draftStr);
                }

            }
        }

        //显示语音面板，隐藏更多列表
        vpItem.setVisibility(View.VISIBLE);
        moreList.setVisibility(View.GONE);
        // Saves the draft and the unread count before finishing, the same steps onKeyDown takes
        // for the hardware back key.
        ivBack.setOnClickListener(v -> {
            TempChatListHelper.getSingleton().updateDraft(QueryId, editText.getText().toString());
            TempChatListHelper.getSingleton().SetUnreadToCount(QueryId, moreCount);
            AppManager.getAppManager().simpleFinishActivity(this);

        });
        llInfo.setOnClickListener(v -> {
            Intent intentModelDetail = new Intent(this, ModelDetailActivity.class);
            intentModelDetail.putExtra("isSupport", isSupport);
            intentModelDetail.putExtra("modelUid", QueryId);
            AppManager.getAppManager().simpleStartActivity(this, intentModelDetail);
        });
        llreChat.setOnClickListener(vie->{
            AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, PlusActivity.class));
        });

        ivRight.setOnClickListener(v -> {
            Intent block = new Intent(mActivity, ReportBlockActivity.class);
            block.putExtra("fid", QueryId);
            AppManager.getAppManager().simpleStartActivity(mActivity, block);
        });

        // When opened from a game, the shared picture in the "albumFile" extra is sent at once
        // through the same path as a picked image.
        if (isFromGame) {
            sendShareImage(intent);
        }



    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Re-reads the id and rebuilds the widgets, which creates a new adapter and reloads
        // messages from the newest page, so the old media list must be emptied first.
        QueryId = getIntent().getIntExtra("QueryId", -1);
        isLogout = getIntent().getBooleanExtra("isLogout",false);
        if(QueryId != -1) {
            mFirstMsgTime = TimeUtils.getCurrentTime() * 2;
            userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(QueryId);
            if(userFriendsInfoBean == null) {
                LogUtil.d(TAG, "onNewIntent::user info is null");
                // As in init, the a7778d19 reply stores the peer and builds the widgets.
                TcpRequestHelper.getInstance().getModelDetail(QueryId);
            }
            if (mediaLists != null) {
                mediaLists.clear();
            }
            if (userFriendsInfoBean != null) {
                initWidget();
            }
        }

    }

    private void initData() {
        mSelfId = SPUserUtils.getInstance().getUid();
        // Doubling the current time gives a cursor later than any stored message, so the first
        // paged query returns the newest page. For example, with a current time of T the query
        // asks for messages before 2T. DataChange later treats any value at or above the current
        // time as "no page loaded yet".
        mFirstMsgTime = TimeUtils.getCurrentTime() * 2;
        // A new intent for an unknown peer runs this again through the a7778d19 reply.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ButterKnife.bind(this);
        DialogUtils.getInstance().setDialogTimeOutListener(this);
        boolean isKF = SPCommonUtils.getInstance().isKF();
        LogUtil.d(TAG,"kf:"+isKF);
        // The debug flag is on for a KF account; otherwise it is on only when the peer's user type
        // is 7.
        if(isKF){
            SPCommonUtils.getInstance().putIsDebug(true);
        }else {
            LogUtil.d(TAG,"userType:"+userType);
            if( userType != 7){
                SPCommonUtils.getInstance().putIsDebug(false);
            }else{
                SPCommonUtils.getInstance().putIsDebug(true);
            }
        }

        // Opening the chat clears this peer's unread count.
        TempChatListHelper.getSingleton().SetUnreadToCount(QueryId, 0);
    }

    /**
     * Picks a fallback resource first: the female default when the peer's gender is 2, the male
     * default for any other gender, and logo1 when there is no peer record. The network load is
     * only attempted when the string looks like a URL, so a non-URL avatar gets the fallback
     * directly.
     */
    private void setAvatar(String avatar, ImageView iv,String nickname) {
        int resId ;
        if(userFriendsInfoBean != null){
            if(userFriendsInfoBean.getGender() == 2){
                resId = R.mipmap.me_user_head_default_female;
            }else{
                resId = R.mipmap.me_user_head_default_male;
            }
        }else{
            resId = R.mipmap.logo1;
        }
        if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) {
            RequestOptions requestOptions = new RequestOptions()
                    .error(resId);
            // Crops to a circle, shows a half-size thumbnail while the full image loads, falls
            // back to resId on error, and caches both original and transformed images on disk.
            Glide.with(this)
                    .load(avatar)
                    .error(resId)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .apply(requestOptions)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);
        } else {
            iv.setImageResource(resId);
        }


    }


    private void initWidget() {

        // Installs a listener whose callbacks do nothing; onDestroy removes it through
        // removeTransmissionListener.
        Transmission.getInstance().setTransmissionListener(new Transmission.TransmissionListener() {
            @Override
            public void Transmission(String data) {

            }

            @Override
            public void IdentificationQRcode(String data) {

            }
        });
        String nickname = "";
        if (userFriendsInfoBean != null) {
            String remark = userFriendsInfoBean.getRemark();
            LogUtil.d(TAG, "--plus-status--：" + userFriendsInfoBean.getPlus());
            // A plus value above zero shows the VIP badge next to the name.
            if (userFriendsInfoBean.getPlus() >0) {
                tvVipLabel.setVisibility(View.VISIBLE);
            } else {
                tvVipLabel.setVisibility(View.GONE);
            }

            // A remark set by the user takes priority over the nickname. Without one, the nickname
            // is passed through showNickName together with the peer's status.
            if (TextUtils.isEmpty(remark)) {
                int status = userFriendsInfoBean.getStatus();
                nickname = userFriendsInfoBean.getNickname();
                nickname = TextVUtils.showNickName(this, nickname, status);
                tvNickName.setText(nickname);
            } else {
                tvNickName.setText(remark);
                nickname = remark;
            }


            String avatar = userFriendsInfoBean.getAvatar();
            if (!TextUtils.isEmpty(remark) ){
                nickname = remark;
            }
            CountryUtils.Companion.getCountryName(this,userFriendsInfoBean.getRegain());
            setAvatar(avatar,ivHead,nickname);
        }else {
            LogUtil.d(TAG, "initWidget::==========================error to find user info");
        }

        LogUtil.d(TAG, "initWidget::uid is: " + QueryId);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // The emotion pager has a single page, so setCurrentItem(0) always selects it.
        fragments.add(new ChatEmotionFragment());

        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(
                getSupportFragmentManager(),
                fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        // The shared counter of messages received in the background restarts at zero whenever the
        // chat widgets are rebuilt.
        mRecevierMsgNum = 0;
        // This is usually still null on the first build, leaving tempUserType at -1; the a7778c46
        // reply later pushes the real type to the detector.
        if (searchUserInfoBean != null) {
            tempUserType = searchUserInfoBean.getUserType();
        }

        // Dereferences userFriendsInfoBean directly, so it must be set before this runs. init,
        // onNewIntent and the model-detail reply only call initWidget after setting it.
        mDetector = EmotionInputDetector.with(this)
                .setEmotionView(emotionLayout)
                .setViewPager(viewpager)
                .setUid(QueryId)
                .setIsSupport(isSupport)
                .setAorgaUserType(tempUserType)
                .setAvatar(userFriendsInfoBean.getAvatar())
                .setUserName(userFriendsInfoBean.getNickname())
                .setFid(userFriendsInfoBean.getFid())
                .setVoicePager(vpItem, moreLl)    // 语音和更多
                .setPlusCircle(userFriendsInfoBean.getPlusCircle())
                .bindToEditText(editText)
                .bindToSendButton(tvSend)
                .bindToGiftButton(giftButton)
                .build();

        GlobalOnItemClickManagerUtils.getInstance().attachToEditText(editText);

        // Message changes for QueryId arrive through DataChange, StateChange, CallSateChange and
        // DataProgress until onDestroy removes this listener.
        TempChatMessageHelper.getSingleton().setGreenDaoDataListener(QueryId, this);

        // Each pull fetches the page older than mFirstMsgTime; loadData prepends it and moves the
        // cursor to the oldest message just loaded.
        RefreshView.setOnRefreshListener(refreshLayout -> {
            loadData(TempChatMessageHelper.getSingleton().getData(QueryId, mFirstMsgTime, PageNumber, IndexNumber));
        });

        // A rebuild for a new intent keeps the decoration and the list listeners of the first
        // build instead of adding them again.
        boolean firstBuild = myChatAdapter == null;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end keeps a short conversation next to the input bar instead of at the
        // top.
        linearLayoutManager.setStackFromEnd(true);
        mychatList.setLayoutManager(linearLayoutManager);
        if (firstBuild) {
            mychatList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds a 10 px gap below every row, including the header.
                    outRect.bottom = 10;
                }
            });
        }
        myChatAdapter = new SingleChatAdapter(this);
        mychatList.setAdapter(myChatAdapter);
        // The header shows the peer's avatar, and tapping it opens the same profile screen as the
        // top bar.
        myChatAdapter.addHeaderView(getHeaderView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentModelDetail = new Intent(ChatActivity.this, ModelDetailActivity.class);
                intentModelDetail.putExtra("isSupport", isSupport);
                intentModelDetail.putExtra("modelUid", QueryId);
                startActivity(intentModelDetail);
            }
        }));
        if (firstBuild) {
            mychatList.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {

                LogUtil.d(TAG, "left: " + left + "top " + top + "right" + right + "bottom: " + bottom + "oldLeft " + oldLeft +
                        "oldTop " + oldTop + "oldRight " + oldRight + "oldBottom " + oldBottom);
                // Fires when the list's bottom edge stays the same or moves up, for example from 1800
                // to 1100 when the keyboard opens. The scroll to the last row is delayed 100 ms so it
                // runs after the new layout settles.
                if (bottom <= oldBottom ) {
                    mychatList.postDelayed(() -> {
                        if (myChatAdapter.getItemCount() > 0) {
                            if (mychatList != null) {
                                LogUtil.d(TAG, "---ItemCount---OnLayout---: " + myChatAdapter.getItemCount());
                                try {
                                    mychatList.smoothScrollToPosition(myChatAdapter.getItemCount() - 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 100);
                }


            });
        }
        // A history jump replaces the list with the messages around that time; otherwise the
        // newest page is loaded.
        if (historyTime != -1) {
            loadData(TempChatMessageHelper.getSingleton().getData(QueryId, historyTime));
        } else {
            loadData(TempChatMessageHelper.getSingleton().getData(QueryId, mFirstMsgTime, PageNumber, IndexNumber));
        }
        // Ids 0 and 1 get no item clicks, so image viewing, resend/delete and the long-press menu
        // are all off for them.
        if(QueryId != 0 && QueryId != 1) {
            myChatAdapter.addItemClickListener(itemClickListener);
        }
        if (firstBuild) {
            mychatList.addOnScrollListener(MyScrollListener);
        }

    }


    /**
     * EventBus delivers every BaseBean to both this method and SetUpBeanEvent, so each one acts
     * only on its own code: 2222 here, -2 there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpData(BaseBean baseBean) {
        if (baseBean.getCode() == 2222) {
            UserFriendsInfoBean userFriendBean = (UserFriendsInfoBean) baseBean.getData();
            if (userFriendBean.getFid() == QueryId) {
                if (TextUtils.isEmpty(userFriendBean.getRemark())) {
                    String nickName = userFriendBean.getNickname();
                    int status = userFriendBean.getStatus();
                    nickName = TextVUtils.showNickName(this, nickName, status);
                    tvNickName.setText(nickName);
                } else {
                    String remark = userFriendBean.getRemark();

                    tvNickName.setText(remark);
                }
                List<ChatBaseBean> data = myChatAdapter.getData();
                for (ChatBaseBean chatBean : data) {
                    // Only rows with sending mode 2 take the peer's avatar; the other rows keep
                    // theirs.
                    if (chatBean.getSendingMode() == 2) {
                        chatBean.setHeader(userFriendBean.getAvatar());
                    }
                }
                myChatAdapter.notifyDataSetChanged();
            }
            return;
        }
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves the draft and unread count before super runs; onBackPressed may then still be
        // consumed by the input detector, but the save has already happened.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TempChatListHelper.getSingleton().updateDraft(QueryId, editText.getText().toString());
            TempChatListHelper.getSingleton().SetUnreadToCount(QueryId, moreCount);

        }
        return super.onKeyDown(keyCode, event);
    }


    //删除对应item
    private void toDeletePosition(int pos) {
        // pos indexes the adapter's data list, not counting the header.
        if(myChatAdapter == null ) {
            return;
        }

        List<ChatBaseBean> data = myChatAdapter.getData();
        ChatBaseBean chatBaseBean = data.get(pos);
        int size = mediaLists.size();
        // Only the first media entry with the same fp is removed; the loop stops there.
        for (int i = 0; i < size; i++) {
            if (mediaLists.get(i).getFp().equalsIgnoreCase(chatBaseBean.getFp())) {
                mediaLists.remove(i);
                break;
            }
        }
        TempChatMessageHelper.getSingleton().deletOneMessage(chatBaseBean.getFp());
        myChatAdapter.remove(pos);
        // The list returned by getData is read again after remove, so it is already one shorter
        // and pos now addresses the message that followed the deleted one, if any. For example,
        // with A (time shown), B, C and pos 0, B moves to 0 and inherits A's time label, and the
        // label is also saved to the database.
        if (pos <= data.size() - 1) {
            ChatBaseBean maybeBaseBean = data.get(pos);
            if (!maybeBaseBean.isShowTime() && chatBaseBean.isShowTime()) {
                maybeBaseBean.setShowTime(true);
                int showIndex;
                if (pos > myChatAdapter.getData().size()) {
                    showIndex = myChatAdapter.getData().size();
                } else {
                    showIndex = pos;
                }
                myChatAdapter.setData(showIndex, maybeBaseBean);
                TempChatMessageBean shouMayTimeBean = TempChatMessageHelper.getSingleton().getOneMessage(maybeBaseBean.getFp());
                shouMayTimeBean.setIsShowTime(true);
                TempChatMessageHelper.getSingleton().upData(shouMayTimeBean);
            }
        }

    }

    /**
     * Static, so it is shared by every instance. It counts incoming messages that arrive while the
     * app is in the background and is reset in initWidget.
     */
    public static int mRecevierMsgNum = 0;

    @Override
    public void DataChange(final TempChatMessageBean bean) {
        // The database listener may call from another thread, so all adapter work is moved to the
        // UI thread.
        runOnUiThread(() -> {

            LogUtil.d(TAG, "DataChange::content is: " + bean.getContent());
            final int status = bean.getStatus();
            final int sourceType = bean.getSourceType();

            TempChatDataToInterfaceData tempChatDataToInterfaceData = new TempChatDataToInterfaceData(bean);
            ChatBaseBean chatBaseBean = tempChatDataToInterfaceData.bulid();

            if (chatBaseBean != null) {
                myChatAdapter.addData(chatBaseBean);
                int sendMode = chatBaseBean.getSendingMode();
                // Mode 2 rows are counted as received messages, and only while the app runs in the
                // background.
                if(sendMode == 2){
                    if(Iapplication.getInstance().isRunInBackground){
                        mRecevierMsgNum ++;
                    }
                    LogUtil.d(TAG, "DataChange::recevier msg num is: " + mRecevierMsgNum);
                }



                insertImageAndVideoToViewList(chatBaseBean);
                // An incoming message with status 0, 1 or 3 that arrives while the screen is in
                // front is marked with send state 5. Only the in-memory row changes here.
                if ((status == 0 || status == 1 || status == 3) && isRunning && sourceType == 2) {
                    chatBaseBean.setSendState(5);

                    LogUtil.d(TAG, "DataChange::send read fp is: " + chatBaseBean.getFp());


                }
                // A cursor still at the doubled-time start value means no page has been loaded, so
                // the first live message becomes the paging cursor. For example, an empty chat
                // keeps 2T until the first message at t arrives, and later refreshes then page
                // from t.
                if (mFirstMsgTime >= TimeUtils.getCurrentTime()) {
                    mFirstMsgTime = chatBaseBean.getTime();
                }
                mLastMsgTime = myChatAdapter.getData().get(myChatAdapter.getData().size()-1).getTime();

                saveCurrentTime(mLastMsgTime);
                // Any open long-press menu is closed when a new message arrives.
                if(chatMessageClick!= null) {
                    chatMessageClick.dismiss();
                    chatMessageClick = null;
                }

                 if (mychatList != null) {
                    LogUtil.d(TAG, "---ItemCount---: " + myChatAdapter.getItemCount());
                    try {
                        mychatList.smoothScrollToPosition(myChatAdapter.getItemCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Searches from the newest row backwards and updates only the first outgoing (mode 1) row with
     * the same fp, copying in the new send state.
     */
    @Override
    public void StateChange(final TempChatMessageBean bean) {
        try {
            runOnUiThread(() -> {
                if (myChatAdapter == null) {
                    return;
                }
                int myfid = bean.getFid();
                String fp = bean.getFp();
                int state = bean.getState();
                List<ChatBaseBean> data = myChatAdapter.getData();
                if (QueryId == myfid) {
                    LogUtil.d(TAG, "StateChange::all list size is ：" + data.size());
                    for (int i = data.size() - 1; i >= 0; i--) {
                        ChatBaseBean chatBaseBean = data.get(i);

                        if (chatBaseBean.getSendingMode() == 1 && chatBaseBean.getFp().equals(fp)) {
                            chatBaseBean.setSendState(state);
                            int postIndex = 0;
                            // i is always less than the list size here, so postIndex equals i.
                            if (i > myChatAdapter.getData().size()) {
                                postIndex = myChatAdapter.getData().size();
                            } else {
                                postIndex = i;
                            }
                            myChatAdapter.setData(postIndex, chatBaseBean);
                            LogUtil.d(TAG, "StateChange::modify index is : " + postIndex + " and state " + state);
                            return;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike StateChange, this matches rows of any sending mode and compares fp
     * case-insensitively. It then copies call state, message status and call duration into the
     * row.
     */
    @Override
    public void CallSateChange(final TempChatMessageBean bean) {
        try {
            runOnUiThread(() -> {
                if (myChatAdapter == null) {
                    return;
                }
                int myfid = bean.getFid();
                String fp = bean.getFp();
                int callState = bean.getCall_state();
                int MsgStatus = bean.getStatus();
                List<ChatBaseBean> data = myChatAdapter.getData();
                if (QueryId == myfid) {
                    LogUtil.d(TAG, "CallSateChange::all list size is ：" + data.size());
                    for (int i = data.size() - 1; i >= 0; i--) {
                        ChatBaseBean chatBaseBean = data.get(i);
                        String chatfp = chatBaseBean.getFp();
                        if (!TextUtils.isEmpty(chatfp) && chatfp.equalsIgnoreCase(fp)) {

                            chatBaseBean.setCall_state(callState);
                            chatBaseBean.setStatus(MsgStatus);
                            chatBaseBean.setCall_time(bean.getCall_time());
                            int postIndex = 0;
                            if (i > myChatAdapter.getData().size()) {
                                postIndex = myChatAdapter.getData().size();
                            } else {
                                postIndex = i;
                            }
                            myChatAdapter.setData(postIndex, chatBaseBean);

                            LogUtil.d(TAG, "CallSateChange::modify index is : " + postIndex + " and state " + callState);
                            return;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress arrives as a fraction and is stored as a whole percent. For example, 0.456 and
     * 0.459 both give 45, so the second update returns early and skips a redundant view refresh.
     * Type 19 is a video and type 9 an image, the same self-sent codes
     * insertImageAndVideoToViewList uses.
     */
    @Override
    public void DataProgress(TempChatMessageBean bean) {
        double progress = bean.getProgress();
        Log.d(TAG, bean.getFp() + " and progress is： " + progress);
        String fp = bean.getFp();
        List<ChatBaseBean> data = myChatAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ChatBaseBean chatBaseBean = data.get(i);
            String chatfp = chatBaseBean.getFp();

            Log.d(TAG, "DataProgress ：" + chatfp);
            if (chatfp != null && chatfp.equals(fp)) {
                if (chatBaseBean.getType() == 19) {
                    ChatVideoBean chatVideoBean = (ChatVideoBean) chatBaseBean;
                    int currentProgress = chatVideoBean.getCurrentProgress();
                    int newProgress = (int) (progress * 100);
                    if (currentProgress == newProgress) {
                        return;
                    }
                    chatVideoBean.setCurrentProgress(newProgress);
                    RefreshUploadLoading(i, newProgress);
                } else if (chatBaseBean.getType() == 9) {
                    ChatImageBean chatImageBean = (ChatImageBean) chatBaseBean;
                    int currentProgress = chatImageBean.getCurrentProgress();
                    int newProgress = (int) (progress * 100);
                    if (currentProgress == newProgress) {
                        return;
                    }
                    chatImageBean.setCurrentProgress(newProgress);
                    RefreshUploadLoading(i, newProgress);
                }
                Log.d(TAG, "DataProgress ：" + i);
                // Returns after the first row with this fp, whatever its type.
                return;
            }
        }
    }

    private void loadData(List<TempChatMessageBean> list) {
        if(RefreshView != null) {
            // The pull-to-refresh spinner is stopped before any early return, so an empty or null
            // page still ends the refresh.
            RefreshView.finishRefresh();
        }
        if (list == null) {
            LogUtil.d(TAG, "loadData::get list is null");
            return;
        }
        int size = list.size();

        if (size == 0) {
            LogUtil.d(TAG, "loadData::get list is 0");
            return;
        } else {
            LogUtil.d(TAG, "loadData::get list size is: " + size);
        }

        List<ChatBaseBean> chatList = new ArrayList<>();
        int mediaStart = mediaLists.size();
        // Walks the query result from its last element to its first, so element 0 of the result
        // ends up last in chatList and chatList.get(0) becomes the new paging cursor.
        for (int i = size - 1; i >= 0; i--) {
            TempChatMessageBean bean = list.get(i);
            String content = bean.getContent();
            LogUtil.d(TAG, "loadData::call_state is: " + bean.getCall_state() + " and call_time is: " + bean.getCall_time());

            if (!TextUtils.isEmpty(content)) {
                bean.setContent(content);
            }
            TempChatDataToInterfaceData tempChatDataToInterfaceData = new TempChatDataToInterfaceData(bean);

            ChatBaseBean baseBean = tempChatDataToInterfaceData.bulid();
            // A row that cannot be converted ends the whole load, so none of the rows from this
            // page are added.
            if (baseBean == null) {
                LogUtil.d(TAG, "loadData::build chatbean null");
                return;
            }
            String msgFpId = baseBean.getFp();
            LogUtil.d(TAG, "msg time is: " + baseBean.getTime() + " and fp is: " + msgFpId);



            if (0 == (i) && QueryId != 1)  {
                LogUtil.d(TAG, "====loadData::add unread fp==== and fp is: " + msgFpId);


            }
            chatList.add(baseBean);
            insertImageAndVideoToViewList(baseBean);
        }
        if (chatList.size() > 0) {
            ChatBaseBean chatBaseBean = chatList.get(0);
            // The first row of each page always shows its time label, and its time becomes the
            // cursor for the next older page.
            chatBaseBean.setShowTime(true);
            mFirstMsgTime = chatList.get(0).getTime();
        }
        // A history load replaces everything and clears historyTime, so the next pull pages
        // normally by cursor.
        if (historyTime != -1) {
            historyTime = -1;
            myChatAdapter.replaceData(chatList);
        } else {
            // An empty adapter means this is the first page, so it replaces the data and scrolls
            // to the bottom. Any later page is inserted above the existing rows at index 0.
            if (myChatAdapter.getData().isEmpty()) {
                myChatAdapter.replaceData(chatList);

                if (mychatList != null) {  // 滚动到最后一个列表项
                    try {
                        mychatList.smoothScrollToPosition(myChatAdapter.getItemCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                myChatAdapter.addData(0, chatList);
                // The page's media were appended; an older page belongs in front of the others.
                Collections.rotate(mediaLists, mediaLists.size() - mediaStart);
            }

        }
        // The adapter holds at least this page's rows here, so reading the last element is safe.
        mLastMsgTime = myChatAdapter.getData().get(myChatAdapter.getData().size()-1).getTime();

        saveCurrentTime(mLastMsgTime);
        // The scroll listener only reacts to scroll-state changes, so the header-bar visibility is
        // re-checked after each load.
        dealHead(mychatList);
    }



    @Override
    public void onBackPressed() {
        // The input detector gets the first chance to consume back, for example to close an open
        // panel; the screen closes only if it does not.
        if (mDetector == null || !mDetector.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void sendError(String tipMsg) {
        ToastShow(tipMsg);
    }

    /**
     * Records the newest message time for this peer as a one-to-one chat (chat type 1) of the
     * current user.
     */
    private void saveCurrentTime(long msgTime){
        LastChatTime tempChatData = new LastChatTime();
        tempChatData.setMGid(QueryId);
        tempChatData.setMLastTime(msgTime);
        tempChatData.setMChatType(1);
        tempChatData.setMUid(mSelfId);
        ShowTimeUtils.putLastTime(tempChatData);

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE_1:
                boolean allGranted1 = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted1 = false;
                        break;
                    }
                }
                break;
            case MY_PERMISSION_REQUEST_CODE_2:
                boolean allGranted2 = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted2 = false;
                        break;
                    }
                }
                // A denied audio permission opens a dialog whose positive button requests
                // permissionList2 again, with the same request code, so a repeated denial shows
                // the dialog again.
                if (!allGranted2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.Permission_title_record));
                    builder.setPositiveButton(getResources().getString(R.string.Set), (dialog, which) -> {
                        ActivityCompat.requestPermissions(this, permissionList2, MY_PERMISSION_REQUEST_CODE_2);
                    });
                    builder.setNegativeButton(getResources().getString(R.string.Cancel), (dialog, which) -> {

                    });
                    builder.show();
                }
                break;
        }
    }


    /**
     * Sends the picture from the "albumFile" extra. Android Q and later read the copied path from
     * getAndroidQToPath. When the file name cannot be split into name and extension, "image"/"png"
     * are used. Width and height come from the "w" and "h" keys of getImgInfo. sendImageStepOne
     * builds the message, and addRquestTask queues it for sending.
     */
    private void sendShareImage(Intent shareIntent) {
        LocalMedia image = shareIntent.getParcelableExtra("albumFile");
        String fileName = image.getFileName();
        String onlyImageName = Utils.getInstance().getFormatName(true, fileName);
        String imageExt = Utils.getInstance().getFormatName(false, fileName);

        String filePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? image.getAndroidQToPath() : image.getPath();
        LogUtil.d(TAG, "sendImage::file Path is: " + filePath);
        HashMap<String, Integer> map = ImgUtils.getImgInfo(filePath);

        LogUtil.d(TAG, "sendImage::file name is: " + fileName + " and onlyfileName is: " + onlyImageName + " and fileext is: " + imageExt);

        if (TextUtils.isEmpty(onlyImageName) || TextUtils.isEmpty(imageExt)) {
            onlyImageName = "image";
            imageExt = "png";
        }


        String thumbPath = NettyFileUtils.getInstance().getImageThumbnailPath(Iapplication.getInstance(), filePath, onlyImageName);


        ChatMessageBean chatMessageBean = TempChatSenderManagement.getInstance().sendImageStepOne(QueryId,
                map.get("w"), map.get("h"), filePath, thumbPath, onlyImageName, imageExt, 0, false, 0);
        TempChatSenderManagement.getInstance().addRquestTask(chatMessageBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String giftInfo;
        // REQUEST_ALBUM returns a picked image or video; REQUEST_GIFT returns a gift description
        // in "giftInfo", which is sent to the peer as is.
        if (requestCode == EmotionInputDetector.REQUEST_ALBUM && resultCode == RESULT_OK) {
            if(data != null) {
                LocalMedia image = data.getParcelableExtra("albumFile");
                String fileName = image.getFileName();
                String onlyImageName = Utils.getInstance().getFormatName(true, fileName);
                String imageExt = Utils.getInstance().getFormatName(false, fileName);

                String filePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? image.getAndroidQToPath() : image.getPath();
                // The MIME type picks the branch, so a picked file that is neither image nor video
                // is ignored.
                if (PictureMimeType.isHasImage(image.getMimeType())) {
                    LogUtil.d(TAG, "sendImage::file Path is: " + filePath);
                    HashMap<String, Integer> map = ImgUtils.getImgInfo(filePath);

                    LogUtil.d(TAG, "sendImage::file name is: " + fileName + " and onlyfileName is: " + onlyImageName + " and fileext is: " + imageExt);

                    if (TextUtils.isEmpty(onlyImageName) || TextUtils.isEmpty(imageExt)) {
                        onlyImageName = "image";
                        imageExt = "png";
                    }

                    String thumbPath = NettyFileUtils.getInstance().getImageThumbnailPath(Iapplication.getInstance(), filePath, onlyImageName);


                    ChatMessageBean chatMessageBean = TempChatSenderManagement.getInstance().sendImageStepOne(QueryId,
                            map.get("w"), map.get("h"), filePath, thumbPath, onlyImageName, imageExt, 0, false, 0);
                    TempChatSenderManagement.getInstance().addRquestTask(chatMessageBean);
                } else if (PictureMimeType.isHasVideo(image.getMimeType())) {

                    LogUtil.d(TAG, "send video: " + image.toString());


                    // Videos without a usable name fall back to "video"/"mp4".
                    if (TextUtils.isEmpty(onlyImageName) || TextUtils.isEmpty(imageExt)) {
                        onlyImageName = "video";
                        imageExt = "mp4";
                    }

                    File cacheDir = mActivity.getExternalCacheDir();

                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // The cast binds before the division, so the duration is turned to int and
                    // then divided by 1000 with integer division; for example, 15500 becomes 15.
                    // The size is passed divided by 1024.
                    ChatMessageBean chatMessageBean = TempChatSenderManagement.getInstance().sendVideoStepOne(QueryId,
                            image.getWidth(), image.getHeight(), image.getCompressPath(), filePath, onlyImageName, imageExt, image.getSize() / 1024, (int) image.getDuration() / 1000, false);
                    TempChatSenderManagement.getInstance().addRquestTask(chatMessageBean);

                }
            }
        }  else if (requestCode == EmotionInputDetector.REQUEST_GIFT && data != null) {
            giftInfo = data.getStringExtra("giftInfo");
            TempChatSenderManagement.getInstance().sendGift(QueryId, giftInfo);
        }
    }


    /**
     * Adds a viewer entry for each image (type 1) or video (type 2) row. It is marked self-sent
     * only for type 9 images and type 19 videos.
     */
    private void insertImageAndVideoToViewList(ChatBaseBean chatBaseBean) {

        int type = chatBaseBean.getType();
        LogUtil.d(TAG, "insertImageAndVideoToViewList::type is: " + type);

        if(chatBaseBean instanceof ChatImageBean){

            ChatImageBean chatImageBean = (ChatImageBean)chatBaseBean;
            ZlFullMeidoInfo info = new ZlFullMeidoInfo();
            info.setType(1);
            info.setFp(chatImageBean.getFp());
            info.setEncry(chatImageBean.isEncry());
            if (type == 9) {
                info.setSelfSend(true);
            } else {
                info.setSelfSend(false);
            }

            LogUtil.d(TAG, "insertImageAndVideoToViewList::image fp is: " + info.getFp() + " and local path is: " + chatImageBean.getLocalPath());
            mediaLists.add(info);
        }else if (chatBaseBean instanceof ChatVideoBean){
            ChatVideoBean chatVideoBean = (ChatVideoBean)chatBaseBean;
            ZlFullMeidoInfo info = new ZlFullMeidoInfo();
            info.setType(2);
            info.setFp(chatVideoBean.getFp());
            info.setEncry(chatVideoBean.isEncry());
            if (type == 19) {
                info.setSelfSend(true);
            } else {
                info.setSelfSend(false);
            }

            LogUtil.d(TAG, "insertImageAndVideoToViewList::video local path is: " + chatVideoBean.getVideoLocalpath());

            mediaLists.add(info);
        }

    }


    /**
     * Applies a finished download's local path to every row with this fp, case-insensitively, and
     * refreshes those rows. Each matching row is cast to ChatImageBean, so only image rows are
     * expected to match.
     */
    private void refreshTimeMsgItem(final String fp, final String localPath) {
        runOnUiThread(() -> {
            List<ChatBaseBean> data = myChatAdapter.getData();
            LogUtil.d(TAG, "refreshTimeMsgItem::all count is： " + data.size());
            for (int i = data.size() - 1; i >= 0; i--) {
                ChatBaseBean chatBaseBean = data.get(i);

                if (!TextUtils.isEmpty(fp) && fp.equalsIgnoreCase(chatBaseBean.getFp())) {
                    ((ChatImageBean) chatBaseBean).setLocalPath(localPath);



                    myChatAdapter.notifyItemChanged(i + myChatAdapter.getHeaderLayoutCount());
                    LogUtil.d(TAG, "refreshTimeMsgItem::notify success");


                }
            }
        });
    }

    private void RefreshUploadLoading(final int viewPosition, final int progress) {
        if (mychatList != null) {
            // A row scrolled off-screen has no holder and is skipped; DataProgress has already
            // stored the percent on the bean.
            BaseViewHolder holder = (BaseViewHolder) mychatList.findViewHolderForAdapterPosition(viewPosition + myChatAdapter.getHeaderLayoutCount());
            if (holder != null) {
                uploadImageChatLodingView loadingView = (uploadImageChatLodingView) holder.getView(R.id.uploadImage);
                if (loadingView != null) {
                    // Callers such as DataProgress may be on a worker thread, so the view update
                    // is posted to the UI thread.
                    runOnUiThread(() -> loadingView.setCurrentProgress(progress));
                }
            }
        }
    }

    //收到数据刷新消息界面，重新拿到数据刷新
    public void resetMessage() {
        // Clears the media list and the rows, then resets the cursor to the doubled-time start
        // value, so loadData sees an empty adapter and takes the first-page path.
        LogUtil.d(TAG, "resetMessage::reset msg and refresh");
        mediaLists.clear();

        if (myChatAdapter != null) {
            myChatAdapter.getData().clear();
        }

        mFirstMsgTime = TimeUtils.getCurrentTime() * 2;

        loadData(TempChatMessageHelper.getSingleton().getData(QueryId, mFirstMsgTime, PageNumber, IndexNumber));

        myChatAdapter.notifyDataSetChanged();
    }

    /**
     * 对方正在输入的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetUpBeanEvent(BaseBean baseBean) {
        // Code -2 carries the typing peer's id as text in msg. Each event cancels and reposts the
        // timeout, so it fires 2000 ms after the last typing event for this chat.
        LogUtil.d(TAG, "SetUpBeanEvent stauts:" + baseBean.getCode());
        if (baseBean.getCode() == -2) {
            LogUtil.d(TAG, "Friends are typing");
            int myfid = Integer.parseInt(baseBean.getMsg());
            if (myfid == QueryId) {
                Iapplication.getInstance().getDelyHander().removeCallbacks(mInputTimeout);
                Iapplication.getInstance().getDelyHander().postDelayed(mInputTimeout, 2000);
            }
        }
    }

    @Override
    public void ResNoData(final String crt, boolean isSuccess, final Object sender) {

        runOnUiThread(() -> {
                    // Only replies whose sender names this activity count, so replies to other
                    // screens' requests are ignored.
                    if (sender.toString().contains("ChatActivity")) {
                        if ("a8000002".equals(crt)) {
                            if (freeNum != 0) {
                                freeNum--;
                                free_num_tv.setText(String.valueOf(freeNum));
                            }

                        }
                    }
                }
        );
    }

    private int tempUserType = -1;

    @Override
    public void ResWithData(String crt, Object data, Object sender) {
        LogUtil.d(TAG, "----state---chat" + crt);

        // Replies arrive off the UI thread. Every branch runs on the UI thread inside one try, so
        // an unexpected payload type only logs a stack trace.
        runOnUiThread(() ->

        {
            if (sender.toString().contains("ChatActivity")) {
                try {
                    switch (crt) {
                        case "a7778b7c":
                            //最后上线时间
                            User.res_user_last_time res_user_last_time = (User.res_user_last_time) data;
                            // Only the last-seen time and online status are logged.
                            LogUtil.d(TAG,"CRC_RES_USER_LAST_TIME::lastTime is: " + res_user_last_time.getLastTime() + " and onlineStatus is: " + res_user_last_time.getStatus());

                            runOnUiThread(() -> {
                            });
                            break;
                        case "a7778c46":
                            try{
                                // The reply's user type is passed to the live detector and kept in
                                // tempUserType for the next detector build.
                                searchUserInfoBean = (SearchUserInfoBean) data;
                                mDetector.setAorgaUserType(searchUserInfoBean.getUserType());
                                tempUserType = searchUserInfoBean.getUserType();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;
                        case "a7778c80"://发送礼物
                            // A gift ack carries the fp; the pending entry is dropped from the
                            // loop thread, and the balance is refreshed to reflect the spend.
                            String fpss = (String) data;
                            LogUtil.d(TAG, "CRC_SEND_GIFT_ACK success fp:" + fpss);
                            TempMessageLoopThread.getInstance().removeReceivedHz(fpss, 1);
                            TcpRequestHelper.getInstance().getBalance();
                            break;
                        case "a7778c11":
                            freeNum = (int) data;
                            LogUtil.d(TAG, "--freeNum--: " + freeNum);
                                free_num_tv.setText(String.valueOf(freeNum));

                            break;
                        case "a7778d19":
                            // Builds and stores the peer record, applies the status-7 support
                            // rule, then runs the same setup sequence init uses when the record
                            // exists.
                            Modstage.mod_detail modelStageBean = (Modstage.mod_detail) data;
                            userType = modelStageBean.getM().getStatus();
                            userFriendsInfoBean = new UserFriendsInfoBean(modelStageBean.getM());
                            UserFriendsHelper.getSingleton().InsertData(userFriendsInfoBean);
                            if(!isSupport){
                                if(userFriendsInfoBean.getStatus() ==7){
                                    isSupport = true;
                                }
                            }
                            initData();
                            initWidget();
                            registerScreenShot();
                            registerSensorListener();
                            registerHeadset();
                            TempChatListBean tempChatListBean = TempChatListHelper.getSingleton().getTempChatListBean(QueryId );

                            if (tempChatListBean != null) {
                                String draftStr = tempChatListBean.getDraftStr();
                                editText.setText(draftStr);
                            }
                            break;
                        case "a8000017":
                            UsersMid.ResUserOnlineState onlineStatuBean = (UsersMid.ResUserOnlineState) data;
                            setOnlineStatus(onlineStatuBean.getOnline());


                            break;
                        case "a8000023":
                            // A cover video takes priority over a cover picture. If both lists are
                            // empty, the previous type and URL are passed to the detector
                            // unchanged.
                            UsersMid.GetCoverRes coverRes = (UsersMid.GetCoverRes)data;
                            LogUtil.d(TAG,"---UsersMid.GetCoverRes---:"+coverRes);
                                List<UsersMid.UserCover> picturesList = coverRes.getPicturesList(); //封面图片
                                List<UsersMid.UserCover> storesList = coverRes.getStoresList(); //封面视频
                                if(storesList != null && storesList.size() !=0){
                                    cCover_type = 2;
                                    cCover_url = downloadVideoFile(storesList.get(0).getUrl());
                                }else if(picturesList != null && picturesList.size() !=0){
                                    cCover_type = 1;
                                    cCover_url = downloadPictureFile(picturesList.get(0).getUrl());
                                }
                                mDetector.setcCover_type(cCover_type);
                                mDetector.setcCover_url(cCover_url);
                            break;
                        case "a5678a03":
                            // Only a matching fid reloads the conversation from the database.
                            int offline_fid = (Integer) data;
                            LogUtil.d(TAG, "CRC_RES_DIALOGS::offline_fid is: " + offline_fid);
                            if(offline_fid ==QueryId){
                                resetMessage();
                            }
                            break;
                        default:
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty URL and type 0 mean no cover, until the a8000023 reply sets them (1 for a picture,
     * 2 for a video).
     */
    private String cCover_url="";
    private int cCover_type=0;

    /**
     * Status 0 shows a formatted last-seen time, or "recently online" when the time is 0; status 1
     * shows "online"; -1 hides the view. Any other status leaves the text unchanged but visible.
     */
    private void setLastLoginTime(long lastTime, int onlineStatus, TextView tevTime) {
        tevTime.setVisibility(View.VISIBLE);
        if (onlineStatus == 0) {
            if (lastTime != 0) {
                tevTime.setText(Utils.getInstance().formatTime(mActivity, lastTime));
            } else {
                tevTime.setText(getString(R.string.recently_online));
            }

        } else if (onlineStatus == 1) {
            tevTime.setText(getString(R.string.online));

        } else if (onlineStatus == -1) {
            tevTime.setVisibility(View.GONE);
        }
    }

    private void setOnlineStatus(boolean online) {
        LogUtil.d(TAG,"--online--status--"+online);
    }

    @Override
    public void Error(int crt, String errinfo, Object errobj) {
        // Any pending progress dialog is always dismissed. Every code except 431 shows the error
        // text; 431 instead drops the pending loop-thread entry for "temp" with 17.
        runOnUiThread(() -> {
            LogUtil.d(TAG,"tcp request error: " + errinfo);
            DialogUtils.getInstance().dismiss();
            if (crt != NettyMsgUtils.StatusBeSetBlack) {
                ToastShow(errinfo);
            } else if (crt != NettyMsgUtils.STATUS_BALANCE_IS_NOT_ENOUGH) {
                TempMessageLoopThread.getInstance().removeReceivedHz("temp", 17);
            } else if (crt == NettyMsgUtils.StatusNotFoundFriend) {
                ToastShow(errinfo);
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        // Called when a DialogUtils dialog times out; the user sees the no-network message.
        ToastShow(getResources().getString(R.string.no_network));


    }

    private ScreenShotManager.OnScreenShotListener onScreenShotListener = path -> {
        LogUtil.d(TAG, "screen shot path is: " + path);
        // Screenshots taken while the app is in the background are ignored; otherwise the path is
        // only logged.
        if (Iapplication.getInstance().isRunInBackground) {
            return;
        }
    };

    private void registerScreenShot() {
        LogUtil.d(TAG, "register screen shot");
        // The capture listener is opened before the callback is set; onDestroy only closes the
        // listener.
        ScreenShotManager.getInstance(this).openListener();
        ScreenShotManager.getInstance(this).setOnScreenShotListener(onScreenShotListener);
    }

    private void unRegisterScreenShot() {
        ScreenShotManager.getInstance(this).closeListener();
    }

    private void registerSensorListener() {
        // 获取传感器管理器的实例
        sensorManager = (SensorManager) this.getSystemService
                (Context.SENSOR_SERVICE);
        // With no sensor service, sensor stays null and nothing is registered;
        // unRegisterSensorListener is guarded the same way.
        if (sensorManager == null) {
            return;
        }
        // 获取距离传感器
        sensor = sensorManager.getDefaultSensor
                (Sensor.TYPE_PROXIMITY);
        // 注册传感器监听
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

    }

    /**
     * Unregistering the callback object removes it from every sensor it was registered on.
     */
    private void unRegisterSensorListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * 距离传感器监听类
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        // A connected headset overrides the sensor, so audio routing is left alone.
        @Override
        public void onSensorChanged(SensorEvent event) {
            if(MediaManager.getInstance().isHeadsetOpen()) {
                return;
            }
            // When nothing is playing, the speaker and screen are restored, so the screen never
            // stays off after playback ends.
            if (!MediaManager.getInstance().isPlaying()) {
                MediaManager.getInstance().changeToSpeaker();
                MediaManager.getInstance().setScreenOn();
            } else {
                // 距离值小于最大量程表示靠近传感器，切换到听筒并熄屏
                if (event.values[0] >= sensor.getMaximumRange()) {
                    // A reading at or above the maximum range means nothing is near. With a
                    // maximum of 5 and a reading of 5, playback uses the speaker; a reading of 0
                    // means the phone is at the ear, so playback restarts on the earpiece with the
                    // screen off.
                    MediaManager.getInstance().changeToSpeaker();
                    MediaManager.getInstance().setScreenOn();
                } else {

                    MediaManager.getInstance().reStart();
                    MediaManager.getInstance().changeToEarpiece();
                    MediaManager.getInstance().setScreenOff();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private void registerHeadset() {
        // One receiver object is reused, so unRegisterHeadset always unregisters the same instance
        // that was registered.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, intentFilter);

    }

    private void unRegisterHeadset() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
    }

    /**
     * Weak references keep queued messages from holding the activity or progress bar alive.
     */
    private static class CustomHandler extends Handler {

        private WeakReference<ChatActivity> weakReference;
        private WeakReference<CustomProgressBarTwo> progressBarReference;

        private CustomHandler(ChatActivity activity, CustomProgressBarTwo progressBar) {
            this.weakReference = new WeakReference<>(activity);
            this.progressBarReference = new WeakReference<>(progressBar);
        }

        void detachHandler() {
            if (weakReference != null) {
                weakReference.clear();
                weakReference = null;
            }
            if (progressBarReference != null) {
                progressBarReference.clear();
                progressBarReference = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While both references are alive, each message schedules another empty message 100 ms
            // later, which keeps a repeating tick going until detachHandler clears the references.
            if (weakReference != null && weakReference.get() != null) {
                if (progressBarReference != null && progressBarReference.get() != null) {
                    ChatActivity innerActivity = weakReference.get();
                    if (innerActivity != null && innerActivity.customHandler != null) {
                        innerActivity.customHandler.postDelayed(() -> innerActivity.customHandler.sendEmptyMessage(0), 100);
                    }
                }
            }
        }
    }

    /**
     * Stores the error on the newest row with this fp (case-insensitive) and refreshes it, so the
     * row can show the failure.
     */
    private void mediaDownloadFailChange(String fp, Object mErrorInfo) {
        try {
            if (myChatAdapter == null) {
                return;
            }

            List<ChatBaseBean> data = myChatAdapter.getData();
            LogUtil.d(TAG, "mediaDownloadFailChange::all list size is ：" + data.size());
            for (int i = data.size() - 1; i >= 0; i--) {
                ChatBaseBean chatBaseBean = data.get(i);

                String chatfp = chatBaseBean.getFp();
                if (!TextUtils.isEmpty(chatfp) && chatfp.equalsIgnoreCase(fp)) {

                    chatBaseBean.setmErrorInfo(mErrorInfo);

                    int postIndex = 0;
                    if (i > myChatAdapter.getData().size()) {
                        postIndex = myChatAdapter.getData().size();
                    } else {
                        postIndex = i;
                    }
                    myChatAdapter.notifyItemChanged(postIndex);

                    LogUtil.d(TAG, "mediaDownloadFailChange::modify index is : " + postIndex);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void Success(String fp, Object info) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "Success::tag is: " + fp);
            if (info != null) {
                if (info instanceof RequestFileBean) {
                    RequestFileBean requestFileBean = (RequestFileBean) info;
                    boolean isVoice = requestFileBean.isVoiceFile();
                    boolean isDownLoadComplete = requestFileBean.isDownLoadComplete();
                    String filepath = requestFileBean.getFilepath();
                    LogUtil.d(TAG, "Success::voiceFile is: " + isVoice + " and downLoadComplete is: " + isDownLoadComplete + " and file path is: " + filepath);
                    // For voice files, a complete download just closes the listener. A partial one
                    // only sums the bytes of the chunks stored for its hash, for the log.
                    if (isVoice) {

                        if (isDownLoadComplete) {
                            MainFileTask.closeFileListener(fp);
                        } else {
                            List<UserSplitFileBean> splitFileData = UserSplitFileHelper.getInstence().qureyAllCompletePerFile(requestFileBean.getLoadHash(), 0);
                            int perLength = 0;
                            if (splitFileData != null) {

                                for (int i = 0, size = splitFileData.size(); i < size; i++) {
                                    UserSplitFileBean userSplitFileBean = splitFileData.get(i);
                                    if (userSplitFileBean != null) {
                                        byte[] data = userSplitFileBean.getData();
                                        if (data != null && data.length > 0) {
                                            perLength += data.length;
                                        }
                                    }
                                }
                            }
                            LogUtil.d(TAG, "voiceSuccess::fileTotal is: " + requestFileBean.getFileTotal() + " and perLength is: " + perLength);
                        }

                    } else {
                        // Other files are handled only when the download is complete: the row gets
                        // the local path, then the listener is closed so no further callbacks
                        // arrive.
                        if (isDownLoadComplete) {//完成
                            refreshTimeMsgItem(fp, filepath);
                            MainFileTask.closeFileListener(fp);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void FileError(String fp, Object info) {
        LogUtil.d(TAG, "FileError::error is: " + info + " and fp is: " + fp);
        // Called by MainFileTask when a file transfer fails; the error object is kept on the
        // matching row.
        mediaDownloadFailChange(fp, info);
    }

    private String downloadPictureFile(String urlPath) {
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:" + urlPath);
        // A "default" result means the path could not be resolved, and "" is returned as no cover.
        // Otherwise a local copy's path is returned when it exists; if not, a download starts and
        // the remote URL without the .png suffix is returned.
        String ossUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), urlPath, Constants.DEFAULT_OSS_BUCKET);
        if (ossUrl.equals("default")) {
            return "";
        }
        String fileUrl = ossUrl + ".png";
        File localFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(fileUrl, 0, "ChatActivity");
        if (localFile.exists()) {
            return localFile.getPath();
        }
        LogUtil.d(TAG, "downloadPictureFile::showView::to download");
        ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
        // The app-wide download map is keyed by full URL, so a cover already downloading is not
        // started twice.
        if (!downLoadList.containsKey(fileUrl)) {
            S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(), fileUrl, downLoadList, 0, Constants.DEFAULT_OSS_BUCKET);
        } else {
            LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");
        }
        return ossUrl;
    }

    private String downloadVideoFile(String urlPath) {
        LogUtil.d(TAG, "downloadFile is start urlPath:" + urlPath);
        // Same flow as downloadPictureFile, but with the .mp4 suffix and media kind 1.
        String ossUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), urlPath, Constants.DEFAULT_OSS_BUCKET);
        if (ossUrl.equals("default")) {
            return "";
        }
        String fileUrl = ossUrl + ".mp4";
        File localFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(fileUrl, 1, "ChatActivity");
        if (localFile.exists()) {
            return localFile.getPath();
        }
        ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
        if (!downLoadList.containsKey(fileUrl)) {
            S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(), fileUrl, downLoadList, 1, Constants.DEFAULT_OSS_BUCKET);
        } else {
            LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist");
        }
        return ossUrl;
    }


    /**
     * Posted on the application's shared delay handler by SetUpBeanEvent, 2000 ms after the latest
     * typing event.
     */
    private Runnable mInputTimeout = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(() -> {
                if (QueryId != 0) {
                    int index = QueryId;
                }
            });
        }
    };

    private Bitmap bgBitmap;

    /**
     * On API 21 and later, the app draws the status bar background itself with a fixed color and
     * lays content out behind it. Earlier versions get a translucent status bar instead.
     */
    public static void immersive(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor 方法在 API 21 (lollipop)之后才提供
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Drawing system bar backgrounds is required for setStatusBarColor to take effect, and
            // it would conflict with the translucent flag cleared just before.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // 设置状态栏背景色
            int color = Color.parseColor("#1F1936");
            window.setStatusBarColor(color);

            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // OR-ing keeps any flags already on the decor view and adds the two layout flags.
            int vis = window.getDecorView().getSystemUiVisibility() | option;

            window.getDecorView().setSystemUiVisibility(vis);
        } else {
            // 低版本设置透明状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    private View getHeaderView(View.OnClickListener listener) {
        // Inflated against the list for layout params but not attached, because the adapter
        // attaches header views itself.
        View headerView = getLayoutInflater().inflate(R.layout.chat_head_layout, mychatList, false);
        ImageView ivHeaderAvatar = headerView.findViewById(R.id.ivHead);
        if (userFriendsInfoBean != null) {
            setAvatar(userFriendsInfoBean.getAvatar(), ivHeaderAvatar, "");
        }
        headerView.setOnClickListener(listener);
        return headerView;
    }

    // 列表第一项可见时隐藏顶部头像栏
    private void dealHead(RecyclerView recyclerView) {
        // Same top-bar rule as the scroll listener. It is needed after loads, which change the
        // list without any scroll-state change.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int lastItemPosition = linearManager.findLastVisibleItemPosition();

            if (linearManager.findFirstVisibleItemPosition() == 0) {
                rlHead.setVisibility(View.GONE);
            } else {
                rlHead.setVisibility(View.VISIBLE);
            }

            LogUtil.d(TAG, "---dealHead  visibleItemCount---: " + layoutManager.getChildCount() + "totalItemCount: "
                    + layoutManager.getItemCount() + "lastItemPosition: " + lastItemPosition);
        }
    }


    /**
     * Installed only for ids other than 0 and 1.
     */
    private SingleChatAdapter.OnItemClickListener itemClickListener = new SingleChatAdapter.OnItemClickListener() {

        @Override
        public void onTextClick(String gid) {
        }

        @Override
        public void onImageClick(ImageView imageView, String fp, int senderId) {

            // Only the user's own media opens the viewer, with the full media list; taps on the
            // peer's media are only logged.
            if (senderId != mSelfId) {
                LogUtil.d(TAG, "click read burn image or video");

            } else {
                LogUtil.d(TAG, "onImageClick::click fp is: " + fp);
                MediaViewerUtil.startShow(imageView, fp, ChatActivity.this, 1, mediaLists);


            }

        }


        @Override
        public void onFailClick(final int position, ChatBaseBean chatBaseBean) {
            // The keyboard is closed first so the failure popup is not covered.
            Utils.getInstance().closeJp(ChatActivity.this);
            new ChatFailPop(ChatActivity.this).setChatFailPopListener(new ChatFailPop.ChatFailPopListener() {
                @Override
                public void retransmission() {
                    try {
                        // The failed row is removed before the resend by fp; the resent message is
                        // expected to come back as a new row.
                        myChatAdapter.remove(position);
                        TempChatSenderManagement.getInstance().ResendMessage(chatBaseBean.getFp());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void deletePosition() {
                    try {
                        toDeletePosition(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }



        @Override
        public void onLongPressMessageClick(View v, int position, ChatBaseBean chatBaseBean, View viewChild) {


            int type = chatBaseBean.getType();
            int callState = chatBaseBean.getCall_state();

            LogUtil.d(TAG, "onLongPressMessageClick::type is: " + type + " and call_state is: " + callState + " and chat type is: " + chatBaseBean.getChat_type());
            // Kept in a field so onPause and DataChange can dismiss it.
            chatMessageClick = new ChatMessageClick(ChatActivity.this);
             // Copying is offered only for types 1 and 8 with call state 0, and the copy action
             // then reads the text from viewChild as a GifTextView.
             boolean isCanCopy = (type == 1 || type == 8) && callState == 0;
            chatMessageClick.setChatMessagePopListener(v, isCanCopy, new ChatMessageClick.ChatMessagePopListener() {
                @Override
                public void delete() {
                    try {
                        toDeletePosition(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void copy() {
                    if (viewChild != null) {

                        String copyMsg = ((GifTextView) viewChild).getText().toString();
                        if (!TextUtils.isEmpty(copyMsg)) {
                            Utils.getInstance().copy(copyMsg);
                            ToastShow(getResources().getString(R.string.Ok_copy_ti));
                        }
                    }
                }


            });
        }

    };

}
