/*
 * Stores per-key badge ("red point") entries in the ly_redpoint table of a SQLite database,
 * running SQL statements read from asset scripts under db/. The constructor opens the database
 * file directly and runs redpoint.sql on it, falling back to the helper's own getWritableDatabase
 * if that throws. The resulting handle in database is what every query method uses.
 * updateAllRedPoint and updateRedPoint insert or update rows by rp_key, getRedPoint returns a
 * row's value unless it is marked read, and clearCache empties the table.
 */
package com.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.library.info.RedPointInfo;
import com.library.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 小红点信息的保存
 */
public class RedPointDataHelper extends SQLiteOpenHelper {

	private static final String TAG = "RedPointDataHelper";

	/**
	 * Assets are opened as SQL_PATH + "/" + file name, for example db/redpoint.sql.
	 */
	public static final String SQL_PATH = "db";
    public static final String SQL_NAME = "redpoint.sql";
	/**
	 * Set by onUpgrade to the version the database is upgraded from; stays -1 when no upgrade has
	 * run in this process.
	 */
	public static   int oldVersion = -1;
	private Context mContext;
	private SQLiteDatabase database;    //有了这个就可以对数据库进行操作
	private static volatile RedPointDataHelper instance;
    /**
     * Double-checked lazy singleton, where the volatile instance makes the fully built object
     * visible to other threads. Only the Context from the first call is kept; later contexts are
     * ignored.
     */
    public static RedPointDataHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DataCacheSqliteHelper.class) {
                if (instance == null) {
                    instance = new RedPointDataHelper(context);
                }
            }
        }
        return instance;
    }
    public RedPointDataHelper(Context context) {
        // Name and version 1 are used only on the SQLiteOpenHelper path, so onCreate and onUpgrade
        // run only when the helper itself opens the database, as in the fallback below.
        super(context, "cyraren.db", null, 1);
        mContext = context;
        try {
            // Opening the file directly skips the helper's version tracking, so redpoint.sql runs
            // here on every construction rather than only on creation.
            database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.cyraren/databases/cyraren.db", null);
            executeAssetsSQL(database, SQL_NAME);
        }catch (Exception e){
            e.printStackTrace();
            // Reached when the direct open or the script throws; getWritableDatabase creates the
            // file if needed and calls onCreate or onUpgrade according to the stored version.
            database = getWritableDatabase();//通过调用getWritableDatabase或getReadableDatabase来创建数据库
        }
    }

    @Override
	public void onCreate(SQLiteDatabase db) {
        executeAssetsSQL(db, SQL_NAME);
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal versions and downgrades leave the database unchanged.
        if (newVersion <= oldVersion)
            return;
        RedPointDataHelper.oldVersion = oldVersion;
        // run one upgrade script per version step
        for(int i=0; i<newVersion-oldVersion; i++){
            // Example: going from 1 to 3 runs update1_2.sql and then update2_3.sql, in that order.
            executeAssetsSQL(db, "update"+(oldVersion+i)+"_"+(oldVersion+i+1)+".sql");
        }
    }

    /**
     * A statement is run once a line ends with ';'. Lines are joined with no separator, so a
     * statement spread over several lines needs its own spacing, and every ';' is removed before
     * execSQL. Any text after the last ';' is never executed.
     */
    private void executeAssetsSQL(SQLiteDatabase db, String filename) {
        BufferedReader reader = null;
        try {
            String line;
            String buffer = "";
            reader = new BufferedReader(
                    new InputStreamReader(mContext.getAssets().open(SQL_PATH+ "/" +filename)));
            while ((line = reader.readLine()) != null) {
                buffer += line;
                if (line.trim().endsWith(";")) {
                    db.execSQL(buffer.replace(";", ""));
                    buffer = "";
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e2) {
            }
        }
    }

    public static final String TABLE_NAME= "ly_redpoint";
    /**
     * Inserts or updates one row per item of info's sub-list, matched by rp_key. A new row starts
     * unread with the given timestamp. An existing row always gets the new value, but its
     * timestamp and read flag change only when the timestamp differs, so a changed timestamp makes
     * it unread again. Returns false only for a null info or database; an item that fails is
     * logged and skipped.
     */
    public boolean updateAllRedPoint(RedPointInfo info) {
        if (info == null || database == null) return false;
        List<RedPointInfo> subList = info.getSubList();
        if (subList != null && subList.size() > 0) {
            for(RedPointInfo redPointInfo : subList){
                String sql = "select * from " + TABLE_NAME + " where rp_key = ?";
                Cursor c = database.rawQuery(sql, new String[]{String.valueOf(redPointInfo.getKey())});
                boolean exist = c.moveToNext();
                try {
                    boolean isreaded = false;
                    ContentValues contentValues = new ContentValues();
                    if (!exist) {
                        // rp_key is set only for an insert; an update matches it through the where
                        // clause instead.
                        contentValues.put("rp_key", redPointInfo.getKey());
                    }
                    contentValues.put("rp_value",redPointInfo.getValue());
                    long timestamp = redPointInfo.getTimestamp();
                    LogUtil.e(TAG, "exist : " + exist);
                    if (exist) {
                        // Reads column index 2 as the stored timestamp, just as getRedPoint reads
                        // index 1 as the value and index 3 as the read flag, so these indexes
                        // follow the table's column order.
                        long oldTimestamp = c.getLong(2);
                        LogUtil.e(TAG, "oldTimestamp : " + oldTimestamp + " timestamp : " + timestamp);
                        // Example: stored 100 and new 100 rewrite only rp_value and keep the read
                        // flag; a new value of 120 sets the timestamp to 120 and resets
                        // rp_isreaded to 0.
                        if(timestamp != oldTimestamp){
                            contentValues.put("rp_timestamp",timestamp);
                            contentValues.put("rp_isreaded",isreaded ? 1 : 0);
                        }
                        database.update(TABLE_NAME, contentValues, "rp_key = ?", new String[]{String.valueOf(redPointInfo.getKey())});
                    }else{
                        contentValues.put("rp_timestamp",timestamp);
                        contentValues.put("rp_isreaded",isreaded ? 1 : 0);
                        database.insert(TABLE_NAME , null, contentValues);
                    }
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return  true;
    }
    /**
     * Writes the given value and read flag for one key, updating the row if the key exists and
     * inserting it otherwise. rp_timestamp is not set. The flag is stored as the string "1" or
     * "0", which getRedPoint parses back. Returns false when the write throws.
     */
    public boolean updateRedPoint(String key,String vale,boolean isreaded) {
        String sql = "select * from " + TABLE_NAME + " where rp_key = ?";
        Cursor c=database.rawQuery(sql, new String[]{String.valueOf(key)});
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("rp_value", vale);
            contentValues.put("rp_isreaded",isreaded ? "1" : "0");
            if (c.moveToNext()) {
                database.update(TABLE_NAME, contentValues, "rp_key = ?", new String[]{String.valueOf(key)});
            }else{
                contentValues.put("rp_key", key);
                database.insert(TABLE_NAME , null, contentValues);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            return  false;
        }
        return  true;
    }
    /**
     * Example: value "3" that is unread returns 3; after updateRedPoint(key, "3", true) the same
     * key returns -1. A null key, a missing row, a read row or a failed parse also give -1.
     */
    public int getRedPoint(String key) {
        int intValue = -1;
        if (key == null || database == null) return intValue;
        Cursor c = null;
        try {
            String sql = "select * from " + TABLE_NAME + " where rp_key=?";
            c = database.rawQuery(sql, new String[]{key});
            if(c.moveToNext()) {
                boolean isreaded = Integer.parseInt(c.getString(3)) == 1;
                if (isreaded) {
                    intValue = -1;
                } else {
                    intValue = Integer.parseInt(c.getString(1));
                }
            }else{
                intValue = -1;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) c.close();
        }
        return intValue;
    }
    public void clearCache() {
        if (database == null) return;
        try {
            // Removes every row but keeps the table.
            database.execSQL("delete from " + TABLE_NAME);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
