/*
 * A model's profile: name, picture, age, country and online state from the server's model detail,
 * the first picture of the model's covers, and two ways on: a video call (RtcEngineManager checks
 * the price and dials) and the chat with the model. Opened with the extras modelUid and isSupport
 * (the support account can only be chatted with).
 */
package com.code.camsky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.code.camsky.R;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.bean.CardViewBean;
import com.code.camsky.service.MainService;
import com.code.camsky.service.RtcEngineManager;
import com.code.camsky.utils.CountryUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UserNameUtils;
import com.code.data.sql.sqlbean.UserFriendsInfoBean;
import com.code.data.sql.sqlhelper.UserFriendsHelper;
import com.code.library.Constants;
import com.code.library.utils.AppManager;
import com.code.library.utils.S3OSSHelper;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.TimeUtils;

import java.util.List;

import batprotobuf.Modstage;
import batprotobuf.UsersMid;

/**
 * Registers itself as the MainService listener under TAG in onCreate and removes that listener in
 * onDestroy. Server replies arrive through ResWithData and Error and are moved to the UI thread
 * before any view is touched.
 */
public class ModelDetailActivity extends MvpActivity implements MainService.ResDataListener {
    public static final String TAG = "ModelDetailActivity";

    /**
     * This is 0 when the extra is missing, and that 0 is what gets requested.
     */
    private int modelUid;
    private boolean isSupport;
    /**
     * Stays null until the model-detail reply arrives. Until then call() does nothing and chat()
     * opens without saving a friend row.
     */
    private Modstage.mod_info model;
    /**
     * Stays empty until showCover accepts a URL, and is passed to the call in whatever state it is
     * in.
     */
    private String coverPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);
        modelUid = getIntent().getIntExtra("modelUid", 0);
        isSupport = getIntent().getBooleanExtra("isSupport", false);
        findViewById(R.id.back_iv).setOnClickListener(v -> AppManager.getAppManager().finishActivity(this));
        View callTv = findViewById(R.id.detail_call_tv);
        // The call button is hidden for the support account and on the user's own profile, so only
        // chat is offered there.
        callTv.setVisibility(isSupport || modelUid == SPUserUtils.getInstance().getUid() ? View.GONE : View.VISIBLE);
        callTv.setOnClickListener(v -> call());
        findViewById(R.id.detail_chat_tv).setOnClickListener(v -> chat());

        // The listener is registered before the detail and cover requests are sent.
        MainService.setDataListener(this, TAG);
        TcpRequestHelper.getInstance().getModelDetail(modelUid);
        TcpRequestHelper.getInstance().getCover(modelUid);
    }

    private void call() {
        // A tap that comes before the detail reply is ignored.
        if (model == null) {
            return;
        }
        RtcEngineManager.getRtcEngineManager().setContext(this);
        // If no cover has been shown yet, coverPath is still "" at this point.
        RtcEngineManager.getRtcEngineManager().startCallVideo(modelUid, model.getNickName(), model.getAvatar(),
                3, RtcEngineManager.CALL_VIDEO, model.getAvatarFrame(), true, CardViewBean.IMAGE, coverPath);
    }

    private void chat() {
        // The chat finds the peer shown here: while this screen listens, the model-detail reply
        // the chat would ask for comes here, not to the chat.
        if (model != null) {
            // Only done when the detail has already arrived.
            UserFriendsHelper.getSingleton().InsertData(new UserFriendsInfoBean(model));
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("QueryId", modelUid);
        intent.putExtra("isSupport", isSupport);
        AppManager.getAppManager().simpleStartActivity(this, intent);
    }

    private void showModel(Modstage.mod_info info) {
        model = info;
        ((TextView) findViewById(R.id.detail_name_tv)).setText(info.getNickName());
        UserNameUtils.getInstance().showAvatar(findViewById(R.id.detail_avatar_iv), info.getAvatar(),
                info.getNickName(), info.getGender(), this);
        TextView ageTv = findViewById(R.id.detail_age_tv);
        // A birthday of 0 is treated as unknown, and the age is left blank.
        ageTv.setText(info.getBirthday() == 0 ? "" : TimeUtils.getAge(info.getBirthday()));
        ((TextView) findViewById(R.id.detail_country_tv)).setText(CountryUtils.Companion.getCountryName(this, info.getCountry()));
        TextView statusTv = findViewById(R.id.detail_status_tv);
        // Status 1 shows online and 2 shows calling. Any other value, 0 included, shows offline.
        switch (info.getStatus()) {
            case 1:
                statusTv.setText(R.string.card_host_online);
                break;
            case 2:
                statusTv.setText(R.string.card_host_calling);
                break;
            default:
                statusTv.setText(R.string.card_host_offline);
                break;
        }
    }

    /** Shows the first picture among the model's covers. */
    private void showCover(UsersMid.GetCoverRes covers) {
        List<UsersMid.UserCover> pictures = covers.getPicturesList();
        // With no pictures, the cover view and coverPath stay as they are.
        if (pictures.isEmpty()) {
            return;
        }
        String url = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(),
                pictures.get(0).getUrl(), Constants.DEFAULT_OSS_BUCKET);
        // An empty result or the literal "default" is treated as no cover.
        if (TextUtils.isEmpty(url) || "default".equals(url)) {
            return;
        }
        // ".png" is added to the resolved URL. The same string is loaded here and later passed to
        // the call.
        coverPath = url + ".png";
        Glide.with(this).load(coverPath).centerCrop().into((ImageView) findViewById(R.id.detail_cover_iv));
    }

    @Override
    public void ResWithData(String code, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            // Replies that arrive after the screen has started finishing are dropped.
            if (isFinishing()) {
                return;
            }
            // The first branch fills in the profile and the second shows the cover. The third only
            // shows a friend-request toast, and any other code is ignored.
            switch (code) {
                case "a7778d19":
                    showModel(((Modstage.mod_detail) data).getM());
                    break;
                case "a8000023":
                    showCover((UsersMid.GetCoverRes) data);
                    break;
                case "a7778d01":
                    toastShow(getString(R.string.friend_request_sent));
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void ResNoData(String code, boolean is, Object targetImpl) {
    }

    @Override
    public void Error(int code, String msg, Object targetImpl) {
        // Every error only shows its message. The screen state stays the same.
        runOnUiThread(() -> toastShow(msg));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same TAG as the registration in onCreate, so only this screen's listener is
        // removed.
        MainService.closeListener(TAG);
    }
}
