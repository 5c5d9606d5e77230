/*
 * Robolectric tests of buying from the app. One reaches a run group's web store page through
 * storePage, which also checks the URL the page loads. It then makes the WebView client take a buy
 * link and walks the order confirmation through a refusal for a missing address, the address form
 * with a city result handed back, the invoice switch, and a payment that starts but never
 * completes. A second test checks the address form's field checks in their order. A third checks
 * that the shop page's button starts nothing.
 */
package com.cyraren.store;

import static com.cyraren.JobViews.clickRow;
import static com.cyraren.JobViews.find;
import static com.cyraren.JobViews.list;
import static com.cyraren.JobViews.rows;
import static com.cyraren.JobViews.text;
import static com.cyraren.JobViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cyraren.AppTest;
import com.cyraren.R;
import com.cyraren.group.GroupMainActivity;
import com.cyraren.user.MiniProgramActivity;
import com.library.city.CitySettingsActivity;
import com.library.component.SmartHtmlActivity;
import com.library.util.LibConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 58-59: buying in the web store, the shop mini program. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest extends AppTest {

	/** From the start to the group's store page: drawer avatar, my groups, the group, 福利社. */
	private SmartHtmlActivity storePage(String gnum) {
		Activity me = fromStart(R.id.rl_avatar);
		// The group count on the profile screen opens the user's groups; taking row 0 reaches the
		// created group only when the user has no other group.
		click(me, R.id.tv_group_num);
		Activity groups = next(me);
		waitFor("my groups", () -> rows(list(groups)) > 0);
		clickRow(list(groups), 0);
		GroupMainActivity group = next(groups);
		clickFunction(group, 10);
		SmartHtmlActivity store = next(group);
		// The store URL is the local server's goods index with the user id and the group number as
		// path segments, so user 12 and group 3 give .../urid/12/gnum/3.
		assertEquals("http://127.0.0.1:18080/wechat/goods/index/urid/" + LibConfigure.getUserId(context()) + "/gnum/" + gnum,
				store.getIntent().getStringExtra("url"));
		return store;
	}

	@Test
	public void buyInTheStoreStaysUnpaid() throws Exception {
		JSONObject me = logIn("买家");
		// The gnum from the create reply feeds both the expected store URL and the buy link below.
		String gnum = post("/rungroup/create", "urid", me.getString("urid"), "name", "晨跑团").getJSONObject("data").getString("gnum");
		SmartHtmlActivity store = storePage(gnum);
		// 网页里点“立即购买”：买 2 件
		WebView web = find(store.getWindow().getDecorView(), WebView.class);
		// Calls the WebView client directly with a buy link asking for number 2; true means the
		// app took the link over and started the confirm page instead of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://127.0.0.1:18080/wechat/goods/buy/gnum/" + gnum + "/pid/7/number/2/piid/71"));
		ConfirmPaymentActivity pay = next(store);
		waitFor("preorder", () -> "跑步腰包".equals(text(pay, R.id.tv_goodsdetail)));
		assertEquals("×2", text(pay, R.id.tv_num));
		// 118.00 is the preorder total for the two pieces the link asked for.
		assertEquals("118.00", text(pay, R.id.tv_paymoney));
		// While no address is set the no-address notice shows, and confirming is refused with a
		// toast.
		assertTrue(pay.findViewById(R.id.tv_noaddress).isShown());
		click(pay, R.id.btn_makesure);
		assertEquals("请先完善收货人信息", ShadowToast.getTextOfLatestToast());

		// 填收货地址（城市由选城市页返回）
		click(pay, R.id.re_address);
		AddGoodsAddressActivity address = next(pay);
		((EditText) address.findViewById(R.id.et_name)).setText("王跑跑");
		((EditText) address.findViewById(R.id.et_phonenum)).setText("13912345678");
		((EditText) address.findViewById(R.id.et_address)).setText("滨江路 1 号");
		click(address, R.id.scsv_city);
		// The city cell starts the city picker; its intent is checked and answered by hand with
		// the full name and the three region ids.
		Intent city = shadowOf(address).getNextStartedActivity();
		assertEquals(CitySettingsActivity.class.getName(), city.getComponent().getClassName());
		shadowOf(address).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("TotalName", "浙江省 杭州市 滨江区")
				.putExtra("prid", "330000").putExtra("ctid", "330100").putExtra("diid", "330108"));
		click(address, R.id.title_rightOperation);
		// Saving finishes the form; its result code is then handed to the confirm page by hand,
		// since the runner does not pass results between activities.
		waitFor("address saved", address::isFinishing);
		shadowOf(pay).receiveResult(address.getIntent(), shadowOf(address).getResultCode(), null);
		waitFor("receiver", () -> "王跑跑".equals(text(pay, R.id.tv_name)));
		// The address line is the city's full name with the street appended directly, with no
		// separator between them.
		assertEquals("浙江省 杭州市 滨江区滨江路 1 号", text(pay, R.id.tv_address));

		// 需要发票：开了才填抬头，关了还能再开
		assertFalse(pay.findViewById(R.id.et_invoicetitle).isShown());
		// Each touch flips the invoice switch: on, off, then on again, and the title field shows
		// only while it is on.
		touch(pay.findViewById(R.id.tv_invoice));
		touch(pay.findViewById(R.id.tv_invoice));
		assertFalse(pay.findViewById(R.id.et_invoicetitle).isShown());
		touch(pay.findViewById(R.id.tv_invoice));
		assertTrue(pay.findViewById(R.id.et_invoicetitle).isShown());
		((EditText) pay.findViewById(R.id.et_invoicetitle)).setText("杭州跑跑科技");

		// 微信支付：下单后交给微信，这里没有微信，订单不会付成
		int toasts = ShadowToast.shownToastCount();
		click(pay, R.id.btn_makesure);
		// Confirming must show at least two toasts beyond the count taken before: the one saying
		// payment was started and the server's "ok", which comes last.
		waitFor("pay order", () -> ShadowToast.shownToastCount() > toasts + 1);
		assertTrue(ShadowToast.showedToast("正常调起支付"));
		assertEquals("ok", ShadowToast.getTextOfLatestToast());
		// 从微信回到本页
		pay.onResume();
		assertFalse(ShadowToast.showedToast("支付成功"));
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void addressFormRefusesMissingFields() throws Exception {
		logIn("买家");
		// 确认订单页打开新地址时的样子
		AddGoodsAddressActivity a = Robolectric.buildActivity(AddGoodsAddressActivity.class,
				new Intent(context(), AddGoodsAddressActivity.class).putExtra("uaid", "0")).setup().get();
		click(a, R.id.title_rightOperation);
		// Save checks run in order: receiver name, then phone ("12345" is refused), then city;
		// each refusal toasts and leaves the form open.
		assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_name)).setText("王跑跑");
		((EditText) a.findViewById(R.id.et_phonenum)).setText("12345");
		click(a, R.id.title_rightOperation);
		assertEquals("请输入有效的联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_phonenum)).setText("13912345678");
		click(a, R.id.title_rightOperation);
		assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void shopMiniProgramNeedsWeChat() throws Exception {
		logIn("买家");
		MiniProgramActivity m = fromStart(R.id.scsv_store);
		assertEquals(context().getString(R.string.shop), text(m, R.id.title_title));
		// 没有装微信：拉起小程序的请求发不出去，页面留在原处
		click(m, R.id.btn_bind);
		assertNull(shadowOf(m).getNextStartedActivity());
		assertFalse(m.isFinishing());
	}
}
