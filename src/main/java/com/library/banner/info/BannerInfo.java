/*
 * Holds one banner entry: id, title, description, image, click type, jump target (go and goid),
 * web URL, and start, end and duration text. parser fills an instance from a JSON object string,
 * where later keys overwrite earlier ones for the same field. The Parcelable pair moves it between
 * components as a fixed array of 11 strings. AdvertisementManager reads Type to pick the click
 * route, go and goid to build the target Intent, and DurTime for each slide's flip time.
 */
package com.library.banner.info;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.util.DataConverter;
import com.library.util.Validator;

public class BannerInfo extends ImageAble implements Parcelable {

	/**
	 * Values carried as text in go and matched in AdvertisementManager.makeAdvActionIntent; a go
	 * value with no case there, such as 4, yields no Intent and the click does nothing.
	 */
	public interface JumpType {
		int Home = 1;
		// 信息详情
		int NotifyDetail = 2;
		// 栏目文章
		int ActicleColumn = 3;
		// 培训
		int StartRunning = 6;

		// 发帖
		int PostDetail = 5;

		// 运动记录
		int TrainingRecord = 8;

		// 我的勋章
		int MyBadge = 10;
		// 进入群页面
		int GroupMain = 11;
		// 群信息
		int GroupIntro = 12;

		// 个人信息
		int UserInformation = 13;
		// 活动详情 html
		int ActivityDetailWeb = 14;

		// 跳转我的粉丝列表
		int FansList = 16;
		// 跳转我的关注列表
		int FollowList = 17;
		
		int ActivityListOffice=18;
		
		//群管理
		int GroupMemberManage = 19;
		//活动详情
		int ActivityDetailNative = 20;
		
		//活动图片查看
		int ActivityPhotoDetail = 21;
		
		//赛事详情
		int MatchDetail = 23;

	}

	public interface ColumnType {
		int Start = 1;
		int Artcle = 2;
		int TrainingMain = 3;
	}

	/**
	 * Matched against Type in onBannerBarClick to choose between doing nothing, opening a native
	 * screen, or opening WebUrl in a web view.
	 */
	public interface BannerType {
		int Undo = 0;
		int Column = 1;
		int URL = 2;
	}

	// ---------------------------------------------------
	String BnId;
	/**
	 * Defaults to true; parser sets it from the notify key, where only the value 1 counts as true.
	 */
	boolean notify = true;
	String Title;
	String Description;
	int Type;
	String jumpurl;
	/**
	 * Filled from the module key or, when present, the url key, which wins because it is applied
	 * later.
	 */
	String WebUrl;
	String StartTime;
	String EndTime;
	/**
	 * Kept as text; the flip-time callback parses it and falls back to 5.
	 */
	String DurTime;
	/**
	 * Jump number as text, from submodule or go, with go winning when both are present.
	 */
	String go;
	String goid;

	public String getId() {
		return BnId;
	}

	public void setId(String id) {
		BnId = id;
	}

	public BannerInfo() {
		super();
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getWebUrl() {
		return WebUrl;
	}

	public void setWebSite(String webSite) {
		WebUrl = webSite;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public void setJumpurl(String jumpurl) {
		this.jumpurl = jumpurl;
	}

	/**
	 * The context is ignored; the image always gets the fixed scale type 2015 with the given cache
	 * flag.
	 */
	public void setImageUrl(Context context, String url, boolean ignoreCache) {
		super.setImageUrl(url, 2015,
				ignoreCache);
	}

	public String getDurTime() {
		return DurTime;
	}

	public void setDurTime(String durTime) {
		DurTime = durTime;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getGo() {
		return go;
	}

	public void setGo(String go) {
		this.go = go;
	}

	public String getGoId() {
		return goid;
	}

	public void setGoId(String goid) {
		this.goid = goid;
	}

	// -------------------------------------------------
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the same 11 positions in this order. notify, Description and
		// jumpurl are not written, so after a round trip notify is true and the other two are
		// null.
		dest.writeStringArray(new String[] { // 11 ids
				BnId, Title, getImageUrl(), getScaleType() + "", StartTime,
				EndTime, DurTime, getType() + "", WebUrl, go, goid });
	}

	public static final Parcelable.Creator<BannerInfo> CREATOR = new Parcelable.Creator<BannerInfo>() {
		@Override
		public BannerInfo createFromParcel(Parcel in) {
			BannerInfo p = new BannerInfo();
			// readStringArray needs an array of exactly the written length, so this must stay 11
			// in step with writeToParcel.
			String[] array = new String[11];
			in.readStringArray(array);
			try {
				p.setId(array[0]);
				p.setTitle(array[1]);
				p.setImageUrl(array[2],
						DataConverter.parseInt(array[3]));
				p.setStartTime(array[4]);
				p.setEndTime(array[5]);
				p.setDurTime(array[6]);
				p.setType(DataConverter.parseInt(array[7]));
				p.setWebSite(array[8]);
				p.setGo(array[9]);
				p.setGoId(array[10]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return p;
		}

		@Override
		public BannerInfo[] newArray(int size) {
			return new BannerInfo[size];
		}
	};

	/**
	 * Returns false on empty input, a null target or any parse error; BaseInfo.parser runs first
	 * and the known keys then override its fields. When several keys feed one field, the last
	 * present wins: for {"bnid":"a","id":"b"} the id ends as "b", and a msgid key would override
	 * both.
	 */
	public static boolean parser(String src, BannerInfo info, int scaleType) {
		boolean ret = false;
		if (!Validator.isEffective(src) || info == null)
			return false;
		try {
			BaseInfo.parser(src, info);
			ret = true;
			JSONObject json = JSONObject.parseObject(src);
			if (json.containsKey("bnid")) {
				info.setId(json.getString("bnid"));
			}
			if (json.containsKey("id")) {
				info.setId(json.getString("id"));
			}
			if (json.containsKey("msgid")) {
				info.setId(json.getString("msgid"));
			}
			if (json.containsKey("notify")) {
				info.setNotify(json.getIntValue("notify") == 1);
			}
			// img, imgurl and avatar all set the image with ignoreCache true; the last of them
			// present wins.
			if (json.containsKey("img")) {
				info.setImageUrl(json.getString("img"), scaleType, true);
			}
			if (json.containsKey("imgurl")) {
				info.setImageUrl(json.getString("imgurl"), scaleType,
						true);
			}
			if (json.containsKey("avatar")) {
				info.setImageUrl(json.getString("avatar"), scaleType,
						true);
			}
			if (json.containsKey("title")) {
				info.setTitle(json.getString("title"));
			}
			if (json.containsKey("desc")) {
				info.setDescription(json.getString("desc"));
			}
			if (json.containsKey("content")) {
				info.setDescription(json.getString("content"));
			}
			if (json.containsKey("type")) {
				info.setType(json.getIntValue("type"));
			}
			if (json.containsKey("submodule")) {
				info.setGo(json.getString("submodule"));
			}
			if (json.containsKey("go")) {
				info.setGo(json.getString("go"));
			}
			if (json.containsKey("goid")) {
				info.setGoId(json.getString("goid"));
			}
			if (json.containsKey("module")) {
				info.setWebSite(json.getString("module"));
			}
			if (json.containsKey("url")) {
				info.setWebSite(json.getString("url"));
			}
			if (json.containsKey("starttime")) {
				info.setStartTime(json.getString("starttime"));
			}
			if (json.containsKey("duriation")) {
				info.setDurTime(json.getString("duriation"));
			}
			// dur is applied after duriation, so it wins when both are present.
			if (json.containsKey("dur")) {
				info.setDurTime(json.getString("dur"));
			}
			if (json.containsKey("endtime")) {
				info.setEndTime(json.getString("endtime"));
			}
			if (json.containsKey("jumpurl")) {
				info.setJumpurl(json.getString("jumpurl"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return ret;
	}

	@Override
	public String toString() {
		return "BannerInfo [BnId=" + BnId + ", notify=" + notify + ", Type="
				+ Type + ", Title=" + Title + ", go=" + go + ", goid=" + goid 
				+ ", WebUrl=" + WebUrl + ", StartTime=" + StartTime
				+ ", DurTime=" + DurTime + ", EndTime=" + EndTime
				+ ", Description=" + Description + "]";
	}
}
