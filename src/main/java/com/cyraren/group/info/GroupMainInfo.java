/*
 * Gathers the group home screen response into one object: current group, chat account, notice,
 * banner, function area, the user's group list, pinned and listed activities, the fee-collection
 * record, red-point messages and group-creation flags. The static parser fills an existing
 * instance key by key, hands each sub-object to its own parser, and recurses into a nested data
 * string with the same instance. The data recursion runs after most keys but before bannerinfo, so
 * nested values win for fields read earlier, while a top-level bannerinfo wins over a nested one.
 * getGroupWithoutCurList then uses the parsed group and group list together.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.banner.info.BannerInfo;
import com.library.banner.info.BannerSheetInfo;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;
import com.library.info.RedPointInfo;
import com.cyraren.user.info.ChatUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMainInfo extends BaseInfo {

	/**
	 * Integer ids for function-area entries, one per kind listed below.
	 */
	public interface FunctionJumpId {
		/**
		 * 1-活动，2-排行，3-交流，4-聊天室(社群)
		 * 5-训练课程，6-跑步，7-成员，8-组管理，9公告,10活动购买,11挑战
		 */
		int Activity = 1;
		int Rank = 2;
		int BBS = 3;
		int ChatRoom = 4;
		int RunningLesson = 5;
		int RunningDetail = 6;
		int Member = 7;
		int Manage = 8;
		int Notice = 9;
		int store=10;
		int challenge=11;
	}

	/**
	 * 轮播图
	 */
	BannerInfo bannerinfo;
	/**
	 * 当前组
	 */
	GroupInfo group;
	/**
	 * imgroupinfo 账号信息
	 */
	ChatUserInfo imGroup;

	BannerSheetInfo notice;


	ClockInfo clockinfo;

	/**
	 * 功能区数据
	 */
	List<CategoryInfo> function;
	/**
	 * 组列表
	 */
	List<GroupInfo> groupList;
	/**
	 * 置顶活动信息
	 */
	ActivityInfo topActivity;
	/**
	 * 活动列表
	 */
	List<ActivityInfo> activityList;
	boolean canCreatNew;// 是否可以创建更多小组
	String creattips;// 创建组的提示
	List<RedPointInfo> redPointList;// 消息列表

	public List<RedPointInfo> getRedPointList() {
		return redPointList;
	}

	public void setRedPointList(List<RedPointInfo> redPointList) {
		this.redPointList = redPointList;
	}

	public BannerInfo getBannerinfo() {
		return bannerinfo;
	}

	public void setBannerinfo(BannerInfo bannerinfo) {
		this.bannerinfo = bannerinfo;
	}

	public boolean isCanCreatNew() {
		return canCreatNew;
	}

	public void setCanCreatNew(boolean canCreatNew) {
		this.canCreatNew = canCreatNew;
	}

	public String getCreattips() {
		return creattips;
	}

	public void setCreattips(String creattips) {
		this.creattips = creattips;
	}

	public ClockInfo getClockinfo() {
		return clockinfo;
	}

	public void setClockinfo(ClockInfo clockinfo) {
		this.clockinfo = clockinfo;
	}

	public GroupInfo getGroup() {
		return group;
	}

	public void setGroup(GroupInfo group) {
		this.group = group;
	}

	public ChatUserInfo getImGroup() {
		return imGroup;
	}

	public void setImGroup(ChatUserInfo imGroup) {
		this.imGroup = imGroup;
	}

	public BannerSheetInfo getNotice() {
		return notice;
	}

	public void setNotice(BannerSheetInfo notice) {
		this.notice = notice;
	}

	public List<CategoryInfo> getFunction() {
		return function;
	}

	public void setFunction(List<CategoryInfo> function) {
		this.function = function;
	}

	public List<GroupInfo> getGroupList() {
		return groupList;
	}

	/**
	 * Returns the group list minus entries whose gnum equals the current group's, as a new list.
	 * If either is null, the stored list itself (possibly null) comes back unfiltered. Example:
	 * gnums A, B, C with current A give B, C; duplicates of A are all dropped.
	 */
	public List<GroupInfo> getGroupWithoutCurList() {
		if (groupList == null || group == null) {
			return groupList;
		}
		List<GroupInfo> list = new ArrayList<>();

		for (int i = 0; i < groupList.size(); i++) {
			GroupInfo curgroup = groupList.get(i);
			if (!group.getGnum().equals(curgroup.getGnum())) {
				list.add(curgroup);
			}
		}

		return list;
	}

	public void setGroupList(List<GroupInfo> groupList) {
		this.groupList = groupList;
	}

	public ActivityInfo getTopActivity() {
		return topActivity;
	}

	public void setTopActivity(ActivityInfo topActivity) {
		this.topActivity = topActivity;
	}

	public List<ActivityInfo> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<ActivityInfo> activityList) {
		this.activityList = activityList;
	}

	/**
	 * Returns false only for a null argument. Otherwise it returns true, even after an exception,
	 * which is printed and leaves the fields set so far in place.
	 */
	public static boolean parser(String respose, GroupMainInfo sheetInfo) {
		if (respose == null || sheetInfo == null) {
			return false;
		}
		try {
			BaseInfo.parser(respose, sheetInfo);
			JSONObject jobject = JSONObject.parseObject(respose);

			if (jobject.containsKey("redpointinfo")) {// 消息列表
				JSONArray ls = jobject.getJSONArray("redpointinfo");
				List<RedPointInfo> linfo = new ArrayList<>();
				for (int i = 0; i < ls.size(); i++) {
					RedPointInfo hinfo = new RedPointInfo();
					RedPointInfo.parser(ls.getString(i), hinfo);
					linfo.add(hinfo);
				}
				sheetInfo.setRedPointList(linfo);
			}
			if (jobject.containsKey("rungroupinfo")) {// 组信息
				GroupInfo hinfo = new GroupInfo();
				GroupInfo.parser(jobject.getString("rungroupinfo"), hinfo);
				sheetInfo.setGroup(hinfo);
			}
			if (jobject.containsKey("imgroupinfo")) {// 账号信息
				ChatUserInfo hinfo = new ChatUserInfo();
				ChatUserInfo.parser(jobject.getString("imgroupinfo"), hinfo);
				sheetInfo.setImGroup(hinfo);
			}
			// The notice parser receives the whole response text, not the notice value, together
			// with the code 2002 that the banner below also uses.
			if (jobject.containsKey("notice")) {// 公告
				BannerSheetInfo hinfo = new BannerSheetInfo();
				BannerSheetInfo.parser(jobject.toJSONString(), hinfo, 2002);
				sheetInfo.setNotice(hinfo);
			}
			if (jobject.containsKey("functioninfo")) {// 功能区
				if (jobject.getJSONObject("functioninfo").containsKey("list")) {
					JSONArray ls = jobject.getJSONObject("functioninfo").getJSONArray("list");
					List<CategoryInfo> linfo = new ArrayList<>();
					for (int i = 0; i < ls.size(); i++) {
						CategoryInfo hinfo = new CategoryInfo();
						CategoryInfo.parser(ls.getString(i), hinfo);
						linfo.add(hinfo);
					}
					sheetInfo.setFunction(linfo);
				}
			}
			// curgid falls back to an empty string when no group has been parsed yet, so no entry
			// is marked selected. rungroupinfo must therefore be read before mylist at the same
			// level; a group found only inside data arrives after this loop runs.
			if (jobject.containsKey("mylist")) {//组列表
				String curgid = "";
				GroupInfo curginfo = sheetInfo.getGroup();
				if (curginfo != null) {
					curgid = curginfo.getGnum();
				}
				JSONArray ls = jobject.getJSONArray("mylist");
				List<GroupInfo> linfo = new ArrayList<>();
				for (int i = 0; i < ls.size(); i++) {
					GroupInfo hinfo = new GroupInfo();
					GroupInfo.parser(ls.getString(i), hinfo);
					// Sets sel on the entry whose gnum matches the current group.
					hinfo.setSel(hinfo.getGnum().equals(curgid));
					linfo.add(hinfo);
				}
				sheetInfo.setGroupList(linfo);
			}
			if (jobject.containsKey("topactivity")) {//置顶活动
				ActivityInfo hinfo = new ActivityInfo();
				ActivityInfo.parser(jobject.getString("topactivity"), hinfo);
				sheetInfo.setTopActivity(hinfo);
			}
			if (jobject.containsKey("acitivityinfo")) {//组活动列表
				JSONArray ls = jobject.getJSONArray("acitivityinfo");
				List<ActivityInfo> linfo = new ArrayList<>();
				for (int i = 0; i < ls.size(); i++) {
					ActivityInfo hinfo = new ActivityInfo();
					ActivityInfo.parser(ls.getString(i), hinfo);
					linfo.add(hinfo);
				}
				sheetInfo.setActivityList(linfo);
			}
			// Both acitivityinfo and acitivitylist fill the same field; when both keys are
			// present, this later list replaces the earlier one.
			if (jobject.containsKey("acitivitylist")) {//组活动列表
				JSONArray ls = jobject.getJSONArray("acitivitylist");
				List<ActivityInfo> linfo = new ArrayList<>();
				for (int i = 0; i < ls.size(); i++) {
					ActivityInfo hinfo = new ActivityInfo();
					ActivityInfo.parser(ls.getString(i), hinfo);
					linfo.add(hinfo);
				}
				sheetInfo.setActivityList(linfo);
			}
			if (jobject.containsKey("clockinfo")) {// 跑团打卡金字段
				JSONObject jsonbanner = jobject.getJSONObject("clockinfo");
				ClockInfo binfo = new ClockInfo();
				ClockInfo.parser(jsonbanner.toString(), binfo);
				sheetInfo.setClockinfo(binfo);
			}

			// Only the value 1 enables creation; 0, 2 or any other integer gives false.
			if (jobject.containsKey("createnew")) {// 是否可以创建更多组
				int createnew = jobject.getIntValue("createnew");
				sheetInfo.setCanCreatNew(createnew == 1);
			}
			if (jobject.containsKey("createtips")) {// 是否可以创建更多组提示
				sheetInfo.setCreattips(jobject.getString("createtips"));
			}

			// The nested data string is parsed into this same instance, so any of the keys above
			// found inside it overwrite the top-level values just set.
			if (jobject.containsKey("data")) {// 嵌套数据
				GroupMainInfo.parser(jobject.getString("data"), sheetInfo);
			}

			// Read after the data recursion, so a top-level bannerinfo replaces one found inside
			// data.
			if (jobject.containsKey("bannerinfo")) {// 轮播图
				BannerInfo hinfo = new BannerInfo();
				BannerInfo.parser(jobject.getString("bannerinfo"), hinfo, 2002);
				sheetInfo.setBannerinfo(hinfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}
