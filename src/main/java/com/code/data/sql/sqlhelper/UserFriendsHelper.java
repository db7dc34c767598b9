/*
 * Reads and writes peer profile rows through the database handle that GreenDaoHelper hands out,
 * matching rows by fid. getUserFriendsInfoBean maps the first matching row into a bean column by
 * column. InsertData calls it first, so the stored block flag can be carried into the new row
 * before the replace. changeUserBlockState writes only that flag. One eagerly built instance,
 * reached through getSingleton, serves all callers; the private constructor stops others from
 * being made.
 */
package com.code.data.sql.sqlhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.code.data.sql.GreenDaoHelper;
import com.code.data.sql.sqlbean.UserFriendsInfoBean;

/** Peers' profiles (table USER_FRIENDS_INFO), one row per fid. */
public class UserFriendsHelper {

    private static final String TABLE = GreenDaoHelper.TABLE_USER_FRIENDS;
    private static final UserFriendsHelper singleton = new UserFriendsHelper();

    private UserFriendsHelper() {
    }

    public static UserFriendsHelper getSingleton() {
        return singleton;
    }

    /**
     * Returns null when no row has this fid. The cursor is closed by try-with-resources on both
     * returns. getColumnIndexOrThrow throws IllegalArgumentException if a column name here is not
     * in the table.
     */
    public UserFriendsInfoBean getUserFriendsInfoBean(int fid) {
        try (Cursor c = GreenDaoHelper.getSingleTon().getDb().query(TABLE, null, "FID = ?",
                new String[]{String.valueOf(fid)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            UserFriendsInfoBean bean = new UserFriendsInfoBean();
            bean.setFid(c.getInt(c.getColumnIndexOrThrow("FID")));
            bean.setBat_id(c.getString(c.getColumnIndexOrThrow("BAT_ID")));
            bean.setNickname(c.getString(c.getColumnIndexOrThrow("NICKNAME")));
            bean.setAvatar(c.getString(c.getColumnIndexOrThrow("AVATAR")));
            bean.setRemark(c.getString(c.getColumnIndexOrThrow("REMARK")));
            bean.setGender(c.getInt(c.getColumnIndexOrThrow("GENDER")));
            bean.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
            bean.setUserType(c.getInt(c.getColumnIndexOrThrow("USER_TYPE")));
            bean.setRegain(c.getString(c.getColumnIndexOrThrow("REGAIN")));
            bean.setPlus(c.getInt(c.getColumnIndexOrThrow("PLUS")));
            bean.setPlusCircle(c.getString(c.getColumnIndexOrThrow("PLUS_CIRCLE")));
            // Flags are stored as integers, and any non-zero value reads as true.
            bean.setIsBestNum(c.getInt(c.getColumnIndexOrThrow("IS_BEST_NUM")) != 0);
            bean.setBlack(c.getInt(c.getColumnIndexOrThrow("IS_BLACK")) != 0);
            return bean;
        }
    }

    /**
     * Inserts the profile or replaces the stored one with the same fid. The block flag is local
     * state, so a stored one is kept.
     */
    public void InsertData(UserFriendsInfoBean bean) {
        SQLiteDatabase db = GreenDaoHelper.getSingleTon().getDb();
        // The read of the old row and the replace run as one unit. endTransaction in the finally
        // block rolls both back if setTransactionSuccessful was not reached, for example when an
        // exception is thrown.
        db.beginTransaction();
        try {
            // Null for a fid not yet stored, and then the incoming bean's own flag is used.
            UserFriendsInfoBean old = getUserFriendsInfoBean(bean.getFid());
            ContentValues v = new ContentValues();
            v.put("FID", bean.getFid());
            v.put("BAT_ID", bean.getBat_id());
            v.put("NICKNAME", bean.getNickname());
            v.put("AVATAR", bean.getAvatar());
            v.put("REMARK", bean.getRemark());
            v.put("GENDER", bean.getGender());
            v.put("STATUS", bean.getStatus());
            v.put("USER_TYPE", bean.getUserType());
            v.put("REGAIN", bean.getRegain());
            v.put("PLUS", bean.getPlus());
            v.put("PLUS_CIRCLE", bean.getPlusCircle());
            v.put("IS_BEST_NUM", bean.getIsBestNum() ? 1 : 0);
            // Example: the stored row has IS_BLACK 1 and the incoming bean has false, so 1 is
            // written. With no stored row and a bean flag of true, 1 is written.
            v.put("IS_BLACK", (old != null ? old.isBlack() : bean.isBlack()) ? 1 : 0);
            db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Sets the local block flag of a stored profile. */
    public void changeUserBlockState(boolean isBlack, int fid) {
        ContentValues v = new ContentValues();
        v.put("IS_BLACK", isBlack ? 1 : 0);
        // Changes zero rows when no profile with this fid is stored; no row is created.
        GreenDaoHelper.getSingleTon().getDb().update(TABLE, v, "FID = ?", new String[]{String.valueOf(fid)});
    }
}
