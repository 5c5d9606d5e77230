/*
 * Stands in for the app's backend logic: one table row per path the app's RemoteServer calls
 * (path, operation, resource, keys, request-to-answer aliases), generic list/get/add/edit/del/set/opt
 * operations over the Store, and the paths that need their own handling: tokens, SMS codes,
 * register/login, run upload, and what is counted from stored runs (totals, calendar, statistics,
 * ranks, red points, counts).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class Routes {

	private static final String[] TABLE = {
			"/api/start start", "/api/retoken start", "/app/about none", "/app/upgrade upgrade", "/api/region none",
			"/region/province none", "/api/redpoint redpoint", "/api/weatherlist none", "/appmatch/livetab livetab",
			"/api/watermark list watermark", "/api/banner banner", "/api/noticelist list sysnotice",
			"/api/checkininfo list checkin", "/api/shareupload add share - imgkey>imgurl",
			"/api/messagebox msgs msg", "/api/commentlikelist msgs commentlike", "/api/messageopt msgopt",
			"/api/commentlikeopt msgopt", "/sms/verify sms", "/user/register register", "/user/login login",
			"/user/thirdlogin thirdlogin - - imgkey>avatar", "/user/info user", "/user/iminfo user",
			"/user/otheruser user", "/user/imuser user", "/user/edit useredit - - name>nickname,imgkey>avatar",
			"/user/editcover useredit - - imgkey>mycover", "/user/myrecords myrecords", "/user/badges badges",
			"/user/feedback add feedback", "/user/privatefix privatefix", "/user/collection collection",
			"/user/collectionopt opt collection id,module operate", "/user/mypost list post urid",
			"/user/trainingrecord runs", "/user/trainingcalendar calendar", "/user/trainingstatics statics",
			"/user/synctrack synctrack", "/user/territory territory", "/user/activitylist myacts",
			"/user/myrungrouplist groups", "/user/challengerewards rewards", "/user/imlist imlist",
			"/user/imopt set imopt modules,pkid", "/user/consultlist list consult urid",
			"/user/addressedit add address uaid", "/follow/userindex followruns", "/follow/myindex follows",
			"/follow/search follows", "/follow/followopt opt follow type,pkid option", "/training/coach list coach",
			"/training/coachdetail get coach id", "/coach/info get coach coachid>id", "/coach/exit del mycoach coachid",
			"/coach/consultlist consults", "/training/category list category",
			"/training/index list training id>categoryid", "/training/itemdetail get training id",
			"/training/intro get training categoryid", "/training/submit plansubmit", "/training/main trainmain",
			"/training/curtraining curplan", "/training/todaydetail get tdetail days",
			"/training/xdaydetail list tdetail", "/training/weekly weekly", "/training/weeklyplan curplan",
			"/training/exit planexit", "/training/record runs", "/training/recorddetail get run id",
			"/training/recordupload runupload - - imgkey>imgurl", "/training/recorddel del run rid",
			"/training/getreward reward", "/training/auxlist list media tbiid,days",
			"/training/auxiliarylist list media tbiid,categoryid", "/training/auxcategorylist auxcat",
			"/rungroup/index groups", "/rungroup/myindex groups", "/rungroup/search groups", "/rungroup/nearby groups",
			"/rungroup/ranklist groups", "/rungroup/indextab list indextab", "/rungroup/labellist list label",
			"/rungroup/intro get group gnum", "/rungroup/main groupmain",
			"/rungroup/create groupcreate - - imgkey>imgurl,ischeck>isverify",
			"/rungroup/infoedit edit group gnum info>intro,imgkey>imgurl",
			"/rungroup/editrungroupbk edit group gnum imgkey>background", "/rungroup/editnum editnum",
			"/rungroup/editnickname set member gnum", "/rungroup/editoption groupopt",
			"/rungroup/clockopt clockopt", "/rungroup/join join", "/rungroup/joinrungroupwithcompany comjoin",
			"/rungroup/comindex list company pid", "/rungroup/divisionindex list division pid",
			"/rungroup/memberlist members", "/rungroup/memberopt memberopt", "/rungroup/memberrank memberrank",
			"/rungroup/memberranktab list ranktab", "/rungroup/memberscorerank scorerank",
			"/rungroup/runsignlist runsign", "/rungroup/territory territory", "/rungroup/noticeindex list notice gnum",
			"/rungroup/noticedetail get notice nid", "/rungroup/noticepublish add notice - imgkey>imgurl",
			"/rungroup/noticedel del notice id", "/rungroup/activitylist list activity gnum",
			"/rungroup/activitypublish add activity aid imgkey>imgurl", "/rungroup/activityeditinfo get activity aid",
			"/rungroup/activityopt actopt", "/rungroupclock/grouplist list clock gnum", "/rungroupclock/edit clockedit",
			"/rungroupclock/option del clock rcid", "/rungroupclock/memberlist clockmembers",
			"/rungroupclock/recordlist clockrank", "/rungroupclock/recordgrouplist clockrecords",
			"/rungroupclock/promiselist list promise gnum", "/rungroupclock/addpromise add promise",
			"/rungroupclock/delpromise del promise promiseid", "/trainingexam/itemlist list testitem gnum",
			"/trainingexam/recordexamlist testhistory", "/trainingexam/grouplist list testgroup gnum,txitemid",
			"/trainingexam/partrecordlist testparts", "/trainingexam/memberlist testmembers",
			"/trainingexam/recordlist testrank", "/trainingexam/createitem testitem",
			"/trainingexam/editgroup add testgroup txgid", "/trainingexam/option testopt",
			"/trainingexam/memberopt set testmember txgid,memberid", "/trainingexam/upload testupload",
			"/bbs/newindex posts", "/bbs/search posts", "/bbs/detail bbsdetail", "/bbs/publish bbspublish - - id>pid",
			"/bbs/up opt like id act", "/bbs/uplist likers", "/bbs/del del post id", "/bbs/postopt edit post zpid option>istop",
			"/activity/index list activity", "/activity/search list activity", "/activity/details get activity aid",
			"/activity/activityeditinfo get activity aid", "/activity/activityopt actopt", "/activity/regopt regopt",
			"/activity/checkin checkin", "/activity/reglist reglist", "/activity/commentlist list acomment aid,type",
			"/activity/commentpublish add acomment", "/activity/commentdel del acomment cid>acid",
			"/activity/album list album aid", "/activity/albumpublish albumpub", "/activity/albumdel del album abid",
			"/challenge/index list challenge gnum", "/challenge/mychallenges mychallenges", "/challenge/detail get challenge cid",
			"/challenge/create add challenge - distance>challengedistance,pace>challengepace",
			"/challenge/edit edit challenge cid distance>challengedistance,pace>challengepace",
			"/challenge/option choption", "/challenge/joinchallenge chjoin", "/challenge/acceptchallenge chjoin",
			"/challenge/getreward reward", "/challenge/commentpublish add ccomment", "/challenge/commentdel del ccomment cmid",
			"/article/index articles", "/article/detail get article id", "/appmatch/index list match",
			"/appmatch/detail matchdetail", "/appmatch/live matchrank", "/appmatch/onlineregister set matchreg matchid",
			"/appmatch/matchregisterlink get match matchid", "/appmatch/rewardinfos matchreward",
			"/appmatch/submitrewards set matchaddr matchid", "/match/savetrack add track", "/store/preorder preorder",
			"/store/payorder payorder" };

	/** The base args every request carries; they are not stored with items. */
	private static final Set<String> BASE = new HashSet<>(Arrays.asList("logintoken", "lat", "lng", "v", "language",
			"dist", "dosv", "platform", "timestamp", "auxsex", "pushuserid", "pushchannelid", "pushappid", "swidth",
			"sheight", "checksum", "deviceid", "page", "limit"));
	private static final String[] NONE = {};
	private static final int MAX_LEAD = 3;
	/** Region names, from the city table the app ships (read from the project's root, where runs and tests start). */
	private static final Map<String, String> REGIONS = regions("src/main/assets/db/citylist.sql");
	private static final List<String> REGION_IDS = Arrays.asList("provinceid", "cityid", "districtid");

	private final Map<String, String[]> mTable = new HashMap<>();
	private final Store mStore;
	/** Where this server answers: the users' QR codes and the download links link there. */
	private final String mBase;
	/** Last call time per caller+path+gnum: red points count what others added after it. */
	private final Map<String, Long> mSeen = new HashMap<>();
	private final Random mRandom = new Random();

	private JSONObject mQ;
	private String mMe, mPath, mStatus, mMessage;

	Routes(Store store, String base) {
		mStore = store;
		mBase = base;
		for (String row : TABLE) {
			String[] cols = Arrays.copyOf(row.split(" "), 5);
			mTable.put(cols[0], cols);
		}
	}

	JSONObject handle(String path, JSONObject q) {
		mQ = q;
		mMe = s("urid");
		mPath = path;
		mStatus = "200";
		mMessage = "ok";
		String[] row = mTable.get(path);
		Object data;
		if (row == null) {
			data = fail("203", "unknown path " + path);
		} else {
			// an opt row names its option field where other rows name their aliases
			for (String alias : row[1].equals("opt") ? NONE : split(row[4])) {
				String[] ab = alias.split(">");
				if (q.containsKey(ab[0])) q.put(ab[1], q.get(ab[0]));
			}
			data = run(row[1], row[2], split(row[3]));
		}
		if (data instanceof JSONObject) {
			// what the seed file holds for this path, under what was computed
			JSONObject base = with(mStore.path(path));
			base.putAll((JSONObject) data);
			data = base;
		}
		mSeen.put(mMe + path + s("gnum"), System.currentTimeMillis());
		return obj("status", mStatus, "message", mMessage, "data", data);
	}

	private Object run(String op, String res, String[] keys) {
		JSONObject it = one(res, keys);
		switch (op) {
		case "none":
			return new JSONObject();
		case "list":
			return page(filter(res, keys), x -> view(res, x));
		case "get":
			return it == null ? fail("203", "not found") : view(res, it);
		case "edit":
			if (it == null) return fail("203", "not found");
			it.putAll(changes());
			return view(res, it);
		case "del":
			return mStore.remove(res, it) ? new JSONObject() : fail("203", "not found");
		case "add":
		case "set":
			if (op.equals("set")) it = mine(res, keys);
			if (it != null)
				it.putAll(changes());
			else
				it = mStore.add(res, own(clean()));
			if (res.endsWith("comment"))
				leaveMessage(owner(res.equals("acomment") ? "activity" : "challenge", s(res.equals("acomment") ? "aid" : "cid")), "commentlike", s("content"));
			return view(res, it);
		case "opt": {
			// present while the option field says "1"; a row without one flips; a follow row of
			// type 2 is a chat block, present while the option says "0"
			String field = mTable.get(mPath)[4];
			it = mine(res, keys);
			boolean on = field == null ? it == null : "1".equals(s(field));
			// a follow record of type 2 is a chat block: option 0 blocks, 1 allows chat again
			if (res.equals("follow") && "2".equals(s("type"))) on = !on;
			if (on && it == null) {
				mStore.add(res, own(clean()));
				if (res.equals("follow") && !"2".equals(s("type"))) leaveMessage(s("pkid"), "msg", "关注了你");
				if (res.equals("like")) leaveMessage(owner("post", s("id")), "commentlike", "赞了你的帖子");
			} else if (!on) {
				mStore.remove(res, it);
			}
			return new JSONObject();
		}
		default:
			return special(op);
		}
	}

	private Object special(String op) {
		JSONObject me = mStore.byId("user", mMe), d = new JSONObject(true);
		List<JSONObject> list = new ArrayList<>();
		switch (op) {
		case "start":
			return obj("token", "T" + Store.nextId() + Long.toHexString(mRandom.nextLong()), "date", now());
		case "sms": {
			if (s("mobile").isEmpty()) return fail("202", "请输入手机号");
			String code = String.format("%06d", mRandom.nextInt(1000000));
			System.setProperty(StandInServer.SMS_KEY + s("mobile"), code);
			StandInServer.log("sms code for " + s("mobile") + ": " + code);
			return d;
		}
		case "register": {
			// type 1 registers, 2 resets the password, 3 binds a mobile to the user whose platform
			// (bindplatform) login id is bindurid
			JSONObject u = mStore.find("user", "mobile", s("mobile"));
			if (!s("verifycode").equals(System.getProperty(StandInServer.SMS_KEY + s("mobile")))) return fail("204", "验证码错误");
			JSONObject third = mStore.find("user", "third", s("bindplatform") + ":" + s("bindurid"));
			if ("3".equals(s("type")) && third != null)
				u = third;
			else if ("1".equals(s("type")) && u != null)
				return fail("204", "该手机号已注册");
			else if ("1".equals(s("type")))
				u = mStore.add("user", new JSONObject(true));
			else if (u == null)
				return fail("204", "该手机号未注册");
			u.putAll(obj("mobile", s("mobile"), "password", s("password")));
			System.clearProperty(StandInServer.SMS_KEY + s("mobile"));
			return userView(u);
		}
		case "login": {
			JSONObject u = mStore.find("user", "mobile", s("mobile"));
			return u != null && s("password").equalsIgnoreCase(u.getString("password")) ? userView(u) : fail("204", "手机号或密码错误");
		}
		case "thirdlogin": {
			JSONObject u = mStore.find("user", "third", s("type") + ":" + s("loginid"));
			return userView(u != null ? u : mStore.add("user", with(clean(), "third", s("type") + ":" + s("loginid"))));
		}
		case "user": {
			JSONObject u = mStore.byId("user", first(s("ourid"), s("imid"), mMe));
			// the caller's own chat account comes with its password (iminfo); days: the days on which the user ran
			return u == null ? fail("203", "用户不存在") : with(userView(u), "rungroup", String.valueOf(myGroups(u.getString("urid")).size()),
					"days", String.valueOf(runsOf(u.getString("urid")).stream().map(Routes::day).distinct().count()),
					"mybadges", keep(badges(u.getString("urid")), b -> "1".equals(b.getString("hasget"))),
					"impwd", mPath.endsWith("iminfo") && mMe.equals(u.getString("urid")) ? chatPassword(u.getString("urid")) : null);
		}
		case "useredit":
			if (me == null) return fail("203", "用户不存在");
			me.putAll(with(clean(), "password", null, "mobile", null, "third", null));
			return userView(me);
		case "privatefix":
			if (me == null) return fail("203", "用户不存在");
			if ("1".equals(s("isedit"))) me.put("privatemodel", "1".equals(me.getString("privatemodel")) ? "2" : "1");
			return obj("privatemodel", first(me.getString("privatemodel"), "2"));
		case "upgrade": {
			// the newest release of the caller's channel (dist) above the version it sent; else its own version
			JSONObject newest = obj("v", s("v"));
			for (JSONObject r : mStore.where("release", "dist", s("dist")))
				if (newer(r.getString("v"), newest.getString("v"))) newest = r;
			return newest.containsKey("file") ? with(newest, "downurl", mBase + "/files/" + newest.getString("file")) : newest;
		}
		case "redpoint": {
			// key 1: activities others added since the caller's last look; key 2: unread messages
			int acts = keep(mStore.all("activity"), a -> isNew(a, "/user/activitylist")).size();
			int msgs = keep(mStore.where("message", "touid", mMe), m -> !"1".equals(m.getString("isread"))).size();
			return obj("list", Arrays.asList(point("1", acts), point("2", msgs)));
		}
		case "msgs": {
			List<JSONObject> mine = mStore.where("message", "touid", mMe);
			d = page(keep(mine, m -> mTable.get(mPath)[2].equals(m.getString("kind"))), m -> view("message", m));
			mine.removeIf(m -> !"commentlike".equals(m.getString("kind")));
			if (mPath.endsWith("messagebox") && !mine.isEmpty()) d.put("commentlike", view("message", mine.get(0)));
			return d;
		}
		case "msgopt":
			// act 1 reads msgid, 2 deletes it, 3 reads all
			for (JSONObject m : mStore.where("message", "touid", mMe)) {
				boolean hit = m.getString("msgid").equals(s("msgid"));
				if ("3".equals(s("act")) || hit) m.put("isread", "1");
				if ("2".equals(s("act")) && hit) mStore.remove("message", m);
			}
			return d;
		case "badges": {
			// all badges grouped by their type, and the ones earned; a link to them to share
			String owner = first(s("ourid"), mMe);
			List<JSONObject> all = badges(owner);
			Map<String, List<JSONObject>> byType = new LinkedHashMap<>();
			for (JSONObject b : all)
				byType.computeIfAbsent(first(b.getString("badgestypename"), ""), k -> new ArrayList<>()).add(b);
			for (Map.Entry<String, List<JSONObject>> e : byType.entrySet())
				list.add(obj("badgestypename", e.getKey(), "badges", e.getValue()));
			return obj("allbadges", list, "mybadges", keep(all, b -> "1".equals(b.getString("hasget"))),
					"shareurl", mBase + "/user/badges?ourid=" + owner);
		}
		case "collection":
			for (JSONObject c : mStore.where("collection", "urid", mMe)) {
				JSONObject post = mStore.byId("post", c.getString("id"));
				if (post != null || mStore.byId("article", c.getString("id")) != null)
					list.add(with(post != null ? postView(post) : view("article", mStore.byId("article", c.getString("id"))), "type", c.get("module")));
			}
			return page(list, x -> x);
		case "runs": {
			List<JSONObject> runs = runsOf(first(s("trainingid"), mMe));
			return with(page(runs, this::runView), "totaldist", fmt(km(runs)), "totaltime", String.valueOf((long) secs(runs)));
		}
		case "myrecords":
			// best results: the farthest run and the longest one
			if (me == null) return fail("203", "用户不存在");
			for (String[] best : new String[][] { { "最远距离", "distance" }, { "最长时间", "duration" } }) {
				JSONObject r = runsOf(mMe).stream().max(Comparator.comparingDouble(x -> num(x.getString(best[1])))).orElse(null);
				long t = r == null ? 0 : (long) num(r.getString("duration"));
				if (r != null) list.add(obj("recordid", r.get("rid"), "name", best[0], "date", day(r), "hasarrow", "1",
						"value", best[1].equals("distance") ? fmt(num(r.getString("distance")) / 1000) : String.format("%d:%02d:%02d", t / 3600, t / 60 % 60, t % 60)));
			}
			return with(userView(me), "counts", String.valueOf(runsOf(mMe).size()), "times", String.valueOf((long) secs(runsOf(mMe))), "recordlist", list);
		case "calendar": {
			String month = s("date").length() >= 7 ? s("date").substring(0, 7) : now().substring(0, 7);
			List<JSONObject> runs = runsOf(mMe), inMonth = keep(runs, r -> day(r).startsWith(month));
			for (int i = 1; i <= 31; i++) {
				String date = month + String.format("-%02d", i);
				List<JSONObject> recs = keep(inMonth, r -> day(r).equals(date));
				// state 2 marks a day with runs
				if (!recs.isEmpty()) list.add(obj("index", String.valueOf(i), "state", "2", "recordlist", map(recs, this::runView)));
			}
			return obj("totaldist", fmt(km(runs)), "monthdist", fmt(km(inMonth)), "monthcounts", String.valueOf(inMonth.size()), "list", list);
		}
		case "statics": {
			// one bar per unit of the period (type 1 week, 2 month, 3 year, 4 all): a day with runs labelled by its day
			// of the month, a month by its number (12, so that twelve fit side by side) or a year (2026)
			List<JSONObject> runs = between(runsOf(mMe), s("starttime"), s("endtime"));
			int unit = "3".equals(s("type")) ? 7 : "4".equals(s("type")) ? 4 : 10;
			Map<String, List<JSONObject>> perUnit = new TreeMap<>();
			for (JSONObject r : runs)
				perUnit.computeIfAbsent(day(r).substring(0, unit), k -> new ArrayList<>()).add(r);
			for (Map.Entry<String, List<JSONObject>> e : perUnit.entrySet())
				list.add(obj("date", unit == 4 ? e.getKey() : String.valueOf(Integer.parseInt(e.getKey().substring(unit - 2))),
						"distance", fmt(km(e.getValue()))));
			return obj("sumlist", Arrays.asList(obj("name", "总里程", "value", fmt(km(runs))), obj("name", "跑步次数", "value", String.valueOf(runs.size())),
					obj("name", "总时长", "value", hours(secs(runs))), obj("name", "平均配速", "value", pace(runs))), "recordlist", list);
		}
		case "synctrack":
			// month as yy-MM and the day of the month, as the app's offline calendar keys them
			return obj("list", map(keep(runsOf(mMe), r -> day(r).startsWith(s("date"))), r -> obj("mo", day(r).substring(2, 7), "pa", r.get("pace"),
					"di", fmt(num(r.getString("distance")) / 1000), "da", day(r).substring(8), "in", r.get("inputtype"), "id", r.get("rid"))));
		case "territory": {
			// where each run started, for the caller or the members of gnum
			for (String urid : s("gnum").isEmpty() ? Arrays.asList(mMe) : memberIds(s("gnum")))
				for (JSONObject r : runsOf(urid)) {
					JSONArray pts = points(r);
					if (!pts.isEmpty())
						list.add(with(feedView(r), "points", null, "latitude", pts.getJSONObject(0).get("latitude"), "longitude", pts.getJSONObject(0).get("longitude"),
								"userinfo", keepKeys(userView(mStore.byId("user", urid)), "urid", "id", "nickname", "avatar", "sex", "usertype")));
				}
			JSONObject g = mStore.byId("group", s("gnum"));
			// the footprint's summary: how many runs and km the listed runs make; a group's also a link to share it
			return obj("status", "200", "list", list, "avatar", me == null ? null : me.get("avatar"), "userinfo", me == null ? null : userView(me),
					"tipslist", Arrays.asList(obj("keyname", "跑步次数", "valuename", String.valueOf(list.size())),
							obj("keyname", "总里程(km)", "valuename", fmt(list.stream().mapToDouble(x -> num(x.getString("distance"))).sum()))),
					"shareinfo", g == null ? null : obj("title", g.getString("name") + "的跑团势力", "content", g.getString("slogan"), "icon", g.get("imgurl"),
							"shareurl", mBase + "/rungroup/intro?gnum=" + s("gnum")));
		}
		case "runupload": {
			JSONObject r = mStore.byId("run", s("id"));
			// a new GPS run (inputtype 1) under 20 m is not kept: 202, as the app reads a track's reply only for its status (a 203
			// closes the run unexplained), and for any status but 200 and 203 it says so itself and drops the run
			if (r == null && "1".equals(s("inputtype")) && num(s("distance")) < 20) return fail("202", "距离太短,不能保存");
			if (r != null)
				r.putAll(clean());
			else
				r = mStore.add("run", with(own(clean()), "date", "1".equals(s("inputtype")) || s("date").isEmpty() ? now() : s("date")));
			r.put("id", r.getString("rid"));
			// a joined challenge whose goal is now reached and whose reward is still to get
			JSONObject reached = keep(map(mStore.where("chjoin", "urid", mMe), j -> mStore.byId("challenge", j.getString("cid"))),
					c -> c != null && "1".equals(cuser(mMe, c).getString("getreward"))).stream().findFirst().orElse(null);
			return with(runView(r), "cid", reached == null ? "0" : reached.getString("cid"));
		}
		case "trainmain": {
			List<JSONObject> runs = runsOf(mMe);
			List<String> groups = myGroups(mMe);
			return obj("recordinfo", obj("totaldistances", fmt(km(runs)), "totalcounts", String.valueOf(runs.size()), "totaltimes", hours(secs(runs)), "perpace", pace(runs)),
					"Userinfo", me == null ? null : userView(me), "traininginfo", me == null ? null : planView(mStore.byId("plan", me.getString("trainingid"))),
					"rungroupinfo", groups.isEmpty() ? null : groupView(mStore.byId("group", groups.get(0))));
		}
		case "plansubmit": {
			if (me == null) return fail("203", "用户不存在");
			JSONObject plan = with(mStore.byId("training", s("itemid")) == null ? d : mStore.byId("training", s("itemid")));
			plan.putAll(own(clean()));
			me.put("trainingid", mStore.add("plan", plan).getString("trainingid"));
			return plan;
		}
		case "curplan": {
			// trainingid "0" names the caller's current plan; weeklyplan answers its days
			String id = "0".equals(first(s("trainingid"), "0")) ? (me == null ? null : me.getString("trainingid")) : s("trainingid");
			JSONObject plan = mStore.byId("plan", id);
			if (plan == null) return fail("203", "暂无跑步课程");
			if (!mPath.endsWith("weeklyplan")) return planView(plan);
			// this week's pages, Monday first, each with its day of the course
			List<JSONObject> week = plan.containsKey("weeklyplan") ? plan.getJSONArray("weeklyplan").toJavaList(JSONObject.class) : list;
			int today = weekday(Calendar.getInstance());
			for (int i = 0; i < week.size(); i++)
				week.set(i, with(week.get(i), "days", courseDay(plan, i - today)));
			return page(week, x -> x);
		}
		case "planexit":
			mStore.remove("plan", mStore.byId("plan", s("trainingid")));
			if (me != null && s("trainingid").equals(me.getString("trainingid"))) me.put("trainingid", "");
			return d;
		case "weekly": {
			Calendar cal = Calendar.getInstance();
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			for (int i = 1; i <= 7; i++, cal.add(Calendar.DATE, 1)) {
				String day = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
				list.add(obj("week", String.valueOf(i), "day", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), "state", between(runsOf(mMe), day, day).isEmpty() ? "0" : "1"));
			}
			return obj("list", list);
		}
		case "reward": {
			// a challenge's reward once its goal is reached; the amount is the challenge's or the seed's
			JSONObject c = mStore.byId("challenge", s("cid"));
			if (c != null && !"1".equals(cuser(mMe, c).getString("getreward"))) return fail("203", "未达成目标或已领取");
			String reward = c == null ? "0" : first(c.getString("reward"), mStore.path(mPath).getString("reward"), "0");
			mStore.add("reward", with(own(clean()), "title", c == null ? null : first(c.getString("remark"), "挑战奖励"), "time", now(), "point", reward));
			return obj("reward", reward);
		}
		case "rewards": {
			List<JSONObject> rewards = mStore.where("reward", "urid", mMe);
			// nothing here spends rewards, so all that was got is left
			String total = String.valueOf((long) rewards.stream().mapToDouble(r -> num(r.getString("point"))).sum());
			return with(page(rewards, x -> x), "totalrewards", total, "resetrewards", total);
		}
		case "auxcat":
			// the kinds under data's list, as the parsers read them; a kind without sex serves either coach (sex 1, 2; 0: none chosen)
			return obj("list", keep(mStore.all("auxcategory"), c -> "0".equals(first(s("sex"), "0")) || first(c.getString("sex"), "").isEmpty()
					|| s("sex").equals(c.getString("sex"))));
		case "banner":
			list = filter("banner", new String[] { "column", "position" });
			return obj("banner", list, "list", list, "notice", mStore.all("sysnotice"));
		case "consults":
			// a coach's consultations: the users whose chat with the caller was opened as a consultation (/user/imopt modules 2, pkid the coach)
			return with(page(keep(map(keep(mStore.where("imopt", "pkid", mMe), o -> "2".equals(o.getString("modules"))), o -> mStore.byId("user", o.getString("urid"))), u -> u != null), this::userView),
					"coachinfo", me == null ? null : userView(me));
		case "imlist": {
			// type 0: the users the caller blocked; else every other user, for the app to match with its chats
			Set<String> blocked = keep(mStore.where("follow", "urid", mMe), f -> "2".equals(f.getString("type"))).stream().map(f -> f.getString("pkid")).collect(Collectors.toSet());
			return obj("list", map(keep(mStore.all("user"), u -> !mMe.equals(u.getString("urid")) && blocked.contains(u.getString("urid")) == "0".equals(s("type"))), this::userView));
		}
		case "follows":
		case "followruns": {
			// follows: type 1 whom ourid follows, 2 their fans, 3 runners the caller may follow
			boolean fans = op.equals("follows") && "2".equals(s("type"));
			List<JSONObject> users = mPath.endsWith("search")
					? keep(mStore.all("user"), u -> !s("keyword").isEmpty() && String.valueOf(u.get("nickname")).contains(s("keyword")))
					: op.equals("follows") && "3".equals(s("type"))
					? keep(mStore.all("user"), u -> !mMe.equals(u.getString("urid")) && u.containsKey("nickname") && follows(u.getString("urid"), "1").isEmpty())
					: map(keep(mStore.where("follow", fans ? "pkid" : "urid", first(s("ourid"), mMe)), f -> !"2".equals(f.getString("type"))),
							f -> mStore.byId("user", f.getString(fans ? "urid" : "pkid")));
			users.removeIf(u -> u == null || op.equals("followruns") && runsOf(u.getString("urid")).isEmpty());
			return page(users, u -> with(userView(u), "userinfo", userView(u), "recordinfo", runsOf(u.getString("urid")).isEmpty() ? null : feedView(runsOf(u.getString("urid")).get(0))));
		}
		case "groups": {
			// the industry tab (type 3) lists the seeded companies of the top level
			if (mPath.equals("/rungroup/index") && "3".equals(s("type")))
				return page(keep(mStore.all("company"), c -> first(c.getString("pid"), "").isEmpty()), c -> view("company", c));
			String who = first(s("ourid"), mMe);
			boolean mineOnly = mPath.endsWith("myindex") || mPath.endsWith("myrungrouplist");
			for (JSONObject g : filter("group", NONE)) {
				JSONObject m = member(g.getString("gnum"), who);
				boolean in = m != null && "1".equals(m.getString("state"));
				if ((!mineOnly || in)
						&& (s("labelid").isEmpty() || ("," + g.getString("labelids") + ",").contains("," + s("labelid") + ",")))
					list.add(groupView(g));
			}
			if (mPath.endsWith("nearby")) {
				for (JSONObject g : list)
					g.put("distance", fmt(far(num(s("latitude")), num(s("longitude")), num(g.getString("latitude")), num(g.getString("longitude")))));
				list.sort(Comparator.comparingDouble(g -> num(g.getString("distance"))));
			}
			if (mPath.endsWith("ranklist")) {
				rank(list);
				d.put("myrgrank", keep(list, g -> g.getString("gnum").equals(s("gnum"))).stream().findFirst().orElse(null));
			}
			d.putAll(page(list, x -> x));
			if (mPath.equals("/rungroup/index")) d.putAll(with(canCreate(), "lblist", mStore.all("label")));
			return d;
		}
		case "groupcreate": {
			JSONObject g = mStore.add("group", own(clean()));
			mStore.add("member", own(obj("gnum", g.get("gnum"), "role", "3", "state", "1")));
			return groupView(g);
		}
		case "groupmain": {
			// no gnum: the caller's newest group
			List<String> mine = myGroups(mMe);
			JSONObject g = mStore.byId("group", s("gnum").isEmpty() && !mine.isEmpty() ? mine.get(0) : s("gnum"));
			if (g == null) return fail("203", "跑团不存在");
			mQ.put("gnum", g.getString("gnum"));
			// red point keys as the app maps them: 1 activities, 3 posts, 5 challenges
			String[][] kinds = { { "1", "activity", "/rungroup/activitylist" }, { "3", "post", "/bbs/newindex" }, { "5", "challenge", "/challenge/index" } };
			for (String[] k : kinds)
				list.add(point(k[0], keep(mStore.where(k[1], "gnum", s("gnum")), x -> isNew(x, k[2] + s("gnum"))).size()));
			return with(canCreate(), "rungroupinfo", groupView(g), "redpointinfo", list, "notice", mStore.where("notice", "gnum", s("gnum")),
					"acitivitylist", map(mStore.where("activity", "gnum", s("gnum")), a -> view("activity", a)), "clockinfo", "1".equals(g.getString("isclock")) ? clockInfo() : null,
					"mylist", map(myGroups(mMe), n -> groupView(mStore.byId("group", n))));
		}
		case "groupopt": {
			// modules 1 sets the group's ispublic, 2 its isverify, to option (1 on, 2 off), as the edit form's switches do
			JSONObject g = mStore.byId("group", s("gnum"));
			if (g == null) return fail("203", "跑团不存在");
			g.put("1".equals(s("modules")) ? "ispublic" : "isverify", s("option"));
			return d;
		}
		case "clockopt": {
			// isedit 1 turns the clock group on or off, 2 only asks
			JSONObject g = mStore.byId("group", s("gnum"));
			if (g == null) return fail("203", "跑团不存在");
			if ("1".equals(s("isedit"))) g.put("isclock", "1".equals(g.getString("isclock")) ? "2" : "1");
			mMessage = !"1".equals(s("isedit")) ? "" : "1".equals(g.getString("isclock")) ? "已开通打卡团" : "已取消打卡团";
			return obj("isclock", first(g.getString("isclock"), "2"));
		}
		case "clockedit": {
			// a target (rctype 1 weekly, 2 monthly; rcarm in metres) for the members in list; they leave the group's other targets
			JSONObject c = mStore.byId("clock", s("rcid"));
			JSONArray urids = JSON.parseArray(first(s("list"), "[]"));
			for (JSONObject o : mStore.where("clock", "gnum", s("gnum")))
				if (o != c) {
					JSONArray l = JSON.parseArray(first(o.getString("list"), "[]"));
					l.removeAll(urids);
					o.put("list", l.toJSONString());
				}
			if (c == null)
				mStore.add("clock", own(clean()));
			else
				c.putAll(clean());
			mMessage = "保存成功";
			return d;
		}
		case "clockmembers": {
			// type 1: the members of target rcid; 2: all members, with whether they are in it and the target they have
			JSONObject c = mStore.byId("clock", s("rcid"));
			for (String urid : memberIds(s("gnum"))) {
				JSONObject has = clockOf(s("gnum"), urid);
				boolean in = c != null && clockUrids(c).contains(urid);
				if (in || "2".equals(s("type")))
					list.add(with(memberView(member(s("gnum"), urid)), "ingroup", in ? "1" : "0", "rcinfo", has == null || in ? null : view("clock", has)));
			}
			return page(list, x -> x);
		}
		case "clockrecords":
			// each target's current week or month
			for (JSONObject c : mStore.where("clock", "gnum", s("gnum"))) {
				String[] p = period(c.getString("rctype"), now());
				list.add(obj("rcid", c.get("rcid"), "rctype", c.get("rctype"), "starttime", p[0], "rcname", p[0] + "至" + p[1] + " " + view("clock", c).get("rcname") + target(c) + "km"));
			}
			return page(list, x -> x);
		case "clockrank": {
			// the km each member of target rcid ran in the week or month from starttime
			JSONObject c = mStore.byId("clock", s("rcid"));
			if (c == null) return fail("203", "目标不存在");
			String[] p = period(c.getString("rctype"), s("starttime"));
			for (String urid : clockUrids(c)) {
				String km = fmt(km(between(runsOf(urid), p[0], p[1])));
				list.add(with(userView(mStore.byId("user", urid)), "amount", km, "distance", km));
			}
			JSONObject mine = rank(list);
			return with(page(list, x -> x), "userinfo", mine);
		}
		case "comjoin": {
			// a company's invite code opens a group of the caller's under one of its divisions
			JSONObject c = mStore.find("company", "comid", s("comid"));
			if (c == null) return fail("203", "企业不存在");
			if (!s("invitecode").equals(c.getString("invitecode"))) return fail("204", "邀请码错误");
			JSONObject g = mStore.add("group", own(with(clean(), "ispublic", "1", "isverify", "2")));
			mStore.add("member", own(obj("gnum", g.get("gnum"), "role", "3", "state", "1")));
			mMessage = "创建成功";
			return groupView(g);
		}
		case "join": {
			// action 1 joins (pending when the group checks applicants), 2 quits
			JSONObject g = mStore.byId("group", s("gnum")), m = member(s("gnum"), mMe);
			if (g == null) return fail("203", "跑团不存在");
			if ("2".equals(s("action")) && m != null && "3".equals(m.getString("role"))) {
				// the leader leaving dissolves the group
				mStore.remove("group", g);
				mStore.all("member").removeIf(x -> s("gnum").equals(x.getString("gnum")));
				mMessage = "跑团已解散";
				return d;
			}
			if ("2".equals(s("action")))
				mStore.remove("member", m);
			else if (m == null)
				m = mStore.add("member", with(own(clean()), "role", "1", "state", "1".equals(g.getString("isverify")) ? "2" : "1"));
			mMessage = "2".equals(s("action")) ? "已退出跑团" : "2".equals(m.getString("state")) ? "申请已提交，等待团长审核" : "加入成功";
			return d;
		}
		case "memberopt": {
			// action 1 admits, 2 removes, 3 makes an admin (role 2), 4 a plain member (role 1), 5 refuses
			JSONObject m = member(s("gnum"), s("memberid"));
			if (m == null) return fail("203", "成员不存在");
			if ("2".equals(s("action")) || "5".equals(s("action")))
				mStore.remove("member", m);
			else
				m.put("1".equals(s("action")) ? "state" : "role", "3".equals(s("action")) ? "2" : "1");
			mMessage = new String[] { "已通过", "已移出跑团", "已设为管理员", "已取消管理员", "已拒绝" }[Math.max(0, Math.min(4, (int) num(s("action")) - 1))];
			return d;
		}
		case "editnum": {
			// list: [{memberid, number}]
			JSONArray nums = JSON.parseArray(first(s("list"), "[]"));
			for (int i = 0; i < nums.size(); i++) {
				JSONObject m = member(s("gnum"), nums.getJSONObject(i).getString("memberid"));
				if (m != null) m.put("num", nums.getJSONObject(i).getString("number"));
			}
			return d;
		}
		case "memberrank":
			if (!first(s("itemid"), "").isEmpty()) {
				list = testRanking(s("gnum"), s("itemid"));
				return with(page(list, x -> x), "userinfo", keep(list, u -> mMe.equals(u.getString("urid"))).stream().findFirst().orElse(null), "gnum", s("gnum"));
			}
		case "members": {
			String state = op.equals("members") && "2".equals(s("type")) ? "2" : "1";
			for (JSONObject m : mStore.where("member", "gnum", s("gnum")))
				if (state.equals(m.getString("state")) && mStore.byId("user", m.getString("urid")) != null) {
					String km = fmt(km(between(runsOf(m.getString("urid")), s("starttime"), s("endtime"))));
					list.add(with(memberView(m), "distance", km, "score", km));
				}
			JSONObject mine = op.equals("memberrank") ? rank(list) : keep(list, u -> mMe.equals(u.getString("urid"))).stream().findFirst().orElse(null);
			JSONObject mm = member(s("gnum"), mMe);
			return with(page(list, x -> x), "userinfo", mine, "gnum", s("gnum"), "userrole", mm == null ? "0" : mm.getString("role"));
		}
		case "scorerank":
			return obj("Userinfo", me == null ? null : userView(me), "itemlist", map(mStore.where("testitem", "gnum", s("gnum")), t -> obj("itemid", t.get("txitemid"),
					"itemname", t.get("txitemname"), "list", testRanking(s("gnum"), t.getString("txitemid")))));
		case "runsign":
			for (String urid : memberIds(s("gnum")))
				list.addAll(runsOf(urid));
			list.sort(Comparator.comparingLong(r -> -r.getLongValue("ctime")));
			return page(list, this::feedView);
		case "actopt":
		case "choption": {
			// option 99 deletes an activity (0 takes it offline, 1 online), 98 cancels a challenge
			String res = op.equals("actopt") ? "activity" : "challenge";
			JSONObject a = mStore.byId(res, s(op.equals("actopt") ? "aid" : "cid"));
			if (a == null) return fail("203", "not found");
			if ("99".equals(s("option")) || "98".equals(s("option")))
				mStore.remove(res, a);
			else
				a.put("state", s("option"));
			return d;
		}
		case "regopt":
		case "checkin": {
			// the same sign-up request signs up and cancels
			JSONObject a = mStore.byId("activity", s("aid")), reg = myReg(s("aid"));
			if (a == null || op.equals("checkin") && reg == null) return fail("203", a == null ? "活动不存在" : "未报名");
			if (op.equals("checkin"))
				reg.putAll(obj("ischeckin", "2", "checkintime", now()));
			else if (reg != null)
				mStore.remove("reg", reg);
			else
				mStore.add("reg", own(clean()));
			return view("activity", a);
		}
		case "reglist":
			return page(mStore.where("reg", "aid", s("aid")), this::regView);
		case "posts": {
			list = keep(filter("post", new String[] { "gnum" }), p -> first(p.getString("pid"), "").isEmpty());
			list.sort(Comparator.comparingInt(p -> "1".equals(p.getString("istop")) ? 0 : 1));
			JSONObject m = member(s("gnum"), mMe);
			return with(page(list, this::postView), "user", me == null ? null : userView(me), "role", m == null ? "0" : m.getString("role"));
		}
		case "bbsdetail": {
			JSONObject p = mStore.byId("post", s("id"));
			if (p == null) return fail("203", "帖子不存在");
			d = page(mStore.where("post", "pid", s("id")), this::postView);
			d.put("floor", d.remove("list"));
			// user: the post's author, with the author's role in the group
			JSONObject author = mStore.byId("user", p.getString("urid")), am = member(first(p.getString("gnum"), ""), p.getString("urid"));
			return with(d, "post", postView(p), "istop", p.get("istop"), "user", author == null ? null : with(userView(author), "role", am == null ? "0" : am.get("role")),
					"isfavority", mine("collection", new String[] { "id" }) == null ? "1" : "2",
					"acclaim", obj("isacclaim", mine("like", new String[] { "id" }) == null ? "0" : "1", "list", likers(s("id"))));
		}
		case "bbspublish": {
			// a reply names its post in id (stored as pid)
			JSONObject p = mStore.add("post", own(clean()));
			leaveMessage(owner("post", p.getString("pid")), "commentlike", s("content"));
			return postView(p);
		}
		case "likers":
			return page(likers(s("id")), x -> x);
		case "myacts":
			return page(keep(filter("activity", new String[] { "gnum" }), a -> mMe.equals(a.getString("urid")) || myReg(a.getString("aid")) != null), a -> view("activity", a));
		case "albumpub":
			// one album photo per picture sent
			JSONArray imgs = clean().getJSONArray("imgs");
			for (Object img : imgs == null ? new JSONArray() : imgs)
				mStore.add("album", own(with(clean(), "imgurl", img, "imgs", null)));
			return d;
		case "mychallenges": {
			// tab 2: challenges others sent me; else mine and those I joined
			boolean received = "2".equals(s("tabtype"));
			list = keep(filter("challenge", new String[] { "gnum" }), c -> received ? invited(c).contains(mMe) && !mMe.equals(c.getString("urid"))
					: mMe.equals(c.getString("urid")) || joined(c.getString("cid")) && !invited(c).contains(mMe));
			return page(list, c -> obj("challengeinfo", view("challenge", c).get("challengeinfo"), "challengeuserinfo", cuser(received ? c.getString("urid") : mMe, c),
					"editinfo", with(c, "challengeusers", map(invited(c), u -> userView(mStore.byId("user", u)))),
					"canedit", mMe.equals(c.getString("urid")) ? "1" : "0", "canabandon", mMe.equals(c.getString("urid")) ? "1" : "0"));
		}
		case "chjoin":
			if (mStore.byId("challenge", s("cid")) == null) return fail("203", "挑战不存在");
			if (!joined(s("cid"))) mStore.add("chjoin", own(clean()));
			return d;
		case "testopt":
			if (s("txgid").isEmpty())
				mStore.remove("testitem", mStore.byId("testitem", s("txitemid")));
			else
				mStore.remove("testgroup", mStore.byId("testgroup", s("txgid")));
			return d;
		case "testitem": {
			// a distance timed every part metres: its name and its number of timing points
			int distance = (int) num(s("distance")), part = Math.max(1, (int) num(s("part")));
			return mStore.add("testitem", own(with(clean(), "txitemname", distance + "m", "unitdistance", String.valueOf(Math.max(1, distance / part)))));
		}
		case "testmembers": {
			// type 1: the members of test group txgid; else the group's members, marked when in it
			List<String> in = inTestGroup(mStore.byId("testgroup", s("txgid")));
			for (JSONObject u : testMembers(s("gnum")))
				if (!"1".equals(s("type")) || in.contains(u.getString("urid"))) list.add(with(u, "ingroup", in.contains(u.getString("urid")) ? "1" : "0"));
			return obj("list", list, "page", "1", "allpages", "1", "total", String.valueOf(list.size()));
		}
		case "testupload": {
			// list: one array a runner, [urid, lap times in ms...]
			JSONObject g = mStore.byId("testgroup", s("txgid"));
			JSONArray results = JSON.parseArray(first(s("list"), "[]"));
			for (int i = 0; i < results.size(); i++) {
				JSONArray r = results.getJSONArray(i);
				JSONObject u = mStore.byId("user", r.getString(0)), m = keep(testMembers(s("gnum")), x -> r.getString(0).equals(x.getString("urid"))).stream().findFirst().orElse(null);
				List<Long> laps = map(new ArrayList<>(r.subList(1, r.size())), t -> (long) num(String.valueOf(t)));
				mStore.add("testrecord", obj("urid", r.getString(0), "num", m == null ? null : m.get("num"), "sex", u == null ? null : u.get("sex"), "laps", laps,
						"parts", String.valueOf(laps.size()), "score", String.valueOf(laps.stream().mapToLong(Long::longValue).sum()), "gnum", s("gnum"), "txgid", s("txgid"),
						"txitemid", g == null ? null : g.get("txitemid"), "date", now().substring(0, 10)));
			}
			return d;
		}
		case "testrank":
			// most laps first, then the shortest time; sex 3 is everyone
			list = keep(filter("testrecord", new String[] { "gnum", "txitemid", "date" }), r -> "3".equals(first(s("sex"), "3")) || s("sex").equals(r.getString("sex")));
			list.sort(TEST_ORDER);
			return with(page(list, r -> view("testrecord", r)), "gnum", s("gnum"));
		case "testhistory": {
			// one entry a test: an item on a day
			Map<String, JSONObject> tests = new LinkedHashMap<>();
			for (JSONObject r : filter("testrecord", new String[] { "gnum", "txitemid" })) {
				JSONObject t = mStore.byId("testitem", r.getString("txitemid"));
				tests.putIfAbsent(r.getString("txitemid") + r.getString("date"), obj("txitemid", r.get("txitemid"), "date", r.get("date"),
						"title", r.getString("date") + " " + (t == null ? "" : t.getString("txitemname")) + "测试排行榜"));
			}
			return page(new ArrayList<>(tests.values()), x -> x);
		}
		case "testparts": {
			JSONObject r = mStore.byId("testrecord", s("exrid"));
			if (r == null) return fail("203", "暂无成绩");
			JSONArray laps = r.getJSONArray("laps");
			for (int i = 0; i < laps.size(); i++)
				list.add(obj("part", String.valueOf(i + 1), "score", String.format("%02d:%02d.%d", laps.getLongValue(i) / 60000, laps.getLongValue(i) / 1000 % 60, laps.getLongValue(i) % 1000 / 100)));
			return obj("list", list);
		}
		case "articles": {
			Map<String, List<JSONObject>> byTime = new LinkedHashMap<>();
			for (JSONObject a : mStore.all("article"))
				byTime.computeIfAbsent(String.valueOf(a.get("time")), k -> new ArrayList<>()).add(view("article", a));
			for (Map.Entry<String, List<JSONObject>> e : byTime.entrySet())
				list.add(obj("time", e.getKey(), "item", e.getValue()));
			return page(list, x -> x);
		}
		case "matchdetail": {
			// online sign-up: 1 signed up, 12 closed (the race has ended), 11 open; offline sign-up goes by the link (2)
			JSONObject m = mStore.byId("match", s("matchid"));
			if (m == null) return fail("203", "赛事不存在");
			boolean in = mine("matchreg", new String[] { "matchid" }) != null, ended = stampDay(m.getString("endtime")).compareTo(now().substring(0, 10)) < 0;
			return obj("matchinfo", m, "onlineregisterinfo", in ? obj("state", "1", "statetips", "已报名") : ended ? obj("state", "12", "statetips", "报名已结束")
					: obj("state", "11", "statetips", "立即报名"), "matchstate", "1".equals(m.getString("matchtype")) ? null : obj("state", "2", "statetips", "进入报名"));
		}
		case "livetab": {
			JSONObject m = mStore.byId("match", s("matchid"));
			return obj("list", m == null || m.getJSONArray("livetab") == null ? new JSONArray() : m.getJSONArray("livetab"));
		}
		case "matchrank": {
			// registered runners by metres run within the race's days; those who ran its distance get its prize (2 once the address is in)
			JSONObject m = mStore.byId("match", s("matchid"));
			if (m == null) return fail("203", "赛事不存在");
			for (JSONObject r : mStore.where("matchreg", "matchid", s("matchid"))) {
				JSONObject u = mStore.byId("user", r.getString("urid"));
				List<JSONObject> runs = between(runsOf(r.getString("urid")), stampDay(m.getString("starttime")), stampDay(m.getString("endtime")));
				long metres = Math.round(km(runs) * 1000), t = (long) secs(runs);
				boolean won = metres > 0 && metres >= num(m.getString("distance")), sent = !keep(mStore.where("matchaddr", "matchid", s("matchid")),
						a -> r.getString("urid").equals(a.getString("urid"))).isEmpty();
				if (u != null) list.add(with(userView(u), "distance", String.valueOf(metres), "times", String.format("%d:%02d:%02d", t / 3600, t / 60 % 60, t % 60),
						"rewardstate", !won ? "0" : sent ? "2" : "1"));
			}
			JSONObject mine = rank(list);
			return with(page(list, x -> x), "myrank", mine);
		}
		case "matchreward": {
			JSONObject m = mStore.byId("match", s("matchid")), rank = ((JSONObject) special("matchrank")).getJSONObject("myrank");
			if (m == null) return fail("203", "赛事不存在");
			JSONObject addr = mine("matchaddr", new String[] { "matchid" });
			return obj("userinfo", with(addr == null ? new JSONObject() : addr, "rank", rank == null ? null : rank.get("rank")),
					"rewardinfo", with(m, "matchtitle", m.get("title"), "imgurl", m.get("rewardimg")));
		}
		case "preorder": {
			// the caller's default address and the goods of the inventory, priced by number
			list = map(mStore.where("address", "urid", mMe), a -> view("address", a));
			list.sort(Comparator.comparingInt(a -> "1".equals(a.getString("isdefault")) ? 0 : 1));
			JSONArray lines = JSON.parseArray(first(s("inventory"), "[]"));
			List<JSONObject> goods = new ArrayList<>();
			for (int i = 0; i < lines.size(); i++) {
				JSONObject line = lines.getJSONObject(i), p = mStore.find("product", "piid", line.getString("piid"));
				if (p != null) goods.add(with(p, "number", line.get("number"), "price", fmt(num(p.getString("price")) * num(line.getString("number")))));
			}
			return obj("uainfo", list.isEmpty() ? null : list.get(0), "plist", goods);
		}
		case "payorder": {
			// an unpaid order; shipment is what the pay SDK is handed: WeChat's prepay fields (paytype 2) or Alipay's order string
			JSONObject p = mStore.find("product", "piid", s("piid"));
			if (p == null || mStore.find("address", "uaid", s("uaid")) == null) return fail("203", p == null ? "商品不存在" : "请先完善收货人信息");
			String amount = fmt(num(p.getString("price")) * num(s("number")));
			JSONObject o = mStore.add("order", own(with(clean(), "pname", p.get("pname"), "amount", amount, "state", "unpaid")));
			JSONObject wx = obj("appid", "standin", "partnerid", "standin", "prepayid", "prepay" + o.get("orderno"), "noncestr", Long.toHexString(mRandom.nextLong()),
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
			wx.put("sign", Integer.toHexString(wx.toJSONString().hashCode()));
			return with(o, "shipment", "2".equals(s("paytype")) ? wx : "out_trade_no=" + o.get("orderno") + "&total_amount=" + amount + "&subject=" + p.get("pname"));
		}
		default:
			return fail("203", "unknown operation " + op);
		}
	}

	// ---- views: stored items in the shapes the app's parsers read

	private JSONObject view(String res, JSONObject it) {
		switch (res) {
		case "user":
		case "coach":
			return userView(it);
		case "group":
			return groupView(it);
		case "run":
			return runView(it);
		case "post":
			return postView(it);
		}
		JSONObject v = with(it), u = mStore.byId("user", it.getString("urid"));
		// a training video the seed names is played and downloaded from the seed's files
		if (res.equals("media") && it.containsKey("file"))
			v.putAll(obj("videourl", mBase + "/files/" + it.getString("file"), "downloadurl", mBase + "/files/" + it.getString("file")));
		if (u != null) {
			v.putAll(obj("userinfo", userView(u), "user", userView(u)));
			v.putIfAbsent("nickname", u.get("nickname"));
			v.putIfAbsent("avatar", u.get("avatar"));
			v.putIfAbsent("usertype", u.get("usertype"));
		}
		if (res.equals("testgroup")) {
			List<String> in = inTestGroup(it);
			List<JSONObject> users = keep(testMembers(it.getString("gnum")), x -> in.contains(x.getString("urid")));
			v.putAll(obj("userlist", users, "txgmembers", String.valueOf(users.size())));
		}
		if (res.equals("promise")) {
			// the month promised (yyyy-MM), the metres promised and the metres run in it so far
			String month = first(it.getString("date"), "");
			v.putAll(obj("month", month, "total", first(it.getString("targetrun"), "0"),
					"finished", String.valueOf(Math.round(km(keep(runsOf(it.getString("urid")), r -> day(r).startsWith(month))) * 1000))));
		}
		if (res.equals("clock"))
			v.putAll(obj("rcname", "1".equals(it.getString("rctype")) ? "周目标" : "月目标", "rcarm", target(it) + "km",
					"rcmembers", clockUrids(it).size() + "人", "userlist", map(clockUrids(it), id -> userView(mStore.byId("user", id)))));
		if (res.equals("notice")) {
			// the publisher's name and role in the group; the caller may delete as admin or leader
			JSONObject pm = member(it.getString("gnum"), it.getString("urid")), mm = member(it.getString("gnum"), mMe);
			v.putAll(obj("author", v.get("nickname"), "role", pm == null ? "1" : pm.get("role"), "source", it.get("content"),
					"time", createdAt(it),
					"edititem", mm != null && !"1".equals(mm.getString("role")) ? "1" : "0"));
		}
		if (res.equals("address"))
			v.put("region", region(it));
		if (res.equals("company"))
			v.put("state", keep(myGroups(mMe), n -> it.getString("comid").equals(mStore.byId("group", n).getString("comid"))).isEmpty() ? "0" : "1");
		if (res.equals("article"))
			v.put("isfavority", keep(mStore.where("collection", "id", it.getString("id")), c -> mMe.equals(c.getString("urid"))).isEmpty() ? "1" : "2");
		if (res.equals("activity")) {
			JSONObject reg = myReg(it.getString("aid"));
			boolean in = reg != null, checked = in && "2".equals(reg.getString("ischeckin"));
			v.putAll(obj("amount", String.valueOf(mStore.where("reg", "aid", it.getString("aid")).size()),
					"registerinfo", obj("isregister", in ? "2" : "1", "regtime", in ? reg.get("regtime") : null), "checkininfo", obj("ischeckin", checked ? "2" : "1"),
					"userrcinfo", obj("urgstate", !in ? "1" : checked ? "4" : "3", "urgname", !in ? "报名" : checked ? "已签到" : "签到")));
			// the detail's publisher (its group), sign-ups and comments
			List<JSONObject> regs = mStore.where("reg", "aid", it.getString("aid"));
			List<JSONObject> comments = keep(mStore.where("acomment", "aid", it.getString("aid")), c -> "1".equals(first(c.getString("type"), "1")));
			JSONObject g = mStore.byId("group", first(it.getString("gnum"), "-")), m = member(first(it.getString("gnum"), "-"), mMe);
			// a group's admins may edit an online event, or republish or delete an offline one
			boolean admin = m != null && ("2".equals(m.getString("role")) || "3".equals(m.getString("role"))), online = !"0".equals(it.getString("state"));
			v.putAll(obj("edititem", admin && online ? "1" : "0", "delitem", admin && !online ? "1" : "0"));
			// the event's page here: the lists jump there, and the shares and the QR card lead there, as a group's lead to its introduction
			String link = mBase + "/web/activity/" + it.getString("aid");
			v.putAll(obj("jumpurl", link, "activityqr", first(it.getString("activityqr"), link), "shareinfo", obj("title", it.get("title"),
					"content", first(it.getString("content"), it.getString("title"), ""), "icon", it.get("imgurl"), "shareurl", link)));
			v.putAll(obj("regendtime", first(it.getString("regendtime"), ""), "dateinfo", dateinfo(it), "content", first(it.getString("content"), ""), "publishinfo", g == null ? obj("source", v.get("nickname"), "type", "4", "pid", it.get("urid"))
					: obj("source", g.get("name"), "type", "2", "pid", g.get("gnum"), "state", m == null ? "0" : m.get("state")),
					"reginfo", obj("regtips", "已有" + regs.size() + "人报名", "list", map(regs, this::regView)),
					"commentsinfo", obj("totalcomments", String.valueOf(comments.size()), "list", map(comments, c -> view("acomment", c)))));
		}
		if (res.equals("album"))
			v.putAll(obj("delitem", mMe.equals(it.getString("urid")) ? "1" : "0", "time", new SimpleDateFormat("MM-dd HH:mm").format(new Date(it.getLongValue("ctime"))),
					"commentcount", String.valueOf(keep(mStore.where("acomment", "aid", it.getString("abid")), c -> "2".equals(c.getString("type"))).size())));
		if (res.equals("acomment")) {
			JSONObject at = mStore.byId("user", first(it.getString("aturid"), "-"));
			v.putAll(obj("reply", obj("acid", it.get("acid"), "content", it.get("content"), "time", new SimpleDateFormat("MM-dd HH:mm").format(new Date(it.getLongValue("ctime")))),
					"atuserinfo", at == null ? null : userView(at), "delitem", mMe.equals(it.getString("urid")) ? "1" : "0"));
		}
		if (res.equals("challenge")) {
			// challengers: the invited (accept 2 until they accept) and those who joined (accept 1); times are second stamps, distances metres, paces seconds a km
			JSONObject owner = cuser(it.getString("urid"), it);
			Set<String> ids = new java.util.LinkedHashSet<>(invited(it));
			ids.addAll(map(mStore.where("chjoin", "cid", it.getString("cid")), j -> j.getString("urid")));
			List<JSONObject> users = map(new ArrayList<>(ids), id -> with(cuser(id, it), "accept", joined(it.getString("cid"), id) ? "1" : "2"));
			boolean ended = stampDay(it.getString("endtime")).compareTo(now().substring(0, 10)) < 0;
			long pace = (long) num(it.getString("challengepace"));
			v.putAll(obj("userinfo", owner, "challengeinfo", with(it, "challengeusers", users, "challengers", String.valueOf(users.size()),
					"curdistance", owner.get("curdistance"), "curpace", owner.get("curpace"), "getreward", owner.get("getreward"),
					"processstate", owner.get("processstate"), "processtips", owner.get("processtips"),
					"state", ended ? "5" : "1", "statetips", ended ? "已结束" : "进行中", "create_time", created(it),
					"challengetime", stampDay(it.getString("endtime")) + " 截止",
					"challengecontent", (single(it) ? "单次" : "累计") + fmt(num(it.getString("challengedistance")) / 1000) + "公里"
							+ (pace > 0 ? String.format(" 配速%d'%02d\"", pace / 60, pace % 60) : "")),
					"comments", map(mStore.where("ccomment", "cid", it.getString("cid")), c -> obj("user", cuser(c.getString("urid"), it),
							"reply", with(c, "time", created(c)), "delitem", mMe.equals(c.getString("urid")) ? "1" : "0"))));
		}
		return v;
	}

	private JSONObject regView(JSONObject r) {
		return with(view("reg", r), "isregister", "2", "ischeckin", "2".equals(r.getString("ischeckin")) ? "2" : "1", "regtime", createdAt(r));
	}

	/** A user under the names the parsers read (urid/id, nickname/name, avatar/imgurl) with counts. */
	private JSONObject userView(JSONObject u) {
		String id = u.getString("urid"), nick = first(u.getString("nickname"), "");
		// follow records of type 2 are chat blocks (see opt)
		List<JSONObject> fans = keep(mStore.where("follow", "pkid", id), f -> !"2".equals(f.getString("type")));
		return with(u, "password", null, "third", null, "id", id, "imid", id, "name", nick, "imgurl", u.get("avatar"),
				"height", first(u.getString("height"), "0"), "weight", first(u.getString("weight"), "0"), "birth", first(u.getString("birth"), ""),
				"hasinfo", Arrays.asList("height", "weight", "birth").stream().anyMatch(k -> first(u.getString(k), "").isEmpty()) ? "0" : "1",
				"bind", first(u.getString("mobile"), "").isEmpty() ? "0" : "1", "trainingid", first(u.getString("trainingid"), ""),
				"follows", String.valueOf(keep(mStore.where("follow", "urid", id), f -> !"2".equals(f.getString("type"))).size()), "fans", String.valueOf(fans.size()),
				"follow", keep(fans, f -> mMe.equals(f.getString("urid"))).isEmpty() ? "0" : "1",
				"imenable", keep(mStore.where("follow", "pkid", id), f -> "2".equals(f.getString("type")) && mMe.equals(f.getString("urid"))).isEmpty() ? "1" : "0", "iminfo", obj("imid", id),
				"distance", fmt(km(runsOf(id))), "address", region(u), "rungroup", String.valueOf(myGroups(id).size()), "mycodeurl", mBase + "/user/otheruser?ourid=" + id,
				"labelids", labels(u.getString("labelids")));
	}

	/** Favourite ids, sent as numbers ([1,3]) or strings, as the profile screens read them: strings (["1","3"]). */
	private static String labels(String ids) {
		try {
			return ids == null ? null : JSON.toJSONString(JSON.parseArray(ids, String.class));
		} catch (Exception e) {
			return ids;
		}
	}

	/** The group's members with their numbers (the one set, else by joining order: 01, 02...). */
	private List<JSONObject> testMembers(String gnum) {
		List<JSONObject> ms = keep(mStore.where("member", "gnum", gnum), m -> "1".equals(m.getString("state")) && mStore.byId("user", m.getString("urid")) != null);
		List<JSONObject> out = new ArrayList<>();
		for (int i = ms.size() - 1; i >= 0; i--)
			out.add(with(memberView(ms.get(i)), "num", first(ms.get(i).getString("num"), String.format("%02d", ms.size() - i))));
		return out;
	}

	/** The urids a test group's list holds (sent as a JSON array of strings). */
	private static List<String> inTestGroup(JSONObject g) {
		return g == null ? new ArrayList<>() : JSON.parseArray(first(g.getString("list"), "[]"), String.class);
	}

	/** The seeded badges, each with hasget "1" once the user's runs add up to its distance (km). */
	private List<JSONObject> badges(String urid) {
		double km = km(runsOf(urid));
		return map(mStore.all("badge"), b -> with(b, "hasget", num(b.getString("distance")) <= km ? "1" : "0"));
	}

	/** The caller's follow rows of type 1 (follows) or 2 (chat blocks) on the user id. */
	private List<JSONObject> follows(String id, String type) {
		return keep(mStore.where("follow", "pkid", id), f -> mMe.equals(f.getString("urid")) && type.equals(first(f.getString("type"), "1")));
	}

	private JSONObject memberView(JSONObject m) {
		JSONObject u = mStore.byId("user", m.getString("urid"));
		// an applicant (state 2) is answered as role 4 with the message it sent as content
		return with(userView(u), "role", "2".equals(m.getString("state")) ? "4" : m.get("role"), "state", m.get("state"), "content", m.get("message"),
				"nickname", first(m.getString("nickname"), u.getString("nickname")), "name", first(m.getString("nickname"), u.getString("nickname")),
				"num", first(m.getString("num"), "00"));
	}

	/** A group with its member count, the members' total distance, its rank and the caller's role and state in it. */
	private JSONObject groupView(JSONObject g) {
		List<String> ids = memberIds(g.getString("gnum"));
		JSONObject m = member(g.getString("gnum"), mMe), owner = mStore.byId("user", g.getString("urid"));
		// the share links and the QR card lead to the group's introduction here
		String link = mBase + "/rungroup/intro?gnum=" + g.getString("gnum"), lb = first(g.getString("labelids"), "").replaceAll("[\\[\\]\" ]", "").split(",")[0];
		String distance = groupDistance(g.getString("gnum"));
		return with(g, "member", String.valueOf(ids.size()), "total", String.valueOf(ids.size()), "intro", first(g.getString("intro"), ""),
				"myinfo", obj("urid", mMe, "nickname", m == null ? "" : first(m.getString("nickname"), "")), "editintro", m != null && !"1".equals(m.getString("role")) ? "1" : "2",
				"lbinfo", mStore.find("label", "lbid", lb), "location", region(g), "rgiivalue", distance,
				"rgqrurl", link, "wxfurl", link, "wxmurl", link, "qqurl", link, "sinawburl", link, "data", obj("isclock", first(g.getString("isclock"), "2")),
				"distance", distance, "rank", groupRank(g.getString("gnum")), "createdate", created(g),
				"role", m == null ? "0" : m.get("role"), "state", m == null ? "0" : m.get("state"),
				"creator", owner == null ? null : userView(owner), "leader", owner == null ? null : owner.get("nickname"));
	}

	/** The members' total distance in km. */
	private String groupDistance(String gnum) {
		return fmt(memberIds(gnum).stream().mapToDouble(id -> km(runsOf(id))).sum());
	}

	/** A group's place in the ranking, as /rungroup/ranklist orders all groups. */
	private String groupRank(String gnum) {
		List<JSONObject> ranking = map(mStore.all("group"), g -> obj("gnum", g.get("gnum"), "distance", groupDistance(g.getString("gnum"))));
		rank(ranking);
		return keep(ranking, g -> gnum.equals(g.getString("gnum"))).stream().map(g -> g.getString("rank")).findFirst().orElse(null);
	}

	/** A run as sent (distance in metres) answered with its distance in km. */
	private JSONObject runView(JSONObject r) {
		return with(view("run-item", r), "distance", fmt(num(r.getString("distance")) / 1000), "time", r.get("date"));
	}

	/** A run of a feed's rows, its duration and pace as the run page shows them (00:17:12, 05'22''). */
	private JSONObject feedView(JSONObject r) {
		long t = (long) num(r.getString("duration")), p = km(Arrays.asList(r)) > 0 ? Math.round(t / km(Arrays.asList(r))) : 0;
		return with(runView(r), "duration", hms(t), "pace", String.format("%02d'%02d''", p / 60, p % 60));
	}

	/** A post with its counts; group admins (role 2, 3) may pin it, they and its author delete it. */
	private JSONObject postView(JSONObject p) {
		String id = p.getString("zpid");
		JSONObject m = member(first(p.getString("gnum"), ""), mMe);
		boolean admin = m != null && ("2".equals(m.getString("role")) || "3".equals(m.getString("role")));
		JSONObject v = view("post-item", p);
		// the pictures go in imgs; imgurl is the author's avatar, as in userView
		return with(v, "imgurl", v.get("avatar"), "commentcount", String.valueOf(mStore.where("post", "pid", id).size()),
				"acclaimcount", String.valueOf(mStore.where("like", "id", id).size()),
				"imgtotal", String.valueOf(p.getJSONArray("imgs") == null ? 0 : p.getJSONArray("imgs").size()),
				"delitem", admin || mMe.equals(p.getString("urid")) ? "1" : "0", "topitem", admin ? "1" : "0",
				"time", createdAt(p));
	}

	/**
	 * A challenger with what was run for the challenge: a single run (start equals end) counts the
	 * longest run from its creation to the end day, a span all runs from start to end day; done
	 * when the distance (and a single run's pace) is reached, then the reward can be got once.
	 */
	private JSONObject cuser(String urid, JSONObject c) {
		JSONObject u = mStore.byId("user", urid);
		List<JSONObject> runs = between(runsOf(urid), single(c) ? created(c) : stampDay(c.getString("starttime")), stampDay(c.getString("endtime")));
		if (single(c))
			runs = runs.stream().sorted(Comparator.comparingDouble(r -> -num(r.getString("distance")))).limit(1).collect(Collectors.toList());
		double metres = km(runs) * 1000;
		long pace = metres > 0 ? Math.round(secs(runs) / km(runs)) : 0;
		boolean done = metres > 0 && metres >= num(c.getString("challengedistance"))
				&& (!single(c) || num(c.getString("challengepace")) <= 0 || pace <= num(c.getString("challengepace")));
		boolean got = !keep(mStore.where("reward", "cid", c.getString("cid")), r -> urid.equals(r.getString("urid"))).isEmpty();
		return with(u == null ? new JSONObject() : userView(u), "curdistance", String.valueOf(Math.round(metres)), "curpace", String.valueOf(pace),
				"processstate", done ? "3" : "1", "processtips", done ? "已完成" : "进行中", "getreward", !done ? "0" : got ? "2" : "1");
	}

	private static boolean single(JSONObject c) {
		return first(c.getString("starttime"), "").equals(first(c.getString("endtime"), ""));
	}

	/** The urids a challenge invited (its challengeusers as sent). */
	private static List<String> invited(JSONObject c) {
		try {
			return map(new ArrayList<>(JSON.parseArray(first(c.getString("challengeusers"), "[]"), JSONObject.class)), j -> j.getString("urid"));
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}

	/** The day of a second stamp. */
	private static String stampDay(String stamp) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date((long) num(stamp) * 1000));
	}

	private static String created(JSONObject item) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getLongValue("ctime")));
	}

	/** When an item was created, to the minute (a notice's, a post's or a sign-up's time). */
	private static String createdAt(JSONObject item) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.getLongValue("ctime")));
	}

	// ---- helpers

	private String s(String key) {
		String v = mQ.getString(key);
		return v == null ? "" : v;
	}

	private static String[] split(String col) {
		return col == null || col.equals("-") ? NONE : col.split(",");
	}

	private JSONObject fail(String status, String message) {
		mStatus = status;
		mMessage = message;
		return new JSONObject();
	}

	/** The request minus base args and empty values; the images of a multi-image upload become imgs. */
	private JSONObject clean() {
		JSONObject it = new JSONObject(true);
		for (Map.Entry<String, Object> e : mQ.entrySet())
			if (!BASE.contains(e.getKey()) && e.getValue() != null && !"".equals(e.getValue())) it.put(e.getKey(), e.getValue());
		if (s("list").contains("image_key")) {
			List<String> imgs = JSON.parseArray(s("list")).stream().map(k -> s(((JSONObject) k).getString("image_key"))).collect(Collectors.toList());
			it.putAll(obj("imgs", imgs, "imgurl", imgs.isEmpty() ? null : imgs.get(0)));
		}
		// a save that names any region id names the whole region: the ids it leaves empty or out are cleared
		if (REGION_IDS.stream().anyMatch(it::containsKey))
			for (String id : REGION_IDS)
				it.putIfAbsent(id, null);
		return it;
	}

	/** The request's changes to an existing record: clean() without the caller's urid, so the record keeps its owner. */
	private JSONObject changes() {
		return with(clean(), "urid", null);
	}

	private JSONObject own(JSONObject it) {
		it.put("urid", mMe);
		return it;
	}

	/** Items of res matching the request on keys ("a>b": request a against item b) and on keyword. */
	private List<JSONObject> filter(String res, String[] keys) {
		return keep(mStore.all(res), it -> {
			boolean ok = s("keyword").isEmpty() || it.toJSONString().contains(s("keyword"));
			for (String key : keys) {
				String[] ab = key.split(">");
				ok &= s(ab[0]).isEmpty() || s(ab[0]).equals(it.getString(ab[ab.length - 1]));
			}
			return ok;
		});
	}

	/** The item that the first key the request gives names. */
	private JSONObject one(String res, String[] keys) {
		for (String key : keys) {
			String[] ab = key.split(">");
			if (!s(ab[0]).isEmpty() && !"0".equals(s(ab[0]))) return mStore.find(res, ab[ab.length - 1], s(ab[0]));
		}
		return null;
	}

	/** The caller's own item of res that matches the request on all keys. */
	private JSONObject mine(String res, String[] keys) {
		return keep(mStore.where(res, "urid", mMe), it -> Arrays.stream(keys).allMatch(k -> s(k).equals(first(it.getString(k), ""))))
				.stream().findFirst().orElse(null);
	}

	/** One page of items (page from 1, limit or 10 a page) with page, allpages and total. */
	private JSONObject page(List<JSONObject> items, Function<JSONObject, JSONObject> view) {
		int size = s("limit").isEmpty() ? 10 : Math.max(1, (int) num(s("limit"))), page = Math.max(1, (int) num(s("page")));
		List<JSONObject> list = map(items.subList(Math.min(items.size(), (page - 1) * size), Math.min(items.size(), page * size)), view);
		return obj("list", list, "page", String.valueOf(page), "allpages", String.valueOf(Math.max(1, (items.size() + size - 1) / size)),
				"total", String.valueOf(items.size()));
	}

	/** Test records, most laps first, then the shortest time. */
	private static final Comparator<JSONObject> TEST_ORDER = Comparator.comparingLong((JSONObject r) -> -r.getLongValue("parts")).thenComparingLong(r -> r.getLongValue("score"));

	/** One test item's ranking (type 3): each member's best record of it, its time shown as the distance. */
	private List<JSONObject> testRanking(String gnum, String txitemid) {
		List<JSONObject> records = keep(mStore.where("testrecord", "txitemid", txitemid), r -> member(gnum, r.getString("urid")) != null), out = new ArrayList<>();
		records.sort(TEST_ORDER);
		Set<String> ranked = new HashSet<>();
		for (JSONObject r : records)
			if (ranked.add(r.getString("urid")))
				out.add(with(memberView(member(gnum, r.getString("urid"))), "distance", testTime(r.getLongValue("score")), "type", "3",
						"rank", String.valueOf(out.size() + 1)));
		return out;
	}

	/** A test time in ms as the grade-test lists show it: mm:ss, or HH:mm:ss from an hour. */
	private static String testTime(long ms) {
		long t = ms / 1000;
		return t >= 3600 ? hms(t) : String.format("%02d:%02d", t / 60, t % 60);
	}

	/** Seconds as HH:mm:ss. */
	private static String hms(long t) {
		return String.format("%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60);
	}

	/** Sorts by distance, longest first, numbers the ranks and answers the caller's entry. */
	private JSONObject rank(List<JSONObject> list) {
		list.sort(Comparator.comparingDouble(u -> -num(u.getString("distance"))));
		for (int i = 0; i < list.size(); i++)
			list.get(i).put("rank", String.valueOf(i + 1));
		return keep(list, u -> mMe.equals(u.getString("urid")) && !u.containsKey("gnum")).stream().findFirst().orElse(null);
	}

	private List<String> clockUrids(JSONObject clock) {
		return JSON.parseArray(first(clock.getString("list"), "[]"), String.class);
	}

	/** The target of gnum that urid is in. */
	private JSONObject clockOf(String gnum, String urid) {
		return keep(mStore.where("clock", "gnum", gnum), c -> clockUrids(c).contains(urid)).stream().findFirst().orElse(null);
	}

	/** A target's km, from its metres. */
	private static String target(JSONObject clock) {
		return String.valueOf(Math.round(num(clock.getString("rcarm")) / 1000));
	}

	/** The caller's target in the group of the request: this week's or month's km, the rest, and the members' km. */
	private JSONObject clockInfo() {
		JSONObject c = clockOf(s("gnum"), mMe);
		if (c == null) return null;
		String[] p = period(c.getString("rctype"), now());
		List<JSONObject> users = map(clockUrids(c), id -> with(userView(mStore.byId("user", id)), "amount", fmt(km(between(runsOf(id), p[0], p[1])))));
		users.sort(Comparator.comparingDouble(u -> -num(u.getString("amount"))));
		double my = km(between(runsOf(mMe), p[0], p[1])), aim = num(target(c));
		return obj("rcid", c.get("rcid"), "rctype", c.get("rctype"), "amount", target(c), "myamount", fmt(my), "restamount", my >= aim ? "0" : fmt(aim - my),
				"totalamount", ("1".equals(c.getString("rctype")) ? "本周目标" : "本月目标") + target(c) + "km", "userlist", users);
	}

	/** The first and last day of the week (rctype 1) or the month that day falls in. */
	private static String[] period(String rctype, String day) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(f.parse(day.substring(0, 10)));
		} catch (Exception e) {
			// no day given: this week or month
		}
		c.setFirstDayOfWeek(Calendar.MONDAY);
		if ("1".equals(rctype)) {
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			String start = f.format(c.getTime());
			c.add(Calendar.DATE, 6);
			return new String[] { start, f.format(c.getTime()) };
		}
		c.set(Calendar.DAY_OF_MONTH, 1);
		String start = f.format(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new String[] { start, f.format(c.getTime()) };
	}

	/** A user may lead up to MAX_LEAD groups. */
	private JSONObject canCreate() {
		long led = mStore.where("member", "urid", mMe).stream().filter(m -> "3".equals(m.getString("role"))).count();
		return obj("createnew", led < MAX_LEAD ? "1" : "0", "createtips", "每人最多创建" + MAX_LEAD + "个跑团");
	}

	private JSONObject member(String gnum, String urid) {
		return keep(mStore.where("member", "gnum", gnum), m -> m.getString("urid").equals(urid)).stream().findFirst().orElse(null);
	}

	private List<String> memberIds(String gnum) {
		return map(keep(mStore.where("member", "gnum", gnum), m -> "1".equals(m.getString("state"))), m -> m.getString("urid"));
	}

	private List<String> myGroups(String urid) {
		return map(keep(mStore.where("member", "urid", urid), m -> "1".equals(m.getString("state")) && mStore.byId("group", m.getString("gnum")) != null),
				m -> m.getString("gnum"));
	}

	private JSONObject myReg(String aid) {
		return keep(mStore.where("reg", "aid", aid), r -> mMe.equals(r.getString("urid"))).stream().findFirst().orElse(null);
	}

	private boolean joined(String cid) {
		return joined(cid, mMe);
	}

	private boolean joined(String cid, String urid) {
		return !keep(mStore.where("chjoin", "cid", cid), j -> urid.equals(j.getString("urid"))).isEmpty();
	}

	private List<JSONObject> likers(String id) {
		return map(keep(mStore.where("like", "id", id), l -> mStore.byId("user", l.getString("urid")) != null), l -> userView(mStore.byId("user", l.getString("urid"))));
	}

	private String owner(String res, String id) {
		JSONObject it = id == null || id.isEmpty() ? null : mStore.byId(res, id);
		return it == null ? null : it.getString("urid");
	}

	/** Leaves a message for another user (replies, comments, likes, follows), titled with the sender's name; a tap jumps (go) to its page. */
	private void leaveMessage(String to, String kind, String content) {
		JSONObject me = mStore.byId("user", mMe);
		String go = mPath.startsWith("/follow/") ? "16" : mPath.startsWith("/bbs/") ? "5" : mPath.startsWith("/activity/") ? "20" : null;
		if (to != null && !to.equals(mMe))
			mStore.add("message", own(obj("touid", to, "kind", kind, "content", content, "isread", "0", "date", now(), "title", me == null ? null : me.get("nickname"),
					"type", go == null ? "0" : "1", "go", go, "goid", "16".equals(go) ? to : first(s("id"), s("aid"), s("cid")))));
	}

	/** Added by someone else after the caller last called path. */
	private boolean isNew(JSONObject it, String path) {
		return !mMe.equals(it.getString("urid")) && it.getLongValue("ctime") > mSeen.getOrDefault(mMe + path, 0L);
	}

	private List<JSONObject> runsOf(String urid) {
		return mStore.where("run", "urid", urid);
	}

	private static String day(JSONObject run) {
		String date = first(run.getString("date"), "");
		return date.length() >= 10 ? date.substring(0, 10) : date;
	}

	/** Runs on or between the days of from and to (either may be empty). */
	private static List<JSONObject> between(List<JSONObject> runs, String from, String to) {
		String f = from == null || from.length() < 10 ? "" : from.substring(0, 10), t = to == null || to.length() < 10 ? "~" : to.substring(0, 10);
		return keep(runs, r -> day(r).compareTo(f) >= 0 && day(r).compareTo(t) <= 0);
	}

	private static JSONArray points(JSONObject r) {
		try {
			return JSON.parseArray(first(r.getString("points"), "[]"));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	private static double km(List<JSONObject> runs) {
		return runs.stream().mapToDouble(r -> num(r.getString("distance"))).sum() / 1000;
	}

	private static double secs(List<JSONObject> runs) {
		return runs.stream().mapToDouble(r -> num(r.getString("duration"))).sum();
	}

	/** Average pace as m'ss" a km. */
	private static String pace(List<JSONObject> runs) {
		long p = km(runs) > 0 ? Math.round(secs(runs) / km(runs)) : 0;
		return String.format("%d'%02d\"", p / 60, p % 60);
	}

	private static String hours(double secs) {
		return fmt(secs / 3600);
	}

	private static double num(String v) {
		try {
			return v == null ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Whether dotted version a is above b ("2.7.0" > "2.6.6"). */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			double d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
			if (d != 0) return d > 0;
		}
		return false;
	}

	/** The password of the chat account imid, as the chat server's stand-in (EMChatManager) checks it: MD5 hex of "chat:" + imid. */
	private static String chatPassword(String imid) {
		try {
			return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(("chat:" + imid).getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String fmt(double v) {
		return String.format("%.2f", v);
	}

	/** Great-circle distance in km. */
	private static double far(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** A joined plan as the course tab shows it: today's page of its week plan (state, tips, list) and "days", today's day of the course. */
	private static JSONObject planView(JSONObject plan) {
		if (plan == null) return null;
		JSONObject v = with(plan);
		JSONArray week = plan.getJSONArray("weeklyplan");
		int today = weekday(Calendar.getInstance());
		if (week != null && today < week.size()) v.putAll(week.getJSONObject(today));
		return with(v, "days", courseDay(plan, 0));
	}

	/** An event's time as its pages show it (dateinfo): start to end to the minute, the end's date left out on the start's day. */
	private static String dateinfo(JSONObject it) {
		String start = first(it.getString("starttime"), ""), end = first(it.getString("endtime"), "");
		if (start.length() < 16 || end.length() < 16) return start;
		return start.substring(0, 16) + " - " + end.substring(end.startsWith(start.substring(0, 11)) ? 11 : 0, 16);
	}

	/** The names of a record's province, city and district ids, as the city picker joins them; null when it has none. */
	private static String region(JSONObject it) {
		String names = String.join(" ", keep(Arrays.asList(REGIONS.get("province" + it.getString("provinceid")), REGIONS.get("city" + it.getString("cityid")),
				REGIONS.get("division" + it.getString("districtid"))), n -> n != null));
		return names.isEmpty() ? null : names;
	}

	/** Region names by table and id ("city510100": 成都市), from the app's own city table. */
	private static Map<String, String> regions(String sqlFile) {
		Map<String, String> names = new HashMap<>();
		try {
			Matcher m = Pattern.compile("INSERT INTO (\\w+) VALUES \\('(\\d+)', (?:'\\d+', )?'([^']*)'").matcher(new String(Files.readAllBytes(Paths.get(sqlFile)), StandardCharsets.UTF_8));
			while (m.find())
				names.put(m.group(1) + m.group(2), m.group(3));
		} catch (IOException e) {
			StandInServer.log("no region names: " + e);
		}
		return names;
	}

	/** The day of the course offset days after today; day 1 is the Monday of the week the plan was joined. */
	private static String courseDay(JSONObject plan, int offset) {
		Calendar day = Calendar.getInstance(), joined = Calendar.getInstance();
		joined.setTimeInMillis(plan.getLongValue("ctime"));
		joined.add(Calendar.DATE, -weekday(joined));
		for (Calendar c : Arrays.asList(day, joined))
			c.set(Calendar.HOUR_OF_DAY, 12);
		day.add(Calendar.DATE, offset);
		return String.valueOf(Math.round((day.getTimeInMillis() - joined.getTimeInMillis()) / 86400000.0) + 1);
	}

	/** Days since Monday: 0 on Monday, 6 on Sunday. */
	private static int weekday(Calendar c) {
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject point(String key, int value) {
		return obj("key", key, "value", value, "timestamp", now());
	}

	private static String first(String... values) {
		for (String v : values)
			if (v != null && !v.isEmpty()) return v;
		return values[values.length - 1];
	}

	/** An ordered object from key, value pairs; null values are left out. */
	private static JSONObject obj(Object... kv) {
		return with(new JSONObject(true), kv);
	}

	/** A copy of o with the pairs put in; a null value removes its key. */
	private static JSONObject with(JSONObject o, Object... kv) {
		JSONObject c = new JSONObject(true);
		c.putAll(o);
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] == null)
				c.remove((String) kv[i]);
			else
				c.put((String) kv[i], kv[i + 1]);
		}
		return c;
	}

	/** A copy of o with only the given keys. */
	private static JSONObject keepKeys(JSONObject o, String... keys) {
		JSONObject c = new JSONObject(true);
		for (String k : keys)
			if (o.containsKey(k)) c.put(k, o.get(k));
		return c;
	}

	private static <T> List<T> keep(List<T> list, Predicate<T> p) {
		return list.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
	}

	private static <T, R> List<R> map(List<T> list, Function<T, R> f) {
		return list.stream().map(f).collect(Collectors.toCollection(ArrayList::new));
	}
}
