package com.code.data.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.code.data.sql.GreenDaoHelper;
import com.code.data.sql.sqlbean.LastChatTime;
import com.code.library.utils.SPUserUtils;

/**
 * Decides whether a chat message gets a time label: it does when it is the first message of the
 * chat or comes at least five minutes after the newest message before it. The newest message time
 * of each chat of the current user is kept in table LAST_CHAT_TIME.
 */
public class ShowTimeUtils {

    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000L;
    private static final String TABLE = GreenDaoHelper.TABLE_LAST_CHAT_TIME;

    private ShowTimeUtils() {
    }

    /**
     * Whether a message of peer (or group) gid at time (ms) gets a time label; a newer time is
     * kept as the chat's last time.
     */
    public static boolean isShowTime(int gid, int chatType, long time) {
        int uid = SPUserUtils.getInstance().getUid();
        long lastTime = getLastTime(gid, uid, chatType);
        if (time > lastTime) {
            LastChatTime lastChatTime = new LastChatTime();
            lastChatTime.setMGid(gid);
            lastChatTime.setMUid(uid);
            lastChatTime.setMChatType(chatType);
            lastChatTime.setMLastTime(time);
            putLastTime(lastChatTime);
        }
        return lastTime <= 0 || Math.abs(time - lastTime) >= SHOW_TIME_INTERVAL;
    }

    /** Stores the newest message time of a chat. */
    public static void putLastTime(LastChatTime lastChatTime) {
        ContentValues v = new ContentValues();
        v.put("GID", lastChatTime.getMGid());
        v.put("UID", lastChatTime.getMUid());
        v.put("CHAT_TYPE", lastChatTime.getMChatType());
        v.put("LAST_TIME", lastChatTime.getMLastTime());
        GreenDaoHelper.getSingleTon().getDb().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static long getLastTime(int gid, int uid, int chatType) {
        try (Cursor c = GreenDaoHelper.getSingleTon().getDb().query(TABLE, new String[]{"LAST_TIME"},
                "GID = ? AND UID = ? AND CHAT_TYPE = ?",
                new String[]{String.valueOf(gid), String.valueOf(uid), String.valueOf(chatType)},
                null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        }
    }
}
