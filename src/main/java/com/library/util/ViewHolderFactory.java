/*
 * Maps an integer item-type code to two things: the layout inflated for a list or grid cell, and
 * the holder object built around that inflated view. createConvertView looks the code up in one
 * switch and inflates the matching layout resource. createHolder looks the same code up in a
 * second switch and wraps the given view in the matching holder class. The two switches share no
 * state and are linked only by the HolderType codes, so a caller passes the same code to both,
 * inflating first and then building the holder. Any unknown code, a null inflater or a null view
 * yields null rather than an exception.
 */
package com.library.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.library.city.holder.CityHolder;
import com.library.holder.AboutHolder;
import com.library.holder.AddPicHolder;
import com.library.holder.AddpicPuhlishHolder;
import com.library.holder.BigImageShowHolder;
import com.library.holder.ExpressionHolder;
import com.library.holder.ExpressionPagerHolder;
import com.library.holder.NormalAvatarHolder;
import com.library.holder.TagHolder;
import com.library.map.holder.MapHolder;
import com.library.photoalbum.SmartPhotoAlbumHolder;
import com.library.photoalbum.SmartPhotoDirectoryHolder;
import com.cyraren.R;
import com.cyraren.activity.holder.ActivityDetailCommentHolder;
import com.cyraren.activity.holder.ActivityDetailPhotoViewHolder;
import com.cyraren.activity.holder.ActivityDetailSignHolder;
import com.cyraren.activity.holder.ActivityPhotoViewHolder;
import com.cyraren.activity.holder.AddressHolder;
import com.cyraren.bbs.holder.AcclaimHolder;
import com.cyraren.bbs.holder.PostDetailHolder;
import com.cyraren.bbs.holder.PostDetailImg1Holder;
import com.cyraren.bbs.holder.PostDetailImg2Holder;
import com.cyraren.bbs.holder.PostDetailImg3Holder;
import com.cyraren.bbs.holder.PostHolder;
import com.cyraren.challenge.holder.ChallengeMyHolder;
import com.cyraren.challenge.holder.GroupChallenHolder;
import com.cyraren.challenge.holder.MyRewardHolder;
import com.cyraren.follow.holder.FollowIndexItem;
import com.cyraren.follow.holder.MyFollowHolder;
import com.cyraren.follow.holder.RunnerSearchHolder;
import com.cyraren.group.holder.GroupActivityHolder;
import com.cyraren.group.holder.GroupAddRunnerHolder;
import com.cyraren.group.holder.GroupClockHolder;
import com.cyraren.group.holder.GroupComIndexHolder;
import com.cyraren.group.holder.GroupFindAddressHolder;
import com.cyraren.group.holder.GroupFunHolder;
import com.cyraren.group.holder.GroupHolder;
import com.cyraren.group.holder.GroupLabelHolder;
import com.cyraren.group.holder.GroupMainActivityHolder;
import com.cyraren.group.holder.GroupMainApplyDialogHoldier;
import com.cyraren.group.holder.GroupMainBottomHolder;
import com.cyraren.group.holder.GroupMainClockHolder;
import com.cyraren.group.holder.GroupMainGroupHolder;
import com.cyraren.group.holder.GroupMarkerHolder;
import com.cyraren.group.holder.GroupNearbyHolder;
import com.cyraren.group.holder.GroupNoticeHolder;
import com.cyraren.group.holder.GroupPromiseListHolder;
import com.cyraren.group.holder.GroupRankHolder;
import com.cyraren.group.holder.GroupRankListHolder;
import com.cyraren.group.holder.GroupRankTabHolder;
import com.cyraren.group.holder.GroupRecordHolder;
import com.cyraren.group.holder.GroupRepetHolder;
import com.cyraren.group.holder.GroupRoleHolder;
import com.cyraren.group.holder.GroupSearchComHolder;
import com.cyraren.group.holder.GroupSearchHolder;
import com.cyraren.group.holder.GroupSearchSortHolder;
import com.cyraren.group.holder.GroupSelectMemberHolder;
import com.cyraren.group.holder.GroupSetNumHolder;
import com.cyraren.group.holder.GroupTargetGridHoder;
import com.cyraren.group.holder.GroupTargetHolder;
import com.cyraren.group.holder.GroupTypeSearchHolder;
import com.cyraren.group.holder.MemberHolder;
import com.cyraren.group.holder.MemberManageHolder;
import com.cyraren.group.holder.NoticeHolder;
import com.cyraren.group.holder.RankHolder;
import com.cyraren.group.holder.RankScoreHolder;
import com.cyraren.group.holder.RankScoreTopHolder;
import com.cyraren.group.holder.ShareHolder;
import com.cyraren.group.holder.TextHolder;
import com.cyraren.holder.MessageHolder;
import com.cyraren.holder.TrainingMainCheckHolder;
import com.cyraren.marktest.holder.MarhTestAddTestHolder;
import com.cyraren.marktest.holder.MarkTestHistoryHolder;
import com.cyraren.marktest.holder.MarkTestListHolder;
import com.cyraren.marktest.holder.MarkTestPartRecordHolder;
import com.cyraren.marktest.holder.MarkTestProjectGroupHolder;
import com.cyraren.marktest.holder.MarkTestRecordListHolder;
import com.cyraren.marktest.holder.MarkTestSelectMemberHolder;
import com.cyraren.match.holder.MatchListHolder;
import com.cyraren.match.holder.MatchRankListHolder;
import com.cyraren.news.holder.ArtcleHolder;
import com.cyraren.news.holder.NewsGroupHolder;
import com.cyraren.news.holder.NewsSubHolder;
import com.cyraren.target.holder.MathHolder;
import com.cyraren.target.holder.TargetChooseHolder;
import com.cyraren.target.holder.TargetRecommendHolder;
import com.cyraren.target.holder.TrainingCoachHolder;
import com.cyraren.target.holder.TrainingHolder;
import com.cyraren.target.holder.UserSettargetHolder;
import com.cyraren.training.holder.AuxHolder;
import com.cyraren.training.holder.AuxPagerHolder;
import com.cyraren.training.holder.AuxTypeHolder;
import com.cyraren.training.holder.ChangeShowHolder;
import com.cyraren.training.holder.RecordHolder;
import com.cyraren.training.holder.ReqHolder;
import com.cyraren.training.holder.TrainingDetailImageHolder;
import com.cyraren.training.holder.TrainingDoneHolder;
import com.cyraren.training.holder.TrainingMainHolder;
import com.cyraren.training.holder.TrainingMarkerHolder;
import com.cyraren.training.holder.WeekHolder;
import com.cyraren.training.holder.WeekPlanHolder;
import com.cyraren.training.holder.WeekPlanHolderV11;
import com.cyraren.training.holder.WeekPlanItemHolder;
import com.cyraren.user.holder.UserActivityHolder;
import com.cyraren.user.holder.UserAdvisoryHolder;
import com.cyraren.user.holder.UserBadgeBigHolder;
import com.cyraren.user.holder.UserBadgeHolder;
import com.cyraren.user.holder.UserBadgeSmallHolder;
import com.cyraren.user.holder.UserBlockHolder;
import com.cyraren.user.holder.UserChatHolder;
import com.cyraren.user.holder.UserCoach2UserHolder;
import com.cyraren.user.holder.UserCollectionHolder;
import com.cyraren.user.holder.UserGroupHolder;
import com.cyraren.user.holder.UserHomeHolder;
import com.cyraren.user.holder.UserRecordWaitHolder;
import com.cyraren.user.holder.UserStaticsListHolder;
import com.cyraren.user.holder.UserStaticsPagerHolder;

/**
 * Has no fields and keeps no state between calls, so one instance can serve any number of adapters
 * or screens. Each call builds new objects from its arguments alone. Nothing is cached, so two
 * calls with the same code return two distinct views or holders.
 */
public class ViewHolderFactory {
	/**
	 * Fields declared in an interface are implicitly public, static and final, so these are
	 * compile-time int constants that can serve as switch case labels. The values must stay
	 * distinct: both switches below use them as labels, and two constants with the same value
	 * would fail to compile with a duplicate case label. The numbering is not contiguous, so a gap
	 * value such as 6 or 29 matches no case and gives null from both methods.
	 */
	public interface HolderType {
		/**
		 * The codes start at 1. No constant holds 0, so a default-initialised int passed as a type
		 * reaches no case.
		 */
		public static final int CityItem = 1;
		/**
		 * AddPicItem and AddPicSmallItem both build an AddPicHolder, and both pass their own code
		 * into it. That passed code is the only thing that tells the two holders apart.
		 */
		public static final int AddPicItem = 2;
		public static final int AddPicSmallItem = 3;

		/**
		 * Inflates the same library_picture layout as AddPicSmallItem but wraps it in an
		 * ExpressionHolder, so a single layout has to serve two holder classes.
		 */
		public static final int SoftkeyBoardExpressionItem = 4;
		public static final int SoftkeyBoardExpressionPagerItem = 5;

		/**
		 * No constant holds 5 + 1 = 6, so the sequence jumps from 5 to 7 here.
		 */
		public static final int NormalAvatar = 7;
		/**
		 * Maps to an AboutHolder over library_cellsimpleview, not to a class carrying this
		 * constant's name.
		 */
		public static final int SmartCellSimpleItem = 8;
		public static final int SmartPhotoAlbum = 9;
		public static final int SmartPhotoDirectory = 10;

		public static final int BigImageShowItem = 11;
		public static final int TagItem = 12;
		public static final int AddPicPublishItem = 13;
		public static final int MapItem = 14;
		/**
		 * Codes 15 to 19 are unassigned; the training and content codes restart at 20.
		 */
		public static final int TrainingItem = 20;
		public static final int TrainingCoachItem = 21;
		public static final int NewsGroupItem = 22;
		public static final int NewSubItem = 23;
		public static final int ArticleItem = 24;
		public static final int PostItem = 25;
		public static final int PostDetalItem = 26;
		public static final int AcclaimItem = 27;
		public static final int GroupItem = 28;
		/**
		 * No constant holds 29 or 31, which sit on either side of TextItem.
		 */
		public static final int TextItem = 30;
		public static final int NoticeItem = 32;
		public static final int TrainingImageItem = 33;
		public static final int WeekPlanItem = 34;
		public static final int GroupRecordItem = 35;
		public static final int ReqItem = 36;
		public static final int UserCollectionItem = 37;
		public static final int UserMyAdvisoryItem = 38;
		public static final int GroupActivityItem = 39;
		public static final int UserActivityItem = 40;
		/**
		 * 41 is skipped, so TrainingMainItem follows UserActivityItem at 40 with a gap of two.
		 */
		public static final int TrainingMainItem = 42;

		/**
		 * TrainingWeekly, TrainingWeeklyPlan and TrainingWeeklyItem map to WeekHolder,
		 * WeekPlanHolderV11 and WeekPlanItemHolder, each with its own layout. WeekPlanItem at 34
		 * is a separate code that uses WeekPlanHolder.
		 */
		public static final int TrainingWeekly = 43;
		public static final int TrainingWeeklyPlan = 44;
		public static final int TrainingDoneItem = 45;
		public static final int TrainingWeeklyItem = 46;
		public static final int MathItem = 47;
		public static final int GroupNearbyItem = 48;
		public static final int GroupFunItem = 49;

		public static final int GroupNoticeItem = 50;
		public static final int GroupReoetItem = 51;
		public static final int UserBadgeItem = 52;
		public static final int UserBadgeSmallItem = 53;
		public static final int UserBadgeBigItem = 54;
		public static final int TrainingCurTrainingItem = 55;
		public static final int TargetChooseItem = 56;
		public static final int TrainingAuxItem = 57;
		public static final int TrainingAuxPagerItem = 58;
		public static final int TrainingRecommendWeekItem = 59;

		/**
		 * Codes 60 to 64 are unassigned, so the message and follow codes begin at 65.
		 */
		public static final int MessageItem = 65;
		public static final int MyFollowItem = 66;
		public static final int FollowIndexItem = 67;
		public static final int RankItem = 68;
		/**
		 * 69 is skipped between RankItem at 68 and RankScoreTopItem at 70.
		 */
		public static final int RankScoreTopItem = 70;
		public static final int RankScoreItem = 71;
		public static final int GroupMainActivityItem = 72;
		public static final int GroupMainApplyDialogItem = 73;
		/**
		 * Builds a GroupMainBottomHolder over group_main_bottom_item, so the work done for this
		 * code is set by those two choices rather than by the constant's name.
		 */
		public static final int WaterMarkItem = 74;
		public static final int ShareItem = 75;
		/**
		 * 76 to 78 are unassigned, so the group search codes start at 79.
		 */
		public static final int GroupClassifySearchItem = 79;
		public static final int GroupSearchItem = 80;
		public static final int GroupFindAddressItem = 81;
		public static final int GroupRoleItem = 82;
		/**
		 * A block of eight unassigned codes, 83 through 89, sits before the user chat codes.
		 */
		public static final int UserChatItem = 90;
		public static final int UserBlockItem = 91;
		public static final int Coach2UserItem = 92;
		public static final int GroupRankTabItem = 93;
		public static final int UserStaticsListItem = 94;
		public static final int UserStaticsPaperItem = 95;
		public static final int TrainingMainCheckItem = 96;
		public static final int GroupLabeItem = 97;
		public static final int GroupSearchSortItem = 98;
		/**
		 * 99 is skipped, so the member codes start at 100.
		 */
		public static final int MemberManageItem = 100;
		public static final int MemberItem = 101;
		public static final int UserHomeItem = 102;
		public static final int UserGroupItem = 103;
		public static final int UserRecordWaitItem = 104;
		public static final int TrainingAuxTypeItem = 105;
		public static final int GroupMainClockItem = 106;
		public static final int GroupMainGroupItem = 107;
		/**
		 * PostDetail1Item, PostDetail2Item and PostDetail3Item each have their own holder class
		 * but inflate the same library_imageview layout as UserBadgeSmallItem. After 110 the codes
		 * jump to 120, leaving 111 to 119 unassigned.
		 */
		public static final int PostDetail1Item = 108;
		public static final int PostDetail2Item = 109;
		public static final int PostDetail3Item = 110;

		// 活动
		public static final int ActivityDetailSignItem = 120;
		public static final int ActivityDetailCommentItem = 121;
		public static final int ActivityPhotoItem = 122;
		public static final int ActivityPhotoDetailItem = 123;
		public static final int RunnerSearchItem = 124;
		public static final int RecordItem = 125;
		/**
		 * Lower-case name. It maps to GroupClockHolder over groupmain_clock_item, which is a
		 * different holder and layout from GroupMainClockItem at 106.
		 */
		public static final int clockItem = 126;
		public static final int GroupMemberSelectItem = 127;
		public static final int GroupAddRunnerItem = 128;
		public static final int GroupTargetRunItem = 129;
		public static final int GroupTargetRunGridViewItem = 130;
		
		/**
		 * Codes 131 to 138 map to the mark-test holders and layouts, except AddressItem at 137,
		 * which uses AddressHolder and activity_addressitem.
		 */
		public static final int MarkTestListItem = 131;
		public static final int MarkTestHistoryListItem = 132;
		public static final int MarkTestProjectGroupItem = 133;
		public static final int TestMemberSelectItem = 134;
		public static final int MarkTestAddTestItem = 135;	
		public static final int TestRecordListItem = 136;
		public static final int AddressItem = 137;
		public static final int PartRecordItem = 138;
		public static final int GroupSetNumItem = 139;
		/**
		 * GroupRankListItem and GroupRankItem at 146 both inflate group_activerank_list_item but
		 * build different holders, GroupRankListHolder and GroupRankHolder.
		 */
		public static final int GroupRankListItem = 140;
		public static final int ChangeShow = 141;
		/**
		 * TrainingMarkerRecord has its own training_marker_item layout. GroupMarkerRecord reuses
		 * group_main_clock_list_item together with GroupMainClockItem.
		 */
		public static final int TrainingMarkerRecord =142;
		public static final int GroupMarkerRecord =143;
		public static final int GroupConIndexItem =144;
		public static final int GroupSearchComItem =145;
		public static final int GroupRankItem =146;
		public static final int GroupChallengeItem =147;
		public static final int MyChallengeItem =148;
		public static final int MyReward =149;
		public static final int MatchItem =150;
		public static final int MatchRankItem =151;
		/**
		 * Highest code in use. A new constant needs a value no other constant holds, plus a case
		 * in both switches, or one of the two methods returns null for it.
		 */
		public static final int RunGroupPromiseListItem =152;
	}

	/**
	 * Builds the holder for one cell by switching on the type code. Each matched case constructs a
	 * new holder over convertView and passes context through unchanged. The boolean argument each
	 * holder receives is a literal fixed per case. Returns null in two situations: convertView is
	 * null, or the code matches no case. For example, a type of 6 skips every label and comes back
	 * null.
	 */
	public LibViewHolder createHolder(View convertView, int type,
			boolean isClick, Context context) {
		// Starting from null is what makes an unmatched code fall out of the switch with a null
		// result, since the switch has no default branch.
		LibViewHolder holder = null;
		// The null check is the only guard. When createConvertView was given a null inflater it
		// returns null, and passing that null here makes this method return null too, even for a
		// valid code.
		if (convertView != null)
			switch (type) {
			case HolderType.CityItem:
				holder = new CityHolder(convertView, true, context);
				break;
			// Passes type as a fourth argument so the shared AddPicHolder can act differently for
			// AddPicItem (2) and AddPicSmallItem (3).
			case HolderType.AddPicItem:
				holder = new AddPicHolder(convertView, true, context, type);
				break;
			case HolderType.AddPicSmallItem:
				holder = new AddPicHolder(convertView, true, context, type);
				break;
			// AddpicPuhlishHolder also receives the code, matching the four-argument form used for
			// the two AddPicItem codes.
			case HolderType.AddPicPublishItem:
				holder = new AddpicPuhlishHolder(convertView, true, context,
						type);
				break;
			case HolderType.SoftkeyBoardExpressionItem:
				holder = new ExpressionHolder(convertView, true, context);
				break;
			case HolderType.SoftkeyBoardExpressionPagerItem:
				holder = new ExpressionPagerHolder(convertView, true, context);
				break;

			case HolderType.NormalAvatar:
				holder = new NormalAvatarHolder(convertView, true, context);
				break;
			// SmartCellSimpleItem is handled by AboutHolder, the same class the layout switch
			// pairs with library_cellsimpleview.
			case HolderType.SmartCellSimpleItem:
				holder = new AboutHolder(convertView, true, context);
				break;

			case HolderType.SmartPhotoAlbum:
				holder = new SmartPhotoAlbumHolder(convertView, true, context);
				break;
			case HolderType.SmartPhotoDirectory:
				holder = new SmartPhotoDirectoryHolder(convertView, true,
						context);
				break;

			case HolderType.BigImageShowItem:
				holder = new BigImageShowHolder(convertView, true, context);
				break;

			// TagItem and MapItem are the first cases to pass false as the boolean. WeekPlanItem,
			// ReqItem, TrainingDoneItem, MathItem, GroupNoticeItem, GroupReoetItem, UserBadgeItem,
			// UserBadgeSmallItem, TrainingCurTrainingItem, TargetChooseItem,
			// TrainingRecommendWeekItem, MessageItem, MyFollowItem, GroupRankTabItem,
			// UserStaticsListItem, UserStaticsPaperItem and TrainingMainCheckItem also pass false.
			// All remaining cases pass true.
			case HolderType.TagItem:
				holder = new TagHolder(convertView, false, context);
				break;
			case HolderType.MapItem:
				holder = new MapHolder(convertView, false, context);
				break;

			// TrainingItem and TrainingCoachItem build different holders over the same
			// training_target_list_item layout, so both classes must work with that one view tree.
			case HolderType.TrainingItem:
				holder = new TrainingHolder(convertView, true, context);
				break;
			case HolderType.TrainingCoachItem:
				holder = new TrainingCoachHolder(convertView, true, context);
				break;
			case HolderType.NewsGroupItem:
				holder = new NewsGroupHolder(convertView, true, context);
				break;
			case HolderType.NewSubItem:
				holder = new NewsSubHolder(convertView, true, context);
				break;
			case HolderType.ArticleItem:
				holder = new ArtcleHolder(convertView, true, context);
				break;
			case HolderType.PostItem:
				holder = new PostHolder(convertView, true, context);
				break;
			case HolderType.PostDetalItem:
				holder = new PostDetailHolder(convertView, true, context);
				break;
			case HolderType.AcclaimItem:
				holder = new AcclaimHolder(convertView, true, context);
				break;
			// GroupItem and GroupNearbyItem share group_list_item but are wrapped by GroupHolder
			// and GroupNearbyHolder respectively.
			case HolderType.GroupItem:
				holder = new GroupHolder(convertView, true, context);
				break;
			case HolderType.GroupNearbyItem:
				holder = new GroupNearbyHolder(convertView, true, context);
				break;
			case HolderType.TextItem:
				holder = new TextHolder(convertView, true, context);
				break;
			case HolderType.NoticeItem:
				holder = new NoticeHolder(convertView, true, context);
				break;
			case HolderType.TrainingImageItem:
				holder = new TrainingDetailImageHolder(convertView, true,
						context);
				break;
			// WeekPlanItem (34) uses WeekPlanHolder with training_weekplan_list_item.
			// TrainingWeeklyPlan (44) uses WeekPlanHolderV11 with training_weekplan_pager_item.
			case HolderType.WeekPlanItem:
				holder = new WeekPlanHolder(convertView, false, context);
				break;
			case HolderType.GroupRecordItem:
				holder = new GroupRecordHolder(convertView, true, context);
				break;
			case HolderType.ReqItem:
				holder = new ReqHolder(convertView, false, context);
				break;
			case HolderType.UserCollectionItem:
				holder = new UserCollectionHolder(convertView, true, context);
				break;
			case HolderType.UserMyAdvisoryItem:
				holder = new UserAdvisoryHolder(convertView, true, context);
				break;
			// GroupActivityItem and UserActivityItem both inflate group_activity_list_item; only
			// the holder class differs.
			case HolderType.GroupActivityItem:
				holder = new GroupActivityHolder(convertView, true, context);
				break;
			case HolderType.UserActivityItem:
				holder = new UserActivityHolder(convertView, true, context);
				break;
			case HolderType.TrainingMainItem:
				holder = new TrainingMainHolder(convertView, true, context);
				break;
			case HolderType.TrainingWeekly:
				holder = new WeekHolder(convertView, true, context);
				break;
			case HolderType.TrainingWeeklyPlan:
				holder = new WeekPlanHolderV11(convertView, true, context);
				break;
			case HolderType.TrainingDoneItem:
				holder = new TrainingDoneHolder(convertView, false, context);
				break;
			case HolderType.TrainingWeeklyItem:
				holder = new WeekPlanItemHolder(convertView, true, context);
				break;
			case HolderType.MathItem:
				holder = new MathHolder(convertView, false, context);
				break;
			case HolderType.GroupFunItem:
				holder = new GroupFunHolder(convertView, true, context);
				break;
			case HolderType.GroupNoticeItem:
				holder = new GroupNoticeHolder(convertView, false, context);
				break;
			case HolderType.GroupReoetItem:
				holder = new GroupRepetHolder(convertView, false, context);
				break;
			case HolderType.UserBadgeItem:
				holder = new UserBadgeHolder(convertView, false, context);
				break;
			case HolderType.UserBadgeSmallItem:
				holder = new UserBadgeSmallHolder(convertView, false, context);
				break;
			case HolderType.UserBadgeBigItem:
				holder = new UserBadgeBigHolder(convertView, true, context);
				break;
			// TrainingCurTrainingItem maps to UserSettargetHolder over target_settarget_list_item.
			case HolderType.TrainingCurTrainingItem:
				holder = new UserSettargetHolder(convertView, false, context);
				break;
			case HolderType.TargetChooseItem:
				holder = new TargetChooseHolder(convertView, false, context);
				break;
			case HolderType.TrainingAuxItem:
				holder = new AuxHolder(convertView, true, context);
				break;
			case HolderType.TrainingAuxPagerItem:
				holder = new AuxPagerHolder(convertView, true, context);
				break;
			case HolderType.TrainingRecommendWeekItem:
				holder = new TargetRecommendHolder(convertView, false, context);
				break;
			// MessageItem and UserChatItem share lys_message_list_item. MessageItem passes false
			// and UserChatItem passes true.
			case HolderType.MessageItem:
				holder = new MessageHolder(convertView, false, context);
				break;
			case HolderType.UserChatItem:
				holder = new UserChatHolder(convertView, true, context);
				break;
			case HolderType.MyFollowItem:
				holder = new MyFollowHolder(convertView, false, context);
				break;
			case HolderType.FollowIndexItem:
				holder = new FollowIndexItem(convertView, true, context);
				break;
			case HolderType.RankItem:
				holder = new RankHolder(convertView, true, context);
				break;
			case HolderType.RankScoreTopItem:
				holder = new RankScoreTopHolder(convertView, true, context);
				break;
			case HolderType.RankScoreItem:
				holder = new RankScoreHolder(convertView, true, context);
				break;
			case HolderType.GroupMainActivityItem:
				holder = new GroupMainActivityHolder(convertView, true, context);
				break;
			case HolderType.GroupMainApplyDialogItem:
				holder = new GroupMainApplyDialogHoldier(convertView, true,
						context);
				break;
			// WaterMarkItem is wrapped by GroupMainBottomHolder, the same pairing the layout
			// switch makes with group_main_bottom_item.
			case HolderType.WaterMarkItem:
				holder = new GroupMainBottomHolder(convertView, true, context);
				break;
			case HolderType.ShareItem:
				holder = new ShareHolder(convertView, true, context);
				break;
			// GroupClassifySearchItem builds GroupSearchHolder over
			// group_classifysearch_list_item. GroupSearchItem builds GroupTypeSearchHolder over
			// group_search_list_item.
			case HolderType.GroupClassifySearchItem:
				holder = new GroupSearchHolder(convertView, true, context);
				break;
			case HolderType.GroupSearchItem:
				holder = new GroupTypeSearchHolder(convertView, true, context);
				break;
			case HolderType.GroupFindAddressItem:
				holder = new GroupFindAddressHolder(convertView, true, context);
				break;
			case HolderType.GroupRoleItem:
				holder = new GroupRoleHolder(convertView, true, context);
				break;
			// GroupLabeItem and GroupRoleItem build different holders over the shared
			// group_main_role_list_item layout.
			case HolderType.GroupLabeItem:
				holder = new GroupLabelHolder(convertView, true, context);
				break;
			case HolderType.UserBlockItem:
				holder = new UserBlockHolder(convertView, true, context);
				break;
			case HolderType.Coach2UserItem:
				holder = new UserCoach2UserHolder(convertView, true, context);
				break;
			case HolderType.GroupRankTabItem:
				holder = new GroupRankTabHolder(convertView, false, context);
				break;
			case HolderType.UserStaticsListItem:
				holder = new UserStaticsListHolder(convertView, false, context);
				break;
			case HolderType.UserStaticsPaperItem:
				holder = new UserStaticsPagerHolder(convertView, false, context);
				break;
			case HolderType.TrainingMainCheckItem:
				holder = new TrainingMainCheckHolder(convertView, false,
						context);
				break;

			case HolderType.GroupSearchSortItem:
				holder = new GroupSearchSortHolder(convertView, true, context);
				break;
			case HolderType.MemberManageItem:
				holder = new MemberManageHolder(convertView, true, context);
				break;
			case HolderType.MemberItem:
				holder = new MemberHolder(convertView, true, context);
				break;
			case HolderType.UserHomeItem:
				holder = new UserHomeHolder(convertView, true, context);
				break;
			case HolderType.UserGroupItem:
				holder = new UserGroupHolder(convertView, true, context);
				break;
			case HolderType.UserRecordWaitItem:
				holder = new UserRecordWaitHolder(convertView, true, context);
				break;
			// RecordItem and UserRecordWaitItem both inflate user_trainingrecord_list_item, with
			// RecordHolder and UserRecordWaitHolder on top.
			case HolderType.RecordItem:
				holder = new RecordHolder(convertView, true, context);
				break;
			case HolderType.TrainingAuxTypeItem:
				holder = new AuxTypeHolder(convertView, true, context);
				break;
			case HolderType.GroupMainClockItem:
				holder = new GroupMainClockHolder(convertView, true, context);
				break;
			case HolderType.GroupMainGroupItem:
				holder = new GroupMainGroupHolder(convertView, true, context);
				break;
			// The three PostDetail codes each get a distinct holder class, all over the single
			// library_imageview layout.
			case HolderType.PostDetail1Item:
				holder = new PostDetailImg1Holder(convertView, true, context);
				break;
			case HolderType.PostDetail2Item:
				holder = new PostDetailImg2Holder(convertView, true, context);
				break;
			case HolderType.PostDetail3Item:
				holder = new PostDetailImg3Holder(convertView, true, context);
				break;
			case HolderType.ActivityDetailSignItem:
				holder = new ActivityDetailSignHolder(convertView, true, context);
				break;
			case HolderType.ActivityDetailCommentItem:
				holder = new ActivityDetailCommentHolder(convertView, true, context);
				break;
			case HolderType.ActivityPhotoItem:
				holder = new ActivityPhotoViewHolder(convertView, true, context);
				break;
			case HolderType.ActivityPhotoDetailItem:
				holder = new ActivityDetailPhotoViewHolder(convertView, true, context);
				break;
			case HolderType.RunnerSearchItem:
				holder = new RunnerSearchHolder(convertView, true, context);
				break;
			// clockItem (126) maps to GroupClockHolder, which is not the GroupMainClockHolder used
			// for GroupMainClockItem (106).
			case HolderType.clockItem:
				holder = new GroupClockHolder(convertView, true, context);
				break;
			case HolderType.GroupMemberSelectItem:
				holder = new GroupSelectMemberHolder(convertView,true,context);
				break;
			case HolderType.GroupAddRunnerItem:
				holder = new GroupAddRunnerHolder(convertView,true,context);
				break;
			case HolderType.GroupTargetRunItem:
				holder = new GroupTargetHolder(convertView,true,context);
				break;
			case HolderType.GroupTargetRunGridViewItem:
				holder = new GroupTargetGridHoder(convertView,true,context);
				break;
			case HolderType.MarkTestListItem:
				holder = new MarkTestListHolder(convertView,true,context);
				break;
			case HolderType.MarkTestHistoryListItem:
				holder = new MarkTestHistoryHolder(convertView,true,context);
				break;
			case HolderType.MarkTestProjectGroupItem:
				holder = new MarkTestProjectGroupHolder(convertView,true,context);
				break;
			case HolderType.TestMemberSelectItem:
				holder = new MarkTestSelectMemberHolder(convertView,true,context);
				break;		
			case HolderType.MarkTestAddTestItem:
				holder = new MarhTestAddTestHolder(convertView,true,context);
				break;	
			case HolderType.TestRecordListItem:
				holder = new MarkTestRecordListHolder(convertView,true,context);
				break;
			case HolderType.AddressItem:
				holder = new AddressHolder(convertView,true,context);
				break;
			case HolderType.PartRecordItem:
				holder = new MarkTestPartRecordHolder(convertView,true,context);
				break;	
			case HolderType.GroupSetNumItem:
				holder = new GroupSetNumHolder(convertView,true,context);
				break;		
			case HolderType.GroupRankListItem:
				holder = new GroupRankListHolder(convertView,true,context);
				break;
			case HolderType.ChangeShow:
				holder = new ChangeShowHolder(convertView,true,context);
				break;	
			case HolderType.TrainingMarkerRecord:
				holder = new TrainingMarkerHolder(convertView,true,context);
				break;
			// GroupMarkerHolder wraps the group_main_clock_list_item view, the layout also used by
			// GroupMainClockHolder.
			case HolderType.GroupMarkerRecord:
				holder = new GroupMarkerHolder(convertView,true,context);
				break;
			case HolderType.GroupConIndexItem:
				holder = new GroupComIndexHolder(convertView,true,context);
				break;
			case HolderType.GroupSearchComItem:
				holder= new GroupSearchComHolder(convertView, true, context);
				break;
			// GroupRankHolder receives a group_activerank_list_item view, the same layout
			// GroupRankListHolder gets for code 140.
			case HolderType.GroupRankItem:
				holder= new GroupRankHolder(convertView, true, context);
				break;	
			case HolderType.GroupChallengeItem:
				holder= new GroupChallenHolder(convertView, true, context);
				break;
			case HolderType.MyChallengeItem:
				holder= new ChallengeMyHolder(convertView, true, context);
				break;
			case HolderType.MyReward:
				holder= new MyRewardHolder(convertView, true, context);
				break;
			case HolderType.MatchItem:
				holder= new MatchListHolder(convertView, true, context);
				break;	
			case HolderType.MatchRankItem:
				holder= new MatchRankListHolder(convertView, true, context);
				break;	
			// Last case. With no default branch, any code not listed above leaves holder at its
			// initial null.
			case HolderType.RunGroupPromiseListItem:
				holder= new GroupPromiseListHolder(convertView, true, context);
				break;	
			}
		// May be null, so a caller has to check the result before binding data to it.
		return holder;
	}

	/**
	 * Inflates the layout resource that pairs with the given type code and returns the new view,
	 * or null if the inflater is null or the code matches no case. Every matched case calls
	 * inflate with a null root. The view is therefore not attached to a parent, and the layout
	 * attributes on the XML root are not turned into layout params; the container that later adds
	 * the view decides its size.
	 */
	public View createConvertView(LayoutInflater mInflater, int type) {
		// Stays null when the inflater is missing or no case matches, and that null is what the
		// method returns.
		View convertView = null;
		// Handles a null inflater by logging an info line with the tag "123" and returning null,
		// instead of failing with a NullPointerException on the inflate call. The null then flows
		// into createHolder, which also returns null.
		if (mInflater == null) {
			Log.i("123", "inflater is null");
		} else
			switch (type) {
			case HolderType.CityItem:
				convertView = mInflater.inflate(
						R.layout.smart_textview, null);
				break;
			case HolderType.AddPicItem:
				convertView = mInflater.inflate(
						R.layout.library_picture, null);
				break;
			// The stacked labels fall through, so AddPicSmallItem (3) and
			// SoftkeyBoardExpressionItem (4) both get library_picture, the same layout AddPicItem
			// uses.
			case HolderType.AddPicSmallItem:
			case HolderType.SoftkeyBoardExpressionItem:
				convertView = mInflater.inflate(
						R.layout.library_picture, null);
				break;
			case HolderType.AddPicPublishItem:
				convertView = mInflater.inflate(
						R.layout.library_addpic_publish_list_item, null);
				break;
			// The expression pager item gets its own smart_softkeyboard_expression layout,
			// separate from the single expression item's library_picture.
			case HolderType.SoftkeyBoardExpressionPagerItem:
				convertView = mInflater
						.inflate(
								R.layout.smart_softkeyboard_expression,
								null);
				break;
			case HolderType.NormalAvatar:
				convertView = mInflater.inflate(
						R.layout.library_imagecircleview, null);
				break;
			case HolderType.SmartCellSimpleItem:
				convertView = mInflater.inflate(
						R.layout.library_cellsimpleview, null);
				break;
			case HolderType.SmartPhotoAlbum:
				convertView = mInflater.inflate(
						R.layout.library_photoalbum_item, null);
				break;
			case HolderType.SmartPhotoDirectory:
				convertView = mInflater.inflate(
						R.layout.library_photodirectory_item, null);
				break;
			case HolderType.BigImageShowItem:
				convertView = mInflater.inflate(
						R.layout.library_gallery_zoom_item, null);
				break;
			case HolderType.TagItem:
				convertView = mInflater.inflate(
						R.layout.smart_tab_item, null);
				break;
			case HolderType.MapItem:
				convertView = mInflater.inflate(
						R.layout.map_city_list_child_item, null);
				break;
			// Fall-through: both training codes, 20 and 21, inflate training_target_list_item.
			case HolderType.TrainingItem:
			case HolderType.TrainingCoachItem:
				convertView = mInflater.inflate(
						R.layout.training_target_list_item, null);
				break;
			case HolderType.NewsGroupItem:
				convertView = mInflater.inflate(
						R.layout.news_list_item, null);
				break;
			case HolderType.NewSubItem:
				convertView = mInflater.inflate(
						R.layout.news_list_sublist_item, null);
				break;
			case HolderType.ArticleItem:
				convertView = mInflater.inflate(
						R.layout.news_detail_item, null);
				break;
			case HolderType.PostItem:
				convertView = mInflater.inflate(
						R.layout.bbs_list_item, null);
				break;
			case HolderType.PostDetalItem:
				convertView = mInflater.inflate(
						R.layout.bbs_detail_item, null);
				break;
			case HolderType.AcclaimItem:
				convertView = mInflater.inflate(
						R.layout.bbs_acclaim_list_item, null);
				break;
			// Codes 28 and 48 share group_list_item by falling through.
			case HolderType.GroupItem:
			case HolderType.GroupNearbyItem:
				convertView = mInflater.inflate(
						R.layout.group_list_item, null);
				break;
			case HolderType.TextItem:
				convertView = mInflater.inflate(
						R.layout.group_rank_grid_item, null);
				break;
			case HolderType.NoticeItem:
				convertView = mInflater.inflate(
						R.layout.group_notice_list_item, null);
				break;
			case HolderType.TrainingImageItem:
				convertView = mInflater.inflate(
						R.layout.training_mymls_grid_item, null);
				break;
			case HolderType.WeekPlanItem:
				convertView = mInflater.inflate(
						R.layout.training_weekplan_list_item, null);
				break;
			// GroupRecordItem uses group_rank_list_item, the layout RankItem (68) also inflates,
			// so GroupRecordHolder and RankHolder sit on the same view tree.
			case HolderType.GroupRecordItem:
				convertView = mInflater.inflate(
						R.layout.group_rank_list_item, null);
				break;
			case HolderType.ReqItem:
				convertView = mInflater.inflate(
						R.layout.training_mycross_list_item, null);
				break;
			case HolderType.UserCollectionItem:
				convertView = mInflater.inflate(
						R.layout.user_collection_list_item, null);
				break;
			case HolderType.UserMyAdvisoryItem:
				convertView = mInflater.inflate(
						R.layout.user_myadvisory_list_item, null);
				break;
			// GroupActivityItem (39) falls through to share group_activity_list_item with
			// UserActivityItem (40).
			case HolderType.GroupActivityItem:
			case HolderType.UserActivityItem:
				convertView = mInflater.inflate(
						R.layout.group_activity_list_item, null);
				break;
			case HolderType.TrainingMainItem:
				convertView = mInflater.inflate(
						R.layout.training_main_list_item, null);
				break;
			case HolderType.TrainingWeekly:
				convertView = mInflater.inflate(
						R.layout.training_weekplan_grid_item, null);
				break;
			case HolderType.TrainingWeeklyPlan:
				convertView = mInflater.inflate(
						R.layout.training_weekplan_pager_item, null);
				break;
			case HolderType.TrainingDoneItem:
				convertView = mInflater.inflate(
						R.layout.training_done_pace_list_item, null);
				break;
			case HolderType.TrainingWeeklyItem:
				convertView = mInflater.inflate(
						R.layout.training_weekly_list_item, null);
				break;
			case HolderType.MathItem:
				convertView = mInflater.inflate(
						R.layout.training_math_detail_list_item, null);
				break;
			case HolderType.GroupFunItem:
				convertView = mInflater.inflate(
						R.layout.group_main_fun_item, null);
				break;
			case HolderType.GroupNoticeItem:
				convertView = mInflater.inflate(
						R.layout.group_main_notice_item, null);
				break;
			case HolderType.GroupReoetItem:
				convertView = mInflater.inflate(
						R.layout.group_repet_list_item, null);
				break;
			case HolderType.UserBadgeItem:
				convertView = mInflater.inflate(
						R.layout.user_mybadge_list_item, null);
				break;
			case HolderType.UserBadgeSmallItem:
			// Four codes fall through to library_imageview: UserBadgeSmallItem (53) and
			// PostDetail1Item to PostDetail3Item (108 to 110).
			case HolderType.PostDetail1Item:
			case HolderType.PostDetail2Item:
			case HolderType.PostDetail3Item:
				convertView = mInflater.inflate(
						R.layout.library_imageview, null);
				break;
			case HolderType.UserBadgeBigItem:
				convertView = mInflater.inflate(
						R.layout.user_mybadge_grid_item, null);
				break;
			case HolderType.TrainingCurTrainingItem:
				convertView = mInflater.inflate(
						R.layout.target_settarget_list_item, null);
				break;
			case HolderType.TargetChooseItem:
				convertView = mInflater.inflate(
						R.layout.target_choose_list_item, null);
				break;
			case HolderType.TrainingAuxItem:
				convertView = mInflater.inflate(
						R.layout.training_aux_list_item, null);
				break;
			case HolderType.TrainingAuxPagerItem:
				convertView = mInflater.inflate(
						R.layout.training_aux_pager_item, null);
				break;
			case HolderType.TrainingRecommendWeekItem:
				convertView = mInflater.inflate(
						R.layout.target_recommend_week_item, null);
				break;
			// MessageItem (65) and UserChatItem (90) both resolve to lys_message_list_item.
			case HolderType.MessageItem:
			case HolderType.UserChatItem:
				convertView = mInflater.inflate(
						R.layout.lys_message_list_item, null);
				break;
			case HolderType.MyFollowItem:
				convertView = mInflater.inflate(
						R.layout.follow_my_list_item, null);
				break;
			case HolderType.FollowIndexItem:
				convertView = mInflater.inflate(
						R.layout.follow_index_list_item, null);
				break;
			// RankItem reuses group_rank_list_item, the layout already given to GroupRecordItem
			// (35).
			case HolderType.RankItem:
				convertView = mInflater.inflate(
						R.layout.group_rank_list_item, null);
				break;
			case HolderType.RankScoreTopItem:
				convertView = mInflater
						.inflate(
								R.layout.group_rank_list_score_top_list_item,
								null);
				break;
			case HolderType.RankScoreItem:
				convertView = mInflater.inflate(
						R.layout.group_rank_list_score_item, null);
				break;
			case HolderType.GroupMainActivityItem:
				convertView = mInflater.inflate(
						R.layout.group_main_list_item, null);
				break;
			case HolderType.GroupMainApplyDialogItem:
				convertView = mInflater.inflate(
						R.layout.group_main_apply_dialog_item, null);
				break;
			case HolderType.WaterMarkItem:
				convertView = mInflater.inflate(
						R.layout.group_main_bottom_item, null);
				break;
			case HolderType.ShareItem:
				convertView = mInflater.inflate(
						R.layout.group_detail_share_item, null);
				break;
			case HolderType.GroupClassifySearchItem:
				convertView = mInflater.inflate(
						R.layout.group_classifysearch_list_item, null);
				break;
			case HolderType.GroupSearchItem:
				convertView = mInflater.inflate(
						R.layout.group_search_list_item, null);
				break;
			case HolderType.GroupFindAddressItem:
				convertView = mInflater.inflate(
						R.layout.group_findaddress_list_item, null);
				break;
			// GroupLabeItem (97) falls through to GroupRoleItem's group_main_role_list_item.
			case HolderType.GroupLabeItem:
			case HolderType.GroupRoleItem:
				convertView = mInflater.inflate(
						R.layout.group_main_role_list_item, null);
				break;
			case HolderType.UserBlockItem:
				convertView = mInflater.inflate(
						R.layout.user_block_list_item, null);
				break;
			case HolderType.Coach2UserItem:
				convertView = mInflater.inflate(
						R.layout.user_coach2user_list_item, null);
				break;
			case HolderType.GroupRankTabItem:
				convertView = mInflater.inflate(
						R.layout.group_rank_choose_list_item, null);
				break;
			case HolderType.UserStaticsListItem:
				convertView = mInflater.inflate(
						R.layout.user_statics_list_item, null);
				break;
			case HolderType.UserStaticsPaperItem:
				convertView = mInflater.inflate(
						R.layout.user_statics_pager_item, null);
				break;
			case HolderType.TrainingMainCheckItem:
				convertView = mInflater.inflate(
						R.layout.training_maincheck_list_item, null);
				break;

			case HolderType.GroupSearchSortItem:
				convertView = mInflater.inflate(
						R.layout.group_search_top_item, null);
				break;
			case HolderType.MemberManageItem:
				convertView = mInflater.inflate(
						R.layout.group_membermanage_list_item, null);
				break;
			case HolderType.MemberItem:
				convertView = mInflater.inflate(
						R.layout.group_member_list_item, null);
				break;
			case HolderType.UserHomeItem:
				convertView = mInflater.inflate(
						R.layout.user_home_list_item, null);
				break;
			case HolderType.UserGroupItem:
				convertView = mInflater.inflate(
						R.layout.user_group_list_item, null);
				break;
			// UserRecordWaitItem (104) and RecordItem (125) share user_trainingrecord_list_item.
			case HolderType.UserRecordWaitItem:
			case HolderType.RecordItem:
				convertView = mInflater.inflate(
						R.layout.user_trainingrecord_list_item, null);
				break;
			case HolderType.TrainingAuxTypeItem:
				convertView = mInflater.inflate(
						R.layout.training_auxtype_list_item, null);
				break;
			// GroupMainClockItem (106) and GroupMarkerRecord (143) share
			// group_main_clock_list_item, even though their codes are far apart.
			case HolderType.GroupMainClockItem:
			case HolderType.GroupMarkerRecord:
				convertView = mInflater.inflate(
						R.layout.group_main_clock_list_item, null);
				break;
			case HolderType.GroupMainGroupItem:
				convertView = mInflater.inflate(
						R.layout.group_main_group_list_item, null);
				break;
				
				//活动
			case HolderType.ActivityDetailSignItem:
				convertView = mInflater.inflate(
						R.layout.activity_sign_item, null);
				break;
			case HolderType.ActivityDetailCommentItem:
				convertView = mInflater.inflate(
						R.layout.activity_detail_item, null);
				break;
			case HolderType.ActivityPhotoItem:
				convertView = mInflater.inflate(
						R.layout.activity_photo_item, null);
				break;
			case HolderType.ActivityPhotoDetailItem:
				convertView = mInflater.inflate(
						R.layout.activity_photoview_item, null);
				break;
			case HolderType.RunnerSearchItem:
				convertView = mInflater.inflate(
						R.layout.runner_add_item, null);
				break;
			// clockItem inflates groupmain_clock_item, a different resource from the
			// group_main_clock_list_item used by codes 106 and 143.
			case HolderType.clockItem:
				convertView = mInflater.inflate(
						R.layout.groupmain_clock_item, null);
				break;
			case HolderType.GroupMemberSelectItem:
				convertView = mInflater.inflate(
						R.layout.group_select_member_item, null);
				break;
			case HolderType.GroupAddRunnerItem:
				convertView = mInflater.inflate(
						R.layout.group_add_runner_item, null);
				break;
			case HolderType.GroupTargetRunItem:
				convertView = mInflater.inflate(
						R.layout.group_target_run_item, null);
				break;
			case HolderType.GroupTargetRunGridViewItem:
				convertView = mInflater.inflate(
						R.layout.group_target_grid_item, null);
				break;
			case HolderType.MarkTestListItem:
				convertView = mInflater.inflate(
						R.layout.marktest_projectlist_item, null);
				break;
			case HolderType.MarkTestHistoryListItem:
				convertView = mInflater.inflate(
						R.layout.marktest_history_item, null);
				break;
			case HolderType.MarkTestProjectGroupItem:
				convertView = mInflater.inflate(
						R.layout.marktestprojectitem, null);
				break;
			case HolderType.TestMemberSelectItem:
				convertView = mInflater.inflate(
						R.layout.marktest_selectmember_item, null);
				break;	
			case HolderType.MarkTestAddTestItem:
				convertView = mInflater.inflate(
						R.layout.marktest_addtest_item, null);
				break;
			case HolderType.TestRecordListItem:
				convertView = mInflater.inflate(
						R.layout.marktest_recordlist_item, null);
				break;	
			case HolderType.AddressItem:
				convertView = mInflater.inflate(
						R.layout.activity_addressitem, null);
				break;
			case HolderType.PartRecordItem:
				convertView = mInflater.inflate(
						R.layout.part_record_item, null);
				break;
			case HolderType.GroupSetNumItem:
				convertView = mInflater.inflate(
						R.layout.group_setnum_item, null);
				break;
			// GroupRankListItem (140) inflates group_activerank_list_item, the same layout
			// GroupRankItem (146) gets further down.
			case HolderType.GroupRankListItem:
				convertView = mInflater.inflate(
						R.layout.group_activerank_list_item, null);
				break;
			case HolderType.ChangeShow:
				convertView = mInflater.inflate(
						R.layout.training_change_show_item, null);
				break;
			case HolderType.TrainingMarkerRecord:
				convertView = mInflater.inflate(
						R.layout.training_marker_item, null);
				break;
			case HolderType.GroupConIndexItem:
				convertView = mInflater.inflate(
						R.layout.group_search_com_index_item, null);
				break;
			case HolderType.GroupSearchComItem:
				convertView = mInflater.inflate(
						R.layout.group_search_com_item, null);
				break;
			// Same layout as GroupRankListItem above. A change to group_activerank_list_item
			// affects both codes.
			case HolderType.GroupRankItem:
				convertView = mInflater.inflate(
						R.layout.group_activerank_list_item, null);
				break;
			case HolderType.GroupChallengeItem:
				convertView = mInflater.inflate(
						R.layout.activity_group_challenge, null);
				break;
			case HolderType.MyChallengeItem:
				convertView = mInflater.inflate(
						R.layout.challenge_my, null);
				break;
			case HolderType.MyReward:
				convertView = mInflater.inflate(
						R.layout.reward_my, null);
				break;
				
			case HolderType.MatchItem:
				convertView = mInflater.inflate(
						R.layout.match_list_item, null);
				break;
			case HolderType.MatchRankItem:
				convertView = mInflater.inflate(
						R.layout.match_rank_item, null);
				break;	
			// Last layout case. Any code not matched here, including the unassigned gap values,
			// leaves convertView null.
			case HolderType.RunGroupPromiseListItem:
				convertView = mInflater.inflate(
						R.layout.group_promise_list_item, null);
				break;
				
			}
		// Null when the inflater was null or the type is unknown. Otherwise it is a new,
		// unattached view that can be passed to createHolder with the same type code.
		return convertView;
	}
}
