/*
 * Feeds an ExpandableListView with AMap offline-map provinces as groups and their cities as rows.
 * getChildrenCount and getChildView both go through hasProvinceItem, so a province with a
 * whole-province row shifts every city down by one. Each row view holds an OfflineChild in its tag
 * and is refilled on reuse. A group's arrow follows mIsOpen, which changes only through the expand
 * and collapse callbacks, so the adapter must also be set as the list's group expand and collapse
 * listener.
 */
package com.library.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.cyraren.R;

import java.util.List;

/**
 * 离线地图省市列表的适配器
 * 每个省为一组，组下是该省的城市，每行由 OfflineChild 显示和操作。
 * 前三组(定位城市、直辖市、港澳)只列城市；其他省的第一行是整个省的地图包。
 */
public class OfflineListAdapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {
	/** 前三组不是真正的省 */
	private static final int SPECIAL_GROUP_COUNT = 3;

	private List<OfflineMapProvince> mProvinceList;
	private OfflineMapManager mAmapManager;
	private Context mContext;
	/** 各组是否展开 */
	private boolean[] mIsOpen;

	public OfflineListAdapter(List<OfflineMapProvince> provinceList, OfflineMapManager amapManager, Context context) {
		mProvinceList = provinceList;
		mAmapManager = amapManager;
		mContext = context;
		// One flag per group, sized once here. Group positions index it, so the province list must
		// keep this size.
		mIsOpen = new boolean[provinceList.size()];
	}

	/**
	 * 多个城市的省(第四组起，且不止一个城市)第一行为全省地图包
	 */
	private boolean hasProvinceItem(int groupPosition) {
		// A province from the fourth group on with 4 cities has 5 rows. A special group, or a
		// later province with a single city, has only its city rows.
		return groupPosition >= SPECIAL_GROUP_COUNT && mProvinceList.get(groupPosition).getCityList().size() > 1;
	}

	@Override
	public int getGroupCount() {
		return mProvinceList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = mProvinceList.get(groupPosition).getCityList().size();
		return hasProvinceItem(groupPosition) ? count + 1 : count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mProvinceList.get(groupPosition).getProvinceName();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Rows are built from the positions in getChildView, so no child object is handed out.
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lib_views_offline_group, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.lib_views_offline_group_name);
		ImageView iv_arrow = (ImageView) convertView.findViewById(R.id.lib_views_offline_group_arrow);
		tv_name.setText(mProvinceList.get(groupPosition).getProvinceName());
		iv_arrow.setImageResource(mIsOpen[groupPosition] ? R.drawable.lib_views_arrow_up
				: R.drawable.lib_views_arrow_down);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		OfflineChild child;
		if (convertView == null) {
			child = new OfflineChild(mContext, mAmapManager);
			convertView = child.getOffLineChildView();
			// The OfflineChild rides in the tag so a recycled view is refilled instead of rebuilt.
			convertView.setTag(child);
		} else {
			child = (OfflineChild) convertView.getTag();
		}
		OfflineMapProvince province = mProvinceList.get(groupPosition);
		if (hasProvinceItem(groupPosition)) {
			if (childPosition == 0) {
				// 用省的信息拼一个城市，按省名下载
				OfflineMapCity provinceCity = new OfflineMapCity();
				// Name, size, state and progress come from the province, so the row shows the
				// province's own figures.
				provinceCity.setCity(province.getProvinceName());
				provinceCity.setSize(province.getSize());
				provinceCity.setState(province.getState());
				provinceCity.setCompleteCode(province.getcompleteCode());
				child.setProvince(true);
				child.setOffLineCity(provinceCity);
				return convertView;
			}
			// Skips the province row, so child 3 shows city 2.
			childPosition--;
		}
		// Reset because a recycled view may last have shown a province row.
		child.setProvince(false);
		child.setOffLineCity(province.getCityList().get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		mIsOpen[groupPosition] = false;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		mIsOpen[groupPosition] = true;
	}
}
