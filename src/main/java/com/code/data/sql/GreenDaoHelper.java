package com.code.data.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.code.library.app.LibApp;

/**
 * Opens the app's local SQLite store (Android's own SQLiteOpenHelper) and creates its tables:
 * chat messages, the chat list, friends, remaining offline counts, file pieces and the last
 * message time per chat. The helpers in sqlhelper read and write them through getDb().
 */
public class GreenDaoHelper {

    private static final String DB_NAME = "camsky.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_TEMP_CHAT_MESSAGE = "TEMP_CHAT_MESSAGE";
    public static final String TABLE_TEMP_CHAT_LIST = "TEMP_CHAT_LIST";
    public static final String TABLE_USER_FRIENDS = "USER_FRIENDS_INFO";
    public static final String TABLE_TEMP_CHAT_REMAIN_OFFLINE = "TEMP_CHAT_REMAIN_OFFLINE";
    public static final String TABLE_USER_SPLIT_FILE = "USER_SPLIT_FILE";
    public static final String TABLE_LAST_CHAT_TIME = "LAST_CHAT_TIME";

    private static final String[] TABLES = {TABLE_TEMP_CHAT_MESSAGE, TABLE_TEMP_CHAT_LIST, TABLE_USER_FRIENDS,
            TABLE_TEMP_CHAT_REMAIN_OFFLINE, TABLE_USER_SPLIT_FILE, TABLE_LAST_CHAT_TIME};

    private static final GreenDaoHelper singleTon = new GreenDaoHelper();

    private DbOpenHelper openHelper;

    private GreenDaoHelper() {
    }

    public static GreenDaoHelper getSingleTon() {
        return singleTon;
    }

    public synchronized void initGreenDao(Context context) {
        if (openHelper == null) {
            openHelper = new DbOpenHelper(context.getApplicationContext());
        }
    }

    /**
     * initGreenDao runs on a background thread at start-up; a helper called before it has run
     * opens the store with the application that LibApp holds.
     */
    public synchronized SQLiteDatabase getDb() {
        if (openHelper == null) {
            initGreenDao(LibApp.getInstance().getApp());
        }
        return openHelper.getWritableDatabase();
    }

    /** Empties every table (used when the account's local data is cleared). */
    public void deleSQL() {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            for (String table : TABLES) {
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_TEMP_CHAT_MESSAGE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "FID INTEGER NOT NULL, "
                    + "UID INTEGER NOT NULL, "
                    + "TO_UID INTEGER NOT NULL, "
                    + "FP TEXT NOT NULL UNIQUE, "
                    + "CONTENT TEXT, "
                    + "STATUS INTEGER NOT NULL, "
                    + "SOURCE_TYPE INTEGER NOT NULL, "
                    + "STATE INTEGER NOT NULL, "
                    + "CHAT_TYPE INTEGER NOT NULL, "
                    + "TIME INTEGER NOT NULL, "
                    + "IS_SHOW_TIME INTEGER NOT NULL, "
                    + "CALL_STATE INTEGER NOT NULL, "
                    + "CALL_TIME INTEGER NOT NULL)");
            db.execSQL("CREATE INDEX IDX_TEMP_CHAT_MESSAGE_FID_TIME ON " + TABLE_TEMP_CHAT_MESSAGE + " (FID, TIME)");
            db.execSQL("CREATE TABLE " + TABLE_TEMP_CHAT_LIST + " ("
                    + "FID INTEGER PRIMARY KEY, "
                    + "CHAT_TYPE INTEGER NOT NULL, "
                    + "CONTENT TEXT, "
                    + "STATUS INTEGER NOT NULL, "
                    + "TIME INTEGER NOT NULL, "
                    + "UNREAD_COUNT INTEGER NOT NULL, "
                    + "DRAFT_STR TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_USER_FRIENDS + " ("
                    + "FID INTEGER PRIMARY KEY, "
                    + "BAT_ID TEXT, "
                    + "NICKNAME TEXT, "
                    + "AVATAR TEXT, "
                    + "REMARK TEXT, "
                    + "GENDER INTEGER NOT NULL, "
                    + "STATUS INTEGER NOT NULL, "
                    + "USER_TYPE INTEGER NOT NULL, "
                    + "REGAIN TEXT, "
                    + "PLUS INTEGER NOT NULL, "
                    + "PLUS_CIRCLE TEXT, "
                    + "IS_BEST_NUM INTEGER NOT NULL, "
                    + "IS_BLACK INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE " + TABLE_TEMP_CHAT_REMAIN_OFFLINE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "FID INTEGER NOT NULL UNIQUE, "
                    + "REMAIN_OFFLINE_NUM INTEGER NOT NULL, "
                    + "TOTAL_OFFLINE_UNREAD_NUM INTEGER NOT NULL, "
                    + "OFFLINE_TIME INTEGER NOT NULL, "
                    + "EXECUTE_FLAG INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE " + TABLE_USER_SPLIT_FILE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "LOAD_HASH TEXT, "
                    + "TYPE INTEGER NOT NULL, "
                    + "PER_HASH TEXT, "
                    + "DATA BLOB, "
                    + "FILE_INDEX INTEGER NOT NULL, "
                    + "SHEET_HASH TEXT, "
                    + "STATE INTEGER NOT NULL, "
                    + "MSG_FP TEXT, "
                    + "IS_SCREEN INTEGER NOT NULL, "
                    + "SUM INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE " + TABLE_LAST_CHAT_TIME + " ("
                    + "GID INTEGER NOT NULL, "
                    + "UID INTEGER NOT NULL, "
                    + "CHAT_TYPE INTEGER NOT NULL, "
                    + "LAST_TIME INTEGER NOT NULL, "
                    + "PRIMARY KEY (GID, UID, CHAT_TYPE))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
