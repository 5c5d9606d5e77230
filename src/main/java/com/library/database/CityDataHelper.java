/*
 * Keeps a local SQLite copy of a three-level region hierarchy: provinces, cities under a province
 * (prid), and divisions under a city (ctid). Tables are built from SQL scripts in the app assets
 * on first open and migrated one version at a time by further scripts. The update methods upsert
 * lists of RegionInfo inside one transaction each, and the query methods read back names, ids,
 * single records or lists. Every method works on the one writable database opened in the
 * constructor and returns null, false or nothing when that handle is missing.
 */
package com.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.library.city.info.RegionInfo;
import com.library.util.Validator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityDataHelper extends SQLiteOpenHelper {
    /**
     * Volatile so that the second null check in getInstance reads a fully built helper once
     * another thread has published it; close resets it to null.
     */
    private static volatile CityDataHelper instance = null;

    /**
     * mContext must be assigned before getWritableDatabase, because opening may run onCreate or
     * onUpgrade, and both read assets through mContext. The handle stored here is then shared by
     * every query and update.
     */
    public CityDataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
        CityDatabase = getWritableDatabase();
    }

    /**
     * Double-checked creation: the unlocked check skips locking once a helper exists, and the
     * locked check stops two threads that both saw null from building two helpers.
     */
    public static CityDataHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DataCacheSqliteHelper.class) {
                if (instance == null) {
                    instance = new CityDataHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Runs only when the database file does not exist yet, and builds the whole schema and seed
     * data from the citylist.sql script in assets.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        executeAssetsSQL(db, SQL_NAME);
    }

    /**
     * Runs the migration scripts one step at a time. For example, going from version 1 to 3 gives
     * totalStep 2 and runs update1_2.sql and then update2_3.sql. A missing script makes
     * executeAssetsSQL throw, which stops the open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion <= oldVersion) return;

        // Records the version being upgraded from in a static field that others can read; it stays
        // -1 when no upgrade has run in this process.
        CityDataHelper.oldVersion = oldVersion;
        int totalStep = newVersion - oldVersion;
        for (int step = 0; step < totalStep; step++) {
            int eachOldVersion = oldVersion + step;
            int eachNewVersion = oldVersion + step + 1;
            executeAssetsSQL(db, "update" + eachOldVersion + "_" + eachNewVersion + ".sql");
        }
    }

    // Runs the statements of an assets script; a statement ends on a line ending with ';'
    private void executeAssetsSQL(SQLiteDatabase db, String fileName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    mContext.getAssets().open(SQL_PATH + "/" + fileName)));
            String line = "";
            String sql = "";
            while ((line = reader.readLine()) != null) {
                sql += line;
                // trim lets trailing spaces follow the ';' and still close the statement.
                if (line.trim().endsWith(";")) {
                    // Every ';' in the gathered text is removed before execution, not just the
                    // last one.
                    db.execSQL(sql.replace(";", ""));
                    sql = "";
                }
            }
        } catch (IOException e) {
            // Rethrown unchecked because onCreate and onUpgrade cannot declare IOException. The
            // failure then ends the database open instead of leaving a half-built schema
            // unnoticed.
            throw new RuntimeException("Cannot read assets script " + fileName, e);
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
     * Upserts provinces keyed by prid. A null or empty list, or a missing database, returns at
     * once with no change.
     */
    public void updateProvinces(List<RegionInfo> provinces) {
        if (provinces == null || provinces.size() == 0) {
            return;
        }
        if (CityDatabase == null) {
            return;
        }
        // One transaction for the whole list. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of this call, and the error is only
        // printed.
        CityDatabase.beginTransaction();
        try {
            ContentValues provValues = new ContentValues();
            for (RegionInfo province : provinces) {
                // One ContentValues is reused for all rows, so it is cleared first to keep no
                // column from the previous province.
                provValues.clear();
                String id = province.getId();
                provValues.put("prid", id);
                provValues.put("name", province.getName());
                provValues.put("pinyin", province.getPinyin());
                // The municipality flag is stored as 1 or 0; the readers map 1 back to true.
                provValues.put("type", province.isMunicipality() ? 1 : 0);
                // Update first, then insert if no row had this prid. A province already present
                // has its columns replaced, and a new one is added.
                int result = CityDatabase.update(TABLE_NAME_PROV, provValues, "prid = ?", new String[]{String.valueOf(id)});
                if (result <= 0) {
                    CityDatabase.insert(TABLE_NAME_PROV, null, provValues);
                }
            }
            CityDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            CityDatabase.endTransaction();
        }
    }

    /**
     * Same upsert as updateProvinces for cities keyed by ctid, also storing the parent province id
     * and the coordinates.
     */
    public void updateCitys(List<RegionInfo> citys) {
        if (citys == null || citys.size() == 0) {
            return;
        }
        if (CityDatabase == null) {
            return;
        }
        CityDatabase.beginTransaction();
        try {
            ContentValues cityValues = new ContentValues();
            for (RegionInfo city : citys) {
                cityValues.clear();
                String id = city.getId();
                cityValues.put("ctid", id);
                cityValues.put("prid", city.getParentId());
                cityValues.put("name", city.getName());
                cityValues.put("pinyin", city.getPinyin());
                cityValues.put("lat", city.getLat());
                cityValues.put("lng", city.getLng());
                int result = CityDatabase.update(TABLE_NAME_CITY, cityValues, "ctid = ?", new String[]{String.valueOf(id)});
                if (result <= 0) {
                    CityDatabase.insert(TABLE_NAME_CITY, null, cityValues);
                }
            }
            CityDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            CityDatabase.endTransaction();
        }
    }

    /**
     * Same upsert for divisions keyed by diid, with the parent city id in ctid and no coordinates.
     */
    public void updateDivisions(List<RegionInfo> divisions) {
        if (divisions == null || divisions.size() == 0) {
            return;
        }
        if (CityDatabase == null) {
            return;
        }
        CityDatabase.beginTransaction();
        try {
            ContentValues divisionValues = new ContentValues();
            for (RegionInfo division : divisions) {
                divisionValues.clear();
                String id = division.getId();
                divisionValues.put("diid", id);
                divisionValues.put("ctid", division.getParentId());
                divisionValues.put("name", division.getName());
                divisionValues.put("pinyin", division.getPinyin());
                int result = CityDatabase.update(TABLE_NAME_DIVI, divisionValues, "diid = ?", new String[]{String.valueOf(id)});
                if (result <= 0) {
                    CityDatabase.insert(TABLE_NAME_DIVI, null, divisionValues);
                }
            }
            CityDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            CityDatabase.endTransaction();
        }
    }

    /**
     * Finds the city's prid in the city table, then reads the matching province row. Column 1 is
     * the name. Returns null when the city or its province is missing or the query fails.
     */
    public String getProvinceNameByCityId(String cityId) {
        String provinceName = null;
        if (CityDatabase == null) {
            return provinceName;
        }
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_PROV + "  where prid in (select prid  from city where ctid = ?)";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{String.valueOf(cityId)});
            if (cursor.moveToNext()) {
                provinceName = cursor.getString(1);
            }
            cursor.close();
        } catch (Exception ex) {
            provinceName = null;
            ex.printStackTrace();
        }
        return provinceName;
    }

    /**
     * Same lookup as getProvinceNameByCityId, but returns column 0, the prid of the province row.
     * This confirms that the province itself is stored, not just the city's reference to it.
     */
    public String getProvinceIdByCityId(String cityId) {
        String provinceId = null;
        if (CityDatabase == null) {
            return provinceId;
        }
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_PROV + "  where prid in (select prid  from city where ctid = ?)";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{String.valueOf(cityId)});
            if (cursor.moveToNext()) {
                provinceId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {
            provinceId = null;
            ex.printStackTrace();
        }
        return provinceId;
    }

    /**
     * Resolves a division to its city row through the division's ctid and returns column 0, the
     * city id. Returns null when no row matches.
     */
    public String getCityIdByDivisionId(String divisionId) {
        String cityId = null;
        if (CityDatabase == null) {
            return cityId;
        }
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_CITY + "  where ctid in (select ctid  from division where diid = ?)";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{String.valueOf(divisionId)});
            if (cursor.moveToNext()) {
                cityId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {
            cityId = null;
            ex.printStackTrace();
        }
        return cityId;
    }

    /**
     * Reads the province with the exact prid and maps columns 0 to 3 (prid, name, pinyin, type)
     * into a RegionInfo. Returns null when there is no match or on error.
     */
    public RegionInfo getProvinceInfoByProvId(String provinceId) {
        RegionInfo regionInfo = null;
        if (CityDatabase == null) {
            return regionInfo;
        }
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_PROV + " where prid = ?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{String.valueOf(provinceId)});
            if (cursor.moveToNext()) {
                regionInfo = new RegionInfo();
                regionInfo.setId(cursor.getString(0));
                regionInfo.setName(cursor.getString(1));
                regionInfo.setPinyin(cursor.getString(2));
                regionInfo.setMunicipality(cursor.getInt(3) == 1);
                // Type 0 marks a province; the city readers set 1 and the division readers set 2.
                regionInfo.setType(0);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            regionInfo = null;
        }
        return regionInfo;
    }

    /**
     * @param provinceName 省份名称(支持模糊查询)
     * @return 查询到的行政区域信息
     */
    public RegionInfo getProvinceInfoByProvName(String provinceName) {
        // Matches by substring, so only the first row the query yields is returned when several
        // provinces contain the text. No ORDER BY is used, so that row is not fixed by the query.
        RegionInfo regionInfo = null;
        if (CityDatabase == null) {
            return regionInfo;
        }
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_PROV + " where name like ?";
            // The input is bound as a parameter wrapped in '%'. A null name becomes the text
            // "%null%" through string concatenation, so it matches only names containing "null".
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{"%" + provinceName + "%"});
            if (cursor.moveToNext()) {
                regionInfo = new RegionInfo();
                regionInfo.setId(cursor.getString(0));
                regionInfo.setName(cursor.getString(1));
                regionInfo.setPinyin(cursor.getString(2));
                regionInfo.setMunicipality(cursor.getInt(3) == 1);
                regionInfo.setType(0);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            regionInfo = null;
        }
        return regionInfo;
    }

    /**
     * @param provinceName 省份名称(支持模糊查询)
     * @return 查询到的行政区域信息
     */
    public List<RegionInfo> getProvinceListByProvName(String provinceName) {
        // Returns every province whose name contains the text. The list is empty when nothing
        // matches, and null when the database is missing or the query fails.
        List<RegionInfo> provinceList = null;
        if (CityDatabase == null) {
            return provinceList;
        }
        try {
            provinceList = new ArrayList<RegionInfo>();

            String SQL_CMD = "select * from " + TABLE_NAME_PROV + " where name like ?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{"%" + provinceName + "%"});
            while (cursor.moveToNext()) {
                RegionInfo regionInfo = new RegionInfo();
                regionInfo.setId(cursor.getString(0));
                regionInfo.setName(cursor.getString(1));
                regionInfo.setPinyin(cursor.getString(2));
                regionInfo.setMunicipality(cursor.getInt(3) == 1);
                regionInfo.setType(0);
                provinceList.add(regionInfo);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            provinceList = null;
        }
        return provinceList;
    }

    /**
     * 功能描述：获取所有省份信息
     *
     * @param province 行政区域信息列表
     * @return 是否获取成功(列表为空或查询失败时返回false)
     */
    public boolean GetProvincesInfo(List<RegionInfo> province) {
        // Clears the caller's list and then fills it with every province row. It returns true
        // after any query that completes, even with zero rows. On failure the list may hold the
        // rows read before the error.
        boolean isOK = false;
        if (province == null) {
            return isOK;
        }
        if (CityDatabase == null) {
            return isOK;
        }
        province.clear();
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_PROV;
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, null);
            while (cursor.moveToNext()) {
                RegionInfo regionInfo = new RegionInfo();
                regionInfo.setId(cursor.getString(0));
                regionInfo.setName(cursor.getString(1));
                regionInfo.setPinyin(cursor.getString(2));
                regionInfo.setMunicipality(cursor.getInt(3) == 1);
                regionInfo.setType(0);
                province.add(regionInfo);
            }
            cursor.close();
            isOK = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            isOK = false;
        }
        return isOK;
    }

    /**
     * 功能描述：根据ID获取名称(依次查找省份、城市、街区)
     *
     * @param id 行政区域ID
     * @return 行政区域名称(未找到或查询失败时返回null)
     */
    public String getNameById(String id) {
        // Looks the id up as a province, then as a city, then as a division, and returns the first
        // name found. A city name is used only when Validator.isEffective accepts it; otherwise
        // the division lookup decides, and its result, possibly null, is returned.
        String name = null;
        if (CityDatabase == null) {
            return name;
        }
        try {
            RegionInfo regionInfo = getProvinceInfoByProvId(id);
            if (regionInfo != null) {
                name = regionInfo.getName();
                return name;
            }
            name = this.getCityNameById(id);
            if (Validator.isEffective(name)) {
                return name;
            }
            name = this.getDivisionNameById(id);
        } catch (Exception ex) {
            name = null;
            ex.printStackTrace();
        }
        return name;
    }

    /**
     * 功能描述：根据标识获取城市名称
     *
     * @param id 城市标识
     * @return 城市名称(未找到或查询失败时返回null)
     */
    public String getCityNameById(String id) {
        // Column 2 holds the name in the city table, because column 1 is the parent prid.
        String name = null;
        if (CityDatabase == null) {
            return name;
        }
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_CITY + " where ctid=?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                name = cursor.getString(2);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            name = null;
        }
        return name;
    }

    public RegionInfo GetCityInfoById(String id) {
        RegionInfo regionInfo = null;
        if (CityDatabase == null) {
            return regionInfo;
        }
        // The RegionInfo is created before querying, so an unknown id returns an empty non-null
        // object rather than null. Only a missing database or a failed query gives null.
        regionInfo = new RegionInfo();
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_CITY + " where ctid=?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                regionInfo.setId(cursor.getString(0));
                regionInfo.setParentId(cursor.getString(1));
                regionInfo.setName(cursor.getString(2));
                regionInfo.setPinyin(cursor.getString(3));
                // Columns 4 and 5 are read as doubles for latitude and longitude, matching what
                // updateCitys stores.
                regionInfo.setLat(cursor.getDouble(4));
                regionInfo.setLng(cursor.getDouble(5));
                regionInfo.setType(1);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            regionInfo = null;
        }
        return regionInfo;
    }

    /**
     * @param cityName 城市名称(支持模糊查询)
     * @return 查询到的城市信息
     */
    public RegionInfo GetCityInfoByName(String cityName) {
        // Substring match on city name that returns only the first matching row, mapped with
        // parent id and coordinates. Returns null when nothing matches.
        RegionInfo regionInfo = null;
        if (CityDatabase == null) {
            return regionInfo;
        }
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_CITY + " where name like ?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{"%" + cityName + "%"});
            if (cursor.moveToNext()) {
                regionInfo = new RegionInfo();
                regionInfo.setId(cursor.getString(0));
                regionInfo.setParentId(cursor.getString(1));
                regionInfo.setName(cursor.getString(2));
                regionInfo.setPinyin(cursor.getString(3));
                regionInfo.setLat(cursor.getDouble(4));
                regionInfo.setLng(cursor.getDouble(5));
                regionInfo.setType(1);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            regionInfo = null;
        }
        return regionInfo;
    }

    /**
     * @param cityName 城市名称(支持模糊查询)
     * @return 查询到的城市列表
     */
    public List<RegionInfo> GetCityListByName(String cityName) {
        // Returns all cities whose name contains the text. The list is empty on no match, and null
        // on failure or without a database.
        List<RegionInfo> cityList = null;
        if (CityDatabase == null) {
            return cityList;
        }
        try {
            cityList = new ArrayList<RegionInfo>();

            String SQL_CMD = "select * from " + TABLE_NAME_CITY + " where name like ?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{"%" + cityName + "%"});
            while (cursor.moveToNext()) {
                RegionInfo regionInfo = new RegionInfo();
                regionInfo.setId(cursor.getString(0));
                regionInfo.setParentId(cursor.getString(1));
                regionInfo.setName(cursor.getString(2));
                regionInfo.setPinyin(cursor.getString(3));
                regionInfo.setLat(cursor.getDouble(4));
                regionInfo.setLng(cursor.getDouble(5));
                regionInfo.setType(1);
                cityList.add(regionInfo);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            cityList = null;
        }
        return cityList;
    }

    /**
     * 功能描述：获取指定省份下的所有城市信息
     *
     * @param provId 省份标识
     * @param citys  城市信息列表
     * @return 是否获取成功(列表为空或查询失败时返回false)
     */
    public boolean getCitysInfo(String provId, List<RegionInfo> citys) {
        // Clears the caller's list and fills it with the cities whose prid equals provId. It
        // returns true after a completed query even when the province has no cities.
        boolean isOK = false;
        if (citys == null) {
            return isOK;
        }
        if (CityDatabase == null) {
            return isOK;
        }
        citys.clear();
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_CITY + " where prid=?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{String.valueOf(provId)});
            while (cursor.moveToNext()) {
                RegionInfo regionInfo = new RegionInfo();
                regionInfo.setId(cursor.getString(0));
                regionInfo.setParentId(cursor.getString(1));
                regionInfo.setName(cursor.getString(2));
                regionInfo.setPinyin(cursor.getString(3));
                regionInfo.setLat(cursor.getDouble(4));
                regionInfo.setLng(cursor.getDouble(5));
                regionInfo.setType(1);
                citys.add(regionInfo);
            }
            cursor.close();
            isOK = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            isOK = false;
        }
        return isOK;
    }

    /**
     * Column 2 is the division name, since column 1 is the parent ctid.
     */
    public String getDivisionNameById(String id) {
        String name = null;
        if (CityDatabase == null) {
            return name;
        }
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_DIVI + " where diid=?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                name = cursor.getString(2);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            name = null;
        }
        return name;
    }

    public RegionInfo GetDivisionInfoById(String id) {
        RegionInfo regionInfo = null;
        if (CityDatabase == null) {
            return regionInfo;
        }
        // As in GetCityInfoById, an unmatched id yields an empty non-null RegionInfo, so callers
        // cannot test the result against null to detect a miss.
        regionInfo = new RegionInfo();
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_DIVI + " where diid=?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                regionInfo.setId(cursor.getString(0));
                regionInfo.setParentId(cursor.getString(1));
                regionInfo.setName(cursor.getString(2));
                regionInfo.setPinyin(cursor.getString(3));
                regionInfo.setType(2);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            regionInfo = null;
        }
        return regionInfo;
    }

    /**
     * @param divisionName 街区名称(支持模糊查询)
     * @return 查询到的行政区域信息
     */
    public RegionInfo GetDivisionInfoByName(String divisionName) {
        // Substring match on division name that returns the first matching row only, with type 2
        // and no coordinates.
        RegionInfo regionInfo = null;
        if (CityDatabase == null) {
            return regionInfo;
        }
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_DIVI + " where name like ?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{"%" + divisionName + "%"});
            if (cursor.moveToNext()) {
                regionInfo = new RegionInfo();
                regionInfo.setId(cursor.getString(0));
                regionInfo.setParentId(cursor.getString(1));
                regionInfo.setName(cursor.getString(2));
                regionInfo.setPinyin(cursor.getString(3));
                regionInfo.setType(2);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            regionInfo = null;
        }
        return regionInfo;
    }

    /**
     * @param divisionName 街区名称(支持模糊查询)
     * @return 查询到的行政区域列表
     */
    public List<RegionInfo> GetDivisionListByName(String divisionName) {
        // Returns all divisions whose name contains the text, as a possibly empty list, or null on
        // failure.
        List<RegionInfo> cityList = null;
        if (CityDatabase == null) {
            return cityList;
        }
        try {
            cityList = new ArrayList<RegionInfo>();

            String SQL_CMD = "select * from " + TABLE_NAME_DIVI + " where name like ?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{"%" + divisionName + "%"});
            while (cursor.moveToNext()) {
                RegionInfo regionInfo = new RegionInfo();
                regionInfo.setId(cursor.getString(0));
                regionInfo.setParentId(cursor.getString(1));
                regionInfo.setName(cursor.getString(2));
                regionInfo.setPinyin(cursor.getString(3));
                regionInfo.setType(2);
                cityList.add(regionInfo);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            cityList = null;
        }
        return cityList;
    }

    /**
     * 功能描述：获取指定城市下的所有街区信息
     *
     * @param cityId    城市标识
     * @param divisions 行政区域信息列表
     * @return 是否获取成功(列表为空或查询失败时返回false)
     */
    public boolean getDividionsInfo(String cityId, List<RegionInfo> divisions) {
        // Clears the caller's list and fills it with the divisions whose ctid equals cityId. It
        // returns true whenever the query completes, including zero rows.
        boolean isOK = false;
        if (divisions == null) {
            return isOK;
        }
        if (CityDatabase == null) {
            return isOK;
        }
        divisions.clear();
        try {
            String SQL_CMD = "select * from " + TABLE_NAME_DIVI + " where ctid=?";
            Cursor cursor = CityDatabase.rawQuery(SQL_CMD, new String[]{String.valueOf(cityId)});
            while (cursor.moveToNext()) {
                RegionInfo regionInfo = new RegionInfo();
                regionInfo.setId(cursor.getString(0));
                regionInfo.setParentId(cursor.getString(1));
                regionInfo.setName(cursor.getString(2));
                regionInfo.setPinyin(cursor.getString(3));
                regionInfo.setType(2);
                divisions.add(regionInfo);
            }
            cursor.close();
            isOK = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            isOK = false;
        }
        return isOK;
    }

    @Override
    public void close() {
        super.close();
        if (CityDatabase != null) {
            CityDatabase.close();
        }
        instance = null;
    }

    /**
     * The handle opened once in the constructor and used directly by every query and update,
     * rather than asking the helper again per call.
     */
    private SQLiteDatabase CityDatabase;

    /**
     * Set by onUpgrade to the version the file had before migrating; -1 means no upgrade has run
     * since the class loaded.
     */
    public static int oldVersion = -1;
    public static final String DB_NAME = "datacache.db";
    public static final String SQL_PATH = "db";
    public static final String SQL_NAME = "citylist.sql";
    /**
     * Raising this number makes the next open run onUpgrade, which then expects one assets script
     * per step named update<old>_<old+1>.sql.
     */
    public static final int DB_VERSION = 1;

    /**
     * Table names used in the built queries. Some queries also name the city and division tables
     * directly in their subqueries, so renaming a table needs both places changed.
     */
    public static final String TABLE_NAME_PROV = "province";
    public static final String TABLE_NAME_CITY = "city";
    public static final String TABLE_NAME_DIVI = "division";
    private static final String TAG = "CityDataHelper";

    /**
     * Used only to open the SQL scripts from assets during creation and upgrade.
     */
    private Context mContext;
}
