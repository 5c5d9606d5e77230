/*
 * Tracks red-point badges in table ly_redpoint2, each row holding a key, a value, a timestamp and
 * a read flag. The constructor opens a database at a fixed app path and runs the redpoint2.sql
 * asset against it, falling back to the helper's own cyraren.db if that throws; upgrades replay
 * numbered asset scripts one version step at a time. updateAllRedPoint merges a list of entries
 * into the table, updateRedPoint writes one entry, and getRedPoint reads a count back, returning
 * -1 when nothing unread is found. All reads and writes use the database field set in the
 * constructor.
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
 * 红点管理，当前版本2代
 */
public class RedPointData2Helper extends SQLiteOpenHelper {
	public static final String SQL_NAME = "redpoint2.sql";
	public static final String SQL_PATH = "db";
	private Context mContext;
	public static int oldVersion = -1;		// 升级前的版本
	private static volatile RedPointData2Helper instance = null; // 单例
	private SQLiteDatabase database;	// 当前数据库
	public static final String TABLE_NAME = "ly_redpoint2";
	private static final String TAG = "RedPointData2Helper";

	public static RedPointData2Helper getInstance(Context context) {
		if (instance == null) {
			synchronized (DataCacheSqliteHelper.class) {
				if (instance == null) {
					instance = new RedPointData2Helper(context);
				}
			}
		}
		return instance;
	}

	public RedPointData2Helper(Context context) {
		super(context, "cyraren.db", null, 1);
		mContext = context;

		// 强制创建一次，失败时退回到默认的数据库
		try{
			database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.cyraren/databases/cyraren.db",null);
			// The script runs on every construction, so its statements must tolerate tables that
			// already exist. An SQL error here propagates out of executeAssetsSQL into the catch
			// and switches to the default database.
			executeAssetsSQL(database, SQL_NAME);
		}catch (Exception e){
			e.printStackTrace();
			database = getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		executeAssetsSQL(db, SQL_NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 不需要升级
		if (newVersion <= oldVersion) {
			return;
		}

		// Kept in a static field so the pre-upgrade version stays readable from other code after
		// the helper is built.
		this.oldVersion = oldVersion;		// 设置oldVersion
		// One script per version step: upgrading from 1 to 3 runs update1_2.sql then
		// update2_3.sql; a script that cannot be read is skipped silently.
		int count = newVersion - oldVersion;
		for (int i = 0; i < count; i++) {
			int target = oldVersion + i;
			executeAssetsSQL(db, "update" + target + "_" + (target + 1) + ".sql");
		}
	}

	/**
	 * 执行assets里面的sql文件，读取失败时忽略
	 */
	private void executeAssetsSQL(SQLiteDatabase database, String name) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(SQL_PATH + "/" + name)));
			String line;
			String buffer = "";
			while ((line = reader.readLine()) != null) {
				// Lines are joined with no separator, so a statement split across lines needs a
				// space at the end or start of its parts. A statement ends at a line whose trimmed
				// text ends in ";", and every ";" in the gathered text is removed, so statements
				// cannot carry semicolons inside literals.
				buffer += line;
				if (line.trim().endsWith(";")) {
					database.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
		}finally {
			try {
				if(reader != null)
					reader.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 更新/插入表中红点数据
	 * @param updateInfo	包含所有红点数据 (subList)
	 *
	 * 更新规则:
	 * 按key查找数据库中的记录
	 * 		存在：更新数量，timestamp 不一致时更新 timestamp 并设为未读
	 * 		不存在：直接插入数据，设为未读
	 */
	public boolean updateAllRedPoint(RedPointInfo updateInfo) {
		if (updateInfo == null || database == null) {
			return false;
		}

		List<RedPointInfo> updateList = updateInfo.getSubList();
		if(updateList != null && updateList.size()>0){
			for (RedPointInfo info: updateList ) {
				boolean exist = false;		// 数据库中是否有数据
				String sql = "select * from "+TABLE_NAME+" where rp_key = ?";
				Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(info.getKey())});
				exist = cursor.moveToNext();
				try {
					ContentValues cv = new ContentValues();
					if(!exist){
						cv.put("rp_key",info.getKey());			// rp_key 只有不存在时写入
					}
					cv.put("rp_value", info.getValue());		// 不论插入还是更新都更新红点值
					long timestamp = info.getTimestamp();
					//如果已经存在则update
					LogUtil.e(TAG,"exist : "+exist);
					if (exist) {
						// Column 2 is read as the stored timestamp (and column 3 as the read flag
						// in getRedPoint), so the asset schema must keep those positions.
						long oldTimestamp =cursor.getLong(2);
						LogUtil.e(TAG,"oldTimestamp : "+oldTimestamp+" timestamp : "+timestamp);
						// timestamp 不一致就更新
						if(timestamp != oldTimestamp){
							cv.put("rp_timestamp", timestamp );
							cv.put("rp_isreaded", 0 ); // 更新时间 设置 未读
						}
						database.update(TABLE_NAME, cv, "rp_key = ?", new String[]{String.valueOf(info.getKey())});
					} else {
						// 不存在:
						cv.put("rp_timestamp",info.getTimestamp());     // timestamp
						cv.put("rp_isreaded", 0);                       // readed 设置为未读
						database.insert(TABLE_NAME, null, cv);
					}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// True is returned even for an empty list or when individual rows fail, which are only
		// logged.
		return true;
	}

	/**
	 *	更新表中一条红点数据
	 * @param key			红点key
	 * @param timestamp		写入 rp_value 的值
	 * @param isreaded		是否已读
	 * @return
	 */
	public boolean updateRedPoint(String key,String timestamp,boolean isreaded){

		String sql = "select * from "+TABLE_NAME+" where rp_key = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(key)});
		try {
			ContentValues cv = new ContentValues();
			// The timestamp argument is stored in rp_value, not rp_timestamp, and a newly inserted
			// row gets no timestamp.
			cv.put("rp_value", timestamp);
			cv.put("rp_isreaded", isreaded?"1":"0");
			//如果已经存在则update
			if (cursor.moveToNext()) {
				database.update(TABLE_NAME, cv, "rp_key = ?", new String[]{String.valueOf(key)});
			} else {
				// 不存在:
				cv.put("rp_key", key);
				database.insert(TABLE_NAME, null, cv);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 获取某个红点一次
	 * -1 无红点或已读
	 * 否则返回 rp_value
	 */
	public int getRedPoint(String key){

		int result = -1;
		if(key == null || database == null)  return result;
		String sql = "select * from " + TABLE_NAME + " where rp_key=?";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, new String[]{key});
			if (cursor.moveToNext()) {
				String isread = cursor.getString(3);
				// Column 3 is the read flag and column 1 the value. Example: value "3" with flag
				// "0" returns 3, while flag "1" returns -1. A null or non-numeric flag or value
				// throws NumberFormatException, caught below, so the result is -1.
				if(Integer.parseInt(isread) == 1) {	//已读
					cursor.close();
					return result;
				}
				String num = cursor.getString(1);		// value 返回数量
				result = Integer.parseInt(num);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) cursor.close();
			return result;
		}
		return result;
	}


	/**
	 * 清除 cache
	 * 删除表中所有红点数据
	 */
	public void clearCache() {
		if (database == null) {
			return;
		}
		try {
			// Removes every row, so no badge shows until entries are written again.
			database.execSQL("delete from "+TABLE_NAME + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
