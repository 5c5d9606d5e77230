/*
 * Drives the profile editor end to end under Robolectric: it logs in, opens the editor from the
 * avatar screen, renames the user in a dialog, picks a region in the city picker and a head image
 * through the album and the cropper, saves, and then checks what the server returns. Robolectric
 * does not run activities started for a result on its own. So chooseRegion and the image steps
 * take the started intent from the shadow and pass the child's result intent back with
 * receiveResult. pick and regions read the region ListView inside the picker's content frame, and
 * pick retries through waitFor until the named row has loaded.
 */
package com.cyraren.user;

import static com.cyraren.JobViews.find;
import static com.cyraren.JobViews.showsPicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.cyraren.R;
import com.library.city.CitySettingsActivity;
import com.library.crop.CropImageActivity;
import com.library.view.SmartCellSimpleView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Edit my profile, with a cropped head image and a city from the region list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTest {

	/**
	 * Reads the text a SmartCellSimpleView row shows. String.valueOf turns a null value into the
	 * text "null", so a waitFor comparison fails and polls again instead of throwing.
	 */
	private static String text(Activity a, int cellId) {
		return String.valueOf(((SmartCellSimpleView) a.findViewById(cellId)).getTextValue());
	}

	/** Taps the row of the region list that shows this name. */
	private static void pick(Activity city, String name) {
		waitFor("the region " + name, () -> {
			ListView list = find(city.findViewById(R.id.fl_contents), ListView.class);
			// The list and its rows load asynchronously. A missing list, or a name not yet listed,
			// returns false so waitFor polls again.
			for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
				if (name.equals(((com.library.city.info.RegionInfo) list.getAdapter().getItem(i)).getName())) {
					// A null view is passed, so the click depends only on position i, which is
					// also used as the id. The next pick in chooseRegion then waits for its own
					// name to appear at the next level.
					list.performItemClick(null, i, i);
					return true;
				}
			}
			return false;
		});
	}

	/** The profile's region row: the city picker, its rows picked by name, its answer handed back. */
	private static void chooseRegion(Activity info, String... names) {
		click(info, R.id.scsv_area);
		// next returns the activity the profile page started, which must be the city picker.
		Activity city = next(info);
		assertEquals(CitySettingsActivity.class, city.getClass());
		for (String name : names)
			pick(city, name);
		// The picker finishes itself once the last level is picked, and its result intent is read
		// only after this wait.
		waitFor("the chosen city", city::isFinishing);
		// Takes the profile's pending request off the started-for-result queue and delivers the
		// picker's result to it, as the system would.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(city).getResultIntent());
	}

	/** The names the region list shows now. */
	private static List<String> regions(Activity city) {
		List<String> names = new ArrayList<>();
		ListView list = find(city.findViewById(R.id.fl_contents), ListView.class);
		// Unlike pick, this also tolerates a missing adapter and returns an empty list until the
		// list exists, so equality checks fail until it has loaded.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((com.library.city.info.RegionInfo) list.getAdapter().getItem(i)).getName());
		return names;
	}

	private static void idle() {
		// Runs the main looper's queued tasks, so posted dialog callbacks and UI updates are done
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editProfileSendsTheCroppedHeadImageAndTheCity() throws Exception {
		// logIn answers with the server's user object; its urid keys every later server call.
		String urid = logIn("旧名字").getString("urid");
		// 第一次填资料时的爱好, 如那一页发的: 数字
		post("/user/edit", "urid", urid, "labelids", "[1,3]");
		Activity userMain = fromStart(R.id.rl_avatar);
		click(userMain, R.id.siv_edit);
		Activity info = next(userMain);
		waitFor("the profile", () -> "旧名字".equals(text(info, R.id.scsv_name)));
		// Labels 1 and 3 show as the selected chips tv_1 and tv_3; tv_2 stays unselected.
		assertTrue(info.findViewById(R.id.tv_1).isSelected() && !info.findViewById(R.id.tv_2).isSelected() && info.findViewById(R.id.tv_3).isSelected());

		click(info, R.id.scsv_name);
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		// The name dialog's EditText is found by type inside its decor view.
		find(nameDialog.getWindow().getDecorView(), EditText.class).setText("新名字");
		nameDialog.findViewById(R.id.button_right).performClick();
		idle();

		chooseRegion(info, "广东省", "广州市", "天河区");
		assertEquals("广东省 广州市 天河区", text(info, R.id.scsv_area));

		// 头像和它下面的行在页上的位置
		View avatar = info.findViewById(R.id.sicv_avatar), name = info.findViewById(R.id.scsv_name);
		// Size and position are taken before the image changes, to compare after the cropped image
		// is shown.
		int avatarHeight = avatar.getHeight();
		int[] nameAt = new int[2], nameNow = new int[2];
		name.getLocationInWindow(nameAt);

		File photo = png("photo.png", 400, 300, 0xff3366cc);
		click(info, R.id.rl_avatar);
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_slv_listview);
		// Row 1 of the avatar choices opens the album, as the ACTION_PICK check below confirms.
		choices.performItemClick(null, 1, 1);
		idle();
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// Returning the photo file's Uri as the album's answer makes the profile start the
		// cropper.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Peeks rather than takes, so the cropper's intent stays queued for
		// getNextStartedActivityForResult below.
		waitFor("the cropper", () -> shadowOf(info).peekNextStartedActivityForResult().intent.getComponent() != null
				&& CropImageActivity.class.getName().equals(shadowOf(info).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		Intent cropIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		// The cropper is built from the exact intent the profile sent; setup takes it through
		// create, start and resume.
		Activity crop = org.robolectric.Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		click(crop, R.id.title_rightOperation);
		waitFor("the crop", crop::isFinishing);
		shadowOf(info).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		// 选的头像画在布局给的大小里, 下面的行不动
		waitFor("the chosen avatar shown and laid out", () -> showsPicture(avatar) && !avatar.isLayoutRequested());
		name.getLocationInWindow(nameNow);
		assertEquals(avatarHeight, avatar.getHeight());
		assertArrayEquals(nameAt, nameNow);

		click(info, R.id.title_rightOperation);
		waitFor("the save", info::isFinishing);
		JSONObject me = post("/user/info", "urid", urid).getJSONObject("data");
		assertEquals("新名字", me.getString("nickname"));
		// The server keeps only the district id for the three-level choice.
		assertEquals("440106", me.getString("districtid"));
		assertEquals("[\"1\",\"3\"]", me.getString("labelids"));
		// The stored avatar URL must serve a non-empty image.
		try (InputStream head = new URL(me.getString("avatar")).openStream()) {
			assertTrue(head.readAllBytes().length > 0);
		}
		// 再打开资料页, 地区读回的是所存区县的名字
		click(userMain, R.id.siv_edit);
		Activity again = next(userMain);
		waitFor("the stored region", () -> "广东省 广州市 天河区".equals(text(again, R.id.scsv_area)));
		// 改到直辖市的区 (北京市没有市一级): 读回的只是选的地区, 不留广州市
		chooseRegion(again, "北京市", "朝阳区");
		click(again, R.id.title_rightOperation);
		waitFor("the save", again::isFinishing);
		click(userMain, R.id.siv_edit);
		Activity third = next(userMain);
		waitFor("the new region alone", () -> "北京市 朝阳区".equals(text(third, R.id.scsv_area)));
	}

	@Test
	public void backFromACityWithoutDistrictsListsTheCitiesOfItsProvince() throws Exception {
		logIn("港岛");
		Activity userMain = fromStart(R.id.rl_avatar);
		click(userMain, R.id.siv_edit);
		Activity info = next(userMain);
		click(info, R.id.scsv_area);
		Activity city = next(info);
		pick(city, "香港特别行政区");
		pick(city, "中西區");
		// 中西區下没有区县: 只列“全部”; 返回回到香港的各区
		waitFor("the city's list", () -> regions(city).equals(List.of("全部")));
		city.onBackPressed();
		// Backing out of a city that has no districts lists the province's 18 cities again, the
		// one just picked among them.
		waitFor("the province's cities", () -> regions(city).size() == 18 && regions(city).contains("中西區"));
	}
}
