/*
 * Runs the random-match screen. It sends match requests through TcpRequestHelper, takes the
 * server's replies through the MainService.ResDataListener callbacks (ResWithData, ResNoData and
 * Error), and switches among five page states with changeMatchStatePage. When a peer is offered,
 * matchSuccess copies the peer's data into fields and starts a 15-second countdown. The user can
 * answer, pass or report. Once both sides have joined a room, joinToRoom or joinToVestRoom passes
 * those fields to the next activity and finishes this one. Three java.util.Timer countdowns
 * (offer, exit tip, rotating text) post their ticks to the UI thread, and tearDown cancels all of
 * them when the activity finishes.
 */
package com.code.camsky.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import batprotobuf.Game;
import batprotobuf.StrangerFinder;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.code.camsky.CallSuccessListener;
import com.code.camsky.PassTooMuchListener;
import com.code.camsky.R;
import com.code.camsky.activity.setting.UploadCoverSuccessActivity;
import com.code.camsky.activity.video.MatchVideoActivity;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.billing.ui.GetMoRewardActivity;
import com.code.camsky.billing.ui.GoogleBillingDialogActivity;
import com.code.camsky.service.MainService;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.utils.CountryUtils;
import com.code.camsky.utils.MatchUtils;
import com.code.camsky.utils.SoundUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UiChangeControlUtils;
import com.code.camsky.utils.UserNameUtils;
import com.code.camsky.view.CustomVideoView;
import com.code.camsky.view.RoundProgressBar;
import com.code.camsky.view.dialog.ReportSuccessDialog;
import com.code.data.sql.sqlbean.UserFriendsInfoBean;
import com.code.data.sql.sqlhelper.UserFriendsHelper;
import com.code.library.Constants;
import com.code.library.utils.AppManager;
import com.code.library.utils.LogUtil;
import com.code.library.utils.S3CommonHelper;
import com.code.library.utils.S3OSSHelper;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.TimeUtils;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listener callbacks and every timer task wrap their work in runOnUiThread, so the fields
 * below are only read and written on the UI thread.
 */
public class MatchActivity extends MvpActivity implements View.OnClickListener, MainService.ResDataListener {

    public static final String TAG = "MatchActivity";
    private RelativeLayout matchingRl;
    private RelativeLayout waitConnectRl;
    private RelativeLayout loadRl;
    private LinearLayout matchTimeOut;
    /**
     * Empty until matchSuccess (for room types other than 5) or a dial acknowledgement fills it.
     * cancelMatch, quitRoom, joinRoom and SfRejectAgora all send this value, and tearDown resets
     * it to empty.
     */
    private String roomId = "";
    /**
     * -1 until a peer is accepted by matchSuccess. beginMatch sends it, together with roomId, only
     * when its isOr argument is true.
     */
    private int uid = -1;
    private String avatar = "";
    private String name = "";
    private String token = "";
    private String videoUrl = "";
    /**
     * Stays -1 until matchSuccess. The values 3 and 0 pick the two branches there, and 3 also
     * shows the price panel in updateHostInfo.
     */
    private int userType = -1;
    private boolean isWebRtcModerator = false;
    /**
     * The two join flags are set by separate server messages. Whichever message arrives second
     * calls joinToRoom, so arrival order does not matter. beginMatch clears both so that a join
     * left over from an earlier peer cannot count toward the next one.
     */
    private boolean remoteIsJoin = false;
    private boolean selfIsJoin = false;
    /**
     * Set only when the confirm button dials room type 5 or 6. The back key combines it with
     * roomType 5 to decide between rejecting the dial and cancelling the match.
     */
    private boolean isCalling;

    private TextView ponyCoinText;//金币
    private Timer pgTimer;
    private TimerTask pgTimerTask;
    private TextView leaveInfo;

    ImageView iv_loading_exit;

    /**
     * Page states accepted by changeMatchStatePage; any other value falls into its empty default
     * case.
     */
    private static final int WAIT = 0;
    private static final int CONNECT = 1;
    private static final int LOADING = 2;
    private static final int TIMEOUT = 3;
    private static final int AUTOCONNECT = 4;

    private RoundProgressBar time_pb;
    /**
     * Seconds left on the offer countdown. destroyPgTimer always puts it back to 15, and each
     * timer tick mirrors it onto time_pb.
     */
    private int pgTime = 15;

    private LinearLayout confirmLL;
    private LottieAnimationView load_lav;
    /**
     * Decides how the confirm button continues: 4 opens MatchVideoActivity directly, 5 and 6 dial
     * first, and anything else joins roomId. With 5, matchSuccess keeps the previous roomId and
     * token because the dial acknowledgement supplies new ones.
     */
    private int roomType;

    /**
     * The peer's price, copied in matchSuccess. The answer button compares it with the stored coin
     * balance, and it is handed to the next activity and to RtcEngineManager as an int.
     */
    private double modelPrice = 0;
    /**
     * Read by matchRunnable when it runs, not when it is posted. Pass and block set it to true so
     * the rematch request carries the current uid and roomId; the delayed start in onCreate sets
     * it to false.
     */
    private boolean isOr = false;

    /**
     * Comes from the launch intent. When true, the page opens in the auto-connect state, and an
     * expired countdown finishes the activity instead of starting a new match.
     */
    private boolean isMatchSuccess;
    private LottieAnimationView ivAnswer;
    private ImageView ivRefuse, iv_back;
    private TextView tvOtherExitTips,tvKnown;
    private TextView tvName, tvAge, tvAddress;
    private ImageView ivAddress, ivHead, ivGender;
    private LinearLayout gender_ll_r;
    private RelativeLayout rl_popup_window;
    private String CCover_url;
    private CustomVideoView video_view, bg_cv;
    private TextView pass_iv;
    private RelativeLayout llJz, llVideo;
    private LinearLayout llHost;

    /**
     * Delay in milliseconds before matchRunnable fires after a pass, a block or a delayed start.
     */
    private final int DELAY_TIME = 2000;//重新开始匹配前的延迟时间
    private SeekBar seekBar;

    private TextView mTextViewHostName, mTextViewHostAge;
    private ImageView mImageViewCover,report_iv;
    /**
     * Reused buffer holding the last offered peer's name. updateHostInfo clears and refills it,
     * and startAutoExitTimer formats it into the exit tip, so the tip names the peer that just
     * left.
     */
    private StringBuffer hostName;
    private int gender;//0无，1男，2女
    private TextView price_tv, pony_coin_text_2, joy_msg;
    private TextView modelPriceTv;
    /**
     * True after the user passes or blocks, until the next matchSuccess clears it. While true, the
     * skip message, a busy dial acknowledgement and error 807 do not start their own rematch, so
     * the already posted matchRunnable is the only request sent.
     */
    private boolean isClickPass;
    private String countryCode;
    private long birth;
    private boolean goodId;
    private UserFriendsInfoBean userFriendsInfoBean;

    /**
     * Posted on the application's delay handler, never on this activity's handler. tearDown
     * removes it so that no match request goes out after the screen has closed.
     */
    private Runnable matchRunnable = () -> beginMatch(isOr, "");

    /**
     * Adds nothing to the framework Handler. It is created in a field initializer while the
     * activity is constructed on the main thread, so it posts to the main looper.
     */
    static class Handler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private Handler handler = new Handler();
    /**
     * Polls bg_cv every 100 ms and copies its duration and position onto seekBar while it plays.
     * It reposts itself every time, so it runs until removeVideoView or tearDown removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (bg_cv.isPlaying()) {
                seekBar.setMax(bg_cv.getDuration());
                seekBar.setProgress(bg_cv.getCurrentPosition());
            }
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Index (1–10) of the message last shown by setRandomBg; 0 means none yet. stopChangeBg resets
     * it to 0.
     */
    private int lastIndex = 0;
    /**
     * Ticks left before the exit tip hides; destroyAutoExitTimer resets it to 2.
     */
    private int timeAuto = 2;
    /**
     * Ticks left before the background message changes; destroyChangeBgTimer resets it to 2.
     */
    private int changeBgTime = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so the layout is first drawn full screen
        // and hardware accelerated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_match);

        LogUtil.d(TAG, "---userId---" + SPUserUtils.getInstance().getUid());

        // Created before any view setup because startAutoExitTimer formats it and may run as soon
        // as server replies arrive.
        hostName = new StringBuffer();
        // Views must be found before initListener, which attaches handlers to tvKnown and
        // report_iv. initListener must also register with MainService before any match request is
        // sent below, or the replies would be missed.
        initView();
        initViews();
        immersive();
        initListener();
        initData();
        Intent intent = getIntent();
        boolean isNeedMatch = intent.getBooleanExtra("isNeedMatch", false);
        boolean isNeedMatchDelay = intent.getBooleanExtra("isNeedMatchDelay", false);
        isMatchSuccess = intent.getBooleanExtra("isMatchSuccess", false);
        LogUtil.d(TAG, "onCreate isNeedMatch:" + isNeedMatch + " isNeedMatchDelay:" + isNeedMatchDelay + " isMatchSuccess:" + isMatchSuccess);
        // Opened from an accepted match: the peer held by MatchUtils is shown at once in the
        // auto-connect state, and no match request is sent.
        if (isMatchSuccess) {
            matchSuccess(MatchUtils.Companion.getInstance().getMatchSuccessInfo(), true);
        } else {
            if (isNeedMatch) {
                SoundUtils.getInstance().startSound(this, R.raw.match);
                // Matching starts after a random 1–5 s wait, then either at once or after another
                // DELAY_TIME. For example, if random() returns 3000 and isNeedMatchDelay is set,
                // the request goes out about 5000 ms after onCreate. If neither intent flag is
                // set, nothing is requested here.
                Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    clickMatchWindow();
                    if (isNeedMatchDelay) {
                        isOr = false;
                        Iapplication.getInstance().getDelyHander().postDelayed(matchRunnable, DELAY_TIME);
                    } else {
                        beginMatch(false, "");
                    }
                }, random());
            }
        }
        String name = String.valueOf(SPUserUtils.getInstance().getNickName());
        String head = SPUserUtils.getInstance().getAvatar();
        if (TextUtils.isEmpty(head)) {
            head = String.valueOf(5);
        }

        if (!TextUtils.isEmpty(head)) {
            head = head.replaceAll("\"", "");
            LogUtil.d(TAG, "the head is: " + head);
        }
        head.contains("bat-cover");
        // The answer animation is loaded once, and the first message is shown before the rotation
        // timer starts so the text is never blank.
        animationClick();
        setRandomBg();
        startChangeBg();
    }

    private int random() {
        // The cast to int happens before multiplying by 1000, so only whole seconds from 1000 to
        // 5000 come out. For example, 0.73 gives 0.73*5+1 = 4.65, then 4, then 4000.
        return (int) (Math.random() * 5 + 1) * 1000;
    }

    private void animationClick() {
        ivAnswer.setAnimation("video_answer.zip");
    }

    private void initListener()
    {
        // Registered under TAG; tearDown closes the listener with the same key, so the two must
        // match.
        MainService.setDataListener(this, TAG);
        // Dismisses the timeout page by going back to the waiting page and matching again.
        tvKnown.setOnClickListener(v->
        {
            changeMatchStatePage(WAIT);
            beginMatch(false, "");
        });
        report_iv.setOnClickListener(v ->
        {
            showBottomDialog();
        });
    }

    /**
     * Shows the report sheet at the bottom of the screen. The first option only confirms the
     * report, the second blocks the peer and moves to the next match, and the close icon just
     * dismisses the sheet.
     */
    private void showBottomDialog() {

        //1.初始化BottomSheetDialog  创建对象
        final Dialog bottomSheetDialog = new Dialog(mActivity, R.style.BottomDialog);
        //2. 获取要弹出的视图
        LinearLayout viewLay = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.bottom_report_dialog, null);
        //3. 设置点击事件
        View.OnClickListener l = v ->
        {
            switch (v.getId())
            {
                case R.id.id_1:
                    // The confirmation dialog closes itself whichever of its buttons is pressed.
                    ReportSuccessDialog reportSuccessDialog=new ReportSuccessDialog(this,false);
                    reportSuccessDialog.show();
                    reportSuccessDialog.setOnGeneralDialogListener(new ReportSuccessDialog.OnGeneralDialogListener() {
                        @Override
                        public void onEnsure() {
                            reportSuccessDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            reportSuccessDialog.dismiss();
                        }
                    });
                    bottomSheetDialog.dismiss();
                    break;
                case R.id.id_2:
                    // The block is sent to the server first, then marked in the local friends
                    // table for the same uid.
                    TcpRequestHelper.getInstance().blackForBoard(uid);
                    UserFriendsHelper.getSingleton().changeUserBlockState(true,uid);
                    SoundUtils.getInstance().stopSound();
                    SoundUtils.getInstance().startSound(this, R.raw.match);
                    // This follows the pass sequence: isClickPass is set before the waiting page
                    // appears, so skip or busy replies for this peer do not trigger a second
                    // rematch alongside matchRunnable.
                    isClickPass = true;
                    destroyPgTimer();
                    changeMatchStatePage(WAIT);
                    isOr = true;
                    Iapplication.getInstance().getDelyHander().postDelayed(matchRunnable, DELAY_TIME);

                    bottomSheetDialog.dismiss();
                    break;
                default:
                    bottomSheetDialog.dismiss();
                    break;
            }
        };

        viewLay.findViewById(R.id.id_1).setOnClickListener(l);
        viewLay.findViewById(R.id.id_2).setOnClickListener(l);
        viewLay.findViewById(R.id.iv_guanbiPop).setOnClickListener(l);
        //4.  将view添加到Dialog
        bottomSheetDialog.setContentView(viewLay);
        //5. 将view的父布局
        Window window = bottomSheetDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

//        设置弹出动画
        window.setWindowAnimations(R.style.DialogAnimation);
        //  设置状态
        WindowManager.LayoutParams params = window.getAttributes();
        //设置对话框宽高
        params.x = 0;
        params.y = 0;
        // The width is the full screen width. measure(0, 0) uses unspecified specs, so the height
        // becomes the sheet's natural content height.
        params.width = mActivity.getResources().getDisplayMetrics().widthPixels;
        viewLay.measure(0, 0);
        params.height = viewLay.getMeasuredHeight();
        params.alpha = 9f;
        window.setAttributes(params); //设置生效
        bottomSheetDialog.show();//显示
    }

    /**
     * Wires the coin label and the top exit button; the rest of the views are bound in initViews.
     */
    private void initView() {

        ponyCoinText = findViewById(R.id.pony_coin_text);

        ImageView btnExit = findViewById(R.id.iv_exit);
        btnExit.setOnClickListener(this);

        rl_popup_window = findViewById(R.id.rl_popup_window);

    }

    /**
     * 获取头像地址
     */
    private String downLoadAvatar(String head) {
        // Resolves the head key into an object-storage URL under the "bat-cover" prefix through
        // the application's shared client.
        String url = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), head,
                Constants.DEFAULT_OSS_BUCKET);
        return url;
    }

    /**
     * Builds a run of 3 to 7 random symbols. nextInt(5) gives 0–4, plus 3 gives 3–7, and the loop
     * from 1 to num inclusive appends exactly num symbols. For example, a draw of 2 appends 5.
     */
    private String getEmoNum() {
        StringBuilder sb = new StringBuilder();
        Random r = new Random();
        int start = 1;
        int num = r.nextInt(5) + 3;
        for (int i = start; i <= num; i++) {
            sb.append(getRandomEmo());
        }
        return sb.toString();
    }

    /**
     * nextInt(21)+1 gives 1–21, and every value has a case, so one of 21 fixed strings is
     * returned; the initial assignment only satisfies definite assignment.
     */
    private String getRandomEmo() {
        String s = "\uD83C\uDF4E";
        int n = new Random().nextInt(21) + 1;
        switch (n) {
            case 1:
                s = "\uD83C\uDF4E";
                break;
            case 2:
                s = "\uD83D\uDE00";
                break;
            case 3:
                s = "\uD83C\uDF85";
                break;
            case 4:
                s = "\uD83C\uDF03";
                break;
            case 5:
                s = "\uD83D\uDCAB";
                break;
            case 6:
                s = "\uD83D\uDC90";
                break;
            case 7:
                s = "\uD83D\uDE01";
                break;
            case 8:
                s = "\uD83D\uDE0E";
                break;
            case 9:
                s = "\uD83D\uDE02";
                break;
            case 10:
                s = "\uD83D\uDD25";
                break;
            case 11:
                s = "\uD83D\uDC51";
                break;
            case 12:
                s = "\uD83D\uDC68\u200D\uD83D\uDE80";
                break;
            case 13:
                s = "\uD83D\uDD4A";
                break;
            case 14:
                s = "\uD83C\uDF39";
                break;
            case 15:
                s = "\uD83D\uDE4D";
                break;
            case 16:
                s = "\uD83E\uDD41";
                break;
            case 17:
                s = "\uD83D\uDC4F";
                break;
            case 18:
                s = "\uD83D\uDDFC";
                break;
            case 19:
                s = "\u2615";
                break;
            case 20:
                s = "\uD83D\uDC27";
                break;
            case 21:
                s = "\uD83C\uDF55";
                break;
        }
        return s;
    }

    private void setRandomBg() {
        // Draws a message index from 1 to 10. If it equals lastIndex, the method calls itself and
        // returns, so the same message never shows twice in a row. Each redraw has a 1-in-10
        // chance of repeating, so the recursion is shallow.
        int n = new Random().nextInt(10) + 1;
        String msg = getResources().getString(R.string.random_msg1);
        if (lastIndex == n) {
            setRandomBg();
            return;
        }
        switch (n) {
            case 1:
                msg = getResources().getString(R.string.random_msg1);
                break;
            case 2:
                msg = getResources().getString(R.string.random_msg2);
                break;
            case 3:
                msg = getResources().getString(R.string.random_msg3);
                break;
            case 4:
                msg = getResources().getString(R.string.random_msg4);
                break;
            case 5:
                msg = getResources().getString(R.string.random_msg5);
                break;
            case 6:
                msg = getResources().getString(R.string.random_msg6);
                break;
            case 7:
                msg = getResources().getString(R.string.random_msg7);
                break;
            case 8:
                msg = getResources().getString(R.string.random_msg8);
                break;
            case 9:
                msg = getResources().getString(R.string.random_msg9);
                break;
            case 10:
                msg = getResources().getString(R.string.random_msg10);
                break;
        }
        lastIndex = n;
        // The chosen text gets a fresh random run of symbols from getEmoNum each time.
        joy_msg.setText(msg + getEmoNum());
    }

    private void initData() {


    }

    private void clickMatchWindow() {
    }

    /**
     * Uses the same fixed 720×1280 size that updateHostInfo applies to each newly created video
     * view.
     */
    private void getVideoWH() {
        video_view.setWH(720, 1280);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The countdown is stopped first so it cannot expire and rematch while the join is in
            // progress. Types 5 and 6 dial with their room type and wait for the dial
            // acknowledgement. Other types except 4 send joinRoom and then wait for both join
            // messages.
            case R.id.confirm_ll:
                destroyPgTimer();

                if (roomType == 4) {
                    joinToVestRoom();
                } else if (roomType == 5) {
                    isCalling = true;
                    changeMatchStatePage(LOADING);
                    LogUtil.d(TAG, "--call--");
                    TcpRequestHelper.getInstance().SfDialAgora(uid, 0, 5);
                } else if (roomType == 6) {
                    isCalling = true;
                    changeMatchStatePage(LOADING);
                    LogUtil.d(TAG, "--call--");
                    TcpRequestHelper.getInstance().SfDialAgora(uid, 0, 6);
                } else {
                    changeMatchStatePage(LOADING);
                    TcpRequestHelper.getInstance().joinRoom(roomId);
                }

                break;

            // Sends quitRoom only when a room id is known. The page is left as it is, and later
            // server replies decide what happens next.
            case R.id.iv_loading_exit: {
                if (!TextUtils.isEmpty(roomId)) {
                    TcpRequestHelper.getInstance().quitRoom(roomId);
                }
                break;
            }

            // Back and refuse stop the ringing sound and then fall through into the exit case. All
            // three clear the stored match info, cancel the match with the current roomId and
            // finish the activity.
            case R.id.iv_back:
            case R.id.ivRefuse:
                SoundUtils.getInstance().stopSound();
            case R.id.iv_exit:
                SPCommonUtils.getInstance().setMatchInfo("");
                TcpRequestHelper.getInstance().cancelMatch(roomId);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.ivAnswer:
                SoundUtils.getInstance().stopSound();
                // The coin balance is stored as a string and parsed here. If the price is 60 and
                // the coin is "40", the billing dialog opens and the countdown keeps running.
                // Otherwise it continues as the confirm button does (type 4 vest room, 5 and 6
                // dial, others joinRoom).
                if (modelPrice > Double.parseDouble(SPUserUtils.getInstance().getCoin())) {
                    AppManager.getAppManager().simpleStartActivity(this, new Intent(this, GoogleBillingDialogActivity.class));
                    overridePendingTransition(R.anim.bottom_dialog_in, 0);
                } else {
                    onClick(confirmLL);
                }
                break;
            // Stops the current sound and restarts the match sound. isClickPass is set before the
            // waiting page appears so incoming skip or busy replies are ignored.
            case R.id.pass_iv:
                SoundUtils.getInstance().stopSound();
                SoundUtils.getInstance().startSound(MatchActivity.this, R.raw.match);
                isClickPass = true;
                destroyPgTimer();
                changeMatchStatePage(WAIT);
                isOr = true;
                int searchGender = SPCommonUtils.getInstance().getSearchGender();
                int maxPassNum = SPCommonUtils.getInstance().getPassNum();
                // Pass limit when the search gender is not 2. The stored count goes 0→1 on the
                // first pass and 1→2 on the second, and the third pass finds 2. It then resets the
                // count, notifies the PassTooMuchListener and calls AppManager.finishActivity()
                // instead of scheduling a rematch.
                if (searchGender != 2 && maxPassNum == 2) {
                    SPCommonUtils.getInstance().setPassNum(0);
                    PassTooMuchListener listener = UiChangeControlUtils.Companion.getPassTooMuchListener();
                    if (listener != null) {
                        listener.passTooMuch();
                    }
                    AppManager.getAppManager().finishActivity();
                } else {
                    int passNum = SPCommonUtils.getInstance().getPassNum();
                    SPCommonUtils.getInstance().setPassNum(passNum + 1);
                    Iapplication.getInstance().getDelyHander().postDelayed(matchRunnable, DELAY_TIME);
                }
                break;
        }
    }

    /**
     * Starts a new attempt by clearing both join flags and isCalling. With isOr true, the current
     * uid and roomId go to the server; otherwise -1 and an empty room are sent. matchType is
     * passed through unchanged, for example "timeOut" or the type from a skip message.
     */
    private void beginMatch(boolean isOr, String matchType) {
        LogUtil.d(TAG, "beginMatch isOr:" + isOr);
        remoteIsJoin = false;
        selfIsJoin = false;
        isCalling = false;
        if (isOr)
            TcpRequestHelper.getInstance().beginMatch(uid, roomId, matchType);
        else
            TcpRequestHelper.getInstance().beginMatch(-1, "", matchType);

    }

    /**
     * Handles replies that carry no payload. Only the codes in the switch act; any other code is
     * ignored.
     */
    @Override
    public void ResNoData(String code, boolean is, Object d) {
        runOnUiThread(() -> {
            // Cancel acks do nothing; a match that found nobody in the server's time shows the
            // timeout page (its button matches again); an incoming call cancels the match and
            // finishes the activity.
            switch (code) {
                case "a7778c85":
                    break;
                case "a7778c87":
                    changeMatchStatePage(TIMEOUT);
                    break;
                case "a7778c94":
                    TcpRequestHelper.getInstance().cancelMatch(roomId);
                    AppManager.getAppManager().finishActivity(this);
                    break;
            }
        });
    }

    /**
     * 更新主播信息
     *
     * @param matchedPeer
     */
    private void updateHostInfo(StrangerFinder.matched_peer matchedPeer) {

        // Fills two sets of views from one peer: the connect page (name, age, cover) and the call
        // page (avatar, name, age, price or country). A cover type of 2 plays a video; any other
        // type loads an image.
        LogUtil.d(TAG, "---StrangerFinder.matched_peer---" + matchedPeer);

        String countryName = CountryUtils.Companion.getCountryName(MatchActivity.this, matchedPeer.getCountry());
        // Only userType 3 shows the price panel, formatted with the peer's per-minute price.
        if (matchedPeer.getUserType() == 3)
        {
            llHost.setVisibility(View.VISIBLE);
            price_tv.setText(String.format(getResources().getString(R.string.price_coin_min), String.valueOf(matchedPeer.getPrice())));
        }
        else
        {
            llHost.setVisibility(View.GONE);
        }
        // Cleared before appending so the previous peer's name does not remain in the buffer.
        hostName.setLength(0);
        hostName.append(matchedPeer.getName());
        mTextViewHostName.setText(matchedPeer.getName());
        mTextViewHostAge.setText(TimeUtils.getAge(matchedPeer.getBirth()));
        // The fallback cover is the plain female image. Gender 1 or 2 switches to a gray image and
        // sets the gender icon and badge; any other gender keeps the plain image and leaves the
        // icon as it was.
        int defaultCover = R.mipmap.cover_default_female;
        if (matchedPeer.getGender() == 1)
        {
            defaultCover = R.mipmap.cover_default_male_gray;
            ivGender.setImageResource(R.mipmap.pony_ic_boy);
            gender_ll_r.setBackgroundResource(R.drawable.round_corner_60_blue);
        }
        else if (matchedPeer.getGender() == 2)
        {
            defaultCover = R.mipmap.cover_default_female_gray;
            ivGender.setImageResource(R.mipmap.pony_ic_girl);
            gender_ll_r.setBackgroundResource(R.drawable.round_corner_60_pink);
        }

        LogUtil.d(TAG, "MATCHED_PEER.getCCoverUrl()" + matchedPeer.getCCoverUrl() + "--matched_peer.getCCoverType()" + matchedPeer.getCCoverType());
        // Video cover: the still image is hidden, and the same file plays in the centred view and
        // in bg_cv behind it, with the seek bar tracking bg_cv.
        if (matchedPeer.getCCoverType() == 2) {
            mImageViewCover.setVisibility(View.GONE);
            llJz.setVisibility(View.VISIBLE);
            bg_cv.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            // downloadFile returns the local path when the file exists. Otherwise it returns the
            // resolved remote URL while the download runs, so playback can start straight away.
            String path = downloadFile(matchedPeer.getCCoverUrl(), 2);
            // A new view is created for every video offer. removeVideoView drops it by nulling the
            // field and clearing llJz.
            video_view = new CustomVideoView(this);
            RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            video_view.setWH(720,1280);
            llJz.addView(video_view,rl);
            video_view.setVideoPath(path);
            bg_cv.setVideoPath(path);
            video_view.start();
            bg_cv.start();
            // Starts the 100 ms seek-bar polling; removeVideoView stops it.
            handler.postDelayed(runnable, 0);
            // Both players restart on completion, so the cover loops until removeVideoView stops
            // them.
            video_view.setOnCompletionListener(mp -> video_view.start());
            bg_cv.setOnCompletionListener(mp -> bg_cv.start());
            video_view.setOnErrorListener((mp, what, extra) -> {
                // 返回true，不弹出系统默认的错误对话框
                video_view.stopPlayback();
                return true;
            });
            bg_cv.setOnErrorListener((mp, what, extra) -> {
                // 返回true，不弹出系统默认的错误对话框
                bg_cv.stopPlayback();
                return true;
            });
        } else {
            // Stops any video left from an earlier peer before showing a still image.
            removeVideoView();
            // Source order is the CCover key (resolved through downloadFile), then the plain cover
            // URL, then the gender default; the first two also fall back to the default on a load
            // error.
            if (!TextUtils.isEmpty(matchedPeer.getCCoverUrl())) {
                LogUtil.d(TAG, "matched_peer.getCover()" + matchedPeer.getCCoverUrl());
                String path = downloadFile(matchedPeer.getCCoverUrl(), 1);
                Glide.with(MatchActivity.this)
                        .asBitmap()
                        .load(path)
                        .centerCrop()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(new RequestOptions().error(defaultCover))
                        .into(mImageViewCover);
            } else if (!TextUtils.isEmpty(matchedPeer.getCover())) {
                LogUtil.d(TAG, "matched_peer.getCover()" + matchedPeer.getCover());
                Glide.with(MatchActivity.this)
                        .asBitmap()
                        .load(matchedPeer.getCover())
                        .centerCrop()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(new RequestOptions().error(defaultCover))
                        .into(mImageViewCover);
            } else {
                Glide.with(MatchActivity.this)
                        .asBitmap()
                        .load(defaultCover)
                        .centerCrop()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(mImageViewCover);
            }
        }

        UserNameUtils.getInstance().showAvatar(ivHead, matchedPeer.getAvatar(), matchedPeer.getName(), matchedPeer.getGender(), this);
        tvName.setText(matchedPeer.getName());
        tvAge.setText(TimeUtils.getAge(matchedPeer.getBirth()));
        // A non-zero price shows a coin icon with "price/min"; a zero price shows the country name
        // instead.
        if (matchedPeer.getPrice() != 0) {
            ivAddress.setImageResource(R.mipmap.pony_ic_coin);
            tvAddress.setText(matchedPeer.getPrice() + "/min");
        } else {
            ivAddress.setImageResource(R.mipmap.pony_ic_location);
            tvAddress.setText(CountryUtils.Companion.getCountryName(this, matchedPeer.getCountry()));
        }
    }

    /**
     * Hides and stops bg_cv and removes the seek polling every time. The dynamic view is only
     * stopped and removed when one exists, so the method can be called when no video was ever
     * shown.
     */
    private void removeVideoView()
    {
        llJz.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        bg_cv.setVisibility(View.GONE);
        bg_cv.stopPlayback();
        handler.removeCallbacks(runnable);
        if(video_view!=null)
        {
            video_view.stopPlayback();
            video_view=null;
            llJz.removeAllViews();
        }
    }

    private void changeMatchStatePage(int state) {
        // Each state sets the same six containers so that exactly one page is shown. WAIT restarts
        // the text rotation and clears the countdown. CONNECT keeps the countdown because
        // matchSuccess restarts it right after. LOADING, TIMEOUT and AUTOCONNECT stop the rotation
        // and the countdown.
        switch (state) {
            //等待状态，显示匹配动画
            case WAIT:
                SoundUtils.getInstance().stopSound();
                removeVideoView();
                matchingRl.setVisibility(View.VISIBLE);
                startChangeBg();
                setRandomBg();
                waitConnectRl.setVisibility(View.GONE);
                loadRl.setVisibility(View.GONE);
                matchTimeOut.setVisibility(View.GONE);
                mImageViewCover.setVisibility(View.GONE);
                llVideo.setVisibility(View.GONE);
                destroyPgTimer();
                break;
            //连接等待动画
            case CONNECT:
                // Stops the text rotation and cancels a running exit-tip timer. The cover stays
                // visible under the offer controls.
                stopChangeBg();
                matchingRl.setVisibility(View.GONE);
                if (timerTaskAuto != null || timerAuto != null)
                {
                    destroyAutoExitTimer();
                }
                waitConnectRl.setVisibility(View.VISIBLE);
                loadRl.setVisibility(View.GONE);
                matchTimeOut.setVisibility(View.GONE);
                mImageViewCover.setVisibility(View.VISIBLE);
                llVideo.setVisibility(View.GONE);
                break;
            //进入房间等待动画
            case LOADING:
                stopChangeBg();
                matchingRl.setVisibility(View.GONE);
                waitConnectRl.setVisibility(View.GONE);
                loadRl.setVisibility(View.VISIBLE);
                matchTimeOut.setVisibility(View.GONE);
                mImageViewCover.setVisibility(View.GONE);
                llVideo.setVisibility(View.GONE);
                destroyPgTimer();
                break;
            //匹配超时动画
            case TIMEOUT:
                stopChangeBg();
                matchingRl.setVisibility(View.GONE);
                waitConnectRl.setVisibility(View.GONE);
                loadRl.setVisibility(View.GONE);
                matchTimeOut.setVisibility(View.VISIBLE);
                mImageViewCover.setVisibility(View.GONE);
                llVideo.setVisibility(View.GONE);
                destroyPgTimer();
                break;

            // Shows the call page (llVideo) over the cover. matchSuccess starts the countdown
            // again after this, so it also runs on this page.
            case AUTOCONNECT:
                stopChangeBg();
                matchingRl.setVisibility(View.GONE);
                waitConnectRl.setVisibility(View.GONE);
                loadRl.setVisibility(View.GONE);
                matchTimeOut.setVisibility(View.GONE);
                mImageViewCover.setVisibility(View.VISIBLE);
                llVideo.setVisibility(View.VISIBLE);
                destroyPgTimer();
                break;
            default:
                break;

        }
    }

    /**
     * Accepts a peer only when its matchId equals the id stored in SPCommonUtils; otherwise the
     * offer is logged and ignored. An accepted offer chooses the page, copies the peer fields,
     * fills the views, applies userType-specific setup and starts the countdown last.
     */
    private void matchSuccess(StrangerFinder.matched_peer matchedPeer, boolean isMatchSuccess) {
        isClickPass = false;
        String matchId = matchedPeer.getMatchId();
        String oldMatchId = SPCommonUtils.getInstance().getMatchId();
        // Chooses the page from the isMatchSuccess argument: true shows the call page with the
        // default sound, and false shows the connect page and stops the sound.
        LogUtil.d(TAG, "CRC_MATCHED_PEER matchId:" + matchId + " oldMatchId:" + oldMatchId + " isWebRtcModerator:" + matchedPeer.getWebrtcModerator() + " host price " + matchedPeer.getPrice());
        //判断匹配id是否正确
        if (matchId.equals(oldMatchId)) {
            //如果是后台进入的的状态,不重新进入连接页面
            if (isMatchSuccess) {
                changeMatchStatePage(AUTOCONNECT);
                SoundUtils.getInstance().startSound(MatchActivity.this);
            } else {
                changeMatchStatePage(CONNECT);
                SoundUtils.getInstance().stopSound();
            }

            countryCode = matchedPeer.getCountry();
            birth = matchedPeer.getBirth();
            gender = matchedPeer.getGender();
            roomType = matchedPeer.getRoomType();
            // Room type 5 keeps the previous roomId and token, because the dial acknowledgement
            // replaces both later.
            if (roomType != 5) {
                token = matchedPeer.getToken();
                roomId = matchedPeer.getRoomId();
            }

            goodId = matchedPeer.getGoodId();
            userType = matchedPeer.getUserType();
            LogUtil.d(TAG, "CRC_MATCHED_PEER roomId:" + roomId);
            //保存匹配对方的用户信息
            uid = matchedPeer.getUid();
            avatar = matchedPeer.getAvatar();
            name = matchedPeer.getName();
            if (matchedPeer.getDummyUrl() != null) {
                videoUrl = matchedPeer.getDummyUrl();
            }
            // The price goes through a string into a double; for example, 60 becomes "60" and then
            // 60.0.
            modelPrice = Double.parseDouble(String.valueOf(matchedPeer.getPrice()));
            updateHostInfo(matchedPeer);
            // Type 3 passes the price to RtcEngineManager. Type 0 builds a friend record, stores
            // it in MatchUtils and reads the moderator flag. Both set the button text to the
            // Accept string, and other types change neither.
            switch (userType) {
                case 3:
                    RtcEngineManager.getRtcEngineManager().setModelPrice((int) modelPrice);
                    modelPriceTv.setText(getResources().getString(R.string.Accept));
                    break;
                case 0:
                    userFriendsInfoBean = new UserFriendsInfoBean();
                    userFriendsInfoBean.setFid(matchedPeer.getUid());
                    userFriendsInfoBean.setBat_id(String.valueOf(matchedPeer.getBid()));
                    userFriendsInfoBean.setNickname(matchedPeer.getName());
                    userFriendsInfoBean.setAvatar(matchedPeer.getAvatar());
                    userFriendsInfoBean.setIsBestNum(matchedPeer.getGoodId());
                    userFriendsInfoBean.setPlus(matchedPeer.getVipGrade());
                    MatchUtils.Companion.getInstance().setMatchUserInfo(userFriendsInfoBean);
                    isWebRtcModerator = matchedPeer.getWebrtcModerator();

                    modelPriceTv.setText(String.valueOf(matchedPeer.getPrice()));
                    modelPriceTv.setText(getResources().getString(R.string.Accept));
                    break;
            }
            // startPgTimer clears any countdown from an earlier peer before scheduling a new one.
            startPgTimer();

        } else {
            // A stale or mismatched offer leaves the current page and countdown unchanged.
            LogUtil.d(TAG, "match id is different");
        }
    }

    /**
     * Handles replies that carry a payload. Each case casts d to the message type it expects, and
     * the cast fails if the payload has a different type.
     */
    @Override
    public void ResWithData(String code, Object d, Object c) {
        runOnUiThread(() -> {
            switch (code) {
                // A fresh offer is always shown on the connect page (isMatchSuccess false).
                case "a7778c86":
                    matchSuccess((StrangerFinder.matched_peer) d, false);
                    break;
                case "a7778c90":
                    final StrangerFinder.room_start_timedout room_start_timedout = (StrangerFinder.room_start_timedout) d;
                    String resRoomId = room_start_timedout.getRoomId();
                    final boolean isBusy = room_start_timedout.getBusy();
                    String oldMatchId = SPCommonUtils.getInstance().getMatchId();
                    String jumpMatchId = room_start_timedout.getMatchId();
                    LogUtil.d(TAG, "====CRC_SFROOM_TIMED_OUT======resRoomId:" + resRoomId + " roomId:" + roomId + " isBusy:" + isBusy + " timeOutOldMatchId:" + oldMatchId + " timeOutMatchId:" + jumpMatchId);
                    // Acts only on a timeout for the stored match. If the room also matches, a
                    // busy peer clears the stored id and shows the timeout page, while a non-busy
                    // one restarts matching with type "timeOut". A timeout for another match only
                    // rematches when roomType is 5.
                    if (oldMatchId.equals(jumpMatchId)) {
                        if (resRoomId.equals(roomId)) {
                            if (isBusy) {
                                SPCommonUtils.getInstance().setMatchId("");
                                changeMatchStatePage(TIMEOUT);
                            } else {

                                SoundUtils.getInstance().startSound(MatchActivity.this, R.raw.match);
                                beginMatch(false, "timeOut");
                            }
                        }
                    } else {
                        if (roomType == 5) {
                            changeMatchStatePage(WAIT);
                            SPCommonUtils.getInstance().setMatchId("");

                            SoundUtils.getInstance().startSound(MatchActivity.this, R.raw.match);
                            beginMatch(false, "timeOut");
                        }
                    }


                    break;

                // This message sets selfIsJoin and the next sets remoteIsJoin. For example, if the
                // remote flag arrives first, nothing happens until this side's flag also arrives,
                // and that second message calls joinToRoom.
                case "a7778c89":
                    LogUtil.d(TAG, "====CRC_SFJOINED_ROOM_INFO======me " + remoteIsJoin);
                    selfIsJoin = true;
                    if (remoteIsJoin) {
                        joinToRoom();
                    }
                    break;
                case "a7778c98":
                    LogUtil.d(TAG, "====CRC_SFJOINED_ROOM_INFO======" + selfIsJoin);
                    remoteIsJoin = true;
                    if (selfIsJoin) {
                        joinToRoom();
                    }
                    break;
                // This code finishes the activity with no other cleanup here; onPause and
                // onDestroy run tearDown.
                case "a7778c8b":
                    finish();
                    break;
                // A skip of the offered peer. After a user pass it is ignored because
                // matchRunnable is already pending. Otherwise the exit tip and the waiting page
                // are shown, and a rematch is sent only if the skip's matchId equals the stored
                // one.
                case "a7778c95":
                    LogUtil.d(TAG, "====CRC_JUMP_MATCHED_PEER======");
                    StrangerFinder.match_skip ms = (StrangerFinder.match_skip) d;
                    String jumpOldMatchId = SPCommonUtils.getInstance().getMatchId();
                    String mJumpMatchId = ms.getMatchId();
                    String matchType = ms.getMatchType();
                    LogUtil.d(TAG, "jumpOldMatchId:" + jumpOldMatchId + " jumpMatchId:" + mJumpMatchId + " matchType:" + matchType);
                    if(isClickPass) {

                    } else {
                        startAutoExitTimer();
                        changeMatchStatePage(WAIT);
                        if (jumpOldMatchId.equals(mJumpMatchId)) {
                            beginMatch(false, matchType);
                        }
                    }
                    break;
                // Saves the balance reply's diamond value as the stored coin, which the answer
                // button parses, and shows it on both coin labels.
                case "a7778c6e":
                    Game.get_balance_ack get_balance_ack = (Game.get_balance_ack) d;
                    SPUserUtils.getInstance().setCoin(get_balance_ack.getDiamond());
                    ponyCoinText.setText(SPUserUtils.getInstance().getCoin());
                    pony_coin_text_2.setText(SPUserUtils.getInstance().getCoin());
                    break;
                // Acts only when the ack reports an insufficient balance. If the stored count from
                // getMoNum is above zero, the reward page opens and this activity finishes;
                // otherwise the buy sheet is shown.
                case "a7778c83":
                    final StrangerFinder.begin_match_ack begin_match_ack = (StrangerFinder.begin_match_ack) d;
                    if (SPUserUtils.getInstance().getMoNum() > 0) {
                        // 余额不足时，跳转奖励页面
                        if (begin_match_ack.getInsBalance()) {
                            AppManager.getAppManager().simpleStartActivity(this, new Intent(this, GetMoRewardActivity.class));
                            finish();
                        }
                    } else {
                        // 余额不足时，弹出购买弹窗
                        if (begin_match_ack.getInsBalance()) {
                            showBuyDialog();
                        }
                    }
                    break;
                // roomId and token are always replaced from the ack. A busy peer leads to the
                // waiting page and a rematch unless the user already passed. Otherwise joinRoom is
                // sent and the two join messages finish the handoff.
                case "a7778c93":
                    final StrangerFinder.dial_agora_ack dial_agora_ack = (StrangerFinder.dial_agora_ack) d;
                    boolean isPeerBusy = dial_agora_ack.getPeerBusy();

                    roomId = dial_agora_ack.getRoomId();
                    token = dial_agora_ack.getToken();
                    if (isPeerBusy) {
                        if (!isClickPass) {
                            startAutoExitTimer();
                            changeMatchStatePage(WAIT);
                            beginMatch(false, "");
                        }
                    } else {
                        TcpRequestHelper.getInstance().joinRoom(roomId);
                    }
                    break;
                // The activity is finished only when the rejection succeeds; otherwise the page
                // stays.
                case "a7778c97":
                    StrangerFinder.reject_agora_ack reject_agora_ack = (StrangerFinder.reject_agora_ack) d;
                    boolean isS = reject_agora_ack.getSuc();
                    if (isS)
                        AppManager.getAppManager().finishActivity(this);
                    break;
                // Shows the exit tip, returns to waiting, rematches with a blank slate and clears
                // RtcEngineManager's self-join flag.
                case "a7778c99":
                    startAutoExitTimer();
                    changeMatchStatePage(WAIT);
                    beginMatch(false, "");
                    RtcEngineManager.getRtcEngineManager().setCallVideoSelfIsJoin(false);
                    break;
            }
        });
    }

    /**
     * Hands the current peer to AgoraVideoChatActivity. isMatch is false only for the dial types 5
     * and 6. RtcEngineManager receives age, country, gender and price before the activity starts.
     * The match flag and the CallSuccessListener are set afterwards, and this activity then
     * finishes.
     */
    private void joinToRoom() {
        boolean isMatch = roomType != 5 && roomType != 6;
        Intent i = new Intent(MatchActivity.this, AgoraVideoChatActivity.class);
        i.putExtra("isJoin", true);
        i.putExtra("room_id", roomId);
        i.putExtra("name", name);
        i.putExtra("avatar", avatar);
        i.putExtra("userType", userType);
        i.putExtra("uid", uid);
        i.putExtra("token", token);
        i.putExtra("isGoodfriend", false);
        i.putExtra("isBestNum", goodId);
        i.putExtra("modelPrice", modelPrice);
        i.putExtra("isMatch", isMatch);
        LogUtil.d(TAG, "joinToRoomPrice:" + modelPrice);
        RtcEngineManager.getRtcEngineManager().setAge(birth);
        RtcEngineManager.getRtcEngineManager().setCountry_code(countryCode);
        RtcEngineManager.getRtcEngineManager().setGender(gender);
        RtcEngineManager.getRtcEngineManager().setModelPrice((int) modelPrice);
        MatchActivity.this.startActivity(i);
        RtcEngineManager.getRtcEngineManager().setMatch(true);
        CallSuccessListener listener = UiChangeControlUtils.Companion.getCallSuccessListener();
        if (listener != null) {
            listener.callSuccess();
        }
        AppManager.getAppManager().finishActivity(MatchActivity.this);
    }

    /**
     * Shows the buy sheet. Every choice, including the close icon, dismisses it and finishes this
     * activity; the first option opens the subscription page and the second opens billing.
     */
    private void showBuyDialog() {
        final Dialog bottomSheetDialog = new Dialog(this, R.style.BottomDialog);

        View layout = LayoutInflater.from(this).inflate(R.layout.bottom_plus_dialog, null);

        //3. 设置点击事件
        View.OnClickListener l = v ->
        {
            switch (v.getId()) {
                case R.id.id_1:
                    //开通plus
                    AppManager.getAppManager().simpleStartActivity(this, new Intent(this, PlusDialogActivity.class));
                    bottomSheetDialog.dismiss();
                    finish();
                    break;
                case R.id.id_2:
                    //充值
                    AppManager.getAppManager().simpleStartActivity(this, new Intent(this, GoogleBillingDialogActivity.class));
                    bottomSheetDialog.dismiss();
                    finish();
                    break;
                default:
                    bottomSheetDialog.dismiss();
                    finish();
                    break;
            }
        };

        layout.findViewById(R.id.id_1).setOnClickListener(l);
        layout.findViewById(R.id.id_2).setOnClickListener(l);
        layout.findViewById(R.id.iv_guanbiPop).setOnClickListener(l);
        //4. 将layout添加到Dialog
        bottomSheetDialog.setContentView(layout);
        //5. 将layout的父布局
        Window window = bottomSheetDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

//        设置弹出动画
        window.setWindowAnimations(R.style.DialogAnimation);
        //  设置状态
        WindowManager.LayoutParams params = window.getAttributes();
        //设置对话框宽高
        params.x = 0;
        params.y = 0;
        params.width = this.getResources().getDisplayMetrics().widthPixels;
        layout.measure(0, 0);
        params.height = layout.getMeasuredHeight();
        params.alpha = 9f;
        window.setAttributes(params); //设置生效
        bottomSheetDialog.show(); //显示
    }

    /**
     * 进入视频匹配房间
     */
    private void joinToVestRoom() {
        // Same handoff as joinToRoom but to MatchVideoActivity. It also passes gender and the
        // peer's dummy video URL, and it does not set the match flag or notify the
        // CallSuccessListener.
        Intent i = new Intent(MatchActivity.this, MatchVideoActivity.class);
        i.putExtra("isJoin", true);
        i.putExtra("room_id", roomId);
        i.putExtra("name", name);
        i.putExtra("avatar", avatar);
        i.putExtra("userType", userType);
        i.putExtra("uid", uid);
        i.putExtra("token", token);
        i.putExtra("isGoodfriend", false);
        i.putExtra("isBestNum", goodId);
        i.putExtra("modelPrice", modelPrice);
        i.putExtra("gender", gender);
        // Holds the last non-null dummy URL from matchSuccess; it stays empty if no peer supplied
        // one.
        i.putExtra("videoUrl", videoUrl);
        LogUtil.d(TAG, "joinToRoomPrice:" + modelPrice);
        RtcEngineManager.getRtcEngineManager().setAge(birth);
        RtcEngineManager.getRtcEngineManager().setCountry_code(countryCode);
        RtcEngineManager.getRtcEngineManager().setGender(gender);
        RtcEngineManager.getRtcEngineManager().setModelPrice((int) modelPrice);
        MatchActivity.this.startActivity(i);
        AppManager.getAppManager().finishActivity(MatchActivity.this);
    }

    /**
     * Only three error codes act; any other code is ignored.
     */
    @Override
    public void Error(int Errcode, String msg, Object d) {
        runOnUiThread(() -> {

            switch (Errcode) {
                // Restarts matching with isOr true, so the current uid and roomId go with the
                // request.
                case 800:
                    SoundUtils.getInstance().startSound(MatchActivity.this, R.raw.match);
                    beginMatch(true, "");
                    break;
                // Opens the cover upload page with type 4 and request code 1569, which
                // onActivityResult handles.
                case 224:
                    Intent intent = new Intent(MatchActivity.this, UploadCoverSuccessActivity.class);
                    intent.putExtra("type", 4);
                    AppManager.getAppManager().simpleStartActivityForResult(this, intent, 1569);
                    break;
                // Handled like a busy dial acknowledgement, and likewise skipped after a user
                // pass.
                case 807:
                    if (!isClickPass) {
                        startAutoExitTimer();
                        changeMatchStatePage(WAIT);
                        beginMatch(false, "");
                    }
                    break;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opens billing whenever the 1569 request returns, whatever the result code.
        if (requestCode == 1569) {
            AppManager.getAppManager().simpleStartActivity(this, new Intent(this, GoogleBillingDialogActivity.class));
            overridePendingTransition(R.anim.bottom_dialog_in, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh balance is requested, and the labels show the stored value until the reply
        // (the balance case in ResWithData) updates them.
        TcpRequestHelper.getInstance().getBalance();
        ponyCoinText.setText(SPUserUtils.getInstance().getCoin());
        pony_coin_text_2.setText(SPUserUtils.getInstance().getCoin());
        // Marks matching as active; tearDown sets it back to false.
        SPCommonUtils.getInstance().setIsMatching(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundUtils.getInstance().stopSound();
        // Cleanup runs early when the activity is finishing. onDestroy calls tearDown again,
        // which repeats without effect because the timers are null-checked and removing absent
        // callbacks does nothing.
        if (isFinishing()) {
            tearDown();
        }
    }

    /**
     * Tears down everything this screen started: the pending rematch, video, stored match id, the
     * listener registration, all three timers, sound, the matching flag and the seek polling.
     */
    private void tearDown() {
        // The pending rematch is removed first so it cannot send a request after the listener is
        // closed.
        Iapplication.getInstance().getDelyHander().removeCallbacks(matchRunnable);
        removeVideoView();
        SPCommonUtils.getInstance().setMatchId("");
        MainService.closeListener(TAG);
        destroyPgTimer();
        destroyAutoExitTimer();
        destroyChangeBgTimer();
        SoundUtils.getInstance().stopSound();
        SPCommonUtils.getInstance().setIsMatching(false);
        handler.removeCallbacks(runnable);
        roomId = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tearDown();
    }

    /**
     * On Lollipop and later, the layout extends under a transparent status bar; older versions use
     * the translucent status flag instead.
     */
    private void immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Builds the task and a fresh timer without scheduling them; startPgTimer does the scheduling.
     */
    private void initPgTime() {
        LogUtil.d(TAG, "initPgTime");
        pgTimerTask = new TimerTask() {
            @Override
            public void run() {
                MatchActivity.this.runOnUiThread(() -> {
                    // With a 1 s delay and 1 s period, the first tick shows 14, the fifteenth
                    // reaches 0, and the sixteenth, about 16 s after start, expires the offer.
                    if (pgTime == 0) {
                        time_pb.setProgress(0);
                        destroyPgTimer();
                        // On expiry, a normal offer returns to waiting and rematches with the
                        // current uid and roomId, while a screen opened with isMatchSuccess
                        // closes.
                        if (!isMatchSuccess) {
                            changeMatchStatePage(WAIT);
                            beginMatch(true, "");
                        } else {
                            AppManager.getAppManager().finishActivity(MatchActivity.this);
                        }
                    } else {
                        pgTime--;
                        time_pb.setProgress(pgTime);
                    }
                });
            }
        };
        pgTimer = new Timer();
    }

    /**
     * Always resets pgTime and the bar, even when no timer exists, so it can be called from any
     * page change. A cancelled java.util.Timer cannot be scheduled again, which is why both
     * references are dropped.
     */
    public void destroyPgTimer() {
        LogUtil.d(TAG, "destroyPgTimer");
        pgTime = 15;
        time_pb.setProgress(pgTime);
        if (pgTimer != null) {
            pgTimer.cancel();
            pgTimer = null;
        }
        if (pgTimerTask != null) {
            pgTimerTask.cancel();
            pgTimerTask = null;
        }
    }

    /**
     * Destroying before creating ensures only one countdown runs for the current peer.
     */
    public void startPgTimer() {
        LogUtil.d(TAG, "startPgTimer");
        destroyPgTimer();
        initPgTime();
        pgTimer.schedule(pgTimerTask, 1000, 1000);
    }

    /**
     * Back stops the sound and clears the stored match info. It sends a reject when a type 5 dial
     * is in progress and a cancel otherwise, then finishes the activity before the default key
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SoundUtils.getInstance().stopSound();
            SPCommonUtils.getInstance().setMatchInfo("");
            if(roomType == 5 && isCalling) {
                TcpRequestHelper.getInstance().SfRejectAgora(roomId);
            } else {
                TcpRequestHelper.getInstance().cancelMatch(roomId);
            }
            AppManager.getAppManager().finishActivity(MatchActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 倒计时结束后隐藏对方退出提示的计时器
     **/
    private Timer timerAuto;
    private TimerTask timerTaskAuto;

    /**
     * Ticks run at 0, 1 and 2 s. The first two count timeAuto from 2 down to 0, and the third
     * hides the tip and cancels the timer, so the tip shows for about 2 s.
     */
    private void initAutoExitTimer() {
        timerTaskAuto = new TimerTask() {
            @Override
            public void run() {
                MatchActivity.this.runOnUiThread(() -> {
                    if (timeAuto == 0) {
                        tvOtherExitTips.setVisibility(View.GONE);
                        destroyAutoExitTimer();
                    } else {
                        --timeAuto;
                    }
                });
            }
        };
        timerAuto = new Timer();
    }

    /**
     * Resets the tick count and drops the timer; changeMatchStatePage calls it when the connect
     * page appears.
     */
    public void destroyAutoExitTimer() {
        timeAuto = 2;
        if (timerAuto != null) {
            timerAuto.cancel();
            timerAuto = null;
        }
        if (timerTaskAuto != null) {
            timerTaskAuto.cancel();
            timerTaskAuto = null;
        }
    }

    /**
     * A running tip timer is cancelled first, so a second exit message restarts the 2 s display
     * instead of adding a second timer.
     */
    public void startAutoExitTimer() {
        destroyAutoExitTimer();
        initAutoExitTimer();
        tvOtherExitTips.setVisibility(View.VISIBLE);
        // hostName still holds the peer that just left, because updateHostInfo has not run for the
        // next peer yet.
        tvOtherExitTips.setText(String.format(getResources().getString(R.string.initiative_exit), hostName));
        timerAuto.schedule(timerTaskAuto, 0, 1000);
    }

    private void startChangeBg() {
        startChangeBgTimer();
    }

    /**
     * Resetting lastIndex lets any message be drawn first when the waiting page returns.
     */
    private void stopChangeBg() {
        lastIndex = 0;
        destroyChangeBgTimer();
    }

    /**
     * Rotation timer for the waiting-page text, restarted after every change.
     */
    private Timer changeBgTimeTimer;
    private TimerTask changeBgTimerTask;

    private void initChangeBgTimer() {
        changeBgTimerTask = new TimerTask() {
            @Override
            public void run() {
                MatchActivity.this.runOnUiThread(() -> {
                    // Ticks at 0 and 1 s count changeBgTime down to 0, and the tick at 2 s swaps
                    // the text. startChangeBg then destroys this timer and schedules a new one, so
                    // the text changes about every 2 s while waiting.
                    if (changeBgTime == 0) {
                        setRandomBg();
                        startChangeBg();
                    } else {
                        --changeBgTime;
                    }
                });
            }
        };
        changeBgTimeTimer = new Timer();
    }

    public void destroyChangeBgTimer() {
        changeBgTime = 2;
        if (changeBgTimeTimer != null) {
            changeBgTimeTimer.cancel();
            changeBgTimeTimer = null;
        }
        if (changeBgTimerTask != null) {
            changeBgTimerTask.cancel();
            changeBgTimerTask = null;
        }
    }

    public void startChangeBgTimer() {
        destroyChangeBgTimer();
        initChangeBgTimer();
        changeBgTimeTimer.schedule(changeBgTimerTask, 0, 1000);
    }


    /**
     * Returns a playable or loadable path for a cover key. The key is resolved to a storage URL,
     * and the "default" marker is returned as it is. A local file for the URL with its type suffix
     * is returned when present; otherwise a download starts and the remote URL is returned.
     */
    private String downloadFile(String url, int fileType) {
        LogUtil.d(TAG, "downloadFile is start urlPath:" + url);
        //获取CCOVER文件地址
        String str = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), url,
                Constants.DEFAULT_OSS_BUCKET);
        //默认地址直接返回
        if (str == "default") {
            return "default";
        } else {
            String localUrl;
            //视频文件添加格式后缀
            if (fileType == 2) {
                localUrl = str + ".mp4";
            } else {
                localUrl = str + ".png";
            }
            //查找本地有木有这个文件
            File mediaFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(localUrl, fileType - 1,
                    TAG);
            // fileType 2 (video) or 1 (image) becomes 1 or 0 for the helper's lookup and download
            // calls.
            if (mediaFile.exists()) {
                String path = mediaFile.getPath();
                LogUtil.d(TAG, "downloadFile::showView::local file is exist path is:" + path);
                return path;
            } else {
                LogUtil.d(TAG, "downloadFile::showView::to download");
                // The application-wide map is keyed by the suffixed URL. A key already present
                // means the same file is being downloaded, so no second transfer is started.
                ConcurrentHashMap<String, Long> tempDownloadList = Iapplication.getInstance().getDownLoadList();
                if (!tempDownloadList.containsKey(localUrl)) {
                    S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(), localUrl,
                            tempDownloadList, fileType - 1, Constants.DEFAULT_OSS_BUCKET);
                } else {
                    LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist");
                }
            }
        }
        // The remote URL is returned so the caller can show the cover before the download
        // finishes.
        return str;
    }

    /**
     * Binds the remaining views. Confirm, loading exit, pass, refuse, answer and back all use this
     * activity as their click listener, and onClick tells them apart by view id.
     */
    private void initViews() {
        matchingRl = findViewById(R.id.matching_rl);
        waitConnectRl = findViewById(R.id.wait_connect_rl);
        loadRl = findViewById(R.id.load_rl);
        iv_loading_exit = findViewById(R.id.iv_loading_exit);
        iv_loading_exit.setOnClickListener(this);
        load_lav = findViewById(R.id.load_lav);
        matchTimeOut = findViewById(R.id.match_time_out);
        leaveInfo = findViewById(R.id.leave_info);
        confirmLL = findViewById(R.id.confirm_ll);
        confirmLL.setOnClickListener(this);
        gender_ll_r = findViewById(R.id.gender_ll_r);
        seekBar = findViewById(R.id.seek_bar);
        modelPriceTv = findViewById(R.id.model_price);
        mTextViewHostName = findViewById(R.id.tv_host_name);
        report_iv=findViewById(R.id.report_iv);
        mTextViewHostAge = findViewById(R.id.tv_age);
        time_pb = findViewById(R.id.time_pb);
        mImageViewCover = findViewById(R.id.iv_host_cover);
        pass_iv = findViewById(R.id.pass_iv);
        tvOtherExitTips = findViewById(R.id.tvOtherExitTips);
        tvKnown=findViewById(R.id.tvKnown);
        pass_iv.setOnClickListener(this);
        llVideo = findViewById(R.id.llVideo);
        ivHead = findViewById(R.id.ivHead);
        tvName = findViewById(R.id.tvName);
        tvAge = findViewById(R.id.tvAge);
        ivGender = findViewById(R.id.ivGender);
        tvAddress = findViewById(R.id.tvAddress);
        ivRefuse = findViewById(R.id.ivRefuse);
        ivAnswer = findViewById(R.id.ivAnswer);
        ivRefuse.setOnClickListener(this);
        ivAnswer.setOnClickListener(this);
        ivAddress = findViewById(R.id.ivAddress);
        llJz = findViewById(R.id.llJz);
        bg_cv = findViewById(R.id.bg_cv);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        llHost = findViewById(R.id.llHost);
        price_tv = findViewById(R.id.price_tv);
        pony_coin_text_2 = findViewById(R.id.pony_coin_text_2);
        joy_msg = findViewById(R.id.joy_msg);
    }

}
