/*
 * Signs a test account in over the chat connection and gives the tests helpers for the chat
 * screen. The constructor starts the server, creates the account and registers a listener under
 * the LoginActivity key that records reply codes. It then connects, syncs time, requests a session
 * and logs in, in that order, waiting for each step's code before making the next call. The static
 * helpers open a chat, reach its list, rows and laid-out holders, read text views and list stored
 * messages.
 */
package com.code.camsky;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.activity.ChatActivity;
import com.code.camsky.adapter.SingleChatAdapter;
import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.data.sql.sqlbean.TempChatMessageBean;
import com.code.data.sql.sqlhelper.TempChatMessageHelper;
import com.code.library.bean.chatbean.chat.ChatBaseBean;
import com.code.stubs.server.ChatPeer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The chat tests' user: an account on the stand-in, signed in as LoginActivity does, and its peers. */
final class ChatSession {
    final ChatPeer peers;
    final int uid;
    /**
     * The list is copy-on-write, so the waits can call contains while the listener appends codes.
     */
    private final List<String> codes = new CopyOnWriteArrayList<>();

    private ChatSession(String token, double coins) throws Exception {
        peers = new ChatPeer(StandIns.start());
        uid = peers.user(1, token, "Me", coins);
        MainService.setDataListener(new MainService.ResDataListener() {
            @Override
            public void Error(int code, String desc, Object o) {
            }

            @Override
            public void ResNoData(String code, boolean state, Object o) {
                codes.add(code);
            }

            @Override
            public void ResWithData(String code, Object data, Object o) {
                codes.add(code);
            }
        }, "LoginActivity");
        ServiceHandler.getInstance().startNewApiService("LoginActivity", 0);
        StandIns.waitFor("connection", () -> codes.contains("success"));
        TcpRequestHelper.getInstance().syncTime();
        StandIns.waitFor("time sync", () -> codes.contains("66678a0f"));
        TcpRequestHelper.getInstance().requestDC("LoginActivity_test");
        StandIns.waitFor("session", () -> codes.contains("56789012"));
        // The login JSON carries the same token the account was created with above.
        TcpRequestHelper.getInstance().thirdLogin("{\"cate\":1,\"token\":\"" + token + "\"}", 0);
        StandIns.waitFor("sign-in", () -> codes.contains("98888c1e"));
        MainService.closeListener("LoginActivity");
    }

    static ChatSession signIn(String token, double coins) throws Exception {
        return new ChatSession(token, coins);
    }

    /** The chat screen open() opened last. */
    static ActivityController<ChatActivity> opened;

    /** The chat with peer, opened as a notification or a profile opens it, once its rows are set up. */
    static ChatActivity open(int peer) {
        // setup() moves the chat through create, start and resume. The controller is kept in
        // opened so tests can later send new intents to it or destroy it.
        opened = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("QueryId", peer)).setup();
        ChatActivity chat = opened.get();
        // The adapter exists only after the chat has set up its rows, and rows() would fail on a
        // null adapter before that.
        StandIns.waitFor("chat set up", () -> list(chat).getAdapter() != null);
        return chat;
    }

    static RecyclerView list(Activity chat) {
        return chat.findViewById(R.id.my_chat_list);
    }

    static List<ChatBaseBean> rows(Activity chat) {
        return ((SingleChatAdapter) list(chat).getAdapter()).getData();
    }

    /** The on-screen row of a message, laid out. */
    static RecyclerView.ViewHolder holder(Activity chat, int dataPosition) {
        RecyclerView list = list(chat);
        // Adapter positions count header views first, so with one header, data row 0 is adapter
        // position 1.
        int position = dataPosition + ((SingleChatAdapter) list.getAdapter()).getHeaderLayoutCount();
        // Scrolling first makes the list lay out a holder for that position, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(position);
        StandIns.waitFor("row shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Messages stored for the chat with peer, newest first. */
    static List<TempChatMessageBean> stored(int peer) {
        return TempChatMessageHelper.getSingleton().getData(peer, Long.MAX_VALUE, 0, 100);
    }
}
