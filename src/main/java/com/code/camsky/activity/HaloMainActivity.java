/*
 * The main screen. It hosts the tab pages (match, live feeds, match history, me) and signs a
 * stored user in again with autoLogin once the connection is ready: at start when the connection
 * is up, otherwise after MainService reports "success" (connection), "66678a0f" (time synced, keys
 * checked; missing keys first run the key exchange) or "56789012" (session set). It listens under
 * TAG and closes that listener in onDestroy, so LoginActivity gets these states again after a
 * sign-out. Replies routed here: auto-login and balance refresh the me page (an auto-login of a
 * VIP asks for the VIP expiry, which MainService stores), unread totals and new
 * messages show on the history tab's badge, a charge check asks for the new balance, a price is
 * stored; an auto-login refused for an unknown user (Error 201, stored user wiped) goes back to
 * sign-in.
 */
package com.code.camsky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.code.camsky.R;
import com.code.camsky.UpdateRedListener;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.fragment.MatchFragment;
import com.code.camsky.fragment.MeFragment;
import com.code.camsky.fragment.history.MatchHistoryFragment;
import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.service.MainService;
import com.code.camsky.tempchat.ui.fragment.LiveMainFragment;
import com.code.camsky.utils.ImmersionUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.UiChangeControlUtils;
import com.code.library.utils.AppManager;
import com.code.library.utils.LogUtil;
import com.code.library.utils.NettyMsgUtils;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;

import java.util.Map;

public class HaloMainActivity extends MvpActivity implements MainService.ResDataListener, UpdateRedListener {
    public static final String TAG = "HaloMainActivity";
    /** Tab order; UpdateRedListener tab numbers count from 1 in this order. */
    public static final int TAB_MATCH = 0;
    public static final int TAB_LIVE = 1;
    public static final int TAB_HISTORY = 2;
    public static final int TAB_ME = 3;
    private static final String[] PAGE_TAGS = {"page_match", "page_live", "page_history", "page_me"};

    private final Fragment[] pages = new Fragment[4];
    private TextView[] tabs;
    private TextView[] badges;
    private int currentTab = -1;
    private int unreadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_halo_main);
        ImmersionUtils.immersive(this);
        tabs = new TextView[]{findViewById(R.id.tab_match), findViewById(R.id.tab_live),
                findViewById(R.id.tab_history), findViewById(R.id.tab_me)};
        badges = new TextView[]{findViewById(R.id.badge_match), findViewById(R.id.badge_live),
                findViewById(R.id.badge_history), findViewById(R.id.badge_me)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> showTab(index));
        }
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < pages.length; i++) {
            pages[i] = fm.findFragmentByTag(PAGE_TAGS[i]);
        }
        showTab(TAB_MATCH);

        MainService.setDataListener(this, TAG);
        UiChangeControlUtils.Companion.setUpdateRedListener(this);
        if (ServiceHandler.getInstance().tcpServerIsOk(TAG)) {
            sendAutoLogin(TAG);
        } else {
            ServiceHandler.getInstance().startNewApiService(TAG, SPCommonUtils.getInstance().getCurrentConnectIPIndex());
        }
    }

    private Fragment createPage(int index) {
        switch (index) {
            case TAB_MATCH:
                return MatchFragment.Companion.newInstance("", "");
            case TAB_LIVE:
                return new LiveMainFragment();
            case TAB_HISTORY:
                return new MatchHistoryFragment();
            default:
                return new MeFragment();
        }
    }

    /** Shows the page of a tab, making it on first use, and marks the tab. */
    public void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i != index && pages[i] != null && !pages[i].isHidden()) {
                ft.hide(pages[i]);
            }
        }
        if (pages[index] == null) {
            pages[index] = createPage(index);
            ft.add(R.id.main_container, pages[index], PAGE_TAGS[index]);
        } else {
            ft.show(pages[index]);
        }
        ft.commitAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.tab_selected : R.color.tab_unselected));
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Signs in again with the stored keys; without keys the time sync starts the key exchange
     * first (its replies come back here).
     */
    private void sendAutoLogin(String tag) {
        SPCommonUtils.getInstance().setNeedAutoLogin(true, TAG);
        if (!TcpRequestHelper.getInstance().autoLogin(tag)) {
            TcpRequestHelper.getInstance().syncTime();
        }
    }

    private boolean hasKeys() {
        return SPUserUtils.getInstance().getAuthKeyId() != 0L
                && SPUserUtils.getInstance().getServerPubKey() != null
                && SPCommonUtils.getInstance().getClientPriKey() != null;
    }

    /** Makes the me page read the stored profile again when it is showing. */
    private void refreshMePage() {
        Fragment me = pages[TAB_ME];
        if (me != null && me.isAdded() && !isFinishing()) {
            getSupportFragmentManager().beginTransaction().detach(me).attach(me).commitAllowingStateLoss();
        }
    }

    private void showBadge(int tab, int count) {
        TextView badge = badges[tab];
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /** UpdateRedListener: tab counts from 1 (1 match ... 4 me). */
    @Override
    public void updateRed(int tab, int count) {
        if (tab >= 1 && tab <= badges.length) {
            runOnUiThread(() -> showBadge(tab - 1, count));
        }
    }

    @Override
    public void ResNoData(String state, boolean flag, Object targetImpl) {
        runOnUiThread(() -> {
            if (!String.valueOf(targetImpl).contains(TAG)) {
                return;
            }
            switch (state) {
                case "success":
                    TcpRequestHelper.getInstance().syncTime();
                    break;
                case "66678a0f":
                    if (hasKeys()) {
                        sendAutoLogin(TAG);
                    } else {
                        SPCommonUtils.getInstance().putIsDC(false);
                        TcpRequestHelper.getInstance().requestDC(TAG + "_CRC_SYNC_TIME_ACK");
                    }
                    break;
                case "56789012":
                    sendAutoLogin(TAG + "_CRC_SET_SESSION_INFO");
                    break;
                default:
                    LogUtil.d(TAG, "ResNoData " + state);
                    break;
            }
        });
    }

    @Override
    public void ResWithData(String state, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            if (!String.valueOf(targetImpl).contains(TAG)) {
                return;
            }
            switch (state) {
                case "98888c2b":
                    // The sign-in replies carry the VIP grade only: ask for its expiry.
                    if (SPUserUtils.getInstance().getPlusStep() > 0) {
                        TcpRequestHelper.getInstance().getPlusInfo();
                    }
                    refreshMePage();
                    break;
                case "a7778c6e":
                    // Auto-login and balance replies are stored by MainService already.
                    refreshMePage();
                    break;
                case "a7778c3e":
                    // A purchase was checked: ask for the balance it changed.
                    TcpRequestHelper.getInstance().getBalance();
                    break;
                case "a5678a03": {
                    @SuppressWarnings("unchecked")
                    Map<String, Integer> totals = (Map<String, Integer>) data;
                    Integer msg = totals.get("msg_unread");
                    Integer notify = totals.get("notify_unread");
                    unreadCount = (msg == null ? 0 : msg) + (notify == null ? 0 : notify);
                    showBadge(TAB_HISTORY, unreadCount);
                    break;
                }
                case "a8000009":
                    if (data != null) {
                        unreadCount++;
                        showBadge(TAB_HISTORY, unreadCount);
                    }
                    break;
                case "a7778c9e":
                    SPUserUtils.getInstance().setMyPrice(String.valueOf(data));
                    break;
                default:
                    // First-charge info and the invite link carry no fields.
                    LogUtil.d(TAG, "ResWithData " + state);
                    break;
            }
        });
    }

    @Override
    public void Error(int state, String error, Object targetImpl) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "Error " + state + " " + error);
            if (state == NettyMsgUtils.CONNECT_SERVER_ERROR) {
                // Connection trouble: MainService reconnects by itself.
                return;
            }
            if (state == NettyMsgUtils.StatusUserNotFind && SPUserUtils.getInstance().getUid() == -1) {
                // The stored user is unknown to the server and has been wiped: sign in again.
                Intent intent = new Intent(this, LoginActivity.class);
                AppManager.getAppManager().simpleStartActivity(this, intent);
                AppManager.getAppManager().simpleFinishActivity(this);
                return;
            }
            ToastShow(error);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainService.closeListener(TAG);
        if (UiChangeControlUtils.Companion.getUpdateRedListener() == this) {
            UiChangeControlUtils.Companion.setUpdateRedListener(null);
        }
    }
}
