/*
 * Holds only string constants: mostly a snake_case name followed by an interface of Chinese label
 * strings, plus the bare keys base, type, where, by, select and act. Nothing is computed and
 * nothing holds state; every value is a compile-time constant, so anything receiving one of these
 * strings sees only its text, and constants that share a text cannot be told apart.
 */
package com.cyraren.statistical;

public class StatisConstant {

	// ===================
	public static final String a_detail = "a_detail";

	/**
	 * Interface fields are implicitly public, static and final, so each label is a constant
	 * reached as ADetailEntry.MainCheck with no instance.
	 */
	public interface ADetailEntry {
		final static String MainCheck = "签到提醒弹窗";
		final static String PersonActivityTab = "个人活动tab下";
		final static String GroupActivityTab = "跑团活动tab下";
		final static String GroupMain = "点击活动广场栏";
		final static String ActivityList = "侧边栏-活动";
		final static String TopActivityDetail = "点击置顶活动详情按钮";
		final static String GroupAllActivity = "跑团全部活动页";
		final static String ActivityRecord = "活动记录页";
	}

	// ===================
	public static final String u_run_statis = "u_run_statis";

	/**
	 * The 周, 月 and 总 texts here reappear in GRankType, so those labels are equal strings across
	 * the two interfaces.
	 */
	public interface StatisType {
		final static String Week = "周";
		final static String Month = "月";
		final static String Year = "年";
		final static String Total = "总";
	}

	// ===================
	public static final String u_target_entry = "u_target_entry";

	public interface UTragetEntry {
		final static String Main = "首页入口";
		final static String ChangeBtn = "更换跑步课程按钮";
	}

	// ===================
	public static final String g_mem_entry = "g_mem_entry";
	/**
	 * Text matches the constant name, so it is told apart from g_join and g_search by value.
	 */
	public static final String g_mem = "g_mem";

	public interface GMemEntry {
		final static String GroupMain = "我的跑团主页";
		final static String ApplyJoin = "申请加入页-成员数";
		final static String GroupDetail = "跑团资料页-成员数";
		/**
		 * The dash here is an em dash, not the ASCII hyphen used by ApplyJoin and GroupDetail, so
		 * any match on this text needs this exact character.
		 */
		final static String Manage = "管理页—成员数";
		final static String MemberList = "成员列表页";
	}

	// ===================
	public static final String s_btn = "s_btn";

	public interface SBtnWhere {
		final static String Pace = "每公里配速";
		final static String Step = "步频";
		final static String Trajectory = "轨迹";
		final static String GroupCart = "跑团名片页";
		final static String GroupApplyFriend = "邀请好友入团";
		final static String SettingApplyFriend = "设置--邀请好友";
		final static String MyBadge = "我的勋章页";
		final static String ActivityDetail = "活动";
		final static String ManageActivityList = "管理活动列表页";
		final static String MarkTestRankListActivity = "测试排行榜";
		final static String RunningStatis = "跑步统计页分享";

	}

	// ===================
	public static final String Base = "base";

	/**
	 * These five short keys have no interface of values beside them, unlike the snake_case names
	 * around them.
	 */
	public static final String Type = "type";
	public static final String Where = "where";
	public static final String By = "by";
	public static final String Select = "select";
	public static final String Act = "act";

	public final static String u_admin_info = "u_admin_info";
	public interface UAdminInfo {
		final static String GroupApplyJoin = "跑团申请加入页";
		final static String GroupDetail = "跑团资料页";
	}
	/**
	 * Same text as g_search further down, so the two are equal strings and indistinguishable by
	 * value.
	 */
	public final static String g_join = "g_join";
	public final static String g_exit_group = "g_exit_group";// g_exit_group

	public final static String g_bbs = "g_bbs";// g_bbs
	
	public final static String g_manage_know = "g_manage_know";
	
	public final static String u_lession_sel = "u_lession_sel";// u_lession_sel
	public final static String g_main_entry = "g_main_entry";// g_main_entry
	public final static String g_main_tab = "g_main_tab";// g_main_tab
	public final static String sign_entry = "sign_entry";// sign_entry
	/**
	 * SignEntry, GAlbumEntry, TUploadAction and UInfoAct each hold a single label.
	 */
	public interface SignEntry {
		final static String AddCart = "补打卡页";
	}


	public final static String g_album_entry = "g_album_entry";//g_album_entry
	public interface GAlbumEntry {
		final static String GroupAlbumList = "跑团相册列表页";
	}
	
	public final static String g_label_entry = "g_label_entry";//g_label_entry
	public interface GLabelEntry {
		final static String CreateGroup = "创建跑团页选类型";
		final static String EditGroupInfo = "编辑跑团信息页选类型";
	}
	
	public final static String g_rank = "g_rank";// g_rank
	public interface GRankType {
		/**
		 * Day appears only in this interface; its other period labels match StatisType.
		 */
		final static String Day = "日";
		final static String Week = "周";
		final static String Month = "月";
		final static String Total = "总";
		final static String Point = "积分";
		final static String Score = "成绩";
		final static String Contribute = "贡献";
	}
	/**
	 * Two labels for whether make-up check-ins count toward the ranking, kept apart from the
	 * GRankType period and metric labels.
	 */
	public interface GRankSelect {
		final static String AddCount = "补打卡计入排行";
		final static String AddUnCount = "补打卡不计入排行";
	}
	
	
	
	public final static String g_search_entry = "g_search_entry";//g_search_entry
	public interface GSearchEntry {
		/**
		 * BottomBtn and MainAdd wrap the plus sign in curly quotation marks, which any match on
		 * these texts has to reproduce.
		 */
		final static String BottomBtn = "点击底部“+”";
		final static String RightTopBtn = "点击右上角搜索按钮";
		final static String MainAdd = "无跑团时点击“+”";
	}

	/**
	 * Another constant holding the "g_join" text; see g_join.
	 */
	public final static String g_search = "g_join";//g_join
	
	public interface GMainEntry {
		final static String ByMain = "首页的跑团按钮";
		final static String ByMessageCenter = "点击已加入消息行";
	}
	
	public final static String g_act_address = "g_act_address";//g_act_address
	public interface GActAddressEntry {
		final static String GroupDetail = "跑团资料页";
		final static String ApplyJoin = "申请加入页";
	}

	public final static String g_top = "g_top";//g_top
	public interface GTopAct {
		final static String Apply = "报名";
		final static String Sign = "签到";
		final static String Subscribe = "预约";
	}

	/**
	 * 动态分类
	 */
	public interface GBbsType {
		final static String All = "全部";
		final static String Mine = "与我有关";
	}

	public final static String t_upload_action = "t_upload_action";//t_upload_action
	public interface TUploadAction {
		final static String ClickAllUpload = "点击全部上传";
	}
	/**
	 * These three names keep mixed case in their text, while every other snake_case name in the
	 * class is all lowercase.
	 */
	public final static String t_CoreActionList_entry = "t_CoreActionList_entry";//t_CoreActionList_entry
	public final static String t_WarmUpList_entry = "t_WarmUpList_entry";//t_WarmUpList_entry
	public final static String t_StretchList_entry = "t_StretchList_entry";//t_StretchList_entry
	
	public interface TVideoListEntry {
		final static String Day7Lesson = "7天跑步课程页";
		final static String HomeHasLesson = "有跑步课程首页";
		final static String UserCenter = "侧边栏入口";
	}
	
	public final static String t_entry = "t_entry";//t_entry
	public interface TrainingEntryType {
		final static String LessionMain = "有跑步课程"; 
		final static String LessionNo = "无跑步课程";
		final static String LessionOx = "有氧训练";
		
	}
	
	public final static String t_done_entry = "t_done_entry";
	public interface TDoneRntryType {
		final static String TrainingRecord = "训练记录页";
		final static String TrainingLession = "训练课程页";
		final static String UserHome = "个人主页面";	
		final static String Wait4Upload = "待上传训练记录";
	}
	public final static String t_done = "t_done";
	/**
	 * Only 1, 2 and 5 km have labels here; other distances have no constant.
	 */
	public interface TDoneBase {
		final static String Km1 = "1公里";
		final static String Km2 = "2公里";
		final static String Km5 = "5公里";
	}
	
	public final static String t_action = "t_action";
	public interface TAction {
		final static String Continue = "继续";
		final static String Pause = "暂停";
		final static String Done = "完成";
	}
	
	
	
	public final static String u_info_act = "u_info_act";
	public interface UInfoAct {
		final static String ClickBadge  = "点击勋章";
	}

}
