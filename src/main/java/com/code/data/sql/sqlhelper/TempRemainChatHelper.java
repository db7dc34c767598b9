package com.code.data.sql.sqlhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.code.data.sql.GreenDaoHelper;
import com.code.data.sql.sqlbean.TempChatRemainOffline;

/**
 * Offline messages still to be fetched, one record per peer (table TEMP_CHAT_REMAIN_OFFLINE).
 * The record marked by updateExecuteOfflineFlag is handed out first, then the others in the
 * order they were stored.
 */
public class TempRemainChatHelper {

    private static final String TABLE = GreenDaoHelper.TABLE_TEMP_CHAT_REMAIN_OFFLINE;
    private static final TempRemainChatHelper singleton = new TempRemainChatHelper();

    private TempRemainChatHelper() {
    }

    public static TempRemainChatHelper getSingleton() {
        return singleton;
    }

    /** Stores the remaining count, total unread count and next page time of peer fid. */
    public void updateOrInsertRemainOfflineInfo(int fid, int remainOfflineNum, int totalOfflineUnreadNum, long currentTime) {
        ContentValues v = new ContentValues();
        v.put("REMAIN_OFFLINE_NUM", remainOfflineNum);
        v.put("TOTAL_OFFLINE_UNREAD_NUM", totalOfflineUnreadNum);
        v.put("OFFLINE_TIME", currentTime);
        updateOrInsert(fid, v);
    }

    /** Stores a new remaining count and next page time for the record's peer. */
    public void updateOrInsertRemainOfflineInfo(TempChatRemainOffline remainOffline, int remainOfflineNum, long currentTime) {
        remainOffline.setRemainOfflineNum(remainOfflineNum);
        remainOffline.setCurrentTime(currentTime);
        ContentValues v = new ContentValues();
        v.put("REMAIN_OFFLINE_NUM", remainOfflineNum);
        v.put("TOTAL_OFFLINE_UNREAD_NUM", remainOffline.getTotalOfflineUnreadNum());
        v.put("OFFLINE_TIME", currentTime);
        updateOrInsert(remainOffline.getFid(), v);
    }

    /** Marks the record of peer fid as the one to fetch first. */
    public void updateExecuteOfflineFlag(int fid) {
        SQLiteDatabase db = GreenDaoHelper.getSingleTon().getDb();
        ContentValues v = new ContentValues();
        v.put("EXECUTE_FLAG", 0);
        db.update(TABLE, v, "FID != ?", new String[]{String.valueOf(fid)});
        v.put("EXECUTE_FLAG", 1);
        db.update(TABLE, v, "FID = ?", new String[]{String.valueOf(fid)});
    }

    /** The record to fetch next, or null when none is left. */
    public TempChatRemainOffline getRemainOfflineInfo() {
        try (Cursor c = GreenDaoHelper.getSingleTon().getDb().query(TABLE, null, null, null,
                null, null, "EXECUTE_FLAG DESC, _id ASC", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            TempChatRemainOffline bean = new TempChatRemainOffline();
            bean.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
            bean.setFid(c.getInt(c.getColumnIndexOrThrow("FID")));
            bean.setRemainOfflineNum(c.getInt(c.getColumnIndexOrThrow("REMAIN_OFFLINE_NUM")));
            bean.setTotalOfflineUnreadNum(c.getInt(c.getColumnIndexOrThrow("TOTAL_OFFLINE_UNREAD_NUM")));
            bean.setCurrentTime(c.getLong(c.getColumnIndexOrThrow("OFFLINE_TIME")));
            bean.setExecuteFlag(c.getInt(c.getColumnIndexOrThrow("EXECUTE_FLAG")) != 0);
            return bean;
        }
    }

    public void deleteRemainOfflineInfo(TempChatRemainOffline remainOffline) {
        GreenDaoHelper.getSingleTon().getDb().delete(TABLE, "FID = ?",
                new String[]{String.valueOf(remainOffline.getFid())});
    }

    private void updateOrInsert(int fid, ContentValues values) {
        SQLiteDatabase db = GreenDaoHelper.getSingleTon().getDb();
        int rows = db.update(TABLE, values, "FID = ?", new String[]{String.valueOf(fid)});
        if (rows == 0) {
            values.put("FID", fid);
            values.put("EXECUTE_FLAG", 0);
            db.insert(TABLE, null, values);
        }
    }
}
