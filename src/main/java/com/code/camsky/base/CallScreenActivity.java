/*
 * What the call screens share (video and voice calls, a recorded model's call, the model's own
 * matching): the call's clock and room heartbeat, the in-call chat list with its translated
 * messages and live gifts, the server's end of the call, and closing once, whether the user hangs
 * up (also with the back key), the peer or the server ends it, or the screen is destroyed.
 */
package com.code.camsky.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.R;
import com.code.camsky.TranslateHttpListener;
import com.code.camsky.TranslateResultListener;
import com.code.camsky.adapter.VideoChatAdapter;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.bean.VideoChatBean;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.LiveGiftUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.msgutils.TranslateUtils;
import com.code.library.bean.requestbean.AwsBean;
import com.code.library.utils.AppManager;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.UUIDGenerator;

import java.util.Locale;
import java.util.Map;

import batprotobuf.Gift;
import batprotobuf.MessageAgora;

public abstract class CallScreenActivity extends MvpActivity implements MainService.ResDataListener {
    private static final long BEAT_MS = 10_000;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected String roomId = "";
    protected boolean closed;
    /** When the call (or its billing) began; the clock counts from it. */
    protected long callStart;
    protected VideoChatAdapter videoChatAdapter;
    protected RecyclerView chatList;
    private TextView timeTv;
    private Gift.gift pendingGift;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            TcpRequestHelper.getInstance().sendRoomBeat(roomId);
            handler.postDelayed(this, BEAT_MS);
        }
    };

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            long seconds = callSeconds();
            timeTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    /** The in-call chat list; the translation listeners write into it. */
    public VideoChatAdapter getVideoChatAdapter() {
        return videoChatAdapter;
    }

    /** Shows the call's length in timeTv from now on; with beat, sends the room heartbeat every 10 seconds. */
    protected void startClock(TextView timeTv, boolean beat) {
        this.timeTv = timeTv;
        callStart = System.currentTimeMillis();
        handler.post(clock);
        if (beat) {
            handler.postDelayed(this.beat, BEAT_MS);
        }
    }

    protected long callSeconds() {
        return (System.currentTimeMillis() - callStart) / 1000;
    }

    /** Sets up the in-call chat list of the layout (chat_list). */
    protected void initChatList() {
        chatList = findViewById(R.id.chat_list);
        videoChatAdapter = new VideoChatAdapter(this);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.setAdapter(videoChatAdapter);
    }

    protected void addRow(VideoChatBean bean) {
        videoChatAdapter.addData(bean);
        chatList.scrollToPosition(videoChatAdapter.getItemCount() - 1);
    }

    /** Fetches the translation credentials once per app run. */
    protected void loadTranslateCredentials() {
        if (!Iapplication.getInstance().getAwsTranslateMap().isEmpty()) {
            return;
        }
        TranslateUtils.Companion.getTranslate(this, new TranslateHttpListener() {
            @Override
            public void success(Object data) {
                if (data instanceof AwsBean) {
                    AwsBean aws = (AwsBean) data;
                    Map<String, String> map = Iapplication.getInstance().getAwsTranslateMap();
                    map.put("AccessKeyId", aws.getAccessKeyId() == null ? "" : aws.getAccessKeyId());
                    map.put("SecretAccessKey", aws.getSecretAccessKey() == null ? "" : aws.getSecretAccessKey());
                    map.put("SessionToken", aws.getSessionToken() == null ? "" : aws.getSessionToken());
                }
            }
        });
    }

    /** Sends the typed line to the peer in the call's room and shows it. */
    protected void sendText(EditText chatEt, int peerUid) {
        String content = chatEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String fp = UUIDGenerator.getUUID();
        VideoChatBean bean = new VideoChatBean(VideoChatBean.SEND_TEXT);
        bean.setFp(fp);
        bean.setContent(content);
        addRow(bean);
        chatEt.setText("");
        TcpRequestHelper.getInstance().sendAgoraChat(fp, peerUid, content, roomId, SPUserUtils.getInstance().getLanguage());
    }

    /** Shows a message of the peer (once) and asks for its translation into the user's language. */
    protected void receiveText(MessageAgora.MsgRecordAgora msg, TranslateResultListener translated) {
        if (msg.getFrom() == SPUserUtils.getInstance().getUid()) {
            return;
        }
        for (VideoChatBean row : videoChatAdapter.getData()) {
            if (row.getFp().equals(msg.getMsgFp())) {
                return;
            }
        }
        VideoChatBean bean = new VideoChatBean(VideoChatBean.ACCEPT_TEXT);
        bean.setFp(msg.getMsgFp());
        bean.setContent(msg.getMsg());
        addRow(bean);
        String language = SPUserUtils.getInstance().getLanguage();
        if (!TextUtils.isEmpty(language) && !language.equals(msg.getLang())) {
            TranslateUtils.Companion.translate(msg.getMsg(), msg.getLang(), msg.getMsgFp(), language, translated);
        }
    }

    /** The live-gift replies: the list to choose from (a7778c75), then the chosen gift sent to toUid (a7778c78). */
    protected void giftReply(String code, Object data, int toUid) {
        if ("a7778c75".equals(code)) {
            LiveGiftUtils.showGiftList(this, (Gift.gift_list) data, gift -> {
                pendingGift = gift;
                TcpRequestHelper.getInstance().sendLiveGift(toUid, gift.getId());
            });
            return;
        }
        if (pendingGift != null) {
            VideoChatBean bean = new VideoChatBean(VideoChatBean.SEND_GIFT);
            bean.setFp(String.valueOf(data));
            bean.setSendGiftBean(LiveGiftUtils.sentGift(pendingGift, toUid));
            addRow(bean);
            pendingGift = null;
        }
        TcpRequestHelper.getInstance().getBalance();
    }

    /** The server's end of the call: the peer hung up (a7778c91) or this side's quit was taken (a7778c8b). */
    protected boolean callEnded(String code) {
        if ("a7778c91".equals(code)) {
            toastShow(getString(R.string.call_ended));
        } else if (!"a7778c8b".equals(code)) {
            return false;
        }
        close();
        return true;
    }

    /** What the hang-up button and the back key do. */
    protected abstract void hangUp();

    /** Lets go of what the screen holds (channel, player, listener); runs once, from close. */
    protected abstract void release();

    /** Stops the screen's timers, lets go of the call and closes the screen, once. */
    protected void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacksAndMessages(null);
        release();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hangUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        close();
    }

    @Override
    public void ResNoData(String code, boolean state, Object targetImpl) {
        runOnUiThread(() -> {
            // the balance no longer pays for the call
            if ("a7778c8f".equals(code) && !closed) {
                toastShow(getString(R.string.balance_not_enough));
                hangUp();
            }
        });
    }

    @Override
    public void Error(int code, String msg, Object targetImpl) {
        runOnUiThread(() -> {
            pendingGift = null;
            if (!closed) {
                toastShow(msg);
            }
        });
    }
}
