/*
 * Keeps one shared SQLite connection for the app and offers table-specific reads and writes for
 * download jobs, search keywords, temporary image records, friend and user-message state, report
 * counts and a cached-value lookup. getInstance builds the single instance, whose constructor
 * opens a writable database and so runs onCreate or onUpgrade first; the other methods then work
 * through the database field. Several writes update first and insert only when the update touched
 * no rows. Many methods catch exceptions and return a default (false, 0, empty string or empty
 * list) instead of throwing. close and Destroy clear the shared instance, so the next getInstance
 * opens a fresh connection.
 */
package com.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.library.download.DownloadJobInfo;
import com.library.image.ImageAble;
import com.library.manager.FileManager;
import com.library.util.DataConverter;
import com.library.util.Validator;
import com.library.util.VeDate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description 数据库帮助类
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "cyraren.db";
    static String TAG = "DataBaseHelper";
    /**
     * Connection used by every query method; assigned in the constructor and reassigned by
     * onCreate and onUpgrade to the handle they receive.
     */
    private SQLiteDatabase database;
    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance from
     * another thread.
     */
    private volatile static DataBaseHelper instance;
    private static int HistLimit = 300;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);// 数据库版本
        // Opening the writable database here triggers onCreate or onUpgrade before the constructor
        // returns, so the helper is ready as soon as getInstance hands it out.
        database = getWritableDatabase();
    }

    // 将参数转成绑定参数，null 与字符串拼接时一样变为 "null"
    private static String[] bindArgs(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Returns the first column of the first mb_tmp row whose _type matches the key, or an empty
     * string when no row matches.
     */
    public String getData(String key) {
        String sql = "select * from mb_tmp where _type = ?";
        Cursor cursor = database.rawQuery(sql, bindArgs(key));
        String str = "";
        if (cursor.moveToNext()) {
            str = cursor.getString(0);
        }
        cursor.close();

        return str;
    }

    /**
     * The context is used only when the instance is first built; later calls return the existing
     * instance and ignore their argument.
     */
    public static DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DataBaseHelper.class) {
                if (instance == null) {
                    instance = new DataBaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Closes the instance if one exists and clears the reference, so a later getInstance opens the
     * database again.
     */
    public static void Destroy() {
        if (null != instance) {
            instance.close();
        }

        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.database = db;
        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS report (_id integer NOT NULL PRIMARY KEY, _act varchar, _dobj varchar, _iobj varchar, _start varchar, _end varchar, _urid varchar, _dist varchar, _repv varchar, _cityid varchar)");
            database.execSQL("CREATE TABLE IF NOT EXISTS [downloadjob] (md5 varchar, url varchar, jobname varchar,dir varchar, filename varchar,cursize  integer,totalsize  integer, status  integer,type  integer,time  integer, filemd5 varchar)");

            createSearchKeyWordsTable(database);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.database = db;
        database.beginTransaction();
        try {
            // Each block runs for every old version at or below its threshold, so steps
            // accumulate: an oldVersion of 12 skips the report table, creates downloadjob and
            // rebuilds searchkeywords, while 30 only adds the _createtime column.
            if (oldVersion <= 11) {
                database.execSQL("CREATE TABLE IF NOT EXISTS report (_id integer NOT NULL PRIMARY KEY, _act varchar, _dobj varchar, _iobj varchar, _stime varchar, _end varchar, _urid varchar, _dist varchar, _repv varchar, _cityid varchar)");
            }
            if (oldVersion <= 13) {
                database.execSQL("CREATE TABLE IF NOT EXISTS [downloadjob] (md5 varchar, url varchar, jobname varchar,dir varchar, filename varchar, cursize integer,totalsize  integer, status  integer,type  integer,time  integer, filemd5 varchar)");
            }
            if (oldVersion <= 22) {
                createSearchKeyWordsTable(database);
            } else if (oldVersion >= 23 && oldVersion <= 34) {
                // The inner catch keeps a failed ALTER (for example, a column that already exists)
                // from reaching the outer catch, so the upgrade transaction is still marked
                // successful.
                try {
                    database.execSQL("ALTER TABLE searchkeywords ADD _createtime varchar");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Drops any existing searchkeywords table before creating it, so stored keywords are lost
     * whenever this runs.
     */
    private void createSearchKeyWordsTable(SQLiteDatabase database) {
        if (database == null) {
            return;
        }

        database.execSQL("DROP TABLE IF EXISTS searchkeywords");
        database.execSQL("CREATE TABLE IF NOT EXISTS searchkeywords (_keyword varchar, _type varchar, _createtime varchar)");
    }

    @Override
    public void close() {
        // Closes the helper's own connections, then the held handle, and clears the shared
        // instance so a stale helper is not handed out again.
        super.close();
        if (null != database) {
            database.close();
        }

        instance = null;
    }

    public void deleteSearchHistByType(int type) {
        if (null == database) {
            return;
        }

        database.beginTransaction();
        try {
            // The type is compared as quoted text, matching how keyword types are written as
            // strings elsewhere.
            database.execSQL("delete from searchhist where _type = '" + type + "'");
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteSearchHist(ArrayList<String> histkeywords) {
        if (null == database || null == histkeywords) {
            return;
        }

        database.beginTransaction();
        try {
            // All deletions share one transaction, so a failure on any keyword rolls back the
            // deletions that came before it.
            for (String histkeyword : histkeywords) {
                database.execSQL("delete from searchhist where _keyword = ?", bindArgs(histkeyword));
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public void setCommodityCategorys(List<String> ids) {
        if (null == database || null == ids) {
            return;
        }

        // Clearing the table and inserting the new ids happen in one transaction, so readers never
        // see a half-replaced list once it commits.
        database.beginTransaction();
        try {
            database.execSQL("delete from newcategory");
            for (String id : ids) {
                // Each insert has its own catch, so one failing id is skipped while the rest are
                // still inserted and the transaction still commits.
                try {
                    database.execSQL("insert into newcategory values (?)", new Object[]{id});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Saves each image with status 1 and index -1; returns true for any non-null list, whatever
     * the individual inserts return.
     */
    private boolean addPics(String id, String md5, List<ImageAble> paths, int type) {
        if (null == paths) {
            return false;
        }

        for (ImageAble path : paths) {
            addPic(id, md5, path, type, 1);
        }

        return true;
    }

    private boolean addPic(String id, String md5, ImageAble path, int type, int status) {
        return addPic(id, md5, path, type, status, -1);
    }

    /**
     * Rejects a null image or one without an effective file path; the URL column is filled only
     * when the image has an effective URL.
     */
    private boolean addPic(String id, String md5, ImageAble path, int type, int status, int index) {
        if (path == null) {
            return false;
        }
        if (!Validator.isEffective(path.getImageFilePath())) {
            return false;
        }

        try {
            ContentValues content = new ContentValues();
            content.put("_imgpath", path.getImageFilePath());
            if (Validator.isEffective(path.getFullImageUrl())) {
                content.put("_imgurl", path.getFullImageUrl());
            }
            // Concatenating with an empty string turns a null md5 into the text "null" instead of
            // storing SQL NULL.
            content.put("_md5", "" + md5);
            content.put("_urid", id);
            content.put("_status", status);
            content.put("_type", type);
            content.put("_index", index);

            // 插入
            database.insert("tmpimage", null, content);

            return true;
        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }

    /**
     * Unlike the ImageAble overload, this one does not set _status or _imgurl and does not
     * validate the path.
     */
    public boolean addPic(String id, String md5, String path, int type, int index) {
        try {
            ContentValues content = new ContentValues();
            content.put("_imgpath", path);
            content.put("_md5", "" + md5);
            content.put("_urid", id);
            content.put("_type", type);
            content.put("_index", index);

            // 插入
            database.insert("tmpimage", null, content);

            return true;
        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }

    public boolean addPic(String id, String md5, String path, int type) {
        return addPic(id, md5, path, type, -1);
    }

    /**
     * Returns true whenever the statement runs without an exception, even if no row matched.
     */
    public boolean deletePic(String id, int type, String path) {
        String sql = "delete from tmpimage where " + " _urid = ? and _type = " + type
                + " and _imgpath = ?";

        try {
            database.execSQL(sql, bindArgs(id, path));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean deletePic(String id, String md5, String path) {
        String sql = "delete from tmpimage where " + " _urid = ? and _md5 = ?"
                + " and _imgpath = ?";

        try {
            database.execSQL(sql, bindArgs(id, md5, path));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean deletePicByImgurl(String id, String md5, String url) {
        String sql = "delete from tmpimage where " + " _urid = ? and _md5 = ?"
                + " and _imgurl = ?";

        try {
            database.execSQL(sql, bindArgs(id, md5, url));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Removes every image row for the id, md5 and type; the type is placed directly into the SQL
     * while the id and md5 are bound.
     */
    public boolean deletePics(String id, String md5, int type) {
        String sql = "delete from tmpimage where " + " _urid = ? and _md5 = ?"
                + " and _type = " + type;
        try {
            database.execSQL(sql, bindArgs(id, md5));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Moves every image row of the id and type from the old md5 to the new one, and reports only
     * whether the update ran without an exception.
     */
    public boolean updatePics(String id, String oldMd5, String newMd5, int type) {
        try {
            ContentValues content = new ContentValues();
            content.put("_md5", newMd5);
            database.update("tmpimage", content, "_urid = ? and _md5 = ?"
                    + " and _type = " + type, bindArgs(id, oldMd5));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean updatePicsExtra(String id, String md5, int type, String extra) {
        try {
            ContentValues content = new ContentValues();
            content.put("_extra", extra);
            database.update("tmpimage", content, "_urid = ? and _md5 = ?"
                    + " and _type = " + type, bindArgs(id, md5));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Rows are matched by image URL here rather than by local file path.
     */
    public boolean updatePic(String id, String md5, String url, int status) {
        try {
            ContentValues content = new ContentValues();
            content.put("_status", status);
            database.update("tmpimage", content, "_urid = ? and _md5 = ?"
                    + " and _imgurl = ?", bindArgs(id, md5, url));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns false without querying when there is no database; "limit 1" stops the scan at the
     * first match because only existence matters.
     */
    public boolean hasPics(String id, String md5, int type) {
        boolean hasData = false;

        String sql = "select * from tmpimage where " + " _urid = ? and _md5 = ?"
                + " and _type = " + type + " limit 1";

        if (null != database) {
            Cursor cursor = database.rawQuery(sql, bindArgs(id, md5));
            hasData = cursor.moveToNext();

            cursor.close();
        }
        return hasData;
    }

    /**
     * Returns 0 when there is no database, no result row, or the query fails.
     */
    public int getReportCount() {
        int ret = 0;
        try {
            if (null != database) {
                Cursor cursor = database.rawQuery("select Count(*) from report", null);
                if (cursor.moveToNext()) {
                    ret = cursor.getInt(0);
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean hasKeyword(String keyword, int type) {
        if (keyword == null) {
            return false;
        }

        boolean hasData = false;
        try {
            // The type is matched as quoted text because addKeywords stores it as a string.
            String sql = "select * from searchkeywords where _keyword = ? and _type = '" + type + "'";
            Cursor cursor = database.rawQuery(sql, bindArgs(keyword));
            hasData = cursor.moveToNext();

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasData;
    }

    /**
     * Refreshes _createtime on an existing keyword of this type; only when no row was updated are
     * the keyword and type added and a new row inserted, so each keyword and type pair appears
     * once.
     */
    public void addKeywords(String keyword, int type) {
        if (keyword == null) {
            return;
        }

        try {
            ContentValues contenValues = new ContentValues();
            contenValues.put("_createtime", VeDate.getCurDayTime());
            if (null != database && database.update("searchkeywords", contenValues, "_keyword = ? and _type = '" + type + "'", bindArgs(keyword)) <= 0) {
                contenValues.put("_keyword", keyword);
                contenValues.put("_type", "" + type);
                database.insert("searchkeywords", null, contenValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Column 0 of searchkeywords is _keyword, so the list holds keyword text only, newest
     * _createtime first and at most 1000 entries.
     */
    public List<String> getKeywordsData(int type) {
        List<String> lists = new ArrayList<String>();
        try {
            String sql = "select distinct * from searchkeywords where _type = '" + type
                    + "' order by _createtime desc limit 1000";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                lists.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lists;
    }

    public void deleteKeywords(String keyword, int type) {
        try {
            database.execSQL("delete from searchkeywords where  _type = '" + type
                    + "' and _keyword = ?", bindArgs(keyword));
        } catch (Exception e) {
        }
    }

    public void deletePoster(String id) {
        try {
            database.execSQL("delete from poster where  _id = ?", bindArgs(id));
        } catch (Exception e) {
        }
    }

    /**
     * Marks a session read for an account, inserting a new row with _read set to 1 when no
     * matching row exists yet.
     */
    public void setUserMessageRead(String sessionId, String accountId) {
        if (database == null || sessionId == null) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("_read", 1);
            if (database.update("usermessage", values, "_id = ? and city_id = ?", bindArgs(sessionId, accountId)) <= 0) {
                values.put("_id", sessionId);
                values.put("city_id", accountId);
                database.insert("usermessage", null, values);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A missing row or any _read value other than 1 gives false.
     */
    public boolean isUserMessageRead(String sessionId, String accountId) {
        String sql = "select _read from usermessage where city_id = ? and _id = ?";
        boolean read = false;
        try {
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, bindArgs(accountId, sessionId));
                if (cursor.moveToNext()) {
                    read = 1 == cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return read;
    }

    // type 为 0 时不限类型；status 为 0 时取未删除的任务，否则按位：1 暂停、2 完成
    public List<DownloadJobInfo> getJobs(int type, int status){
        List<DownloadJobInfo> jobs = new ArrayList<DownloadJobInfo>();

        try {
            String sql = "";
            // Worked example: type 0 and status 2 give "where status = 2"; type 3 and status 3
            // give "where type = 3 and (status = 1 or status = 2)"; type 0 and status 0 exclude
            // rows marked deleted with status 4.
            if (type == 0 && status == 0) {
                sql = "select * from downloadjob where status != 4 order by time desc ";
            } else if (type != 0 && status == 0) {
                sql = "select * from downloadjob where type = " + type + " order by time desc ";
            } else if (type == 0 && status != 0) {
                boolean canAppend = false;
                sql = "select * from downloadjob where ";

                if ((status & 1) != 0) {
                    canAppend = true;
                    sql += "status = 1";
                }

                if ((status & 2) != 0) {
                    if (canAppend) {
                        sql += " or ";
                    }

                    sql += "status = 2";
                }

                sql += " order by time desc ";
            } else {
                boolean canAppend = false;
                sql = "select * from downloadjob where type = " + type;

                if ((status & 1) != 0) {
                    canAppend = true;
                    sql += " and (status = 1";
                }

                if ((status & 2) != 0) {
                    if (canAppend) {
                        sql += " or ";
                    } else {
                        sql += " and (";
                    }

                    sql += "status = 2";
                }

                sql += ") order by time desc ";
            }


            if (null != database) {
                // Column positions follow the downloadjob layout: 1 url, 2 jobname, 3 dir, 4
                // filename, 5 cursize, 6 totalsize, 9 time, 10 filemd5; columns 7 (status) and 8
                // (type) are not read.
                Cursor cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    DownloadJobInfo jobInfo = new DownloadJobInfo();
                    jobs.add(jobInfo);

                    jobInfo.setOriUrl(cursor.getString(1));
                    jobInfo.setJobName(cursor.getString(2));
                    jobInfo.setFileRootDir(cursor.getString(3));
                    jobInfo.setFileName(cursor.getString(4));

                    jobInfo.setCurSize(cursor.getLong(5));
                    jobInfo.setTotalSize(cursor.getLong(6));
                    // Runs after both sizes are set because it works on the current and total size
                    // just loaded.
                    jobInfo.checkCurSize();

                    jobInfo.setStatus(1);
                    jobInfo.setLastUpdateTime(cursor.getLong(9));
                    jobInfo.setMD5(cursor.getString(10));
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return jobs;
    }

    /**
     * All jobs are saved in one transaction with type left unchanged and no delete mark; updateJob
     * catches its own exceptions, so one failing job does not stop the others.
     */
    public void updateJobs(List<DownloadJobInfo> jobs) {
        if (null == database || null == jobs) {
            return;
        }
        database.beginTransaction();
        try {
            for (DownloadJobInfo jobInfo : jobs) {
                updateJob(jobInfo, false,false);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Rows are keyed by the MD5 of the original URL bytes; status becomes 4 when delete is set, 2
     * when the job is finished and 1 otherwise, so a deleted job stays in the table but is
     * excluded by getJobs(0, 0).
     */
    public void updateJob(DownloadJobInfo jobInfo, boolean updateTye,boolean delete) {
        try {
            if (null == database || null == jobInfo) {
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("time", jobInfo.getLastUpdateTime());
            contentValues.put("jobname", jobInfo.getJobName());
            contentValues.put("filename", jobInfo.getFileName());
            contentValues.put("dir", jobInfo.getFileRootDir());

            contentValues.put("cursize", jobInfo.getCurSize());
            contentValues.put("totalsize", jobInfo.getTotalSize());

            if (updateTye) {
                // An explicit type wins; otherwise media maps to 2, documents, text, images and
                // archives to 4, installable files to 1, and anything else to 16.
                if (jobInfo.getType() != -1) {
                    contentValues.put("type", jobInfo.getType());
                } else if (jobInfo.isMedia()) {
                    contentValues.put("type", 2);
                } else if (jobInfo.isDocument() || jobInfo.isTxt() || jobInfo.isImage() || jobInfo.isZip()) {
                    contentValues.put("type", 4);
                } else if(jobInfo.isSetupAble()){
                    contentValues.put("type", 1);
                } else {
                    contentValues.put("type", 16);
                }
            }

            if (delete) {
                contentValues.put("status", 4);
            } else if (jobInfo.isFinished()) {
                contentValues.put("status", 2);
            } else {
                contentValues.put("status", 1);
            }
            database.update("downloadjob", contentValues, "md5 = '" + DataConverter.getMD5(jobInfo.getOriUrl().getBytes()) + "'", null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Inserts or refreshes a job keyed by the MD5 of its original URL, stamps the current time in
     * milliseconds and resets status to 1.
     */
    public void putJob(DownloadJobInfo jobInfo)  {
        try {
            if (null == database || null == jobInfo) {
                return;
            }

            ContentValues contentValues = new ContentValues();

            contentValues.put("time", new Date().getTime());
            contentValues.put("jobname", jobInfo.getJobName());
            contentValues.put("filename", jobInfo.getFileName());
            contentValues.put("dir", jobInfo.getFileRootDir());
            contentValues.put("url", jobInfo.getOriUrl());
            contentValues.put("filemd5", jobInfo.getMD5());
            if (jobInfo.getType() != -1) {
                contentValues.put("type", jobInfo.getType());
            } else if (jobInfo.isMedia()) {
                contentValues.put("type", 2);
            } else if (jobInfo.isDocument() || jobInfo.isTxt() || jobInfo.isImage() || jobInfo.isZip()) {
                contentValues.put("type", 4);
            } else if (jobInfo.isSetupAble()){
                contentValues.put("type", 1);
            } else {
                contentValues.put("type", 16);
            }
            contentValues.put("status", 1);

            // The md5 key is added only on the insert path; when an existing row was updated it
            // already has that key.
            if (database.update("downloadjob", contentValues, "md5 = '" + DataConverter.getMD5(jobInfo.getOriUrl().getBytes()) + "'", null) <= 0) {

                contentValues.put("md5", DataConverter.getMD5(jobInfo.getOriUrl().getBytes()));
                database.insert("downloadjob", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the row outright, unlike updateJob with delete set, which only marks it with status
     * 4.
     */
    public void deleteJob(String oriUrl) {
        if (null == database || null == oriUrl) {
            return;
        }
        database.execSQL("delete from downloadjob where md5 = '" + DataConverter.getMD5(oriUrl.getBytes()) + "'");
    }

    /**
     * With a null file name every job in the directory is deleted; otherwise only the job matching
     * both directory and file name.
     */
    public void deleteJobByFilePath(String dir, String fileName) {
        if (null == database || null == dir) {
            return;
        }
        if (fileName == null)
            database.execSQL("delete from downloadjob where dir = ?", bindArgs(dir));
        else
            database.execSQL("delete from downloadjob where dir = ? and filename = ?", bindArgs(dir, fileName));
    }

    /**
     * Returns friend ids with _status 1, most recent _createtime first.
     */
    public List<String> getVisitedExpertIds() {
        List<String> ids = new ArrayList<String>();
        try {
            if (null != database) {
                Cursor cursor = database.rawQuery("select _id from friend where _status = 1 order by _createtime desc", null);
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    // 更新好友未读消息数
    public void updateNewMessageNum(String accountId, int num) {
        try {
            database.execSQL("update friend set _messagenum = " + num
                    + " where _accountid = ?", bindArgs(accountId));
        } catch (Exception e) {

        }
    }

    // 更新好友消息总数
    public void updateTotalMessageNum(String accountId, int num) {
        try {
            database.execSQL("update friend set _totalmessagenum = " + num
                    + " where _accountid = ?", bindArgs(accountId));
        } catch (Exception e) {

        }
    }

    //更新用户聊天的查看时间
    public void updateCheckTime(String accId, String checkTime) {
        // Update and possible insert share one transaction, so the friend row is written once even
        // when it did not exist before.
        if (database == null) {
            return;
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("_accountid", accId);
            values.put("_checktime", checkTime);

            if (database.update("friend", values, "_accountid = ?", bindArgs(accId)) <= 0) {
                database.insert("friend", null, values);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }
    }

    //获取用户聊天的查看时间
    public String getCheckTime(String accId) {
        String sql = "select _checktime from friend where _accountid = ?";
        String checkTime = "";
        try {
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, bindArgs(accId));
                while (cursor.moveToNext()) {
                    checkTime = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkTime;
    }

    /**
     * Lists account ids whose unread count, as set by updateNewMessageNum, is above zero.
     */
    public List<String> getHasOfflineMsgExpertIds() {
        List<String> ids = new ArrayList<String>();
        try {
            if (null != database) {
                Cursor cursor = database.rawQuery("select _accountid from friend where _messagenum > 0 ",
                        null);
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    /**
     * Copies the database file into the external cache root and leaves the original in place;
     * returns false when the file does not exist or any read or write fails.
     */
    public static boolean moveDbToSdCard(Context context) {
        File dbPath = context.getDatabasePath(DataBaseHelper.DB_NAME);

        if(!dbPath.exists()) {
            return false;
        }

        // The file name is appended to the cache root without adding a separator.
        String dstPathName = FileManager.getExCacheRoot() + DataBaseHelper.DB_NAME;
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            inStream = new FileInputStream(dbPath); // 读入原文件

            fs = new FileOutputStream(dstPathName);
            byte[] buffer = new byte[8192];
            int length = 0;
            while ((length = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, length);
            }
            // The streams are closed here on success, and again quietly in finally so they are
            // also released when an IOException interrupts the copy.
            fs.close();
            inStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileManager.closeQuietly(fs);
            FileManager.closeQuietly(inStream);
        }
    }
}
