/*
 * Stores three kinds of local data in one SQLite file: test records grouped by user and group id,
 * a history of addresses with coordinates, and a single voice string. The constructor opens a
 * writable database at once, which makes SQLiteOpenHelper run onCreate or onUpgrade first; both
 * create the same three tables and leave database pointing at the open connection. Query methods
 * read columns by position, so their indexes depend on the column order in the CREATE TABLE
 * statements. getInstance shares one helper, while close and Destroy drop it so the next call
 * reopens the file.
 */
package com.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyraren.activity.info.AddressInfo;
import com.cyraren.marktest.info.MarkTestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址和测试纪录表单
 */
public class MarkTestHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "marktest.db";
	static String TAG = "MarkTestHelper";
	private SQLiteDatabase database;
	// 单例
	private static volatile MarkTestHelper instance = null;

	public MarkTestHelper(Context context) {
		super(context, DB_NAME, null, 2);
		// Opening here rather than lazily means database is set before any query runs; only
		// selectRecordByUnit checks it for null.
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.database = db;
		// The three CREATE statements share one transaction: if any throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back, so either all three
		// tables are created or none.
		database.beginTransaction();
		try {
			database.execSQL("CREATE TABLE IF NOT EXISTS marktestinfo (_id integer NOT NULL PRIMARY KEY, _urid varchar, _totalunit varchar, _totaltime varchar, _unittime varchar, _unit varchar,_txgid varchar,_nickname varchar,_num varchar,_url varchar,_sex varchar)");
			database.execSQL("CREATE TABLE IF NOT EXISTS addressinfo (_id integer NOT NULL PRIMARY KEY, _address varchar not null, _lat varchar, _lng varchar , unique(_address))");
			database.execSQL("CREATE TABLE IF NOT EXISTS voicestr (_id integer NOT NULL PRIMARY KEY, voicestr varchar)");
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
			// Every version older than the current 2 satisfies this, so an upgrade recreates
			// whichever tables are missing while IF NOT EXISTS leaves existing rows untouched.
			if (oldVersion <= 11) {
				database.execSQL("CREATE TABLE IF NOT EXISTS marktestinfo (_id integer NOT NULL PRIMARY KEY, _urid varchar, _totalunit varchar, _totaltime varchar, _unittime varchar, _unit varchar,_txgid varchar,_nickname varchar,_num varchar,_url varchar,_sex varchar)");
				database.execSQL("CREATE TABLE IF NOT EXISTS addressinfo (_id integer NOT NULL PRIMARY KEY, _address varchar not null, _lat varchar, _lng varchar , unique(_address))");
				database.execSQL("CREATE TABLE IF NOT EXISTS voicestr (_id integer NOT NULL PRIMARY KEY, voicestr varchar)");
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

 	@Override
	public void close() {
		super.close();
		if (database != null) {
			database.close();
		}
		instance = null;
	}

	public static MarkTestHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DataBaseHelper.class) {
				if (instance == null) {
					instance = new MarkTestHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * close already clears instance; the trailing assignment covers the case where no instance
	 * existed.
	 */
	public static void Destroy() {
		if (instance != null) {
			instance.close();
		}
		instance = null;
	}

	/**
	 * 按照条件 sex获取对应的测试记录 sex 为 3 时不按性别筛选
	 */

	public List<MarkTestInfo> getData(String txgid, String unrid, int sex) {
		String sql = "";
		String[] args;
		// 3 means any sex: the _sex condition is dropped and records of every sex for the group
		// and user come back; any other number must match the stored text exactly, e.g. 1 matches
		// "1".
		if (sex == 3) {
			sql = "select * from marktestinfo where _txgid = ? and _urid = ?";
			// String.valueOf turns a null id into the text "null", so a null argument matches only
			// rows holding that literal rather than throwing.
			args = new String[]{String.valueOf(txgid), String.valueOf(unrid)};
		} else {
			sql = "select * from marktestinfo where _txgid = ? and _urid = ? and _sex = ?";
			args = new String[]{String.valueOf(txgid), String.valueOf(unrid), String.valueOf(sex)};
		}
		Cursor cursor = database.rawQuery(sql, args);
		List<MarkTestInfo> list = new ArrayList<MarkTestInfo>();
		MarkTestInfo info;
		while (cursor.moveToNext()) {
			info = new MarkTestInfo();
			// Index 0 is _id and is not copied; indexes 1 to 10 follow the CREATE TABLE order from
			// _urid to _sex, with _nickname going to setName.
			info.setUrid(cursor.getString(1));
			info.setTotalunit(cursor.getString(2));
			info.setTotaltime(cursor.getString(3));
			info.setUnittime(cursor.getString(4));
			info.setUnit(cursor.getString(5));
			info.setTxgid(cursor.getString(6));
			info.setName(cursor.getString(7));
			info.setNum(cursor.getString(8));
			info.setUrl(cursor.getString(9));
			info.setSex(cursor.getString(10));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取最新的一条记录
	 */

	public MarkTestInfo getLastRecord(String txgid, String unrid) {
		String sql = "";
		sql = "select * from marktestinfo where _txgid = ? and _urid = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(txgid), String.valueOf(unrid)});
		MarkTestInfo info = null;
		// The query has no ORDER BY, so the row treated as newest is whichever one SQLite returns
		// last; null is returned when the group and user have no rows.
		if (cursor.moveToLast()) {
			info = new MarkTestInfo();
			info.setUrid(cursor.getString(1));
			info.setTotalunit(cursor.getString(2));
			info.setTotaltime(cursor.getString(3));
			info.setUnittime(cursor.getString(4));
			info.setUnit(cursor.getString(5));
			info.setTxgid(cursor.getString(6));
			info.setName(cursor.getString(7));
			info.setNum(cursor.getString(8));
			info.setUrl(cursor.getString(9));
			info.setSex(cursor.getString(10));
		}
		cursor.close();
		return info;
	}

	/**
	 * 根据团id删除自己所有经过的测试记录
	 * 
	 */
	public boolean deleteTestByTxgid(String gpID) {
		String sql = "delete from marktestinfo where  _txgid = ?";
		try {
			// True whenever the statement runs, even if no rows matched; false only when execSQL
			// throws.
			database.execSQL(sql, new Object[]{String.valueOf(gpID)});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据用户+里程+团id删除自己经过的测试记录
	 * 
	 */
	public boolean deleteTestByUserUnit(String urid, String unit, String gpid) {
		String sql = "delete from marktestinfo where  _urid = ? and _unit = ? and _txgid = ?";
		try {
			database.execSQL(sql, new Object[]{String.valueOf(urid), String.valueOf(unit), String.valueOf(gpid)});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据用户+团id删除自己所有经过的测试记录
	 * 
	 */
	public boolean deleteTestByUserid(String urid, String gpid) {
		String sql = "delete from marktestinfo where  _urid = ? and _txgid = ?";
		try {
			database.execSQL(sql, new Object[]{String.valueOf(urid), String.valueOf(gpid)});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据用户+团id+里程查询已用时间
	 */
	public String selectRecordByUnit(String txgid, String urid, String unit) {

		if (database == null) {
			return null;
		}

		String time = null;
		try {
			String sql = "select * from marktestinfo where  _urid = ? and _unit = ? and _txgid = ?";
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(urid), String.valueOf(unit), String.valueOf(txgid)});
			if (cursor.moveToLast()) {
				// Index 3 is _totaltime, taken from the last matching row; the result stays null
				// when nothing matches or the query fails.
				time = cursor.getString(3);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 增加一条测试记录
	 */

	public boolean addTestRecord(MarkTestInfo info) {
		if (info == null) {
			return false;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("_urid", info.getUrid());
			cv.put("_totalunit", info.getTotalunit());
			cv.put("_totaltime", info.getTotaltime());
			cv.put("_unittime", info.getUnittime());
			cv.put("_unit", info.getUnit());
			cv.put("_txgid", info.getTxgid());
			cv.put("_nickname", info.getName());
			cv.put("_num", info.getNum());
			cv.put("_url", info.getUrl());
			cv.put("_sex", info.getSex());
			// The value insert returns is not checked, so true means the call completed without an
			// exception, not that a row id came back.
			database.insert("marktestinfo", null, cv);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据 团id 获取到最快的排名
	 */

	public MarkTestInfo getFastRecord(String txgid) {
		// Picks the record that reached the highest unit and, among equal units, the smallest
		// total time, both compared as numbers. Example: rows (unit 5, 300), (unit 5, 280) and
		// (unit 3, 100) yield the unit 5 row with time 280.
		String sql = "select * from marktestinfo where _txgid = ?"
				+ " order by cast(_unit as real) desc,cast(_totaltime as real) asc limit 1";

		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(txgid)});
		// Unlike getLastRecord, an empty result yields a MarkTestInfo with no fields set instead
		// of null.
		MarkTestInfo info = new MarkTestInfo();
		if (cursor.moveToFirst()) {
			info.setUrid(cursor.getString(1));
			info.setTotalunit(cursor.getString(2));
			info.setTotaltime(cursor.getString(3));
			info.setUnittime(cursor.getString(4));
			info.setUnit(cursor.getString(5));
			info.setTxgid(cursor.getString(6));
			info.setName(cursor.getString(7));
			info.setNum(cursor.getString(8));
			info.setUrl(cursor.getString(9));
			info.setSex(cursor.getString(10));
		}
		cursor.close();
		return info;
	}

	/**
	 * 增加一个地址
	 */
	public boolean addAddress(AddressInfo info) {
		if (info == null) {
			return false;
		}
		ContentValues cv = new ContentValues();
		try {
			cv.put("_address", info.getAddress());
			cv.put("_lat", info.getLat());
			cv.put("_lng", info.getLng());
			// _address is unique, so a repeated address is not stored twice; SQLiteDatabase.insert
			// reports the conflict by returning -1 rather than throwing, and this method still
			// returns true.
			database.insert("addressinfo", null, cv);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取地址历史，最新的在前
	 */
	public List<AddressInfo> getAddress() {
		// Descending _id puts later inserts first when SQLite assigns _id, as addAddress leaves it
		// to do.
		String sql = "select * from addressinfo order by _id desc";
		Cursor cursor = database.rawQuery(sql, null);
		AddressInfo info;
		List<AddressInfo> list = new ArrayList<AddressInfo>();
		while (cursor.moveToNext()) {
			info = new AddressInfo();
			info.setAddress(cursor.getString(1));
			info.setLat(cursor.getString(2));
			info.setLng(cursor.getString(3));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	/**
	 * 删除地址历史
	 */
	public boolean deleteAddressHistory() {
		try {
			String sql = "delete from addressinfo";
			database.execSQL(sql);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置语音
	 */
	public boolean setVoiceStr(String voicestr) {
		try {
			Cursor cursor = database.rawQuery("select * from voicestr", null);
			// Only the existence of any row is checked; the table is kept to the single row with
			// _id 1, updated in place once it exists.
			boolean isExisted = cursor.moveToNext();
			cursor.close();
			ContentValues cValues = new ContentValues();
			cValues.put("_id", 1);
			cValues.put("voicestr", voicestr); 
			if (isExisted) {
				database.update("voicestr", cValues, "_id='1'", null);
			} else {
				database.insert("voicestr", null, cValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 获取语音
	 */

	public String getVoiceStr() {
		String sql = "select * from voicestr where _id = '1'";
		Cursor cursor = database.rawQuery(sql, null);
		// Returns an empty string, not null, when no voice string has been saved.
		String voice = "";
		if (cursor.moveToLast()) {
			voice = cursor.getString(1);
		}
		cursor.close();
		return voice;
	}
}
