/*
 * Holds one run record: summary strings, a GPS point track, and the split and cadence tables
 * derived from that track. Records are filled by parser from JSON, which recurses into nested
 * "recordinfo" and "data" objects and also builds pointList from "points". The Parcelable CREATOR
 * is a second source and carries only nine strings and the type. initDetail(Context) must run
 * after pointList is set: it walks the points once, stores the raw 200 m split table under key 0,
 * fills the cadence table and best times, and overwrites the distance, duration, pace and calorie
 * strings. getPaceSheetInfo reads that key-0 table, so it depends on initDetail having run first.
 */
package com.cyraren.training.info;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.banner.info.BannerInfo;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.ShareInfo;
import com.library.info.UserInfo;
import com.library.util.DataConverter;
import com.library.util.LibConfigure;
import com.library.util.LogUtil;
import com.library.util.Validator;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanInfo extends ImageAble {
	private static final String TAG = "PlanInfo";
	String lid;
	String id;
	String tid;
	int cid;
	String date;// 日期
	/**
	 * initDetail adds to this value without resetting it first.
	 */
	int effectiveTime = 0;//有效跑步时间 单位秒
	String req;// 要求
	String pace;// 配速
	String distance;//公里
	String duration;// 耗时
	String ca;// 卡路里
	String pointsPath;
	String pointsStr;
	
	/**
	 * Set by initDetail as totalTime*1000/totaldistance, i.e. time per 1000 m; for example 1800
	 * over 5000 m gives 360.
	 */
	long averagePace = 0; // 整次跑步平均配速
	/**
	 * The best5 to best42 fields are set by initDetail from the split table; 0 means no split
	 * passed that distance.
	 */
	long best5=0;
	long best10=0;
	long best21=0;
	long best42=0;
	long trainingid = 0;
	
	String wtemp;//当次跑步天气
	String wimgurl;//当次跑步天气
	private UserInfo userinfo;
	
	ShareInfo shareinfo;
	String alarmtips;
	/**
	 * Filled by parser from the "points" key or by parserPointList from pointsStr; initDetail
	 * reads it as its input.
	 */
	List<PointInfo> pointList;
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	private BannerInfo bannerinfo;
	/**分割配速信息*/
	private Map<Integer, PaceSheetInfo> paceSheetMap;
	private StepsSheetInfo stepsSheetInfo;
	/** 类型*/
	int type;
	
	String shareurl;// 分享的URL链接
	String content;
	
	/**
	 * Starts as Wait4Upload; the allowed values are the PlanStatus constants below.
	 */
	int status = PlanStatus.Wait4Upload; // 计划的状态
	
	public BannerInfo getBannerinfo() {
		return bannerinfo;
	}

	public void setBannerinfo(BannerInfo bannerinfo) {
		this.bannerinfo = bannerinfo;
	}

	public String getWimgurl() {
		return wimgurl;
	}

	public void setWimgurl(String wimgurl) {
		this.wimgurl = wimgurl;
	}

	public String getWtemp() {
		return wtemp;
	}

	public void setWtemp(String wtemp) {
		this.wtemp = wtemp;
	}

	public long getTrainingid() {
		return trainingid;
	}

	public void setTrainingid(long trainingid) {
		this.trainingid = trainingid;
	}

	public long getBest5() {
		return best5;
	}

	public void setBest5(long best5) {
		this.best5 = best5;
	}

	public long getBest10() {
		return best10;
	}

	public void setBest10(long best10) {
		this.best10 = best10;
	}

	public long getBest21() {
		return best21;
	}

	public void setBest21(long best21) {
		this.best21 = best21;
	}

	public long getBest42() {
		return best42;
	}

	public void setBest42(long best42) {
		this.best42 = best42;
	}

	public long getAveragePace() {
		return averagePace;
	}

	public void setAveragePace(long averagePace) {
		this.averagePace = averagePace;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(int effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
	public String getReq() {
		return req;
	}

	public void setReq(String req) {
		this.req = req;
	}

	public ShareInfo getShareinfo() {
		return shareinfo;
	}

	public void setShareinfo(ShareInfo shareinfo) {
		this.shareinfo = shareinfo;
	}

	public String getPace() {
		return pace;
	}

	public void setPace(String pace) {
		this.pace = pace;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getCa() {
		return ca;
	}

	public void setCa(String ca) {
		this.ca = ca;
	}

	public String getPointsPath() {
		return pointsPath;
	}

	public void setPointsPath(String pointsPath) {
		this.pointsPath = pointsPath;
	}

	public String getPointsStr() {
		return pointsStr;
	}

	public void setPointsStr(String pointsStr) {
		this.pointsStr = pointsStr;
	}

	public List<PointInfo> getPointList() {
		return pointList;
	}

	public void setPointList(List<PointInfo> pointList) {
		this.pointList = pointList;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	

	public String getAlarmtips() {
		return alarmtips;
	}

	public void setAlarmtips(String alarmtips) {
		this.alarmtips = alarmtips;
	}
	

	public StepsSheetInfo getStepsSheetInfo() {
		return stepsSheetInfo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	/**
	 * Does nothing unless pointsStr is effective; otherwise it replaces pointList with a new list
	 * holding one PointInfo per array element, parsed in array order.
	 */
	public void parserPointList(){
		if(Validator.isEffective(pointsStr)){
			JSONArray array = JSONArray.parseArray(pointsStr);
			pointList = new ArrayList<PointInfo>();
			for(int i = 0 ; array != null && i < array.size(); i ++){
				PointInfo info = new PointInfo();
				PointInfo.parser(array.getString(i), info);
				pointList.add(info);
			}
		}
	}
	/**
	 * 获取原始速度表
	 * @return
	 */
	public PaceSheetInfo getPaceSheetInfo(){
		// Key 0 is stored by initDetail, so this returns the raw split table without merging.
		return getPaceSheetInfo(0);
	}
	/**
	 * 获取配速表
	 * @param unit : 统计单位，0 原始数据  1 每千米进行数据合并  5  每五千米数据合并
	 * @return
	 */
	public PaceSheetInfo getPaceSheetInfo(int unit){
		// Merged tables are cached, so a unit is built only once per initDetail call.
		if(paceSheetMap != null){
			if(paceSheetMap.containsKey(unit)) return paceSheetMap.get(unit);
		}
		// The new sheet goes into the map before it is filled, so a later call for the same unit
		// gets this same object.
		PaceSheetInfo sheet = paceSheetMap.get(0);
		PaceSheetInfo sheet_re = new PaceSheetInfo();
		paceSheetMap.put(unit, sheet_re);
		if(sheet != null){
			sheet_re.setMaxX(sheet.getMaxX());
			List<PaceInfo> paceList = sheet.getList();
			if(paceList != null){
				PaceInfo info = null;
				long lastTotalTime = 0;//上一个合并单位总时长
				int lastDistance = 0;//上一个分段点距离
				for(int i = 0 ; i < paceList.size(); i ++){
					info = paceList.get(i);
					int distance = info.getDistance();// current distance
					// An entry is emitted when the raw distance crosses a multiple of unit km, and
					// always for the last raw entry. For unit 1, going from 800 to 1000 gives
					// 1000/1000=1 > 800/1000=0, so a 1 km entry is written.
					if(distance/(unit*1000) > lastDistance/(unit*1000) 
							|| i == paceList.size()-1) {
						PaceInfo info_re = new PaceInfo();
						info_re.setUnit(unit);
						info_re.setDistance(distance);
						info_re.setTotalTime(info.getTotalTime());
						// Raw entries carry cumulative totalTime, so the time for this bucket is
						// the difference from the previous emitted entry.
						info_re.setStageTime(info.getTotalTime() - lastTotalTime );
						long stageTime = info_re.getStageTime();
						int distance_temp = distance - lastDistance;
						LogUtil.e(TAG, "stageTime : " + stageTime + " distance : " + distance_temp);
						// A full bucket covers unit km, so dividing by unit gives time per km; for
						// unit 5 a stage of 1500 gives 300.
						info_re.setPace(info_re.getStageTime()/unit);
						if(i == paceList.size()-1){
							info_re.setIslast(true);
							if(distance_temp != 0){
								// The last bucket is usually partial, so its pace is the stage
								// time scaled to 1000 m over the distance past lastDistance
								// truncated to whole km. For example, stage 420 with lastDistance
								// 5000 and distance 6300 gives 420/1300*1000 = 323.
								info_re.setPace((long) ((float)info_re.getStageTime()/(distance-lastDistance/1000*1000)*1000));
							}
						}
						sheet_re.addPaceInfo(info_re);
						// These two values are the start of the next bucket.
						lastTotalTime = info.getTotalTime();
						lastDistance = distance;
					}
				}
			}
		}
		
		return sheet_re;
	}
	
	
	/**
	 * Point states are 0 running, 1 start, 2 pause and 3 pause end. Points with a valid position
	 * add measured distance. Points whose latitude or longitude is 0 take a separate branch that
	 * uses step counts and timestamps only. If pointList is null, only an empty map is left and no
	 * summary field changes.
	 */
	public void initDetail(Context context){
			List<PointInfo> pointList = getPointList(); //原始数据
			// Recreating the map drops any merged tables cached by getPaceSheetInfo for an earlier
			// call.
			paceSheetMap = new HashMap<Integer, PaceSheetInfo>();
			if(pointList != null){
				stepsSheetInfo = new StepsSheetInfo();
				PaceSheetInfo paceSheet = new PaceSheetInfo();
				paceSheetMap.put(0, paceSheet);
				int size = pointList.size();
				// Metres per step: estimated from each cadence window and used to turn step counts
				// into distance when the position has not changed. It is treated as 1 while
				// unknown and capped at 2.
				double degree = 0; // 步幅
				PointInfo pausePoint = null;
				// The reference point that the next leg's distance and time are measured from; it
				// is cleared at a pause.
				PointInfo info = null; // 上一个有效点
				long totalTime = 0;
				float totaldistance = 0;//统计单次跑步的距离
				PointInfo beginInfo = null; // 步频统计起始点
				long pauseTotalTime = 0;
				long pauseStartTimestamp = 0;
				long pausePaceTime = 0;//单条分割配速记录时停顿的时间
				PointInfo lastPauseInfo = null;
				int pause_step = 0;
				// Timestamp of the last zero-position start or pause end, so that the time between
				// it and the next valid point can be counted.
				long stopTime = 0;
				int pause_steps_record = 0;
				int differ_step = 0; // 暂停后大跳变步数
				boolean isLost_in_pause = false; //记录是否有在暂停后 丢失点的情况
				// Becomes 1 after a zero-position pause and returns to 0 once the next valid
				// running point is handled.
				int address_time = 0; // 零点数据中是否处于暂停
				int pause_step_base = 0;
				int lastGapDistance = 0; // 上一个分割点（每200米）
				int maxStepsRate = 0;
				int averageStepsRate = 0;
				long lastGapTimeStamp = 0;
				int distance_pause_record = 0;
				for(int i = 0 ; i < size; i ++){
					PointInfo current = pointList.get(i);
					if(current.getLatitude() != 0 
							&& current.getLongitude() != 0){
						int state = current.getState();
						if(state == 0){ // 运行点
							if(beginInfo == null){
								beginInfo = current;
							}
							// This is the first running point with no reference point, so only the
							// time since a zero-position start is counted and this point becomes
							// the reference.
							if(info == null && lastPauseInfo == null){
								if(stopTime != 0){
									totalTime += current.getTimestamp() - stopTime;
								}
								lastGapTimeStamp = current.getTimestamp();
								info = current;
								differ_step = 0;
							}else{
								// After a valid-position pause the reference is null, so the leg
								// is measured from the pause point.
								if(info == null){
									info = lastPauseInfo;
								}
								float distance = (float) distanceMeter(current.getLongitude(), current.getLatitude(), info.getLongitude(), info.getLatitude());
								if(distance == 0 && i > 0){ // 位置未变化时用步数估算距离
									if(degree == 0){
										degree = 1;
									}
									if(degree > 2){
										degree = 2;
									}
									// Example: 20 steps with a stride of 1.2 gives an estimated 24
									// m.
									distance = (float) ((current.getSteps() - info.getSteps()) * degree);
								}
								// A leg counts as effective time when it is faster than 0.8
								// distance units per timestamp unit, or when its distance is 0.
								if(distance == 0 || distance / (current.getTimestamp() - info.getTimestamp()) > 0.8){
									effectiveTime += current.getTimestamp() - info.getTimestamp();
								}
								// Legs of 320 m or more add time but no distance. After a
								// zero-position pause, time is counted from stopTime instead of
								// from the reference point.
								if( distance < 320 && address_time == 0 ){
									totaldistance += Math.round(distance);
									totalTime += current.getTimestamp() - info.getTimestamp();
								}else if(distance < 320 && address_time != 0){
									totalTime += current.getTimestamp() - stopTime;
								}else if(distance >= 320  && address_time == 0) { //超出正常误差距离
									totalTime += current.getTimestamp() - info.getTimestamp();
								}else if(isLost_in_pause){
									totalTime += current.getTimestamp() - stopTime;
								}
								// When a zero-position pause ended, its steps are removed from the
								// cadence window. A step counter lower than the base taken at the
								// pause end uses this leg's step difference instead of pause_step.
								if(isLost_in_pause && current.getSteps() - pause_step_base < 0 && pause_step_base != 0 && info != null){
									pause_steps_record += current.getSteps() - info.getSteps();
									pause_step_base = 0;
								}else if(isLost_in_pause && current.getSteps() - pause_step_base >= 0 && pause_step_base != 0){
									pause_steps_record += pause_step;
									pause_step_base = 0;
								}
								// A cadence entry is written once at least 60 time units have
								// passed since the window start, not counting pauses.
								if(current.getTimestamp() - beginInfo.getTimestamp() - pauseTotalTime >= 60){ // 每分钟记录一次步频
									StepsInfo stepsInfo = new StepsInfo();
									stepsInfo.setDistance(totaldistance);
									// Steps per minute in the window, excluding pause steps; 170
									// steps over 60 gives 170. The value is then clamped to the
									// range 0 to 280.
									int speed = (int) ((current.getSteps() - beginInfo.getSteps() - pause_steps_record) / ((current.getTimestamp() - beginInfo.getTimestamp() - pauseTotalTime) / 60f));
									stepsInfo.setStep(current.getSteps() - beginInfo.getSteps() - pause_steps_record);
									if(speed >= 280){
										speed = 280;
									}
									if(speed < 0){ speed = 0 ;}
									stepsInfo.setStepRate(speed);
									if(current.getSteps() - beginInfo.getSteps() - pause_steps_record != 0){
										// The stride is the distance added since the last window
										// divided by the window's steps; values outside 0 to 2
										// become 2.
										degree = (totaldistance - distance_pause_record) / (current.getSteps() - beginInfo.getSteps() - pause_steps_record);
									}
									if(degree > 2 || degree < 0) {
										degree = 2;
									}
									stepsInfo.setStepAmplitude(degree);
									if(speed != 0){ // 不记录未移动的信息
										stepsSheetInfo.addStepsInfo(stepsInfo);
									}
									if(maxStepsRate < speed){
										maxStepsRate = speed;
									}
									// Resets the window so the next cadence entry covers only what
									// follows this point.
									distance_pause_record = (int) totaldistance;
									if(distance == 0){
										totaldistance += (int) ((current.getSteps() - info.getSteps()) * degree);
									}
									beginInfo = current;
									pause_steps_record = 0;
									pauseTotalTime = 0;
									pause_step = 0;
									isLost_in_pause = false;
								}
								// Counts the number of whole 200 m gaps reached. For example, 610
								// m gives 3, and if lastGapDistance was 2, one split is written.
								int gapDistance = (int) (totaldistance / 200);
								if(gapDistance > lastGapDistance){
									PaceInfo point = new PaceInfo();
									point.setDistance((int) totaldistance);
									point.setStageTime(current.getTimestamp() - lastGapTimeStamp - pausePaceTime);
									point.setTotalTime(totalTime);
									point.setLatitude(current.getLatitude());
									point.setLongitude(current.getLongitude());
									// Pace is the time per 1000 m over the gaps covered; a stage
									// of 70 over one 200 m gap gives 350. If two gaps are crossed
									// at once, the stage time is divided over 400 m.
									point.setPace((long) (point.getStageTime() * 1000L / ((gapDistance - lastGapDistance) * 200f)));
									Log.e(TAG, "gapDistance : " + gapDistance + "*200 lastGapDistance : " + lastGapDistance + "*200 timestamp : " + current.getTimestamp() + " lastGapTimeStamp : " + lastGapTimeStamp + " pausePaceTime : " + pausePaceTime
											+ "\nstageTime : " + point.getStageTime() + " totalTime : " + totalTime + " pace : " + point.getPace());
									paceSheet.addPaceInfo(point);
									lastGapTimeStamp = current.getTimestamp();
									pausePaceTime = 0;//分割记录后，将暂停的时间清空
								}else{
									gapDistance = lastGapDistance;
								}
								lastGapDistance = gapDistance;
								stopTime = 0;
								differ_step = 0;
								address_time = 0;
								info = current;
							}
						}else if(2 == state){ // 暂停
							// Only the first pause point of a pause closes the current leg: its
							// distance, step-estimated distance and time are added up to the
							// pause.
							if(pausePoint == null){
								pauseStartTimestamp = current.getTimestamp(); // 中断时点的时间戳
								if(info != null){
									float distance = (float) distanceMeter(current.getLongitude(), current.getLatitude(), info.getLongitude(), info.getLatitude());
									if(distance < 320 ){
										totaldistance += Math.round(distance);
									}
									if(distance == 0){
										if(degree == 0){
											degree = 1;
										}
										if(degree > 2){
											degree = 2;
										}
										distance = (float) ((current.getSteps() - info.getSteps()) * degree);
										totaldistance +=  Math.round(distance);
									}
									// This leg uses a threshold of 1 for effective time, where
									// running points use 0.8.
									if((distance / (current.getTimestamp() - info.getTimestamp())) > 1){
										effectiveTime += current.getTimestamp() - info.getTimestamp();// 有效跑步时间
									}
									
									totalTime += current.getTimestamp() -  info.getTimestamp();// 总耗时
								}
								pausePoint = current;
							}
							// Clearing info makes the next running point measure from
							// lastPauseInfo, which always holds the latest pause point.
							if(address_time == 0){
								lastPauseInfo = current;
								info = null;
							}else{
								lastPauseInfo = current;
							}
						}else if(1 == state){ // 开始
							// A start resets the split timer and the cadence window to this point.
							lastGapTimeStamp = current.getTimestamp();
							info = current;
							beginInfo = info;
						}else if(3 == state){ // 暂停结束
							// Pause time is added to both the cadence and the split pause totals,
							// and steps taken while paused are kept out of cadence. This happens
							// only if a pause start was recorded.
							if(pauseStartTimestamp > 0){
								pause_steps_record += current.getSteps() - pausePoint.getSteps();
								pauseTotalTime += current.getTimestamp() - pauseStartTimestamp;
								pausePaceTime += current.getTimestamp() - pauseStartTimestamp;
								pausePoint = null;
								address_time = 0;
								pauseStartTimestamp = 0;
								isLost_in_pause = false;
							}
							info = current;
							lastPauseInfo = null;
						}
					}else if(1 == current.getState()){ //零点数据 开始
						stopTime = current.getTimestamp();
						lastGapTimeStamp = current.getTimestamp();
						beginInfo = current;
						info = beginInfo;
					}else if(2 == current.getState()){ //零点数据 暂停
						if(pausePoint == null){
							pauseStartTimestamp = current.getTimestamp();
							if(info != null){
								// More than 175 steps between the reference point and the pause is
								// taken as a jump and subtracted in the final cadence entry.
								if(current.getSteps() - info.getSteps() > 175){ //暂停时大跳变
									differ_step = current.getSteps() - info.getSteps();
								}
								totalTime += current.getTimestamp() - info.getTimestamp();
							}
							pausePoint = current;
						}
						info = null;
						address_time = 1;
					}else if(3 == current.getState()){ //零点数据 暂停结束
						if(pausePoint != null){
							pauseTotalTime += current.getTimestamp() - pauseStartTimestamp;
							pausePaceTime += current.getTimestamp() - pauseStartTimestamp;
						}
						stopTime = current.getTimestamp();
						// Only fewer than 100 steps during a zero-position pause are kept as pause
						// steps.
						if(pausePoint != null && current.getSteps() - pausePoint.getSteps() < 100){
							pause_step  += current.getSteps() - pausePoint.getSteps(); //评估停留移动状态
						}
						pause_step_base = current.getSteps();
						pausePoint = null;
						pauseStartTimestamp = 0;
						lastPauseInfo = null;
						isLost_in_pause = true;
					}else if(current.getState() == 0){ //零点数据 运行点，用步数表示距离
						if(info != null){
							if(current.getSteps() - info.getSteps() > 0){
								totaldistance += (current.getSteps() - info.getSteps()) * 1;
							}
							totalTime += current.getTimestamp() - info.getTimestamp();
						}
						info = current;
					}
					
					// The last point closes the final cadence window and the final split, then
					// fills the step totals.
					if(i == size - 1){
						StepsInfo stepsInfo = new StepsInfo();
						stepsInfo.setDistance(totaldistance);
						if(isLost_in_pause && info != null){
							pause_steps_record = current.getSteps() - info.getSteps();
						}
						if(pausePoint == null){
							pausePoint = info != null ? info : current;
						}
						// The final window runs from beginInfo to the pause point, or to the
						// reference point if no pause is open, minus paused time.
						int time_duration = (int) (pausePoint.getTimestamp() - beginInfo.getTimestamp() - pauseTotalTime);
						int step = pausePoint.getSteps() - beginInfo.getSteps() - pause_steps_record - differ_step; //去除暂停的步数和暂停大跳点
						stepsInfo.setStep(step);
						int speed = (int) (step / (time_duration / 60f));
						if(speed >= 280){
							speed = 280;
						}
						if(speed < 0){ speed = 0 ;}
						stepsInfo.setStepRate(speed);
						if(speed != 0 && time_duration > 0){
							stepsSheetInfo.addStepsInfo(stepsInfo);
						}
						List<StepsInfo> stepsList = stepsSheetInfo.getStepsList();
						int totalSteps;
						if(stepsList != null){
							totalSteps = 0;
							for(int j = 0 ; j < stepsList.size(); j ++){
								totalSteps += stepsList.get(j).getStep();
							}
							// Average cadence over the whole run: 3000 steps in 1200 gives 150.
							averageStepsRate = totalSteps * 60 / (int) totalTime;
							if(stepsList.size() == 1){
								maxStepsRate = averageStepsRate;
							}
						}else{
							totalSteps = 0;
						}
						// Average stride: total distance divided by all recorded steps.
						stepsSheetInfo.setAmplitude(totaldistance / totalSteps);//计算平均步幅
						stepsSheetInfo.setTotalSteps(totalSteps);
						stepsSheetInfo.setAverageStepsRate(averageStepsRate);
						stepsSheetInfo.setMaxStepsRate(maxStepsRate);
						// A final partial split is added when the distance is not a multiple of
						// 200. Its pace uses the metres past the last gap; for example, 5130 with
						// lastGapDistance 25 gives 130 m.
						if(totaldistance % 200 != 0){ // 最后不足200米的一段
							PaceInfo point = new PaceInfo();
							point.setDistance((int) totaldistance);
							point.setLatitude(current.getLatitude());
							point.setLongitude(current.getLongitude());
							if(pausePoint != null){
								point.setStageTime(pausePoint.getTimestamp() - lastGapTimeStamp - pausePaceTime);
							}
							point.setTotalTime(totalTime);
							point.setPace((long) (point.getStageTime() * 1000f / (totaldistance - lastGapDistance * 200)));
							List<PaceInfo> written = paceSheet.getList();
							// Skipped when the last split already ends at this exact distance, so
							// the table has no duplicate final entry.
							if(written == null || written.isEmpty() || written.get(written.size() - 1).getDistance() != (int) totaldistance){
								paceSheet.addPaceInfo(point);
							}
							stepsSheetInfo.setTotalTime(totalTime);
							pauseTotalTime = 0;
							pausePaceTime = 0;
						}else{
							pauseTotalTime = 0;
						}
						isLost_in_pause = false;
					}
				}
				// Best times are searched every 5th split. Each candidate is the cumulative time
				// difference between split i and the split 24, 49, 104 or 209 places earlier.
				// Until such a window exists, the cumulative time of the first split past the
				// distance is used.
				List<PaceInfo> list =  paceSheet.getList();
				if(list != null){
					long t5=0;
					long t10 = 0;
					long t21 = 0;
					long t42 = 0;
					int paceStep = 5;
					for(int i = 0 ; i < list.size(); i += paceStep){
						if(list.get(i).getDistance() > 5000 ){
							if(t5 > 0 && i >= 24 ){
								long t = (list.get(i).getTotalTime()-list.get(i-24).getTotalTime());
								if(t5 > t){
									t5 = t;
								}
							}else{
								t5 = list.get(i).getTotalTime();
							}
						}
						if(list.get(i).getDistance() > 10000 ){
							if(t10 > 0 && i >= 49 ){
								long t = (list.get(i).getTotalTime()-list.get(i-49).getTotalTime());
								if(t10 > t){
									t10 = t;
								}
							}else{
								t10 = list.get(i).getTotalTime();
							}
						}
						if(list.get(i).getDistance() > 21000 ){
							if(t21 > 0 && i >= 104 ){
								long t = (list.get(i).getTotalTime()-list.get(i-104).getTotalTime());
								if(t21 > t){
									t21 = t;
								}
							}else{
								t21 = list.get(i).getTotalTime();
							}
						}
						if(list.get(i).getDistance() > 42000 ){
							if(t42>0 &&i >= 209 ){
								long t = (list.get(i).getTotalTime()-list.get(i-209).getTotalTime());
								if(t42>t){
									t42 = t;
								}
							}else{
								t42 = list.get(i).getTotalTime();
							}
						}
					}
					setBest5(t5);
					setBest10(t10);
					setBest21(t21);
					setBest42(t42);
				}else{
					setBest5(0);
					setBest10(0);
					setBest21(0);
					setBest42(0);
				}
				
				stepsSheetInfo.setTotalDistance((int)totaldistance);
				paceSheet.setMaxX((int)totaldistance);
				// Kilometres rounded to two decimals: 5134 m gives round(513.4)=513, then 5.13.
				setDistance("" + Math.round(totaldistance / 10.0) / 100.0);
				setDuration("" + (totalTime));
				setEffectiveTime(effectiveTime);
				int averagePace = (int) (totalTime * 1000L / totaldistance);
				setPace("" + averagePace);
				setAveragePace(averagePace);
				// Calories are the user weight times km times 1.036; 60 kg over 5000 m gives
				// 310.8, stored as 310.
				setCa("" + (int)(DataConverter.parseFloat(LibConfigure.getUserWeight(context))*(totaldistance/1000f)*1.036));
			}
	}
	
	/**
	 * Great-circle distance in metres using the haversine formula with an Earth radius of 6378.137
	 * km. Longitude comes before latitude in each pair.
	 */
	public static double distanceMeter(double longitude1,double latitude1,  
			double longitude2,double latitude2) {  
			double Lat1 = latitude1 * Math.PI / 180.0; // 纬度  
			double Lat2 = latitude2 * Math.PI / 180.0;  
			double a = Lat2 - Lat1;//两点纬度之差  
			double b = longitude2 * Math.PI / 180.0 - longitude1 * Math.PI / 180.0; //经度之差  
			// Math.min keeps the asin argument at or below 1 when rounding pushes it above.
			double s = 2 * Math.asin(Math.min(1.0, Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(Lat1)*Math.cos(Lat2)*Math.pow(Math.sin(b/2),2))));
			s = s * 6378.137 * 1000;//乘地球半径（千米），换算为米  
			return s;  
	}
	
	public static interface PlanType{
		int HasTraining = 1;
		int Rest = 2;
	}
	/**
	 * Values used by the status field; a new record starts as Wait4Upload.
	 */
	public static interface PlanStatus{
		int Wait4Upload = 0;
		int Uploaded = 1;
		int Running = 2;
	}
	public static interface AddType{
		int Default = 0;
		int ByMapAuto = 1;
		int ByUser = 2;
		int ByAdmin = 3;
		int ExceptionData = 4;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[]{
				this.getId(),
				this.getDate(),
				this.getReq(),
				this.getPace(),
				this.getDistance(),
				this.getDuration(),
				this.getCa(),
				this.getPointsStr(),
				this.getContent()
		});
		dest.writeIntArray(new int[]{
				this.getType()
		});
		
	}
	public static final Parcelable.Creator<PlanInfo> CREATOR
	= new Parcelable.Creator<PlanInfo>() {
		public PlanInfo createFromParcel(Parcel source) {
			PlanInfo info = new PlanInfo();
			// The length 9 and the order of the setters must match the array written in
			// writeToParcel.
			String[] values = new String[9];
			source.readStringArray(values);
			info.setId(values[0]);
			info.setDate(values[1]);
			info.setReq(values[2]);
			info.setPace(values[3]);
			info.setDistance(values[4]);
			info.setDuration(values[5]);
			info.setCa(values[6]);
			info.setPointsStr(values[7]);
			info.setContent(values[8]);
			int[] intvalues = new int[1];
			source.readIntArray(intvalues);
			info.setType(intvalues[0]);
			return info;
		}

		public PlanInfo[] newArray(int size) {
			return new PlanInfo[size];
		}
	};
	/**
	 * Returns false only for null or empty input or a null target. A parse exception is caught and
	 * still returns true, with whatever fields were set before it.
	 */
	public static boolean parser(String jsonStr, PlanInfo info) {
		if (jsonStr == null || info == null || jsonStr.equals("")) {
			return false;
		}
		try {
			BaseInfo.parser(jsonStr, info);
			// Keys are applied in this order, so a later key wins over an earlier one: "trid" over
			// "rid", "time" over "date", "showmap" over "inputtype" over "type", and "imgurl" over
			// "inputtypeurl".
			JSONObject json = JSONObject.parseObject(jsonStr);
			if (json.containsKey("rid")) {
				info.setId(json.getString("rid"));
			}
			if (json.containsKey("cid")) {
				info.setCid(json.getIntValue("cid"));
			}
			if (json.containsKey("trid")) {
				info.setId(json.getString("trid"));
			}
			if (json.containsKey("date")) {
				info.setDate(json.getString("date"));
			}
			if (json.containsKey("time")) {
				info.setDate(json.getString("time"));
			}
			if (json.containsKey("req")) {
				info.setReq(json.getString("req"));
			}
			if (json.containsKey("pace")) {
				info.setPace(json.getString("pace"));
			}
			if (json.containsKey("distance")) {
				info.setDistance(json.getString("distance"));
			}
			if (json.containsKey("duration")) {
				info.setDuration(json.getString("duration"));
			}
			if (json.containsKey("ca")) {
				info.setCa(json.getString("ca"));
			}
			if (json.containsKey("content")) {
				info.setContent(json.getString("content"));
			}
			if (json.containsKey("alarmtips")) {
				info.setAlarmtips(json.getString("alarmtips"));
			}
			if (json.containsKey("type")) {
				info.setType(json.getIntValue("type"));
			}
			if (json.containsKey("inputtype")) {
				info.setType(json.getIntValue("inputtype"));
			}if (json.containsKey("showmap")) {
				info.setType(json.getIntValue("showmap"));
			}
			if (json.containsKey("inputtypeurl")) {
				info.setImageUrl(json.getString("inputtypeurl"),2002,true);
			}
			if (json.containsKey("imgurl")) {
				info.setImageUrl(json.getString("imgurl"),2002,true);
			}
			if (json.containsKey("shareurl")) {
				info.setShareurl(json.getString("shareurl"));
			}
			
			if (json.containsKey("userinfo")) {
				UserInfo userinfo = new UserInfo();
				UserInfo.parser(json.getString("userinfo"), userinfo);
				info.setUserinfo(userinfo);
			}
			if (json.containsKey("wtemp")) {
				info.setWtemp(json.getString("wtemp"));
			}
			if (json.containsKey("wimgurl")) {
				info.setWimgurl(json.getString("wimgurl"));
			}
			if(json.containsKey("points")){
				info.setPointsStr(json.getString("points"));
				// The raw string is kept as well, so parserPointList can rebuild the same list
				// later.
				JSONArray array = JSONArray.parseArray(json.getString("points"));
				if(array != null){
					List<PointInfo> list = new ArrayList<PointInfo>();
					for(int i = 0 ; i < array.size(); i ++){
						PointInfo info1 = new PointInfo();
						PointInfo.parser(array.getString(i), info1);
						list.add(info1);
					}
					info.setPointList(list);
				}
			}
			if (json.containsKey("shareinfo")) {
				ShareInfo shareinfo = new ShareInfo();
				ShareInfo.parser(json.getString("shareinfo"), shareinfo);
				info.setShareinfo(shareinfo);
			}
			if (json.containsKey("recordinfo")) {
				// Nested objects are parsed into the same record, so their fields replace values
				// read above.
				parser(json.getString("recordinfo"), info);
			}
			if (json.containsKey("data")) {
				parser(json.getString("data"), info);
			}
			if (json.containsKey("bannerinfo")) {
				BannerInfo bannerinfo = new BannerInfo();
				BannerInfo.parser(json.getString("bannerinfo"), bannerinfo,2002);
				info.setBannerinfo(bannerinfo);
			}
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
	
	/**
	 * Loads a JSON array of points from a file. It returns an empty list if the file is missing or
	 * unreadable, and keeps the points parsed before any error.
	 */
	public static List<PointInfo> debug(String path){
		List<PointInfo> pointlist = new ArrayList<PointInfo>();
		File file = new File(path);
		LogUtil.d(TAG, path + "  exists : " + file.exists() + " canRead : " + file.canRead());
		JSONArray array = null;
		if(file.exists() && file.canRead()){
			FileInputStream in = null;
			DataInputStream datain = null;
			try {
				in = new FileInputStream(file);
				datain = new DataInputStream(in);
				byte[] b = new byte[1024];
				int length = -1;
				StringBuffer buffer = new StringBuffer();
				while((length = datain.read(b)) > 0){
					buffer.append(new String(b,0,length));
				}
				array = JSONArray.parseArray(buffer.toString());
				for(int i = 0 ; i <array.size(); i ++){
					PointInfo info = new PointInfo();
					PointInfo.parser(array.getString(i), info);
					pointlist.add(info);
				}
				datain.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(datain != null){
					try {
						datain.close();
					} catch (Exception e2) {
					}
				}
				if(in != null){
					try {
						in.close();
					} catch (Exception e2) {
					}
				}
			}
		}
		return pointlist;
	}
	@Override
	public String toString() {
		// Prints only identity, summary and nested user and banner fields; the point data is left
		// out.
		return "PlanInfo [lid=" + lid + ", id=" + id + ", tid=" + tid
				+ ", date=" + date + ", req=" + req + ", pace=" + pace
				+ ", distance=" + distance + ", duration=" + duration
				+ ", Userinfo=" + userinfo + ", bannerinfo=" + bannerinfo
				+ "]";
	}
	@Override
	public int describeContents() {
		// No file descriptors are written by writeToParcel, so 0 is returned.
		return 0;
	}
	
}
