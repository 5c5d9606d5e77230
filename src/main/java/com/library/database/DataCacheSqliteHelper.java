/*
 * Caches string values in one SQLite table, storing each value with the time it was written. The
 * private constructor opens a database file under the external cache path and falls back to the
 * helper's default database if that fails; every read and write then goes through the db field.
 * The public accessors append "@" plus an MD5 of LIB_URL to the caller's key, so entries written
 * under one library URL are not visible under another. Callers share one object through
 * getInstance, and after close the next getInstance call opens a fresh one.
 */
package com.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.library.manager.FileManager;
import com.library.util.DataConverter;
import com.library.util.LibConstant;
import com.library.util.VeDate;

/**
 *  缓存数据用的数据库
 */

public class DataCacheSqliteHelper extends SQLiteOpenHelper {
    String TAG = "DataCacheSqliteHelper";
    private static final String DB_NAME = "datacache.db";
    private static int DB_VERSION = 1;  //数据库版本
    private SQLiteDatabase db;
    private static volatile DataCacheSqliteHelper instance = null; // 单例

    private DataCacheSqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // 强制创建一次，失败时退回到默认位置的数据库
        try{
            // The file is opened directly rather than through getWritableDatabase, so onCreate and
            // onUpgrade do not run for it; the version check below creates the table instead.
            // Nothing here sets this file's version, so the check passes on every open, and IF NOT
            // EXISTS makes the repeat harmless.
            db = SQLiteDatabase.openOrCreateDatabase(FileManager.getExOtherCachePath() + DB_NAME,null);
            if(db.getVersion() < DB_VERSION){
                createDataCacheTable(db);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure above, including a missing or unwritable cache path, leaves db pointing
            // at the default-location database, whose table onCreate builds.
            db = getWritableDatabase();
        }
    }

    public static DataCacheSqliteHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DataCacheSqliteHelper.class) {
                if (instance == null) {
                    instance = new DataCacheSqliteHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDataCacheTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createDataCacheTable(db);
    }

    void createDataCacheTable(SQLiteDatabase db) {
        if(db == null) {
            return;
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS datacache (_key varchar, _value varchar, _time varchar)");
    }

    /**
     * 插入一条缓存数据,只存最新的一条
     */
    public void putData(String key, String value) {
        if(key == null) {
            return;
        }
        try {
            // Example: key "home" is stored as "home@" followed by the digest of LIB_URL;
            // getDataValue and both getData overloads add the same suffix, so they must stay in
            // step with this line.
            key += "@" + DataConverter.getMD5(LibConstant.LIB_URL.getBytes());
            ContentValues values = new ContentValues();
            values.put("_key",key + "");
            values.put("_value", value);
            values.put("_time", VeDate.getCurDayTime());
            // Update first and insert only when no row matched, so repeated puts for one key keep
            // a single row holding the latest value and time. Errors, including a null db, are
            // swallowed by the catch.
            int nResult = db.update("datacache", values, "_key = ?", new String[]{key});
            if (nResult <= 0) {
                db.insert("datacache", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据value
     */
    public String getDataValue(String key) {
        String value = null;
        if(key == null) {
            return value;
        }
        key += "@" + DataConverter.getMD5(LibConstant.LIB_URL.getBytes());
        String sql = "select * from datacache where _key = ?";
        if (db != null) {
            Cursor cursor = db.rawQuery(sql, new String[]{key});
            if (cursor.moveToNext()) {
                // Column 1 is _value in the table's declared order (_key, _value, _time).
                value = cursor.getString(1);
            }
            cursor.close();
        }
        return value;
    }

    /**
     * 获取数据
     */
    public String[] getData(String key) {
        // Returns {value, time}; both entries stay null when the key is null, the database is
        // missing or no row matches, so callers test values[0] rather than the array.
        String[] values = new String[2];
        if(key == null) {
            return values;
        }
        key += "@" + DataConverter.getMD5(LibConstant.LIB_URL.getBytes());
        String sql = "select * from datacache where _key = ?";
        if (db != null) {
            Cursor cursor = db.rawQuery(sql, new String[]{key});
            if (cursor.moveToNext()) {
                values[0] = cursor.getString(1);
                values[1] = cursor.getString(2);
            }
            cursor.close();
        }
        return values;
    }

    /**
     * 获取数据
     * expire 几天过期
     */
    public String[] getData(String key, int expire) {
        // A negative expire skips the time filter entirely; zero still applies it.
        if (expire < 0) {
            return getData(key);
        }
        String[] values = new String[2];
        key += "@" + DataConverter.getMD5(LibConstant.LIB_URL.getBytes());
        // _time is compared as text against the cutoff from getExpectTimefromNow3(-expire), so a
        // row counts as fresh only when its stored string sorts after that cutoff; this needs
        // getCurDayTime and getExpectTimefromNow3 to use the same sortable format.
        String sql = "select * from datacache where _key = ? and _time > ?";
        if (db != null) {
            Cursor cursor = db.rawQuery(sql, new String[]{key, String.valueOf(VeDate.getExpectTimefromNow3(-expire))});
            if (cursor.moveToNext()) {
                values[0] = cursor.getString(1);
                values[1] = cursor.getString(2);
            }
            cursor.close();
        }
        return values;
    }

    /**
     * 清除全部cache
     */
    public void clearCache() {
        if (db == null) {
            return;
        }
        try {
            db.execSQL("delete from datacache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        super.close();
        if (db != null) {
            db.close();
        }
        // Clearing the singleton lets getInstance build and reopen a new helper next time;
        // references held elsewhere still point at the closed one.
        instance = null;
    }
}
