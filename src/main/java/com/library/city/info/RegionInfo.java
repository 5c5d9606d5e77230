/*
 * Holds one node of a region tree and fills it from a JSON object. parser reads the scalar keys
 * first, then recurses into a "city" or "district" array, building child nodes that carry this
 * node's id as parentId and a RegionType value; RegionSheetInfo supplies the top level typed
 * Province. Because children are built after the id keys are read, each child sees its parent's
 * final id.
 */
package com.library.city.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class RegionInfo extends ImageAble{
	private String id;
	private String parentId;
	double lat;
	double lng;
	private String name;
	private String pinyin;
	private boolean isMunicipality;
	List<RegionInfo> subList;
	private String totalAddress;
	private int type;
	/**
	 * Values stored in type; an int field defaults to 0, so a node whose type is never set reads
	 * as Province.
	 */
	public static interface RegionType{
		public int Contry = -1;
		public int Province = 0;
		public int City = 1;
		public int Division = 2;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public boolean isMunicipality() {
		return isMunicipality;
	}
	public void setMunicipality(boolean isMunicipality) {
		this.isMunicipality = isMunicipality;
	}
	public List<RegionInfo> getSubList() {
		return subList;
	}
	public void setSubList(List<RegionInfo> subList) {
		this.subList = subList;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getTotalAddress() {
		return totalAddress;
	}
	public void setTotalAddress(String totalAddress) {
		this.totalAddress = totalAddress;
	}
	/**
	 * Returns false for ineffective data or a null target, false when the JSON cannot be parsed,
	 * and true otherwise, even when no known key is present; results of the recursive calls for
	 * children are ignored.
	 */
	public static boolean parser(String data , RegionInfo regionInfo){
		if(!Validator.isEffective(data)||regionInfo==null)
			return false;
		try {
			JSONObject regionJs = JSONObject.parseObject(data);
			// The four id keys are applied in order id, prid, ctid, diid, so the last one present
			// wins, e.g. {"id":"1","ctid":"5"} leaves id as "5".
			if (regionJs.containsKey("id")) {
				regionInfo.setId(regionJs.getString("id"));
			}
			if (regionJs.containsKey("prid")) {
				regionInfo.setId(regionJs.getString("prid"));
			}
			if (regionJs.containsKey("ctid")) {
				regionInfo.setId(regionJs.getString("ctid"));
			}
			if (regionJs.containsKey("diid")) {
				regionInfo.setId(regionJs.getString("diid"));
			}
			if (regionJs.containsKey("name")) {
				regionInfo.setName(regionJs.getString("name"));
			}
			if (regionJs.containsKey("pinyin")) {
				regionInfo.setPinyin(regionJs.getString("pinyin"));
			}
			// isMunicipality becomes true only when "type" equals 1; any other value stores false.
			if (regionJs.containsKey("type")) {
				regionInfo.setMunicipality((regionJs.getIntValue("type") == 1));
			}
			if (regionJs.containsKey("city")) {
				JSONArray cityArray = regionJs.getJSONArray("city");
				List<RegionInfo> regionInfos = new ArrayList<RegionInfo>();
				for (int i = 0; i < cityArray.size(); i++) {
					String _data = cityArray.getString(i);
					RegionInfo child = new RegionInfo();
					RegionInfo.parser(_data, child);
					child.setParentId(regionInfo.getId());
					// City children take the parent's municipality flag, replacing whatever their
					// own "type" key set; district children keep their own.
					child.setMunicipality(regionInfo.isMunicipality());
					child.setType(RegionType.City);
					regionInfos.add(child);
				}
				regionInfo.setSubList(regionInfos);
			}
			// When both arrays are present, this list replaces the city list because it is
			// assigned last.
			if (regionJs.containsKey("district")) {
				// Errors here are swallowed, so a bad district array leaves subList as it was and
				// the method still returns true.
				try {
					JSONArray districtArray = regionJs
							.getJSONArray("district");
					List<RegionInfo> regionInfos = new ArrayList<RegionInfo>();
					for (int i = 0; i < districtArray.size(); i++) {
						String _data = districtArray.getString(i);
						RegionInfo child = new RegionInfo();
						RegionInfo.parser(_data, child);
						child.setParentId(regionInfo.getId());
						child.setType(RegionType.Division);
						regionInfos.add(child);
					}
					regionInfo.setSubList(regionInfos);
				} catch (Exception e) {
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
