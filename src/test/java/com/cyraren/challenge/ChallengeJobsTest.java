/*
 * Drives the group challenge screens end to end under Robolectric. Each test first seeds users, a
 * group, challenges and runs through HTTP posts. It then taps from the group home to the challenge
 * wall and its child screens. It checks both what the views show and what the server answers
 * afterwards. Each screen is taken from the one before with next, and a finished screen's result
 * is handed back with returnResult before its parent is used again. Waits poll views or server
 * data that fill in after a reply, and myRowButton reads the first challenger row of a goal
 * screen.
 */
package com.cyraren.challenge;

import static com.cyraren.JobViews.clickDialogRow;
import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.confirm;
import static com.cyraren.JobViews.drawnSelected;
import static com.cyraren.JobViews.list;
import static com.cyraren.JobViews.longClickRow;
import static com.cyraren.JobViews.shows;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.cyraren.R;
import com.cyraren.activity.EventsAppTest;
import com.cyraren.group.GroupMainActivity;
import com.library.MainActivity;
import com.library.view.SmartEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeJobsTest extends EventsAppTest {

	/** The group's challenge wall: create a challenge against at most five members, find it in my challenges, edit it. */
	@Test
	public void createOnTheWallAndEditMine() throws Exception {
		MainActivity main = home("挑战者四五");
		// Six members, so there is one more than the five-challenger limit; indexes 0 to 5 name
		// them.
		String[] others = new String[6];
		for (int i = 0; i < others.length; i++)
			others[i] = otherUser("队员四五" + i);
		String gnum = newGroup(mMe.getString("urid"), "四五团", others);
		GroupMainActivity home = groupHome(main, "四五团");
		clickRow(home, "挑战");
		GroupChallengeActivity wall = next(home);
		click(wall, R.id.btn_challenge_creat);
		ChallengeCreatActivity create = next(wall);

		// Publishing before any pick must be refused with the toast asking for a completion time.
		click(create, R.id.btn_publish_challenge);
		assertEquals("请选择完成时间", ShadowToast.getTextOfLatestToast());
		click(create, R.id.scsv_challenge_goal);
		pick(1, 0); // 挑战他人, 单次
		click(create, R.id.scsv_complete_time);
		pick(0, 0, 0);
		click(create, R.id.scsv_goal_diatance);
		// Wheel position 5 gives the 5 km goal, which later reads back as "5000" metres and as
		// "5.00公里" on the wall.
		pick(5, 0);
		click(create, R.id.scsv_goal_pace);
		// Position 6 gives the 6'00" pace shown on the wall row.
		pick(6, 0);
		click(create, R.id.btn_add_people);
		ChallengeSelectMemberActivity members = next(create);
		// Picks members 0 to 4, which reaches the limit of five.
		for (int i = 0; i < 5; i++)
			clickRow(members, "队员四五" + i);
		assertTrue("a picked member's mark drawn", drawnSelected(list(members), R.id.siv_select));
		// The sixth member would pass five, so the screen answers with the at-most-five toast
		// instead of selecting.
		clickRow(members, "队员四五5");
		assertEquals("最多只能选择五个挑战者", ShadowToast.getTextOfLatestToast());
		click(members, R.id.title_rightOperation);
		// The member screen has finished with its choice, and handing its result to the create
		// screen fills in the challengers before publishing.
		returnResult(create, members);
		((SmartEditText) create.findViewById(R.id.et_remark)).setText("周末五公里");
		click(create, R.id.btn_publish_challenge);
		// Publishing opens a notice dialog, and it must be confirmed before the new wall screen
		// starts.
		waitFor("the challenge notice", () -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog(), "挑战通知"));
		confirm();
		GroupChallengeActivity wall2 = next(create);
		waitShows(wall2, "单次5.00公里 配速6'00\"");
		// The newest challenge is expected first in the group's list; its info carries the
		// challenger count and the distance in metres.
		JSONObject c = post("/challenge/index", "gnum", gnum).getJSONObject("data").getJSONArray("list").getJSONObject(0)
				.getJSONObject("challengeinfo");
		assertEquals("5", c.getString("challengers"));
		assertEquals("5000", c.getString("challengedistance"));

		click(wall2, R.id.title_rightOperation);
		MyChllengeActivity mine = next(wall2);
		// A long press on my challenge opens a row menu whose entry 0 reopens the create screen
		// for editing.
		longClickRow(mine, "单次5.00公里");
		clickDialogRow(0);
		ChallengeCreatActivity edit = next(mine);
		click(edit, R.id.scsv_goal_diatance);
		// Position 10 makes 10 km, and the edit is seen as done once the detail answers 10000
		// metres.
		pick(10, 0);
		click(edit, R.id.btn_publish_challenge);
		waitFor("the edit", () -> "10000".equals(data("/challenge/detail", "cid", c.getString("cid")).getJSONObject("challengeinfo").getString("challengedistance")));
	}

	/** Accept a challenge I was sent, get its reward once my run reaches it, comment; join another from the wall. */
	@Test
	public void acceptCommentRewardAndJoin() throws Exception {
		MainActivity main = home("应战者四六");
		String me = mMe.getString("urid");
		String owner = otherUser("发起人四六");
		String gnum = newGroup(owner, "四六团", me);
		// Formatting now as a date and parsing it back drops the time of day, which gives local
		// midnight in milliseconds; dividing by 1000 gives seconds, and start and end both take
		// this value.
		String today = String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(
				new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).getTime() / 1000);
		// The owner sends me a 3000 m challenge, and my 3100 m run below goes past it, so its
		// reward can be claimed.
		post("/challenge/create", "urid", owner, "gnum", gnum, "pattern", "2", "starttime", today, "endtime", today, "distance", "3000",
				"pace", "420", "challengeusers", "[{\"urid\":\"" + me + "\",\"gnum\":\"" + gnum + "\"}]");
		// Created with no challengers; its cid is kept to check that joining makes the count 1.
		String open = post("/challenge/create", "urid", owner, "gnum", gnum, "pattern", "2", "starttime", today, "endtime", today,
				"distance", "4000", "pace", "420").getJSONObject("data").getString("cid");
		post("/training/recordupload", "urid", me, "distance", "3100", "duration", "1200", "inputtype", "1");

		GroupMainActivity home = groupHome(main, "四六团");
		clickRow(home, "挑战");
		GroupChallengeActivity wall = next(home);
		clickRow(wall, "单次3.00公里");
		ChallengeGoalActivity goal = next(wall);
		// The button first reads 应战 (accept). Tapping it should turn it into 领奖 (claim) once my
		// 3.10 km run is shown.
		waitFor("应战", () -> "应战".equals(myRowButton(goal).getText().toString()));
		myRowButton(goal).performClick();
		waitFor("领奖", () -> "领奖".equals(myRowButton(goal).getText().toString()));
		waitShows(goal, "3.10 km");
		myRowButton(goal).performClick();
		// The reward screen starts only after the claim is handled, so the test waits for a
		// started activity before taking it.
		waitFor("the reward screen", () -> shadowOf(goal).peekNextStartedActivity() != null);
		ReceiveRewardActivity reward = next(goal);
		waitShows(reward, "5 奖励金");
		click(reward, R.id.iv_back);
		// Handing back the reward screen's result makes the goal screen show the claimed state
		// 已领奖.
		returnResult(goal, reward);
		waitShows(goal, "已领奖");

		((android.widget.TextView) goal.findViewById(R.id.softkeyboard_et_input)).setText("一起冲");
		click(goal, R.id.softkeyboard_btn_send);
		waitShows(goal, "1条评论");
		waitShows(goal, "一起冲");

		// The wall screen is still alive behind the goal screen, so the second challenge is opened
		// from it.
		clickRow(wall, "单次4.00公里");
		ChallengeGoalActivity other = next(wall);
		waitFor("the join button", () -> other.findViewById(R.id.btn_receive).isShown());
		click(other, R.id.btn_receive);
		// Joining is checked on the server, where the open challenge's challengers go from 0 to 1.
		waitFor("joined", () -> data("/challenge/detail", "cid", open).getJSONObject("challengeinfo").getIntValue("challengers") == 1);
	}

	/** A pledge over a time span: 350 m run of 5 km is shown as 7.0 % done. */
	@Test
	public void spanPledgeShowsItsPercent() throws Exception {
		MainActivity main = home("累计者");
		String me = mMe.getString("urid");
		String gnum = newGroup(me, "累计团");
		long today = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(
				new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).getTime() / 1000;
		// The span runs from today's midnight to 86400 seconds later, one day, with a 5000 m goal.
		post("/challenge/create", "urid", me, "gnum", gnum, "pattern", "1", "starttime", String.valueOf(today),
				"endtime", String.valueOf(today + 86400), "distance", "5000");
		post("/training/recordupload", "urid", me, "distance", "350", "duration", "120", "inputtype", "1");

		GroupMainActivity home = groupHome(main, "累计团");
		clickRow(home, "挑战");
		GroupChallengeActivity wall = next(home);
		clickRow(wall, "累计5.00公里");
		ChallengeGoalActivity goal = next(wall);
		waitFor("the percent done", () -> !text(goal, R.id.tv_pb_value).isEmpty());
		// 350 / 5000 = 0.07, which is shown with one decimal as "7.0 %".
		assertEquals("7.0 %", text(goal, R.id.tv_pb_value));
	}

	/** The reward or accept button of the signed-in user's challenger row. */
	private static android.widget.Button myRowButton(ChallengeGoalActivity goal) {
		android.widget.ListView rows = goal.findViewById(R.id.lv_challenger);
		// Until the challengers load, the list has no rows. A new unattached button with empty
		// text is then answered, so the polling waits keep waiting instead of failing on null.
		if (rows.getAdapter() == null || rows.getAdapter().getCount() == 0)
			return new android.widget.Button(goal);
		// Row 0 is taken as the signed-in user's row. The row view is built fresh from the
		// adapter, so its button carries the listener the adapter binds.
		return rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_receive_reward);
	}

	/** My rewards from my profile page: the total and each reward got. */
	@Test
	public void myRewards() throws Exception {
		MainActivity main = home("领奖者四七");
		String me = mMe.getString("urid");
		String gnum = newGroup(me, "四七团");
		String today = String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(
				new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).getTime() / 1000);
		String cid = post("/challenge/create", "urid", me, "gnum", gnum, "pattern", "1", "starttime", today, "endtime", today,
				"distance", "3000", "pace", "420", "remark", "三公里承诺").getJSONObject("data").getString("cid");
		// 5000 m covers the 3000 m pledge, so the server answers the claim with 5 before any
		// screen opens.
		post("/training/recordupload", "urid", me, "distance", "5000", "duration", "1500", "inputtype", "1");
		assertEquals("5", post("/challenge/getreward", "urid", me, "cid", cid, "type", "1").getJSONObject("data").getString("reward"));

		Activity profile = fromDrawer(main, R.id.rl_avatar);
		click(profile, R.id.scsv_my_reward);
		MyRewardActivity rewards = next(profile);
		waitShows(rewards, "三公里承诺");
		// The sum shows the single reward of 5 claimed above.
		assertEquals("5", text(rewards, R.id.tv_sum_value));
	}
}
