/*
 * Stores a user's training plans, recorded track points and record-history rows in one SQLite
 * file, and reads them back as PlanInfo, PointInfo and TrainingRecordHistoryInfo objects. The
 * constructor opens the file and builds the tables. Every later query and write goes through the
 * single database field set there. Plan and point rows are stamped with the current user id from
 * LibConfigure when written. Readers map rows by fixed column position, so the column order in the
 * asset scripts must match the indices used here.
 */
package com.cyraren.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.library.database.DataCacheSqliteHelper;
import com.library.util.LibConfigure;
import com.library.util.LogUtil;
import com.library.util.Validator;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.training.info.PointInfo;
import com.cyraren.training.info.TrainingRecordHistoryInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper over cyraren.db holding three tables: training plans, recorded track points
 * and record history. Each table is built from an SQL script in the assets db folder. Callers
 * share one instance through getInstance.
 */
public class TrainingDataHelper extends SQLiteOpenHelper {
	private static final String TAG = "TrainingDataHelper";
	/**
	 * The one connection every method uses; it is either opened directly on the file or, after a
	 * failed setup, taken from getWritableDatabase.
	 */
	private SQLiteDatabase database;
	private Context mContext;

	/**
	 * Declared volatile so that a thread seeing it non-null also sees a fully built helper; only
	 * getInstance assigns it.
	 */
	private volatile static TrainingDataHelper instance = null;

	/**
	 * Later calls ignore their context argument. The outer null check skips locking once the
	 * instance exists, and the inner check stops two threads that both passed the outer one from
	 * each building a helper.
	 */
	public static TrainingDataHelper getInstance(Context context) {
		if (null == instance) {
			synchronized (DataCacheSqliteHelper.class) {
				if(null == instance){
					instance = new TrainingDataHelper(context);
				}
			}
		}

		return instance;
	}

	public static final String SQL_PATH = "db";
	public final static String TABLE_NAME = "ly_traininglist";
	public final static String SQL_NAME = "traininglists.sql";
	
	public final static String TRAINING_RECORD_TABLE_NAME = "ly_trainingrecord";
	public final static String TraingingRecordSQL_NAME = "trainingrecord.sql";
	
	public final static String TRAINING_RECORD_HISTORY_TABLE_NAME = "ly_trainingrecordhistory";
	public final static String TraingingRecordHistorySQL_NAME = "trainingrecordhistory.sql";
	
	/**
	 * Set by onUpgrade to the version being upgraded from; it stays 0 until an upgrade runs.
	 */
	public static int oldVersion;

	/**
	 * Opens the app's database file and runs all three scripts on every construction.
	 * IO errors inside the scripts are ignored, but any SQL error lands in the catch and switches
	 * to the helper-managed connection.
	 */
	public TrainingDataHelper(Context context) {
		super(context, "cyraren.db", null, 1);
		this.mContext = context;
		try {
			database = SQLiteDatabase.openOrCreateDatabase(
					mContext.getDatabasePath("cyraren.db").getPath(), null);
			executeAssetsSQL(database, SQL_NAME);
			executeAssetsSQL(database, TraingingRecordSQL_NAME);
			executeAssetsSQL(database, TraingingRecordHistorySQL_NAME);
		} catch (Exception e) {
			e.printStackTrace();
			// Closing the directly opened handle first avoids keeping two connections to the same
			// file.
			if (database != null) {
				database.close();
			}
			database = getWritableDatabase();
		}
	}

	/**
	 * Runs the same three scripts as the constructor, so the tables exist whichever path created
	 * the file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		executeAssetsSQL(db, SQL_NAME);
		executeAssetsSQL(db, TraingingRecordSQL_NAME);
		executeAssetsSQL(db, TraingingRecordHistorySQL_NAME);
	}

	/**
	 * Re-runs the three base scripts, then one step script per version gap. For example,
	 * oldVersion 1 and newVersion 3 run update1_2.sql and then update2_3.sql. A step file absent
	 * from the assets is skipped, because its IOException is swallowed in executeAssetsSQL.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion <= oldVersion) {
			return;
		}
		TrainingDataHelper.oldVersion = oldVersion;

		executeAssetsSQL(db, TraingingRecordHistorySQL_NAME);
		executeAssetsSQL(db, TraingingRecordSQL_NAME);
		executeAssetsSQL(db, SQL_NAME);

		for (int i = 0; i < newVersion - oldVersion; i++) {
			executeAssetsSQL(db, "update" + (oldVersion + i) + "_"
					+ (oldVersion + i + 1) + ".sql");
		}
	}

	// Runs every ';'-terminated statement of an SQL script from the assets;
	// read errors are ignored, SQL errors are passed on.
	private void executeAssetsSQL(SQLiteDatabase db, String filename) {
		BufferedReader reader = null;
		try {
			String line;
			String buffer = "";
			reader = new BufferedReader(new InputStreamReader(mContext
					.getAssets().open(SQL_PATH + "/" + filename)));
			while ((line = reader.readLine()) != null) {
				// Lines are joined with no separator, so a statement split across lines needs a
				// space at a line end or start to keep its tokens apart.
				buffer += line;
				// A statement runs only when a line ends in ';', so any text after the script's
				// last ';' never runs.
				if (line.trim().endsWith(";")) {
					// Every ';' is stripped, including any inside quoted text. For example, the
					// lines 'create table t(' and 'a int);' run as 'create table t(a int)'.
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
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Looks up a row whose trainingid equals id. If one exists it is overwritten with planInfo's
	 * values; otherwise a new row is inserted and its row id is written back into planInfo as the
	 * lid. A failed insert returns -1, which is stored as the lid "-1". The method returns false
	 * only for a null plan or an exception.
	 */
	public boolean updateTraining(String id, PlanInfo planInfo) {
		if (planInfo == null) {
			return false;
		}
		String urid = LibConfigure.getUserId(mContext);
		String sql = "select * from " + TABLE_NAME + " where " + "trainingid" + " = ?";
		LogUtil.e(TAG, "updateTraining : " + sql);
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
		try {
			ContentValues values = new ContentValues();
			values.put("id", planInfo.getId());
			values.put("urid", urid);
			values.put("id", planInfo.getId());
			values.put("distance", planInfo.getDistance());
			values.put("duration", planInfo.getDuration());
			values.put("pace", planInfo.getPace());
			values.put("ca", planInfo.getCa());
			values.put("date", planInfo.getDate());
			values.put("status", planInfo.getStatus());
			values.put("trainingid", planInfo.getTrainingid());
			
			// The lookup uses the id argument, but the written trainingid comes from planInfo, so
			// the two must agree for a later call to find this row again.
			if (cursor.moveToNext()) {
				database.update(TABLE_NAME, values, "trainingid" + " = ?", new String[]{String.valueOf(id)});
			} else {
				long index = database.insert(TABLE_NAME, null, values);
				planInfo.setLid(index + "");
			}
			
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns the first plan whose column key equals value. It returns null when an argument is
	 * not effective, the database is null, nothing matches or the query fails. key is concatenated
	 * into the SQL as a column name and only value is bound, so key must name a real column.
	 */
	public PlanInfo getTraining(String key, String value) {
		if (!Validator.isEffective(key) || !Validator.isEffective(value)
				|| database == null) {
			return null;
		}

		try {
			String sql = "select * from " + TABLE_NAME + " where " + key + "=?";
			LogUtil.e(TAG, "getTraining : " + sql);
			Cursor cursor = database.rawQuery(sql, new String[]{value});
			if (cursor.moveToNext()) {
				PlanInfo plan = new PlanInfo();
				// Columns are read by position; column 2 is not mapped.
				plan.setLid(cursor.getString(0));
				plan.setId(cursor.getString(1));
				plan.setDistance(cursor.getString(3));
				plan.setDuration(cursor.getString(4));
				plan.setPace(cursor.getString(5));
				plan.setCa(cursor.getString(6));
				plan.setDate(cursor.getString(7));
				plan.setStatus(cursor.getInt(8));
				plan.setTrainingid(cursor.getLong(9));
				cursor.close();
				return plan;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	public List<PlanInfo> getWait4UploadTraining(String urid) {
		return getTraining(urid, PlanInfo.PlanStatus.Wait4Upload);
	}

	/**
	 * The query filters on urid and status, so only that user's rows are returned.
	 * If an exception occurs, the rows read so far are returned.
	 */
	public List<PlanInfo> getTraining(String urid, int status) {
		List<PlanInfo> plans = new ArrayList<PlanInfo>();
		if (!Validator.isEffective(urid) || database == null) {
			return plans;
		}

		try {
			// status is an int and goes into the SQL as a quoted literal, while urid is bound as a
			// parameter.
			String sql = "select * from " + TABLE_NAME + " where "
					+ "urid = ? and status" + "='" + status + "'";
			LogUtil.e(TAG, "getTraining : " + sql);
			Cursor cursor = database.rawQuery(sql, new String[]{urid});
			while (cursor.moveToNext()) {
				PlanInfo plan = new PlanInfo();
				plan.setLid(cursor.getString(0));
				plan.setId(cursor.getString(1));
				plan.setDistance(cursor.getString(3));
				plan.setDuration(cursor.getString(4));
				plan.setPace(cursor.getString(5));
				plan.setCa(cursor.getString(6));
				plan.setDate(cursor.getString(7));
				plan.setStatus(cursor.getInt(8));
				plan.setTrainingid(cursor.getLong(9));
				plans.add(plan);
				
				LogUtil.e(TAG, "cursor.getString(4) : " + cursor.getString(4));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plans;
	}

	/**
	 * Empties the plan and track-point tables but keeps the record-history rows; errors are only
	 * printed.
	 */
	public void clearCache() {
		if (database == null) {
			return;
		}
		try {
			database.execSQL("delete from " + TABLE_NAME);
			database.execSQL("delete from " + TRAINING_RECORD_TABLE_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Failures are printed and not reported, so the caller cannot tell whether the point was
	 * stored.
	 */
	public void insertTrainingPoint(PointInfo pointInfo){
		if (pointInfo == null) {
			return;
		}
		
		String urid = LibConfigure.getUserId(mContext);
		try {
			ContentValues values = new ContentValues();
			values.put("tid", pointInfo.getTid());
			values.put("urid", urid);
			values.put("lat", pointInfo.getLatitude());
			values.put("lng", pointInfo.getLongitude());
			values.put("step", pointInfo.getSteps());
			values.put("td", pointInfo.getTempDistance());
			values.put("lmd", pointInfo.getMlastMinuteDistance());
			values.put("lms", pointInfo.getMlastMinuteSteps());
			values.put("lsa", pointInfo.getMlastStepAmplitude());
			values.put("times", pointInfo.getTimestamp());
			values.put("status", pointInfo.getState());
			
			database.insert(TRAINING_RECORD_TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only state, position, steps, temp distance and timestamp are filled in; the last-minute
	 * fields that getLastPoint reads are left unset.
	 */
	public List<PointInfo> getPoints(String tid){
		String sql = "select * from " + TRAINING_RECORD_TABLE_NAME + " where tid" + " = ?";
		LogUtil.e(TAG, "getPoints : " + sql);
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(tid)});
		List<PointInfo> pointInfos = new ArrayList<PointInfo>();
		while (cursor.moveToNext()) {
			PointInfo info = new PointInfo();
			info.setState(cursor.getInt(11));
			info.setLatitude(cursor.getDouble(3));
			info.setLongitude(cursor.getDouble(4));
			info.setSteps(cursor.getInt(5));
			info.setTempDistance(cursor.getInt(6));
			info.setTimestamp(cursor.getLong(10));
			
			pointInfos.add(info);
		}
		cursor.close();
		return pointInfos;
	}
	
	/**
	 * With no ORDER BY, the row returned is whichever one SQLite yields last; it returns null when
	 * tid has no points.
	 */
	public PointInfo getLastPoint(String tid){
		String sql = "select * from " + TRAINING_RECORD_TABLE_NAME + " where tid" + " = ?";
		LogUtil.e(TAG, "getPoints : " + sql);
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(tid)});
		if (cursor.moveToLast()) {
			PointInfo info = new PointInfo();
			info.setState(cursor.getInt(11));
			info.setLatitude(cursor.getDouble(3));
			info.setLongitude(cursor.getDouble(4));
			info.setSteps(cursor.getInt(5));
			info.setTempDistance(cursor.getInt(6));
			info.setMlastMinuteDistance(cursor.getInt(7));
			info.setMlastMinuteSteps(cursor.getInt(8));
			info.setMlastStepAmplitude(cursor.getDouble(9));
			info.setTimestamp(cursor.getLong(10));
			
			cursor.close();
			return info;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Returns false only if execSQL throws, so a tid with no rows still gives true.
	 */
	public boolean deleteTrainingRecord(String tid){
		String sql = "delete from " + TRAINING_RECORD_TABLE_NAME + " where tid" + " = ?";
		try {
			database.execSQL(sql, new Object[]{String.valueOf(tid)});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Clears only the track-point table; plans and history stay.
	 */
	public boolean deleteAll(){
		String sql = "delete from " + TRAINING_RECORD_TABLE_NAME;
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Takes the last row of the whole plan table across all users, or null when the table is
	 * empty; no ORDER BY is given.
	 */
	public PlanInfo getLid() {
		String sql = "select * from " + TABLE_NAME;
		LogUtil.e(TAG, "getPoints : " + sql);
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToLast()) {
			PlanInfo plan = new PlanInfo();
			plan.setLid(cursor.getString(0));
			plan.setId(cursor.getString(1));
			plan.setDistance(cursor.getString(3));
			plan.setDuration(cursor.getString(4));
			plan.setPace(cursor.getString(5));
			plan.setCa(cursor.getString(6));
			plan.setDate(cursor.getString(7));
			plan.setStatus(cursor.getInt(8));
			plan.setTrainingid(cursor.getLong(9));
			
			cursor.close();
			
			return plan;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * key is concatenated as a column name, so it must name a real column of the plan table.
	 */
	public boolean deleteTrainingListItem(String key, String lid) {
		String sql = "delete from " + TABLE_NAME + " where " + key + "=?";
		try {
			database.execSQL(sql, new Object[]{String.valueOf(lid)});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * A row is added only when no row with the same rid exists; a duplicate returns false without
	 * writing. Every value, numbers included, is bound as a string. Exceptions also return false
	 * and are not printed.
	 */
	public boolean insertRecordHistory(TrainingRecordHistoryInfo info) {
		if (info == null) {
			return false;
		}
		
		try {
			String sql = "select * from " + TRAINING_RECORD_HISTORY_TABLE_NAME + " where " + "rid" + " = ?";
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(info.getRid())});
			
			if (!cursor.moveToFirst()) {
				cursor.close();
			} else {
				cursor.close();
				return false;
			}
			
			// index is an SQL keyword, so the column names are quoted; getRecordHistory quotes it
			// when sorting.
			sql = "insert into " + TRAINING_RECORD_HISTORY_TABLE_NAME + " (" 
					+ "'month','pace','distance','index','rid'"
					+ ",'inputtype'" 
					+ ") values (?,?,?,?,?,?)";
			database.execSQL(sql, new Object[]{
					String.valueOf(info.getMonth()),
					String.valueOf(info.getPace()),
					String.valueOf(info.getDistance()),
					String.valueOf(info.getIndex()),
					String.valueOf(info.getRid()),
					String.valueOf(info.getInputtype())});
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reads columns 1 to 6 by position and skips column 0; errors are swallowed, returning the
	 * rows read so far.
	 */
	public List<TrainingRecordHistoryInfo> getRecordHistory(String month) {
		List<TrainingRecordHistoryInfo> infos = new ArrayList<TrainingRecordHistoryInfo>();

		try {
			String sql = "select * from " + TRAINING_RECORD_HISTORY_TABLE_NAME + " where " + "month" + " = ? order by \"index\" asc";
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(month)});
			
			while (cursor.moveToNext()) {
				TrainingRecordHistoryInfo info = new TrainingRecordHistoryInfo();
				info.setMonth(cursor.getString(1));
				info.setPace(cursor.getString(2));
				info.setDistance(cursor.getString(3));
				info.setIndex(cursor.getInt(4));
				info.setRid(cursor.getInt(5));
				info.setInputtype(cursor.getInt(6));
				
				infos.add(info);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return infos;
	}
	
	public boolean deleteRecordHistory(String rid){
		String sql = "delete from " + TRAINING_RECORD_HISTORY_TABLE_NAME + " where " + "rid" + " = ?";
		try {
			database.execSQL(sql, new Object[]{String.valueOf(rid)});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * getInstance keeps returning this same helper after the close.
	 */
	public void release(){
		database.close();
	}
}
