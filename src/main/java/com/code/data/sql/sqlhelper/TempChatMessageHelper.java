package com.code.data.sql.sqlhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.code.data.sql.GreenDaoHelper;
import com.code.data.sql.sqlbean.TempChatMessageBean;
import com.code.library.bean.nio.single.ChatMessageBean;
import com.code.library.bean.nio.single.ChatMessageHelperBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stores one-to-one chat messages (table TEMP_CHAT_MESSAGE) and tells the open chat screen about
 * changes to its peer's messages through GreenDaoDataListener.
 */
public class TempChatMessageHelper {

    private static final String TABLE = GreenDaoHelper.TABLE_TEMP_CHAT_MESSAGE;
    private static final TempChatMessageHelper singleton = new TempChatMessageHelper();

    /** Changes to the messages of the peer the listener was registered for. */
    public interface GreenDaoDataListener {
        /** A new message was stored. */
        void DataChange(TempChatMessageBean bean);

        /** The send state of a message changed. */
        void StateChange(TempChatMessageBean bean);

        /** The call state, status or call time of a message changed. */
        void CallSateChange(TempChatMessageBean bean);

        /** The upload progress (0..1, in getProgress) of a message changed. */
        void DataProgress(TempChatMessageBean bean);
    }

    private volatile GreenDaoDataListener listener;
    private volatile int listenerFid;

    private TempChatMessageHelper() {
    }

    public static TempChatMessageHelper getSingleton() {
        return singleton;
    }

    public void setGreenDaoDataListener(int fid, GreenDaoDataListener listener) {
        this.listenerFid = fid;
        this.listener = listener;
    }

    public void removeGreenDaoDataListener() {
        this.listener = null;
    }

    private GreenDaoDataListener listenerFor(int fid) {
        GreenDaoDataListener l = listener;
        return (l != null && listenerFid == fid) ? l : null;
    }

    /**
     * Builds the row for a message and stores it. The peer is the receiver of a sent message
     * (source type 1) and the sender of a received one. A message without fp gets a generated one.
     * A message of a remaining-offline page is only built here: the page is stored together by
     * insertList. A live message (not offline) is also passed to the listener's DataChange; the
     * chat list row of the peer is updated for every stored message.
     */
    public TempChatMessageBean insertData(boolean isOffline, ChatMessageHelperBean helperBean) {
        ChatMessageBean msg = helperBean.getChatMessageBean();
        TempChatMessageBean bean = new TempChatMessageBean();
        int sourceType = helperBean.getSourceType();
        bean.setFid(sourceType == 1 ? msg.getToUid() : msg.getUid());
        bean.setUid(msg.getUid());
        bean.setToUid(msg.getToUid());
        bean.setFp(TextUtils.isEmpty(msg.getFp()) ? UUID.randomUUID().toString() : msg.getFp());
        bean.setContent(msg.getContent());
        bean.setStatus(msg.getStatus());
        bean.setSourceType(sourceType);
        bean.setState(helperBean.getState());
        bean.setChat_type(helperBean.getChatType());
        bean.setTime(msg.getTime());
        bean.setIsShowTime(helperBean.isShowTime());
        if (helperBean.isIs_remain_offline()) {
            return bean;
        }
        if (!insertRow(GreenDaoHelper.getSingleTon().getDb(), bean)) {
            return bean;
        }
        TempChatListHelper.getSingleton().updateLastMessage(bean, isOffline, msg.isShow_in_chatlist(),
                msg.getUnread_offline_msg_num());
        if (!isOffline) {
            GreenDaoDataListener l = listenerFor(bean.getFid());
            if (l != null) {
                l.DataChange(bean);
            }
        }
        return bean;
    }

    /** Stores a page of messages at once; a message whose fp is already stored is skipped. */
    public void insertList(List<TempChatMessageBean> list) {
        SQLiteDatabase db = GreenDaoHelper.getSingleTon().getDb();
        db.beginTransaction();
        try {
            for (TempChatMessageBean bean : list) {
                insertRow(db, bean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private boolean insertRow(SQLiteDatabase db, TempChatMessageBean bean) {
        long id = db.insertWithOnConflict(TABLE, null, toValues(bean), SQLiteDatabase.CONFLICT_IGNORE);
        if (id == -1) {
            return false;
        }
        bean.setId(id);
        return true;
    }

    /**
     * Up to limit messages of peer fid older than before, newest first, skipping the first offset
     * of them.
     */
    public List<TempChatMessageBean> getData(int fid, long before, int offset, int limit) {
        return query("FID = ? AND TIME < ?", new String[]{String.valueOf(fid), String.valueOf(before)},
                offset + "," + limit);
    }

    /** All messages of peer fid from historyTime on, newest first. */
    public List<TempChatMessageBean> getData(int fid, long historyTime) {
        return query("FID = ? AND TIME >= ?", new String[]{String.valueOf(fid), String.valueOf(historyTime)}, null);
    }

    public TempChatMessageBean getOneMessage(String fp) {
        List<TempChatMessageBean> list = query("FP = ?", new String[]{fp}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public void deletOneMessage(String fp) {
        GreenDaoHelper.getSingleTon().getDb().delete(TABLE, "FP = ?", new String[]{fp});
    }

    /** Writes all stored fields of the message with the bean's fp. */
    public void upData(TempChatMessageBean bean) {
        GreenDaoHelper.getSingleTon().getDb().update(TABLE, toValues(bean), "FP = ?", new String[]{bean.getFp()});
    }

    /** Sets the send state of message fp and passes it to the listener's StateChange. */
    public void updateState(String fp, int state) {
        ContentValues values = new ContentValues();
        values.put("STATE", state);
        GreenDaoHelper.getSingleTon().getDb().update(TABLE, values, "FP = ?", new String[]{fp});
        TempChatMessageBean bean = getOneMessage(fp);
        if (bean != null) {
            GreenDaoDataListener l = listenerFor(bean.getFid());
            if (l != null) {
                l.StateChange(bean);
            }
        }
    }

    /** Sets the call state, status and call time of message fp and passes it to CallSateChange. */
    public void updateCallState(String fp, int callState, int status, int callTime) {
        ContentValues values = new ContentValues();
        values.put("CALL_STATE", callState);
        values.put("STATUS", status);
        values.put("CALL_TIME", callTime);
        GreenDaoHelper.getSingleTon().getDb().update(TABLE, values, "FP = ?", new String[]{fp});
        TempChatMessageBean bean = getOneMessage(fp);
        if (bean != null) {
            GreenDaoDataListener l = listenerFor(bean.getFid());
            if (l != null) {
                l.CallSateChange(bean);
            }
        }
    }

    /** Passes the upload progress (0..1) of message fp to DataProgress; progress is not stored. */
    public void updateProgress(String fp, double progress) {
        TempChatMessageBean bean = getOneMessage(fp);
        if (bean != null) {
            bean.setProgress(progress);
            GreenDaoDataListener l = listenerFor(bean.getFid());
            if (l != null) {
                l.DataProgress(bean);
            }
        }
    }

    private List<TempChatMessageBean> query(String selection, String[] args, String limit) {
        List<TempChatMessageBean> list = new ArrayList<>();
        try (Cursor c = GreenDaoHelper.getSingleTon().getDb().query(TABLE, null, selection, args,
                null, null, "TIME DESC, _id DESC", limit)) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        }
        return list;
    }

    private static ContentValues toValues(TempChatMessageBean bean) {
        ContentValues v = new ContentValues();
        v.put("FID", bean.getFid());
        v.put("UID", bean.getUid());
        v.put("TO_UID", bean.getToUid());
        v.put("FP", bean.getFp());
        v.put("CONTENT", bean.getContent());
        v.put("STATUS", bean.getStatus());
        v.put("SOURCE_TYPE", bean.getSourceType());
        v.put("STATE", bean.getState());
        v.put("CHAT_TYPE", bean.getChat_type());
        v.put("TIME", bean.getTime());
        v.put("IS_SHOW_TIME", bean.getIsShowTime() ? 1 : 0);
        v.put("CALL_STATE", bean.getCall_state());
        v.put("CALL_TIME", bean.getCall_time());
        return v;
    }

    private static TempChatMessageBean fromCursor(Cursor c) {
        TempChatMessageBean bean = new TempChatMessageBean();
        bean.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
        bean.setFid(c.getInt(c.getColumnIndexOrThrow("FID")));
        bean.setUid(c.getInt(c.getColumnIndexOrThrow("UID")));
        bean.setToUid(c.getInt(c.getColumnIndexOrThrow("TO_UID")));
        bean.setFp(c.getString(c.getColumnIndexOrThrow("FP")));
        bean.setContent(c.getString(c.getColumnIndexOrThrow("CONTENT")));
        bean.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
        bean.setSourceType(c.getInt(c.getColumnIndexOrThrow("SOURCE_TYPE")));
        bean.setState(c.getInt(c.getColumnIndexOrThrow("STATE")));
        bean.setChat_type(c.getInt(c.getColumnIndexOrThrow("CHAT_TYPE")));
        bean.setTime(c.getLong(c.getColumnIndexOrThrow("TIME")));
        bean.setIsShowTime(c.getInt(c.getColumnIndexOrThrow("IS_SHOW_TIME")) != 0);
        bean.setCall_state(c.getInt(c.getColumnIndexOrThrow("CALL_STATE")));
        bean.setCall_time(c.getInt(c.getColumnIndexOrThrow("CALL_TIME")));
        return bean;
    }
}
