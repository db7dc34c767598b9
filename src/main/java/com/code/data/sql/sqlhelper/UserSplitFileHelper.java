/*
 * Keeps file pieces as table rows in the GreenDaoHelper database, grouped by LOAD_HASH.
 * insertPerFile logs the call and then adds one row built from its arguments.
 * qureyAllCompletePerFile selects the rows of one LOAD_HASH and STATE, sorted by FILE_INDEX, and
 * maps each into a bean. A single instance, built when the class loads, is shared through
 * getInstence.
 */
package com.code.data.sql.sqlhelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.code.data.sql.GreenDaoHelper;
import com.code.data.sql.sqlbean.UserSplitFileBean;
import com.code.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/** Pieces of files fetched from the file server (table USER_SPLIT_FILE). */
public class UserSplitFileHelper {

    private static final String TAG = "UserSplitFileHelper";
    private static final String TABLE = GreenDaoHelper.TABLE_USER_SPLIT_FILE;
    private static final UserSplitFileHelper instence = new UserSplitFileHelper();

    private UserSplitFileHelper() {
    }

    public static UserSplitFileHelper getInstence() {
        return instence;
    }

    /** Stores one piece; tag only names the caller in the log. */
    public void insertPerFile(String tag, String loadHash, int type, String perHash, byte[] data, int index,
                              String sheetHash, int state, String msgFp, boolean isScreen, int sum) {
        // Only the identifiers and counts are logged, never the piece bytes.
        LogUtil.d(TAG, "insertPerFile::" + tag + " loadHash: " + loadHash + " index: " + index + " sum: " + sum);
        ContentValues v = new ContentValues();
        v.put("LOAD_HASH", loadHash);
        v.put("TYPE", type);
        v.put("PER_HASH", perHash);
        // The piece bytes are stored in the BLOB column DATA.
        v.put("DATA", data);
        v.put("FILE_INDEX", index);
        v.put("SHEET_HASH", sheetHash);
        v.put("STATE", state);
        v.put("MSG_FP", msgFp);
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back as non-zero.
        v.put("IS_SCREEN", isScreen ? 1 : 0);
        v.put("SUM", sum);
        GreenDaoHelper.getSingleTon().getDb().insert(TABLE, null, v);
    }

    /** The stored pieces of file loadHash in the given state, in piece order. */
    public List<UserSplitFileBean> qureyAllCompletePerFile(String loadHash, int state) {
        // An empty list, never null, is returned when no row matches.
        List<UserSplitFileBean> list = new ArrayList<>();
        // Both values are bound as selection arguments, with state turned into its decimal string.
        // FILE_INDEX ASC orders the pieces, so pieces 2, 0, 1 come back as 0, 1, 2.
        try (Cursor c = GreenDaoHelper.getSingleTon().getDb().query(TABLE, null, "LOAD_HASH = ? AND STATE = ?",
                new String[]{loadHash, String.valueOf(state)}, null, null, "FILE_INDEX ASC")) {
            // The cursor starts before the first row, so moveToNext visits every matching row
            // once.
            while (c.moveToNext()) {
                UserSplitFileBean bean = new UserSplitFileBean();
                bean.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                bean.setLoadHash(c.getString(c.getColumnIndexOrThrow("LOAD_HASH")));
                bean.setType(c.getInt(c.getColumnIndexOrThrow("TYPE")));
                bean.setPerHash(c.getString(c.getColumnIndexOrThrow("PER_HASH")));
                // The bytes of every matching piece are held in the returned list at the same
                // time.
                bean.setData(c.getBlob(c.getColumnIndexOrThrow("DATA")));
                bean.setIndex(c.getInt(c.getColumnIndexOrThrow("FILE_INDEX")));
                bean.setSheetHash(c.getString(c.getColumnIndexOrThrow("SHEET_HASH")));
                bean.setState(c.getInt(c.getColumnIndexOrThrow("STATE")));
                bean.setMsgFp(c.getString(c.getColumnIndexOrThrow("MSG_FP")));
                bean.setIsScreen(c.getInt(c.getColumnIndexOrThrow("IS_SCREEN")) != 0);
                bean.setSum(c.getInt(c.getColumnIndexOrThrow("SUM")));
                list.add(bean);
            }
        }
        return list;
    }
}
