package com.code.data.sql.sqlhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.code.data.sql.GreenDaoHelper;
import com.code.data.sql.sqlbean.TempChatListBean;
import com.code.data.sql.sqlbean.TempChatMessageBean;

/**
 * The chat list (table TEMP_CHAT_LIST): one row per peer with its newest message, unread count
 * and draft. TempChatMessageHelper updates a row for every stored message.
 */
public class TempChatListHelper {

    private static final String TABLE = GreenDaoHelper.TABLE_TEMP_CHAT_LIST;
    private static final TempChatListHelper singleton = new TempChatListHelper();

    private TempChatListHelper() {
    }

    public static TempChatListHelper getSingleton() {
        return singleton;
    }

    public TempChatListBean getTempChatListBean(int fid) {
        try (Cursor c = GreenDaoHelper.getSingleTon().getDb().query(TABLE, null, "FID = ?",
                new String[]{String.valueOf(fid)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            TempChatListBean bean = new TempChatListBean();
            bean.setFid(c.getInt(c.getColumnIndexOrThrow("FID")));
            bean.setChatType(c.getInt(c.getColumnIndexOrThrow("CHAT_TYPE")));
            bean.setContent(c.getString(c.getColumnIndexOrThrow("CONTENT")));
            bean.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
            bean.setTime(c.getLong(c.getColumnIndexOrThrow("TIME")));
            bean.setUnreadCount(c.getInt(c.getColumnIndexOrThrow("UNREAD_COUNT")));
            bean.setDraftStr(c.getString(c.getColumnIndexOrThrow("DRAFT_STR")));
            return bean;
        }
    }

    /** Saves the unsent text of the chat with fid, creating the peer's row if it has none. */
    public void updateDraft(int fid, String draftStr) {
        ContentValues values = new ContentValues();
        values.put("DRAFT_STR", draftStr);
        updateOrInsert(fid, values);
    }

    public void SetUnreadToCount(int fid, int count) {
        ContentValues values = new ContentValues();
        values.put("UNREAD_COUNT", count);
        GreenDaoHelper.getSingleTon().getDb().update(TABLE, values, "FID = ?", new String[]{String.valueOf(fid)});
    }

    /**
     * Takes a newly stored message into the peer's row: it becomes the newest message unless a
     * newer one is there. A received live message adds one unread; a received offline message
     * marked for the chat list sets the unread count to the dialog's offline unread count.
     */
    void updateLastMessage(TempChatMessageBean bean, boolean isOffline, boolean showInChatList, int offlineUnread) {
        SQLiteDatabase db = GreenDaoHelper.getSingleTon().getDb();
        db.beginTransaction();
        try {
            TempChatListBean old = getTempChatListBean(bean.getFid());
            ContentValues values = new ContentValues();
            if (old == null || bean.getTime() >= old.getTime()) {
                values.put("CHAT_TYPE", bean.getChat_type());
                values.put("CONTENT", bean.getContent());
                values.put("STATUS", bean.getStatus());
                values.put("TIME", bean.getTime());
            }
            if (bean.getSourceType() == 2) {
                if (!isOffline) {
                    values.put("UNREAD_COUNT", (old == null ? 0 : old.getUnreadCount()) + 1);
                } else if (showInChatList) {
                    values.put("UNREAD_COUNT", offlineUnread);
                }
            }
            if (values.size() > 0) {
                updateOrInsert(bean.getFid(), values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void updateOrInsert(int fid, ContentValues values) {
        SQLiteDatabase db = GreenDaoHelper.getSingleTon().getDb();
        int rows = db.update(TABLE, values, "FID = ?", new String[]{String.valueOf(fid)});
        if (rows == 0) {
            ContentValues row = new ContentValues();
            row.put("FID", fid);
            row.put("CHAT_TYPE", 1);
            row.put("STATUS", 0);
            row.put("TIME", 0L);
            row.put("UNREAD_COUNT", 0);
            row.putAll(values);
            db.insert(TABLE, null, row);
        }
    }
}
