/*
 * Serves one numbered request for the app's screens. The value of datatype selects a switch case,
 * and the cases do things such as calling a RemoteServer endpoint and parsing the JSON reply into
 * an info object, building a fixed tab list from string resources, reading local training storage,
 * or passing the arguments to a list agent obtained from DataProvider. requireOperate reads
 * "MapKey" from the argument map, posts SHOW_DIALOG and runs the chosen case. Most cases read
 * their typed entries from that same map and then clear it. Unless the AsyncTask has been
 * cancelled, SearchFinished then carries the newest collected result and CLOSE_DIALOG follows, and
 * an exception anywhere takes the same reporting path.
 */
package com.library.datacenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.easemob.chat.EMConversation;
import com.library.banner.info.BannerSheetInfo;
import com.library.city.info.RegionInfo;
import com.library.communication.MessageConstant;
import com.library.communication.RemoteServer;
import com.library.database.RedPointDataHelper;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;
import com.library.info.CategorySheetInfo;
import com.library.info.RedPointInfo;
import com.library.info.UserInfo;
import com.library.info.UserSheetInfo;
import com.library.info.VersionInfo;
import com.library.map.info.OfflineMapInfo;
import com.library.map.info.OfflineMapSheetInfo;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.cyraren.R;
import com.cyraren.activity.info.AlbumInfo;
import com.cyraren.activity.info.AlbumSheetAgent;
import com.cyraren.challenge.info.ChallenInfo;
import com.cyraren.challenge.info.CreatSuccessInfo;
import com.cyraren.challenge.info.PublishInfo;
import com.cyraren.challenge.info.RewardInfo;
import com.cyraren.group.info.ActivityInfo;
import com.cyraren.group.info.GroupComSectionInfo;
import com.cyraren.group.info.GroupInfo;
import com.cyraren.group.info.GroupMainInfo;
import com.cyraren.group.info.GroupSearchTabInfo;
import com.cyraren.group.info.RecodeGroupinfo;
import com.cyraren.info.MessageSheetInfo;
import com.cyraren.marktest.info.TestSheetInfo;
import com.cyraren.match.info.MatchDetailInfo;
import com.cyraren.match.info.MatchRankSheetAgent;
import com.cyraren.match.info.MatchRewardData;
import com.cyraren.match.info.MatchSheetAgent;
import com.cyraren.match.info.MatchTabInfo;
import com.cyraren.news.info.ArticleInfo;
import com.cyraren.store.info.PayOrderInfo;
import com.cyraren.store.info.PreorderInfo;
import com.cyraren.target.info.TrainingInfo;
import com.cyraren.target.info.TrainingSheetInfo;
import com.cyraren.training.TrainingDataHelper;
import com.cyraren.training.info.PlanInfo;
import com.cyraren.training.info.PointInfo;
import com.cyraren.training.info.RecordHistorySheetInfo;
import com.cyraren.training.info.RunningCourseListInfo;
import com.cyraren.training.info.TrainingDetailInfo;
import com.cyraren.training.info.TrainingDetailSheetInfo;
import com.cyraren.training.info.TrainingMainInfo;
import com.cyraren.training.info.WaterMarkInfo;
import com.cyraren.training.info.WeatherInfo;
import com.cyraren.training.info.WeekSheetInfo;
import com.cyraren.user.info.BadgeSheetInfo;
import com.cyraren.user.info.ChatUserInfo;
import com.cyraren.user.info.ChatUserSheetInfo;
import com.cyraren.user.info.MarkerInfo;
import com.cyraren.user.info.StaticsSheetInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Runs one request, picked by datatype, on the thread of the AsyncTask passed in, and reports to
 * the handler. The last entry of results is what the receiver gets. When mapArgs is non-null, index 0
 * always holds the "MapKey" value. Agent-backed cases add the key a second time, giving [key,
 * key]. All other cases add one parsed info object, giving [key, info]. When mapArgs is null,
 * every case is skipped and results stays empty.
 */
public class DataRequireOperate implements DataRequire{
	private static final String TAG = "DataRequireOperate";
	/**
	 * Passed to every RemoteServer call, string-resource lookup, DataProvider and local database
	 * helper used in the switch.
	 */
	Context mContext = null;
	/**
	 * Receives SHOW_DIALOG before the work and SearchFinished plus CLOSE_DIALOG after it.
	 * requireOperate sets it to null once those are posted, whether the case finished or threw.
	 */
	Handler mhandler = null;
	/**
	 * Chooses the switch case and is sent as the first integer argument of all three messages, so
	 * the receiver can tell which request type a message belongs to.
	 */
	int datatype = 0;
	/**
	 * Never cleared by this class, so a second requireOperate call on the same instance would
	 * append to the first run's entries, and its report would still send only the newest one.
	 */
	List<Object> results = new ArrayList<Object>();
	boolean hasResult = false;
	/**
	 * Caller-owned argument map. The running case reads its entries by fixed string keys and then
	 * clears it, so the caller's map is empty afterwards unless the case threw before reaching
	 * clear.
	 */
	MapCache mapArgs = null;
	Object[] args = null;
	/**
	 * Sent as the second integer argument of SearchFinished and CLOSE_DIALOG. Nothing in this
	 * class assigns it, so it stays 0 unless set through package access.
	 */
	int msgArg2 = 0;
	/**
	 * Only stores the four references. No message is posted and no request is made until
	 * requireOperate is called with the task it runs under.
	 */
	public DataRequireOperate(Context context, Handler handler, int datatype, MapCache args){
		mContext = context;
		mhandler = handler;
		this.datatype = datatype;
		mapArgs = args;
	}
	/**
	 * Runs synchronously on the calling thread, normally the AsyncTask's worker, because the cases
	 * block on network or database work. The task is used only for the isCancelled check before
	 * reporting.
	 */
	public void requireOperate(AsyncTask<Object, Object, Object> task){
		try{
			// Stays null when no argument map was given. The agent cases are then skipped anyway,
			// because each of them sits behind the same mapArgs null check.
			String key = null;
			if(mapArgs != null){
				// A non-String "MapKey" throws ClassCastException here, before SHOW_DIALOG. The
				// receiver then sees only 3 and 9, with an empty list.
				key = (String)mapArgs.get("MapKey");
				results.add(key);
			}
			// Posted before any blocking work so the receiver can show progress. It is sent even
			// when mapArgs is null and no case will do anything.
			HardWare.sendMessage(mhandler, MessageConstant.SHOW_DIALOG, datatype, 0);
			// Fetched once and used by the agent cases. The region cases call
			// DataProvider.getInstance again instead of using this reference.
			DataProvider dataProde = DataProvider.getInstance(mContext);
			// A datatype with no matching case passes through the switch untouched. The report
			// then carries the key alone, or null when there was no map, and mapArgs is not
			// cleared.
			switch(datatype){
			// In agent cases the loaded data stays with the agent that DataProvider returns for
			// this key, and the receiver gets the key string rather than the data itself.
			case 1000://model;
				if(mapArgs != null){
					ModelTestSheetAgent agent = dataProde.getModelTestSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					// Clearing comes after Execute because the agent receives this same map
					// object, so clearing first would hand it an empty map.
					mapArgs.clear();
				}
				break;
			// Echoes the caller's "arg" value back as the result without any network call, so the
			// receiver gets whatever object was put in, null included.
			case 1001:
				if(mapArgs != null){
					results.add(mapArgs.get("arg"));
					mapArgs.clear();
				}
				break;
			case 1003://re tocken;
				if(mapArgs != null){
					// Refreshes the device token. The new token is written to LibConfigure only
					// when the reply's error code is "200", but the parsed BaseInfo is reported
					// either way so the receiver can inspect the code.
					BaseInfo baseInfo = new BaseInfo();
					String res = RemoteServer.reToken(mContext);
					BaseInfo.parser(res, baseInfo);
					if("200".equals(baseInfo.getErrCode()))
						LibConfigure.setDeviceToken(mContext, baseInfo.getToken());
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1004:
				break;
			case 1006:
				if(mapArgs != null){
					AboutSheetAgent agent = dataProde.getAboutSheetAgent(key);
					// Uses action 5, unlike the 3 used by most agent cases and the 1 used by the
					// category agent for datatypes 1102, 1154 and 1270.
					agent.setAction(5);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1010://red point;
				if(mapArgs != null){
					// Fetches server red points, then folds the local chat unread state into the
					// entry keyed "2". The merge runs only when the reply's error code is "200";
					// otherwise the parsed info is reported as it is.
					RedPointInfo info = new RedPointInfo();
					String res = RemoteServer.apiRedpoint(mContext);
					RedPointInfo.parser(res, info);
					if("200".equals(info.getErrCode())){
						// The chat-user agent is looked up with this request's own key, not a
						// separate one.
						ChatUserSheetAgent agent = dataProde.getChatUserSheetAgent(key);
						agent.setAction(3);
						// A fresh MapCache sends the agent a datatype-1240 chat-list request with
						// type 1, while mapArgs stays untouched until its own clear below.
						MapCache cache = new MapCache();
						cache.put("DataType", 1240);
						cache.put("type", 1);
						agent.Execute(mContext, cache);
						// getCurData is read after the synchronous Execute and cast to
						// ChatUserSheetInfo. A null sheet would throw at isHasUnread and send the
						// request to the catch with only the key collected.
						ChatUserSheetInfo chatSheet = (ChatUserSheetInfo)agent.getCurData();
						List<RedPointInfo> subList = info.getSubList();
						// key "2" also shows unread chat messages
						boolean found = false;
						// getSubList must return a non-null list here. The scan stops at the first
						// entry whose key is "2".
						for (int i = 0; i < subList.size(); i++) {
							RedPointInfo point = subList.get(i);
							if(point.getKey().equals("2")){
								// Worked values: server value 0 with no unread chat gives -1,
								// value 0 with unread chat gives 1, and value 4 gives 1 whatever
								// the chat state. Any count is thus flattened to 1 or -1.
								point.setValue(point.getValue() <= 0 && !chatSheet.isHasUnread() ? -1 : 1);
								found = true;
								break;
							}
						}
						// When the server sent no "2" entry, one is appended that carries only the
						// chat state: 1 with unread messages and -1 without.
						if(!found){
							RedPointInfo point = new RedPointInfo();
							point.setKey("2");
							point.setValue(chatSheet.isHasUnread() ? 1 : -1);
							subList.add(point);
						}
					}
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1020:// get version info;
				if(mapArgs != null){
					// The upgrade parser also receives the context, unlike most parsers here, and
					// the VersionInfo is reported whatever the reply holds.
					VersionInfo info = new VersionInfo();
					String res = RemoteServer.appUpgrade(mContext);
					VersionInfo.parser(res, info, mContext);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1054://get verify code;
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String mobile = (String)mapArgs.get("mobile");
					// The cast and unboxing need an Integer under "action". A missing entry throws
					// NullPointerException, which lands in the catch and reports the key string
					// instead of a BaseInfo.
					int action = (Integer) mapArgs.get("action");
					String res = RemoteServer.getSmsVerify(mContext, mobile, action);
					// parser is called through the new instance here, while other cases call it
					// statically. Both forms fill the same target object passed as the second
					// argument.
					baseInfo.parser(res, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1055://register;
				if(mapArgs != null){
					UserInfo baseInfo = new UserInfo();
					// "type" is unboxed to int, so it must be present. The string entries may be
					// absent and are then passed on as null.
					int type = (Integer)mapArgs.get("type");
					String mobile = (String)mapArgs.get("mobile");
					String verifycode = (String)mapArgs.get("verifycode");
					String password = (String)mapArgs.get("password");
					String bindurid = (String)mapArgs.get("bindurid");
					String bindplatform = (String)mapArgs.get("bindplatform");
					String res = RemoteServer.register(mContext, type, mobile,verifycode, password, bindurid, bindplatform);
					baseInfo.parser(res, baseInfo);
					// The submitted mobile number is attached as the result so the receiver still
					// has it after mapArgs is cleared.
					baseInfo.setResult(mobile);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1056://login;
				if(mapArgs != null){
					UserInfo baseInfo = new UserInfo();
					String mobile = (String)mapArgs.get("mobile");
					String password = (String)mapArgs.get("password");
					String res = RemoteServer.login(mContext, mobile, password);
					baseInfo.parser(res, baseInfo);
					// As with registration, the mobile number used for the login travels back as
					// the result.
					baseInfo.setResult(mobile);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
				
			// Four region-list datatypes share one path, in which getRegionList fills the list for
			// this datatype and the parent id under "Id".
			case 1060:
			case 1061:
			case 1062:
			case 1065:
				if(mapArgs != null){
					String parentId = (String)mapArgs.get("Id");
					ArrayList<RegionInfo> list = new ArrayList<RegionInfo>();
					BaseInfo info = new BaseInfo();
					// The error code is set to "200" only when getRegionList returns true.
					// Otherwise the BaseInfo keeps the code its constructor gave it, and the list
					// is attached either way.
					if(DataProvider.getInstance(mContext).getRegionList(datatype, list, parentId)){
						info.setErrCode("200");
					}
					info.setResult(list);
					results.add(info);
					mapArgs.clear();
				}
				break;
				
			case 1063:// get region list by id;
				if(mapArgs != null){
					// Region lookup by id goes through the region agent, unlike the direct
					// DataProvider queries used by the neighbouring region datatypes.
					RegionSheetAgent agent = dataProde.getRegionSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1064://search region by name;
				if(mapArgs != null){
					String name = (String)mapArgs.get("Name");
					// "EndType" is unboxed, so a missing entry sends the request to the catch.
					int endType = (Integer)mapArgs.get("EndType");
					ArrayList<RegionInfo> list = new ArrayList<RegionInfo>();
					DataProvider.getInstance(mContext).searchRegionByName(list, name, endType);
					// Reports the bare ArrayList rather than a BaseInfo wrapper, so this search
					// carries no error code, and an empty list is still reported.
					results.add(list);
					mapArgs.clear();
				}
				break;
				
			case 1066:// get cur region;
				if(mapArgs != null){
					// Makes no lookup. The RegionInfo the caller passed in is wrapped with error
					// code "200" and sent back through the same reply path as fetched data.
					BaseInfo info = new BaseInfo();
					info.setResult((RegionInfo)mapArgs.get("RegionInfo"));
					info.setErrCode("200");
					results.add(info);
					mapArgs.clear();
				}
				break;
				
			case 1067://download offline;
				if(mapArgs != null){
					OfflineMapSheetInfo sheet = new OfflineMapSheetInfo();
					OfflineMapInfo info = null;
					OfflineMapCity city = null;
					// The OfflineMapManager comes from the caller through the map. Each city it
					// lists as downloaded is wrapped in an OfflineMapInfo, in the manager's order.
					OfflineMapManager mapManager = (OfflineMapManager)mapArgs.get("OfflineMapManager");
					List<OfflineMapCity> list = mapManager.getDownloadOfflineMapCityList();
					int size = list.size();
					for (int i = 0; i < size; i++) {
						city = list.get(i);
						info = new OfflineMapInfo();
						info.setCity(city);
						sheet.addTail(info);
					}
					// An empty download list yields error code "203" together with a prompt text
					// for the screen. One or more cities yield "200" and an empty prompt.
					sheet.setErrCode(size > 0?"200":"203");
					sheet.setScreenmsg(size > 0?"":"没有已下的地图\n点击右上角城市列表下载");
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case 1100://third login;
				if(mapArgs != null){
					UserInfo baseInfo = new UserInfo();
					String authtoken = (String)mapArgs.get("authtoken");
					// Third-party login needs Integers under "type" and "sex". Either one missing
					// sends the request to the catch; the string entries may be null.
					int type = (Integer)mapArgs.get("type");
					String loginid = (String)mapArgs.get("loginid");
					String nickname = (String)mapArgs.get("nickname");
					String cityid = (String)mapArgs.get("cityid");
					int sex = (Integer)mapArgs.get("sex");
					String imgkey = (String)mapArgs.get("imgkey");
					String openid = (String)mapArgs.get("openid");
					String res = RemoteServer.thirdLogin(mContext, authtoken, type, loginid, nickname, cityid, sex, imgkey, openid);
					baseInfo.parser(res, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1101://user info operate;
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					// Passes the caller's raw field map and the optional image straight to
					// userEdit, without adding or checking any field here.
					Map data = (Map)mapArgs.get("args");
					ImageAble imgkey = (ImageAble)mapArgs.get("imgkey");
					String rex = RemoteServer.userEdit(mContext, data, imgkey);
					baseInfo.parser(rex, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1102:
			case 1154:
			case 1270:
				if(mapArgs != null){
					// Three datatypes share the category agent, which runs with action 1.
					CategorySheetAgent agent = dataProde.getCategorySheetAgent(key);
					agent.setAction(1);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1103://training index;
				if(mapArgs != null){
					TrainingSheetInfo inro = new TrainingSheetInfo();
					String id = (String)mapArgs.get("id");
					String string = RemoteServer.trainingIndex(mContext, id);
					TrainingSheetInfo.parser(string, inro);
					results.add(inro);
					mapArgs.clear();
				}
				break;
			case 1104://training detail;
				if(mapArgs != null){
					TrainingInfo info = new TrainingInfo();
					String id = (String)mapArgs.get("id");
					String rex = RemoteServer.trainingItemDetail(mContext, id);
					TrainingInfo.parser(rex, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1106:
			case 1127:
			case 1146:
			case 1148:
			case 1293:
			case 1307:
			case 1364:
			case 1386:
				if(mapArgs != null){
					// Eight user-list datatypes share one agent. datatype itself is not passed to
					// Execute; the agent sees only the context and mapArgs.
					UserSheetAgent agent = dataProde.getUserSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1107://coach detail;
				if(mapArgs != null){
					UserInfo info = new UserInfo();
					String id = (String)mapArgs.get("id");
					String res = RemoteServer.trainingCoachDetail(mContext, id);
					UserInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1111:
				if(mapArgs != null){
					// Built locally with no network call: two tabs with ids "2" and "3", whose
					// names come from string resources, marked "200".
					CategorySheetInfo sheet = new CategorySheetInfo();
					CategoryInfo info = new CategoryInfo();
					info.setId("2");
					info.setName(HardWare.getString(mContext,R.string.marathon));
					sheet.addTail(info);
					
					info = new CategoryInfo();
					info.setId("3");
					info.setName(HardWare.getString(mContext,R.string.cross_country));
					sheet.addTail(info);
					
					sheet.setErrCode("200");
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case 1112:
				if(mapArgs != null){
					// Three locally built tabs with ids "1" to "3" and error code "200". The ids
					// are fixed here, not taken from the server.
					CategorySheetInfo sheet = new CategorySheetInfo();
					CategoryInfo info = null;
					info = new CategoryInfo();
					info.setId("1");
					info.setName(HardWare.getString(mContext,R.string.all_mls));
					sheet.addTail(info);
					
					info = new CategoryInfo();
					info.setId("2");
					info.setName(HardWare.getString(mContext,R.string.half_mls));
					sheet.addTail(info);
					
					info = new CategoryInfo();
					info.setId("3");
					info.setName(HardWare.getString(mContext,R.string.other));
					sheet.addTail(info);
					
					sheet.setErrCode("200");
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case 1113://get all article group;
				if(mapArgs != null){
					// Article groups load through their agent with action 3.
					ArticleGroupSheetAgent agent = dataProde.getArticleGroupSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1114://article detail;
				if(mapArgs != null){
					ArticleInfo sheet = new ArticleInfo();
					String id = (String)mapArgs.get("id");
					// "module" must be an Integer, because it is unboxed before the call.
					int module = (Integer)mapArgs.get("module");
					String rex = RemoteServer.articleDetail(mContext, id, module);
					ArticleInfo.parser(rex, sheet);
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case 1115://training main;
				if(mapArgs != null){
					TrainingMainInfo inner = new TrainingMainInfo();
					String id = (String)mapArgs.get("id");
					String rex = RemoteServer.trainingNewmain(mContext, id);
					TrainingMainInfo.parser(rex, inner);
					// On error code "200" the user's nickname, head image URL and sex (as text)
					// are cached in LibConfigure. A reply without a user object leaves the stored
					// values unchanged.
					if("200".equals(inner.getErrCode())){
						UserInfo curUser = inner.getUser();
						if(curUser != null){
							LibConfigure.setUserNickName(mContext, curUser.getName());
							LibConfigure.setUserHeadImageUrl(mContext, curUser.getImageUrl());
							LibConfigure.setUserSex(mContext, curUser.getSex()+"");
						}
					}
					results.add(inner);
					mapArgs.clear();
				}
				break;
			case 1116://training info today;
				if(mapArgs != null){
					TrainingDetailInfo info = new TrainingDetailInfo();
					String id = (String)mapArgs.get("id");
					// "days" is unboxed, so the caller must supply it.
					int days = (Integer)mapArgs.get("days");
					String rex = RemoteServer.trainingTodaydetail(mContext, id, days);
					TrainingDetailInfo.parser(rex, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1117:
			case 1161:
			case 1261:
			case 1272:
				if(mapArgs != null){
					// Four plan-list datatypes share one agent, each with action 3.
					PlanSheetAgent agent = dataProde.getPlanSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1118:
				if(mapArgs != null){
					PlanInfo info = new PlanInfo();
					String lid = (String)mapArgs.get("id");
					String rex = RemoteServer.trainingRecordDetail(mContext, lid);
					PlanInfo.parser(rex, info);
					// initDetail is run with the context on the parsed record before it is
					// reported.
					info.initDetail(mContext);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1119:
				if(mapArgs != null){
					TrainingDetailSheetInfo info = new TrainingDetailSheetInfo();
					String id = (String)mapArgs.get("id");
					String res = RemoteServer.trainingXdaydetail(mContext, id);
					TrainingDetailSheetInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1120://sport upload;
				if(mapArgs != null){
					
					String weather = (String)mapArgs.get("weather");
					String pm25 = (String)mapArgs.get("pm25");
					String temp = (String)mapArgs.get("temp");
					
					// Missing weather fields are sent as empty strings rather than null.
					weather = weather == null?"":weather;
					pm25 = pm25 == null?"":pm25;
					temp = temp == null?"":temp;
					
					// The PlanInfo comes from the caller and is changed in place, then reported,
					// so the caller's object carries every change made below.
					PlanInfo info = (PlanInfo)mapArgs.get("PlanInfo");
					String uploadStr = null;
					String pointStr = info.getPointsStr();
					LogUtil.d(TAG, "pointStr : " + pointStr);
					// Point parsing runs only when the stored point string passes
					// Validator.isEffective. The parsed list replaces the plan's points before
					// initDetail runs.
					if(Validator.isEffective(pointStr)){
						JSONArray array = null;
						// Any exception in this block is swallowed, and the upload below still
						// runs with the plan as far as this block got.
						try{
							array = JSONArray.parseArray(pointStr);
							List<PointInfo> pointList = new ArrayList<PointInfo>();
							PointInfo arrayInfo = null;
							for (int i = 0; i < array.size(); i++) {
								arrayInfo = new PointInfo();
								PointInfo.parser(array.getString(i), arrayInfo);
								pointList.add(arrayInfo);
							}
							info.setPointList(pointList);
							info.initDetail(mContext);
							// Scales the distance by 1000 and truncates it, so "5.2346" becomes
							// 5234.6 and is sent as "5234". This happens only after the points
							// parsed.
							double dTemp = DataConverter.parseDouble(info.getDistance()) * 1000;
							info.setDistance(((int)dTemp) + "");
						}catch(Exception e){}
					}
					
					String steps = "";
					String startTime = "";
					
					// For type 2, steps and start time are both sent as empty strings. Other types
					// send the step total and the effective time.
					if(info.getType() != 2){
						startTime = info.getEffectiveTime() + "";
						steps = info.getStepsSheetInfo().getTotalSteps()+"";
					}
					// The point string is sent as it was stored, not rebuilt from the parsed list.
					// Pace goes through VeDate.getTimeScore2 before sending.
					uploadStr = RemoteServer.trainingRecordupload(mContext, 
							info.getTid(),
							info.getDistance(), 
							info.getDuration(), 
							VeDate.getTimeScore2(info.getPace()), 
							info.getCa(), 
							pointStr,
							info.getType(), 
							info.getImageFilePath(), 
							info.getDate(), 
							info.getBest5()+"", 
							info.getBest10()+"",
							info.getBest21()+"", 
							info.getBest42()+"", 
							weather, pm25, temp, steps, startTime);
					
					// The raw reply text is kept on the plan before any parsing, so it survives
					// whichever branch follows.
					info.setJson(uploadStr);
					
					// With a track, the reply is parsed into a separate PlanInfo and only chosen
					// fields are copied over. Without a track, the reply is parsed straight into
					// the plan.
					if(Validator.isEffective(pointStr)){
						PlanInfo temInfo = new PlanInfo();
						PlanInfo.parser(uploadStr, temInfo);
						
						TrainingDataHelper sportHelper = new TrainingDataHelper(mContext);
						// The local row id comes from the helper's getLid record, and that same
						// record's trainingid selects the row that updateTraining rewrites.
						info.setLid(sportHelper.getLid().getLid());
						
						// Error code "200" stores status 1 and the server id as the training id.
						// Any other code stores status 0 and uses the start time from LibConfigure
						// as the training id instead.
						if("200".equals(temInfo.getErrCode())){
							info.setStatus(1);
							// Long.parseLong throws on a null or non-numeric id. The exception
							// reaches the outer catch, which then reports only the key.
							info.setTrainingid(Long.parseLong(temInfo.getId()));
							sportHelper.updateTraining(sportHelper.getLid().getTrainingid() + "", info);
						}else{
							info.setStatus(0);
							info.setTrainingid(LibConfigure.getStartTime(mContext));
							sportHelper.updateTraining(sportHelper.getLid().getTrainingid() + "", info);
						}
						sportHelper.release();
						// Copies id, error code, banner info and cid from the reply, so the
						// receiver sees the server's outcome on the same object it passed in.
						info.setId(temInfo.getId());
						info.setErrCode(temInfo.getErrCode());
						info.setBannerinfo(temInfo.getBannerinfo());
						info.setCid(temInfo.getCid());
					}else{
						PlanInfo.parser(uploadStr, info);
					}
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1121:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String tid = (String)mapArgs.get("id");
					String rex = RemoteServer.trainingExit(mContext, tid);
					BaseInfo.parser(rex, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1122:
			case 1123:
			case 1125:
			case 1166:
				if(mapArgs != null){
					// Four post-list datatypes share one agent.
					PostSheetAgent agent = dataProde.getPostSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1124://bbs publish;
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String slogn = (String)mapArgs.get("gnum");
					String nick = (String)mapArgs.get("id");
					String path = (String)mapArgs.get("aturid");
					
					String title = (String)mapArgs.get("title");
					String txt = (String)mapArgs.get("content");
					List upPaths = (List)mapArgs.get("list");
					boolean isTop = false;
					// A missing or non-Boolean flag throws during the cast or unboxing and is
					// swallowed, leaving false. "ispush" below behaves the same way.
					try{isTop = (Boolean)mapArgs.get("istop");}catch(Exception e){}
					boolean isPush = false;
					try{isPush = (Boolean)mapArgs.get("ispush");}catch(Exception e){}
					String res = RemoteServer.bbsPublish(mContext, slogn, nick, path, title, txt, upPaths, isTop, isPush);
					BaseInfo.parser(res, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1126:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String cid = (String)mapArgs.get("id");
					int upper = (Integer)mapArgs.get("act");
					String rex = RemoteServer.bbsUp(mContext, cid, upper);
					BaseInfo.parser(rex, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1128:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String tid = (String)mapArgs.get("id");
					boolean isFinish = false;
					// Defaults to false when the flag is missing. The flag is not sent to the
					// server; it is echoed back as the result after the delete.
					try{isFinish = (Boolean)mapArgs.get("finish");}catch(Exception e){}
					String res = RemoteServer.bbsDel(mContext, tid);
					BaseInfo.parser(res, baseInfo);
					baseInfo.setResult(isFinish);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1129:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String cid = (String)mapArgs.get("id");
					int redirect = (Integer)mapArgs.get("option");
					String gnumber = (String)mapArgs.get("gnum");
					String res = RemoteServer.bbsPostopt(mContext, cid, gnumber, redirect);
					BaseInfo.parser(res, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1130:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String id = (String)mapArgs.get("id");
					int module = (Integer)mapArgs.get("module");
					int operate = (Integer)mapArgs.get("operate");
					String json = RemoteServer.userCollectionOpt(mContext, id, module, operate);
					BaseInfo.parser(json, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1131://banner;
				if(mapArgs != null){
					BannerSheetInfo info = new BannerSheetInfo();
					int column = (Integer) mapArgs.get("column");
					String json = RemoteServer.apiBanner(mContext, column);
					// The parser's third argument depends on the column: 1 and 2 use 2001, and 3
					// uses 2017. Any other column skips parsing and reports the BannerSheetInfo
					// unparsed.
					switch (column) {
					case 1:
						BannerSheetInfo.parser(json, info, 2001);
						break;
					case 2:
						BannerSheetInfo.parser(json, info, 2001);
						break;
					case 3:
						BannerSheetInfo.parser(json, info, 2017);
						break;
						
					default:
						break;
					}
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1140:
			case 1142:
			case 1171:
			case 1218:
			case 1253:
			case 1321:
				if(mapArgs != null){
					// Six group-list datatypes share one agent.
					GroupSheetAgent agent = dataProde.getGroupSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1143:
				if(mapArgs != null){
					GroupInfo group = new GroupInfo();
					String gid = (String)mapArgs.get("gnum");
					String json = RemoteServer.rungroupIntro(mContext, gid);
					GroupInfo.parser(json, group);
					results.add(group);
					mapArgs.clear();
				}
				break;
			case 1144:
				if(mapArgs != null){
					GroupInfo group = new GroupInfo();
					String name = (String)mapArgs.get("name");
					String slogan = (String)mapArgs.get("slogan");
					ImageAble imgkey = (ImageAble)mapArgs.get("imgkey");
					String provinceid = (String)mapArgs.get("provinceid");
					String cityid = (String)mapArgs.get("cityid");
					String districtid = (String)mapArgs.get("districtid");
					// The two Boolean flags and both Double coordinates are unboxed, so each must
					// be present with exactly that boxed type. An Integer or a String there would
					// throw ClassCastException.
					boolean ispublic = (Boolean)mapArgs.get("ispublic");
					boolean ischeck = (Boolean)mapArgs.get("ischeck");
					double lat = (Double)mapArgs.get("lat");
					double lng = (Double)mapArgs.get("lng");
					String intro = (String)mapArgs.get("intro");
					String labelids = (String)mapArgs.get("labelids");
					String address = (String)mapArgs.get("address");
					String json = RemoteServer.rungroupCreate(mContext, name, slogan, imgkey, provinceid, cityid, districtid, ispublic, ischeck, lat, lng, intro, labelids, address);
					GroupInfo.parser(json, group);
					results.add(group);
					mapArgs.clear();
				}
				break;
			case 1145:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String gid = (String)mapArgs.get("gnum");
					int action = (Integer)mapArgs.get("action");
					String message = (String)mapArgs.get("message");
					String json = RemoteServer.rungroupJoin(mContext, gid, action, message);
					BaseInfo.parser(json, baseInfo);
					// The join action is echoed as the result, so the receiver can tell which
					// action this reply answers.
					baseInfo.setResult(action);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1147:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String gid = (String)mapArgs.get("gnum");
					String name = (String)mapArgs.get("name");
					String info = (String)mapArgs.get("info");
					String slogan = (String)mapArgs.get("slogan");
					ImageAble imgkey = (ImageAble)mapArgs.get("imgkey");
					// Unlike group creation, every field here, flags and coordinates included, is
					// read as a String.
					String latitude = (String)mapArgs.get("latitude");
					String longitude = (String)mapArgs.get("longitude");
					String labelids = (String)mapArgs.get("labelids");
					String cityid = (String)mapArgs.get("cityid");
					String provinceid = (String)mapArgs.get("provinceid");
					String districtid = (String)mapArgs.get("districtid");
					String address = (String)mapArgs.get("address");
					String isverify = (String)mapArgs.get("isverify");
					String ispublic = (String)mapArgs.get("ispublic");
					String res = RemoteServer.rungroupInfoedit(mContext, gid, name, slogan, info, imgkey, latitude, longitude, labelids, provinceid, cityid, districtid, isverify, ispublic, address);
					BaseInfo.parser(res, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1149:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String id = (String)mapArgs.get("gnum");
					String memberid = (String)mapArgs.get("memberid");
					int action = (Integer)mapArgs.get("action");
					String res = RemoteServer.rungroupMemberopt(mContext, id, memberid, action);
					BaseInfo.parser(res, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1150:
			case 1162:
				if(mapArgs != null){
					// Two article-list datatypes share one agent.
					ArticleSheetAgent agent = dataProde.getArticleSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1151:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String gid = (String)mapArgs.get("gnum");
					String title = (String)mapArgs.get("title");
					ImageAble image = (ImageAble)mapArgs.get("imgkey");
					String content = (String)mapArgs.get("content");
					String json = RemoteServer.rungroupNoticepublish(mContext, gid, title, image, content);
					BaseInfo.parser(json, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1152://delete group notice;
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					String id = (String)mapArgs.get("id");
					String res = RemoteServer.rungroupNoticedel(mContext, gnum, id);
					BaseInfo.parser(res, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1159:
				if(mapArgs != null){
					TrainingSheetInfo info = new TrainingSheetInfo();
					String id = (String)mapArgs.get("id");
					String res = RemoteServer.trainingWeeklyplan(mContext, id);
					TrainingSheetInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1160://user info;
				if(mapArgs != null){
					UserInfo info = new UserInfo();
					String res = RemoteServer.userInfo(mContext);
					UserInfo.parser(res, info);
					// Profile fields are cached in LibConfigure only on "200": nickname, head
					// image URL, weight, height, phone-bind flag and sex as text.
					if("200".equals(info.getErrCode())){
						LibConfigure.setUserNickName(mContext, info.getName());
						LibConfigure.setUserHeadImageUrl(mContext, info.getImageUrl());
						LibConfigure.setUserWeight(mContext, info.getWeight());
						LibConfigure.setUserHeight(mContext, info.getHeight());
						LibConfigure.setBindPhone(mContext, info.isBind());
						LibConfigure.setUserSex(mContext, info.getSex()+"");
					}
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1163:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String contact = (String)mapArgs.get("contact");
					String content = (String)mapArgs.get("content");
					String json = RemoteServer.userFeedback(mContext, contact, content);
					BaseInfo.parser(json, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1164://get user info by id;
				if(mapArgs != null){
					UserInfo baseInfo = new UserInfo();
					String id = (String)mapArgs.get("id");
					String json = RemoteServer.userOtheruser(mContext, id);
					UserInfo.parser(json, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1167:// ranks categorys;
				if(mapArgs != null){
					CategorySheetInfo sheet = new CategorySheetInfo();
					// Three locally built tabs with ids "1" to "3", names from string resources
					// and error code "200".
					CategoryInfo info = new CategoryInfo();
					info.setId("1");
					info.setName(HardWare.getString(mContext,R.string.mine));
					sheet.addTail(info);
					
					info = new CategoryInfo();
					info.setId("2");
					info.setName(HardWare.getString(mContext,R.string.recommend));
					sheet.addTail(info);
					
					info = new CategoryInfo();
					info.setId("3");
					info.setName(HardWare.getString(mContext,R.string.near));
					sheet.addTail(info);
					
					sheet.setErrCode("200");
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case 1169:
			case 1172:
			case 1208:
			case 1254:
			case 1312:
				if(mapArgs != null){
					// Five activity-list datatypes share one agent.
					ActivitySheetAgent agent = dataProde.getActivitySheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1170:
				if(mapArgs != null){
					ActivityInfo info = new ActivityInfo();
					Map data = (Map)mapArgs.get("args");
					ImageAble imgkey = (ImageAble)mapArgs.get("imgkey");
					String res = RemoteServer.rungroupActivitypublish(mContext, data, imgkey);
					ActivityInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1173://training submit;
				if(mapArgs != null){
					TrainingInfo baseInfo = new TrainingInfo();
					// "type" is unboxed. The value under "trainingid" is passed as the categoryid
					// argument of trainingSubmit.
					int type = (Integer)mapArgs.get("type");
					String categoryid = (String)mapArgs.get("trainingid");
					String itemid = (String)mapArgs.get("itemid");
					String trainningdays = (String)mapArgs.get("trainningdays");
					String conditioninfo = (String)mapArgs.get("conditioninfo");
					String json = RemoteServer.trainingSubmit(mContext, type, categoryid, itemid, trainningdays, conditioninfo);
					TrainingInfo.parser(json, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1175:
			case 1271:
				if(mapArgs != null){
					// Two media datatypes share one agent.
					MediaSheetAgent agent = dataProde.getMediaSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1176:
				if(mapArgs != null){
					WeekSheetInfo info = new WeekSheetInfo();
					String id = (String)mapArgs.get("id");
					String res = RemoteServer.trainingWeekly(mContext, id);
					WeekSheetInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1179:
				if(mapArgs != null){
					ChatUserInfo info = new ChatUserInfo();
					String imid = (String)mapArgs.get("imid");
					String res = RemoteServer.userImuser(mContext, imid);
					ChatUserInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1180:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					// Kept as a boxed Integer, so a missing "type" is not unboxed in this method
					// and is handed to apiShareupload as it is.
					Integer sectype = (Integer) mapArgs.get("type");
					String name = (String)mapArgs.get("name");
					String imgkey = (String)mapArgs.get("imgkey");
					String aid = (String)mapArgs.get("aid");
					String content = (String)mapArgs.get("content");
					String json = RemoteServer.apiShareupload(mContext, sectype, name, imgkey, aid, content);
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1200://group main;
				if(mapArgs != null){
					GroupMainInfo info = new GroupMainInfo();
					String gnum = (String)mapArgs.get("gnum");
					String res = RemoteServer.rungroupMain(mContext, gnum);
					GroupMainInfo.parser(res, info);
					GroupInfo group = info.getGroup();
					if(group != null){
						// Red points are remapped only when the reply contains a group. Each
						// mapped point is saved through RedPointDataHelper and mirrored onto the
						// matching function tab.
						List<RedPointInfo> redPointList = info.getRedPointList();
						List<CategoryInfo> function = info.getFunction();
						if(redPointList != null){
							for (int i = 0; i < redPointList.size(); i++) {
								RedPointInfo point = redPointList.get(i);
								// Integer.parseInt throws on a non-numeric key, which sends the
								// whole request to the catch.
								int pointKey = Integer.parseInt(point.getKey());
								// map server red point key to local key prefix and function type
								String prefix = null;
								int functionType = 0;
								// Worked example for group number "88": server key 1 becomes "588"
								// for function type 1, key 5 becomes "488" for type 11, and key 3
								// becomes "688" for type 3. Any other key leaves prefix null and
								// is skipped.
								if(pointKey == 1){
									prefix = "5";
									functionType = 1;
								}else if(pointKey == 5){
									prefix = "4";
									functionType = 11;
								}else if(pointKey == 3){
									prefix = "6";
									functionType = 3;
								}
								if(prefix != null){
									point.setKey(prefix + group.getGnum());
									List<RedPointInfo> subList = new ArrayList<RedPointInfo>();
									subList.add(point);
									// The point is given a sub-list holding only itself before it
									// is passed to updateAllRedPoint.
									point.setSubList(subList);
									RedPointDataHelper.getInstance(mContext).updateAllRedPoint(point);
									// Only the first function entry with the matching type is
									// updated. Its flag is true when the count read back from
									// RedPointDataHelper for the new key, after the update, is
									// above 0.
									for (int j = 0; j < function.size(); j++) {
										CategoryInfo category = function.get(j);
										if(functionType == category.getType()){
											category.setHasRedpoint(RedPointDataHelper.getInstance(mContext).getRedPoint(point.getKey()) > 0);
											break;
										}
									}
								}
							}
						}
					}
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1201:
				if(mapArgs != null){
					ActivityInfo info = new ActivityInfo();
					String aid = (String) mapArgs.get("aid");
					Integer type = (Integer)mapArgs.get("type");
					// intValue throws on a missing "type". The activity id is echoed as the
					// result.
					String json = RemoteServer.activityCheckin(mContext, aid, type.intValue());
					ActivityInfo.parser(json, info);
					info.setResult(aid);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1202:
				if(mapArgs != null){
					TrainingInfo info = new TrainingInfo();
					String trainingid = (String)mapArgs.get("trainingid");
					String json = RemoteServer.trainingCurtraining(mContext, trainingid);
					TrainingInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1203:
				if(mapArgs != null){
					ChatUserInfo info = new ChatUserInfo();
					String coachid = (String)mapArgs.get("coachid");
					String json = RemoteServer.coachInfo(mContext, coachid);
					ChatUserInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1204:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String coachid = (String)mapArgs.get("coachid");
					String json = RemoteServer.coachExit(mContext, coachid);
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1205:
			case 1206:
			case 1240:
				if(mapArgs != null){
					// Three chat-user datatypes share one agent, including the datatype-1240 list
					// that the red-point case also requests internally.
					ChatUserSheetAgent agent = dataProde.getChatUserSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1207:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					// Modules and option stay boxed Integers and are passed to userImopt as they
					// are.
					Integer modules = (Integer)mapArgs.get("modules");
					String pkid = (String)mapArgs.get("pkid");
					Integer option = (Integer)mapArgs.get("option");
					String res = RemoteServer.userImopt(mContext, modules, pkid, option);
					BaseInfo.parser(res, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1209:
				if(mapArgs != null){
					BadgeSheetInfo info = new BadgeSheetInfo();
					String ourid = (String)mapArgs.get("ourid");
					String json = RemoteServer.userBadges(mContext, ourid);
					BadgeSheetInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1210:
				if(mapArgs != null){
					TrainingInfo baseInfo = new TrainingInfo();
					String categoryid = (String)mapArgs.get("categoryid");
					String conditioninfo = (String)mapArgs.get("conditioninfo");
					String json = RemoteServer.trainingIntro(mContext, categoryid, conditioninfo);
					TrainingInfo.parser(json, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1211:
			case 1259:
				if(mapArgs != null){
					// Two message datatypes share one agent.
					MessageSheetAgent agent = dataProde.getMessageSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1212:
			case 1214:
			case 1291:
				if(mapArgs != null){
					// Three follow datatypes share one agent.
					FollowSheetAgent agent = dataProde.getFollowSheetAgent(key);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1213:
				if(mapArgs != null){
					// Two locally built tabs, ids "1" and "2", with names from string resources
					// and error code "200".
					CategorySheetInfo sheet = new CategorySheetInfo();
					CategoryInfo info = new CategoryInfo();
					info.setId("1");
					info.setName(HardWare.getString(mContext,R.string.follow));
					sheet.addTail(info);
					
					info = new CategoryInfo();
					info.setId("2");
					info.setName(HardWare.getString(mContext,R.string.fans));
					sheet.addTail(info);
					
					sheet.setErrCode("200");
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case 1215:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					Integer modules = (Integer)mapArgs.get("type");
					String pkid = (String)mapArgs.get("pkid");
					Integer action = (Integer)mapArgs.get("option");
					String json = RemoteServer.followFollowopt(mContext, modules, pkid, action);
					BaseInfo.parser(json, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1216:
	        	if(mapArgs != null){
	        		// Calendar data loads through its agent with action 3.
	        		CalendarSheetAgent agent = dataProde.getCalendarSheetAgent(key);
	        		agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1217:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String rid = (String)mapArgs.get("rid");
					String res = RemoteServer.deleteTraining(mContext, rid);
					BaseInfo.parser(res, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1219:
				if(mapArgs != null){
	        		// Member scores load through their agent with action 3.
	        		MemberScoreSheetAgent agent = dataProde.getMemberScoreSheetAgent(key);
	        		agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1220:
				if(mapArgs != null){
					ActivityInfo info = new ActivityInfo();
					String aid = (String)mapArgs.get("aid");
					String modifyTime = (String)mapArgs.get("regtime");
	                // Kept as an Integer, and intValue in the call below throws if it is missing.
	                Integer type = (Integer)mapArgs.get("type");
					String userid = (String)mapArgs.get("actroleid");
					String res = RemoteServer.activityRegopt(mContext, aid, type.intValue(),
	                        modifyTime, userid);
					ActivityInfo.parser(res, info);
					// The activity id is echoed as the result, as in the check-in case.
					info.setResult(aid);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1221:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					Integer modules = (Integer)mapArgs.get("modules");
					Integer option = (Integer)mapArgs.get("option");
					String res = RemoteServer.rungroupEditoption(mContext, gnum, modules, option);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1222:
				if(mapArgs != null){
					BadgeSheetInfo info = new BadgeSheetInfo();
					String msgId = (String) mapArgs.get("msgid");
					Integer type = (Integer)mapArgs.get("act");
					String json = RemoteServer.apiMessageopt(mContext, type.intValue(), msgId);
					BadgeSheetInfo.parser(json, info);
					// Local unread counters are reset only when the reply is "200" and act is 3.
					// "ChatSheet" must then hold a ChatUserSheetInfo, and conversations that are
					// null are skipped.
					if("200".equals(info.getErrCode())){
						// The comparison unboxes the Integer; a missing act would already have
						// thrown at intValue above.
						if(3 == type){
							ChatUserSheetInfo chatSheet = (ChatUserSheetInfo)mapArgs.get("ChatSheet");
							EMConversation emConversation = null;
							for (int i = 0; i < chatSheet.size(); i++) {
								emConversation = chatSheet.getItem(i).getConversation();
								if(emConversation != null)
									emConversation.resetUnreadMsgCount();
							}
						}
					}
					// act is echoed, so the receiver knows which message operation this reply
					// belongs to.
					info.setResult(type);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1230:
				if(mapArgs != null){
					ActivityInfo info = new ActivityInfo();
					String aid = (String)mapArgs.get("aid");
					String gnum = (String)mapArgs.get("gnum");
					String res = RemoteServer.rungroupActivityeditinfo(mContext, aid, gnum);
					ActivityInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1231:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String aid = (String)mapArgs.get("aid");
					String gnum = (String)mapArgs.get("gnum");
					int option = (Integer)mapArgs.get("option");
					String res = RemoteServer.rungroupActivityopt(mContext, aid, gnum, option);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1241:
				if(mapArgs != null){
					CategorySheetInfo sheet = new CategorySheetInfo();
					CategoryInfo info = new CategoryInfo();
					info.setId("1");
					// Four locally built tabs, ids "1" to "4", with names from string resources
					// and error code "200".
					info.setName(HardWare.getString(mContext,R.string.week));
					sheet.addTail(info);
					
					info = new CategoryInfo();
					info.setId("2");
					info.setName(HardWare.getString(mContext,R.string.month));
					sheet.addTail(info);
					
					info = new CategoryInfo();
					info.setId("3");
					info.setName(HardWare.getString(mContext,R.string.year));
					sheet.addTail(info);
					
					info = new CategoryInfo();
					info.setId("4");
					info.setName(HardWare.getString(mContext,R.string.total));
					sheet.addTail(info);
					
					sheet.setErrCode("200");
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case 1242:
				if(mapArgs != null){
					StaticsSheetInfo sheet = new StaticsSheetInfo();
					Calendar curCalendar = (Calendar)mapArgs.get("calendar");
					int type = (Integer)mapArgs.get("type");
					String starttime = (String)mapArgs.get("starttime");
					String endtime = (String)mapArgs.get("endtime");
					String string = RemoteServer.userTrainingstatics(mContext, type, starttime, endtime);
					StaticsSheetInfo.parser(string, sheet);
					// The caller's Calendar travels back as the result, so the receiver can match
					// these statistics to the calendar it sent.
					sheet.setResult(curCalendar);
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case 1243:
				if(mapArgs != null){
					// Three locally built tabs, ids "1" to "3", marked "200" without any network
					// call.
					CategorySheetInfo sheet = new CategorySheetInfo();
					CategoryInfo info = new CategoryInfo();
					info.setId("1");
					info.setName(HardWare.getString(mContext,R.string.trajectory));
					sheet.addTail(info);
					
					info = new CategoryInfo();
					info.setId("2");
					info.setName(HardWare.getString(mContext,R.string.pace));
					sheet.addTail(info);
					
					info = new CategoryInfo();
					info.setId("3");
					info.setName(HardWare.getString(mContext,R.string.step_rate));
					sheet.addTail(info);
					
					sheet.setErrCode("200");
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case 1250:
				if(mapArgs != null){
					CategorySheetInfo baseInfo = new CategorySheetInfo();
					String json = RemoteServer.rungroupLabellist(mContext);
					CategorySheetInfo.parser(json, baseInfo);
					// The sheet is set as its own result, as in several later cases, so getResult
					// on it returns the parsed object itself.
					baseInfo.setResult(baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1251:
				if(mapArgs != null){
					ArticleInfo info = new ArticleInfo();
					String id = (String)mapArgs.get("id");
					String json = RemoteServer.rungroupNoticedetail(mContext, id);
					ArticleInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1252:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					String nickname = (String)mapArgs.get("nickname");
					String json = RemoteServer.rungroupEditnickname(mContext, gnum, nickname);
					BaseInfo.parser(json, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1257:
				if(mapArgs != null){
					ActivityInfo info = new ActivityInfo();
					String aid = (String)mapArgs.get("aid");
					String res = RemoteServer.activityActivityeditinfo(mContext, aid);
					ActivityInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1258:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String id = (String) mapArgs.get("aid");
					int option = (Integer) mapArgs.get("option");
					String res = RemoteServer.activityActivityopt(mContext, id, option);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1260:
				if(mapArgs != null){
					BadgeSheetInfo info = new BadgeSheetInfo();
					String msgId = (String) mapArgs.get("msgid");
					Integer type = (Integer)mapArgs.get("act");
					String json = RemoteServer.apiCommentlikeopt(mContext, type.intValue(), msgId);
					BadgeSheetInfo.parser(json, info);
					info.setResult(type);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1262://local training record;
				if(mapArgs != null){
					String lid = (String)mapArgs.get("lid");
					// Reads a stored training record by its local id, with no network call.
					PlanInfo training = TrainingDataHelper.getInstance(mContext).getTraining("lid", lid);
					LogUtil.d(TAG, "lid : " + lid + " info : " + training);
					// A missing record yields a fresh PlanInfo with error code "203" and a
					// message, so the receiver always gets a PlanInfo.
					if(training == null){
						training = new PlanInfo();
						training.setErrCode("203");
						training.setMsg("没有记录");
					}else{
						training.setErrCode("200");
						List<PointInfo> points = new ArrayList<PointInfo>();
						// The points list created just above is replaced by the helper's result
						// before initDetail runs.
						points = TrainingDataHelper.getInstance(mContext).getPoints(lid);
						training.setPointList(points);
						training.initDetail(mContext);
						// Pauses the worker thread 200 ms before a found record is reported. An
						// interrupt is swallowed and the report goes ahead.
						try{
							Thread.sleep(200);
						}catch(Exception e){}
					}
					results.add(training);
					mapArgs.clear();
				}
				break;
			case 1263://upload local records not yet uploaded;
				if(mapArgs != null){
					String weather = (String)mapArgs.get("weather");
					String pm25 = (String)mapArgs.get("pm25");
					String temp = (String)mapArgs.get("temp");
					BaseInfo info = new BaseInfo();
					// The reported BaseInfo is created with "500", and nothing in the loop changes
					// it, so the receiver gets that same code whatever each upload returned.
					info.setErrCode("500");
					// The pending records are those the helper returns for the current user id,
					// and they are uploaded one at a time on this thread.
					List waitList = TrainingDataHelper.getInstance(mContext).getWait4UploadTraining(LibConfigure.getUserId(mContext));
					for (int i = 0; i < waitList.size(); i++) {
						PlanInfo planInfo = (PlanInfo)waitList.get(i);
						// Each record's date is overwritten with today's date before its upload.
						planInfo.setDate(VeDate.getCurTimeyyyyMMdd());
						JSONArray array = new JSONArray();
						List<PointInfo> points = new ArrayList<PointInfo>();
						points = TrainingDataHelper.getInstance(mContext).getPoints(planInfo.getLid());
						// The JSON point array is rebuilt from the stored points and becomes the
						// point string sent to the server.
						for (PointInfo point : points) {
							array.add(point.toJsonObject());
						}
						planInfo.setPointList(points);
						planInfo.initDetail(mContext);
						// Same metre scaling as the single upload in case 1120: "3.75" becomes
						// 3750.0 and is sent as "3750".
						double dTemp = DataConverter.parseDouble(planInfo.getDistance()) * 1000;
						planInfo.setDistance(((int)dTemp) + "");
						planInfo.setPointsStr(array.toJSONString());
						String steps = planInfo.getStepsSheetInfo().getTotalSteps()+"";
						String startTime = planInfo.getEffectiveTime() + "";
						// Type is fixed at 1 here, and image path and date are sent as null. An
						// exception from the upload leaves the loop for the outer catch, so later
						// records are not sent in this run.
						String uploadStr = RemoteServer.trainingRecordupload(mContext, 
								planInfo.getTid(),
								planInfo.getDistance(), 
								planInfo.getDuration(), 
								VeDate.getTimeScore2(planInfo.getPace()), 
								planInfo.getCa(), 
								planInfo.getPointsStr(),
								1, 
								null, 
								null, 
								planInfo.getBest5()+"", 
								planInfo.getBest10()+"",
								planInfo.getBest21()+"", 
								planInfo.getBest42()+"", 
								weather, pm25, temp, steps, startTime);
						PlanInfo temInfo = new PlanInfo();
						PlanInfo.parser(uploadStr, temInfo);
						// uploaded or refused by the server: drop the local copy
						if("200".equals(temInfo.getErrCode()) || "203".equals(temInfo.getErrCode())){
							TrainingDataHelper sportHelper = null;
							// Deletion errors are printed and skipped so the loop goes on, and the
							// helper opened here is released in finally.
							try{
								sportHelper = new TrainingDataHelper(mContext);
								// getTraining by training id must find a row. A null result throws
								// inside this try and is only printed.
								sportHelper.deleteTrainingRecord(sportHelper.getTraining("trainingid", planInfo.getTrainingid() + "").getLid());
								sportHelper.deleteTrainingListItem("trainingid", planInfo.getTrainingid() + "");
							}catch(Exception e){
								// Only this record's deletion is abandoned; the remaining records
								// still upload.
								e.printStackTrace();
							}finally{
								if(sportHelper != null)
									sportHelper.release();
							}
						}
					}
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1264:
				if(mapArgs != null){
					RunningCourseListInfo info = new RunningCourseListInfo();
					// The concatenation turns a missing "sex" into the text "null" rather than
					// failing, and an Integer 1 becomes "1".
					String sex = "" + mapArgs.get("sex");
					String res = RemoteServer.AuxCategoryList(mContext, sex);
					// The reported object is parse's return value, not the instance passed in.
					RunningCourseListInfo courseInfo = RunningCourseListInfo.parse(res, info);
					results.add(courseInfo);
					mapArgs.clear();
				}
				break;
			case 1273://get activity detail;
				if(mapArgs != null){
					ActivityInfo info = new ActivityInfo();
					String aid = (String)mapArgs.get("aid");
					String gnum = (String)mapArgs.get("gnum");
					String res = RemoteServer.activityDetail(mContext, aid, gnum);
					ActivityInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1274:
				if(mapArgs != null){
	        		// Apply lists load through their agent with action 3.
	        		ApplySheetAgent agent = dataProde.getApplySheetAgent(key);
	        		agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1275:
				if(mapArgs != null){
	        		// Comment lists load through their agent with action 3.
	        		CommentSheetAgent agent = dataProde.getCommentSheetAgent(key);
	        		agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1276:
				if(mapArgs != null){
	        		// Album lists load through their agent with action 3.
	        		AlbumSheetAgent agent = dataProde.getAlbumSheetAgent(key);
	        		agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1277://delete activity photo;
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String abid = (String)mapArgs.get("abid");
					String aid = (String)mapArgs.get("aid");
					String res = RemoteServer.deletePhoto(mContext, abid, aid);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1278://publish activity photos;
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnumber = (String)mapArgs.get("gnum");
					String aid = (String)mapArgs.get("aid");
					String title = (String)mapArgs.get("content");
					List imgs = (List)mapArgs.get("list");
					String res = RemoteServer.photoPublish(mContext, gnumber, aid, title, imgs);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1279://publish comment;
				if(mapArgs != null){
					BaseInfo comInfo = new BaseInfo();
					String aid = (String)mapArgs.get("aid");
					String body = (String)mapArgs.get("content");
					String aturid = (String)mapArgs.get("aturid");
					String pid = (String)mapArgs.get("pid");
					String type = (String)mapArgs.get("type");
					String js = RemoteServer.publishComment(mContext, aid, body, aturid, pid, type);
					BaseInfo.parser(js, comInfo);
					results.add(comInfo);
					mapArgs.clear();
				}
				break;
			case 1280:
				if(mapArgs != null){
					AlbumInfo info = new AlbumInfo();
					String aid = (String)mapArgs.get("aid");
					String gnum = (String)mapArgs.get("gnum");
					String page = (String)mapArgs.get("page");
					String limit = (String)mapArgs.get("limit");
					// Page and limit are read as Strings and passed on unchanged.
					String res = RemoteServer.albumList(mContext, aid, gnum, page, limit);
					AlbumInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1281:
				if(mapArgs != null){
					BaseInfo baseInfo = new BaseInfo();
					String cid = (String)mapArgs.get("cid");
					String type = (String)mapArgs.get("type");
					String res = RemoteServer.deleteComment(mContext, cid, type);
					BaseInfo.parser(res, baseInfo);
					results.add(baseInfo);
					mapArgs.clear();
				}
				break;
			case 1290:
				if(mapArgs != null){
					CategoryInfo categoryInfo = new CategoryInfo();
					String option = (String)mapArgs.get("isedit");
					String json = RemoteServer.privateFix(mContext, option);
					CategoryInfo.parser(json, categoryInfo);
					// The parsed category is set as its own result.
					categoryInfo.setResult(categoryInfo);
					results.add(categoryInfo);
					mapArgs.clear();
				}
				break;
			case 1292:
				if(mapArgs != null){
					RecodeGroupinfo info = new RecodeGroupinfo();
					String gnum = (String) mapArgs.get("gnum");
					String page = (String) mapArgs.get("page");
					String limit = (String) mapArgs.get("limit");
					String json = RemoteServer.recodeGroupList(mContext, gnum, page, limit);
					RecodeGroupinfo.parser(json, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1294:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String isedit = (String)mapArgs.get("isedit");
					String gnum = (String)mapArgs.get("gnum");
					String res = RemoteServer.clockopt(mContext, isedit, gnum);
					BaseInfo.parser(res, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1295://group members;
				if(mapArgs != null){
					UserSheetInfo info = new UserSheetInfo();
					String gnum = (String)mapArgs.get("gnum");
					// The value under "type" is passed as the memberid argument, and "page" as the
					// page number.
					String memberid = (String)mapArgs.get("type");
					String rcid = (String)mapArgs.get("rcid");
					String pagenum = (String)mapArgs.get("page");
					String res = RemoteServer.memberList(mContext, gnum, memberid, rcid, pagenum);
					UserSheetInfo.parser(res, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1296://edit clock;
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					String title = (String)mapArgs.get("rctype");
					String distance = (String)mapArgs.get("rcarm");
					String imgkey = (String)mapArgs.get("rcid");
					String content = (String)mapArgs.get("list");
					String res = RemoteServer.runGroupClockEdit(mContext, gnum, title, distance, imgkey, content);
					BaseInfo.parser(res, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1297:
				if(mapArgs != null){
	        		ClockSheetAgent agent = dataProde.getClockSheetAgent(key);
	        		agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1298:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnum = (String) mapArgs.get("gnum");
					String rcid = (String) mapArgs.get("rcid");
					String action = (String) mapArgs.get("action");
					String json = RemoteServer.runGroupClockDelete(mContext, gnum, rcid, action);
					BaseInfo.parser(json, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1299:
			case 1302:
			case 1303:
				if(mapArgs != null){
	        		// Three test datatypes share one agent.
	        		TestSheetAgent agent = dataProde.getTestSheetAgent(key);
	        		agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1300://create test item;
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					String part = (String)mapArgs.get("part");
					String distance = (String)mapArgs.get("distance");
					String res = RemoteServer.createTestPrijectItem(mContext, gnum, part, distance);
					BaseInfo.parser(res, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1301://delete test item;
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					String txitemid = (String)mapArgs.get("txitemid");
					String txgid = (String)mapArgs.get("txgid");
					String option = (String)mapArgs.get("action");
					String res = RemoteServer.deteleMarkProject(mContext, gnum, txitemid, txgid, option);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1304://test members;
				if(mapArgs != null){
					UserSheetInfo info = new UserSheetInfo();
					String gnum = (String)mapArgs.get("gnum");
					String part = (String)mapArgs.get("type");
					String txgid = (String)mapArgs.get("txgid");
					String page = (String)mapArgs.get("page");
					String txitemid = (String)mapArgs.get("txitemid");
					String res = RemoteServer.testMemberList(mContext, gnum, part, txgid, page, txitemid);
					UserSheetInfo.parser(res, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1305:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					String txitemid = (String)mapArgs.get("txitemid");
					String txgname = (String)mapArgs.get("txgname");
					String txgid = (String)mapArgs.get("txgid");
					String list = (String)mapArgs.get("list");
					String res = RemoteServer.testGroupEdit(mContext, gnum, txitemid, txgname, txgid, list);
					BaseInfo.parser(res, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1306:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					String txitemid = (String)mapArgs.get("txitemid");
					String txgid = (String)mapArgs.get("txgid");
					String option = (String)mapArgs.get("action");
					String res = RemoteServer.trainingExamOption(mContext, gnum, txitemid, txgid, option);
					BaseInfo.parser(res, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1308://upload test records;
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					String txgid = (String)mapArgs.get("txgid");
					String list = (String)mapArgs.get("list");
					String res = RemoteServer.testRecordUpload(mContext, gnum, txgid, list);
					BaseInfo.parser(res, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1309://get banner;
				if(mapArgs != null){
					MessageSheetInfo banner = new MessageSheetInfo();
					String position = (String)mapArgs.get("position");
					// The position string selects which banner set the server returns, and it is
					// parsed into a MessageSheetInfo.
					String json = RemoteServer.getBanner(mContext, position);
					MessageSheetInfo.parser(json, banner);
					results.add(banner);
					mapArgs.clear();
				}
				break;
			case 1310:
				if(mapArgs != null){
					TestSheetInfo info = new TestSheetInfo();
					String gnum = (String)mapArgs.get("gnum");
					String exrid = (String)mapArgs.get("exrid");
					String urid = (String)mapArgs.get("urid");
					String json = RemoteServer.partRecordList(mContext, gnum, exrid, urid);
					TestSheetInfo.parser(json, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1311://edit group background;
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					ImageAble imgkey = (ImageAble)mapArgs.get("imgkey");
					String json = RemoteServer.rungroupBgEdit(mContext, gnum, imgkey);
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1313:
				if(mapArgs != null){
					WaterMarkInfo info = new WaterMarkInfo();
					String res = RemoteServer.waterMark(mContext);
					WaterMarkInfo.parser(res, info);
					info.setResult(info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1320:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					String json = (String)mapArgs.get("list");
					String res = RemoteServer.rungroupEditNum(mContext, gnum, json);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1322:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String txgid = (String)mapArgs.get("txgid");
					String gnumber = (String)mapArgs.get("gnum");
					String memberid = (String)mapArgs.get("memberid");
					String action = (String)mapArgs.get("action");
					String res = RemoteServer.trainingExamMemberOpt(mContext, txgid, memberid, action, gnumber);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1330:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String uaid = (String)mapArgs.get("uaid");
					String name = (String)mapArgs.get("name");
					String phone = (String)mapArgs.get("phone");
					String provinceid = (String)mapArgs.get("provinceid");
					String cityid = (String)mapArgs.get("cityid");
					String districtid = (String)mapArgs.get("districtid");
					String address = (String)mapArgs.get("address");
					String isdefault = (String)mapArgs.get("isdefault");
					String json = RemoteServer.storeAddressEdit(mContext, uaid, name, phone, provinceid, cityid, districtid, address, isdefault);
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1331:
				if(mapArgs != null){
					PreorderInfo sheet = new PreorderInfo();
					String gnum = (String)mapArgs.get("gnum");
					// The "inventory" entry is passed as the item argument of storePreorder.
					String item = (String)mapArgs.get("inventory");
					String json = RemoteServer.storePreorder(mContext, gnum, item);
					PreorderInfo.parser(json, sheet);
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case 1332:
				if(mapArgs != null){
					PayOrderInfo info = new PayOrderInfo();
					String uaid = (String)mapArgs.get("uaid");
					String piid = (String)mapArgs.get("piid");
					String gnum = (String)mapArgs.get("gnum");
					// "number" is passed as the item argument of storePayOrder, and the reply is
					// parsed into a PayOrderInfo.
					String item = (String)mapArgs.get("number");
					String paytype = (String)mapArgs.get("paytype");
					String invoicetitle = (String)mapArgs.get("invoicetitle");
					String json = RemoteServer.storePayOrder(mContext, uaid, piid, gnum, item, paytype, invoicetitle);
					PayOrderInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1340:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					ImageAble imgkey = (ImageAble)mapArgs.get("imgkey");
					String res = RemoteServer.userEditCover(mContext, imgkey);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1341:
				if(mapArgs != null){
					UserInfo info = new UserInfo();
					String res = RemoteServer.myRecoreds(mContext);
					UserInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1342://update trace;
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String longitude = (String)mapArgs.get("longitude");
					String latitude = (String)mapArgs.get("latitude");
					String res = RemoteServer.uploadPoint(mContext, longitude, latitude);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1343:
				if(mapArgs != null){
					RecordHistorySheetInfo sheet = new RecordHistorySheetInfo();
					String date = (String)mapArgs.get("date");
					String uid = (String)mapArgs.get("uid");
					String res = "";
					// A uid that passes Validator.isEffective selects the overload taking uid;
					// otherwise the one-argument overload is used.
					if(Validator.isEffective(uid))
						res = RemoteServer.userSynctrace(mContext, date, uid);
					else
						res = RemoteServer.userSynctrace(mContext, date);
					RecordHistorySheetInfo.parser(res, sheet);
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case 1350:
				if(mapArgs != null){
					WeatherInfo info = new WeatherInfo();
					String json = RemoteServer.apiWeatherList(mContext);
					WeatherInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1351:
				if(mapArgs != null){
					MarkerInfo info = new MarkerInfo();
					String res = RemoteServer.userFotoPlace(mContext);
					MarkerInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1352:
				if(mapArgs != null){
					MarkerInfo info = new MarkerInfo();
					String gnum = (String)mapArgs.get("gnum");
					String res = RemoteServer.runGroupFotoPlace(mContext, gnum);
					MarkerInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1353:
				if(mapArgs != null){
					GroupSearchTabInfo info = new GroupSearchTabInfo();
					String res = RemoteServer.getRunGroupSearchTab(mContext);
					GroupSearchTabInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1354:
				if(mapArgs != null){
	        		// Group communities load through their agent with action 3.
	        		GroupComAgent agent = dataProde.getGroupComAgent(key);
	        		agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1355:
				if(mapArgs != null){
					GroupComSectionInfo info = new GroupComSectionInfo();
					String page = (String)mapArgs.get("page");
					String comid = (String)mapArgs.get("pid");
					String res = RemoteServer.getComSection(mContext, page, comid);
					GroupComSectionInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1356:
				if(mapArgs != null){
					GroupComSectionInfo info = new GroupComSectionInfo();
					String comid = (String)mapArgs.get("comid");
					String name = (String)mapArgs.get("name");
					String divid = (String)mapArgs.get("divid");
					String invitecode = (String)mapArgs.get("invitecode");
					String message = (String)mapArgs.get("message");
					String res = RemoteServer.addRunGroupCom(mContext, comid, name, divid, invitecode, message);
					// The reply is parsed with BaseInfo.parser into a GroupComSectionInfo, so only
					// the fields that parser sets are filled.
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1360:
				if(mapArgs != null){
					// Challenge lists load through their agent with action 3.
					ChallengeSheetAgent agent2 = dataProde.getChallengeSheetAgent(key);
					agent2.setAction(3);
					agent2.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1361:
				if(mapArgs != null){
					ChallenInfo info = new ChallenInfo();
					String cid = (String)mapArgs.get("cid");
					String res = RemoteServer.challengeDetail(mContext, cid);
					ChallenInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1362://create challenge;
				if(mapArgs != null){
					CreatSuccessInfo info = new CreatSuccessInfo();
					String gnum = (String)mapArgs.get("gnum");
					String pattern = (String)mapArgs.get("pattern");
					String starttime = (String)mapArgs.get("starttime");
					String endtime = (String)mapArgs.get("endtime");
					String distance = (String)mapArgs.get("distance");
					String pace = (String)mapArgs.get("pace");
					String remark = (String)mapArgs.get("remark");
					String challengeusers = (String)mapArgs.get("challengeusers");
					// Creation and the edit in case 1370 send the same challenge fields. Creation
					// is keyed by group number and editing by challenge id, and both parse into
					// CreatSuccessInfo.
					String res = RemoteServer.challengeCreat(mContext, gnum, pattern, starttime, endtime, distance, pace, remark, challengeusers);
					CreatSuccessInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1363:
				if(mapArgs != null){
					PublishInfo info = new PublishInfo();
					String cid = (String)mapArgs.get("cid");
					String content = (String)mapArgs.get("content");
					String aturid = (String)mapArgs.get("aturid");
					String pid = (String)mapArgs.get("pid");
					String res = RemoteServer.publishChallengeComment(mContext, cid, content, aturid, pid);
					PublishInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1365:
				if(mapArgs != null){
					// The user's own challenges load through a separate agent.
					MyChallengeSheetAgent agent2 = dataProde.getMyChallengeSheetAgent(key);
					agent2.setAction(3);
					agent2.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1366:
				if(mapArgs != null){
					// Rewards load through their agent with action 3.
					MyRewardSheetAgent agent2 = dataProde.getMyRewardSheetAgent(key);
					agent2.setAction(3);
					agent2.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1367:
				if(mapArgs != null){
					RewardInfo info = new RewardInfo();
					String cid = (String)mapArgs.get("cid");
					String type = (String)mapArgs.get("type");
					String res = RemoteServer.getReward(mContext, cid, type);
					RewardInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1368:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String cid = (String)mapArgs.get("cid");
					String cmid = (String)mapArgs.get("cmid");
					String res = RemoteServer.delChallengeComment(mContext, cid, cmid);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1369:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String cid = (String)mapArgs.get("cid");
					String option = (String)mapArgs.get("option");
					String res = RemoteServer.challengeOption(mContext, cid, option);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1370://edit challenge;
				if(mapArgs != null){
					CreatSuccessInfo info = new CreatSuccessInfo();
					String cid = (String)mapArgs.get("cid");
					String pattern = (String)mapArgs.get("pattern");
					String starttime = (String)mapArgs.get("starttime");
					String endtime = (String)mapArgs.get("endtime");
					String distance = (String)mapArgs.get("distance");
					String pace = (String)mapArgs.get("pace");
					String remark = (String)mapArgs.get("remark");
					String challengeusers = (String)mapArgs.get("challengeusers");
					String res = RemoteServer.challengeEdit(mContext, cid, pattern, starttime, endtime, distance, pace, remark, challengeusers);
					CreatSuccessInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1371:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String cid = (String)mapArgs.get("cid");
					// "accept" is unboxed to int, so it must be present.
					int accept = (Integer)mapArgs.get("accept");
					String res = RemoteServer.joinchallenge(mContext, cid, accept);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1372:
				if(mapArgs != null){
					RewardInfo info = new RewardInfo();
					String cid = (String)mapArgs.get("cid");
					String trid = (String)mapArgs.get("trid");
					String res = RemoteServer.trainingGetReward(mContext, cid, trid);
					RewardInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1380:
				if(mapArgs != null){
					// Match lists load through their agent with action 3.
					MatchSheetAgent agent2 = dataProde.getMatchSheetAgent(key);
					agent2.setAction(3);
					agent2.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1381:
				if(mapArgs != null){
					MatchDetailInfo info = new MatchDetailInfo();
					String matchid = (String)mapArgs.get("matchid");
					String res = RemoteServer.matchDetail(mContext, matchid);
					MatchDetailInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1382:
				if(mapArgs != null){
					// Match rankings load through their agent with action 3.
					MatchRankSheetAgent agent2 = dataProde.getMatchRankSheetAgent(key);
	        		agent2.setAction(3);
					agent2.Execute(mContext, mapArgs);
					results.add(key);
					mapArgs.clear();
				}
				break;
			case 1383:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String matchid = (String)mapArgs.get("matchid");
					String res = RemoteServer.matchApply(mContext, matchid);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1384:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String matchid = (String)mapArgs.get("matchid");
					String name = (String)mapArgs.get("name");
					String mobile = (String)mapArgs.get("mobile");
					String address = (String)mapArgs.get("address");
					String res = RemoteServer.submitReward(mContext, matchid, name, mobile, address);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1385:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String gnum = (String)mapArgs.get("gnum");
					String date = (String)mapArgs.get("date");
					String targetrun = (String)mapArgs.get("targetrun");
					String res = RemoteServer.createPromise(mContext, gnum, date, targetrun);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1387:
				if(mapArgs != null){
					MessageSheetInfo info = new MessageSheetInfo();
					String res = RemoteServer.getNotice(mContext);
					MessageSheetInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1388:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String matchid = (String)mapArgs.get("matchid");
					String res = RemoteServer.matchLink(mContext, matchid);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1389:
				if(mapArgs != null){
					MatchTabInfo info = new MatchTabInfo();
					String matchid = (String)mapArgs.get("matchid");
					String res = RemoteServer.matchLiveTab(mContext, matchid);
					MatchTabInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case 1390:
				if(mapArgs != null){
					MatchRewardData data = new MatchRewardData();
					String matchid = (String)mapArgs.get("matchid");
					String res = RemoteServer.matchReward(mContext, matchid);
					MatchRewardData.parser(res, data);
					results.add(data);
					mapArgs.clear();
				}
				break;
			case 1391:
				if(mapArgs != null){
					BaseInfo info = new BaseInfo();
					String promiseid = (String)mapArgs.get("promiseid");
					String res = RemoteServer.deletePromise(mContext, promiseid);
					BaseInfo.parser(res, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			}
			// When the task was cancelled, neither closing message is posted, so no CLOSE_DIALOG
			// follows the earlier SHOW_DIALOG.
			if(!task.isCancelled()){
				// Only the newest entry is sent: [key, info] sends info, [key] sends the key
				// string, and an empty list sends null.
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype, msgArg2, results.isEmpty() ? null : results.get(results.size() - 1));
				HardWare.sendMessage(mhandler, MessageConstant.CLOSE_DIALOG, datatype, msgArg2);
			}
			// Dropping the handler reference after reporting means a repeated call on this
			// instance has no handler to post to.
			mhandler = null;
		}catch(Exception e){
			// Exceptions from any case end up here after the stack trace is printed. For example,
			// a missing "action" in case 1054 leaves results as [key], so SearchFinished carries
			// the key string and mapArgs stays uncleared.
			e.printStackTrace();
			// The reporting matches the normal path, so on failure the receiver still gets both
			// messages, with whatever result was collected before the exception.
			if(!task.isCancelled()){
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype, msgArg2, results.isEmpty() ? null : results.get(results.size() - 1));
				HardWare.sendMessage(mhandler, MessageConstant.CLOSE_DIALOG, datatype, msgArg2);
			}
			mhandler = null;
		}
	}
}
