/*
 * Payment fragment base that inflates the smart_pay layout with three payment buttons and reports
 * payment outcomes returned to onActivityResult. An OK result for request code 2310 shows the
 * pay_result extra in a one-button alert, with success, fail and cancel replaced by localized
 * text. A cancelled result for 2308 or 2310 shows a toast instead. putOrder packages an order
 * request into a MapCache and posts it to the application handler, naming this fragment's mHandler
 * as the reply target. Subclasses supply extra order arguments and the data type.
 */
package com.library.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.library.BaseApplication;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.cyraren.R;

import java.util.Map;
import com.library.communication.MessageConstant;

public abstract class SmartAbstractPayFragment extends SmartFragment {

	Button btn_zhifubao, btn_weixin, btn_union;
	private static final String WXAPP_ID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.smart_pay, null);
		btn_zhifubao = (Button) root.findViewById(R.id.btn_zhifubao);
		btn_weixin = (Button) root.findViewById(R.id.btn_weixin);
		btn_union = (Button) root.findViewById(R.id.btn_union);
		return root;

	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setListener() {
		btn_zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		btn_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		btn_union.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void init() {

	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected void onOtherCallback(int arg0, int arg1, int arg2, Object arg3) {
	}

	@Override
	protected void onSearchFinised(int arg0, int arg1, Object arg2) {
		getPayDataType();
	}

	private void sendPayReq(String payinfo) {
		if (!Validator.isEffective(payinfo)) {
			return;
		}
		
	}

	/**
	 * 支付完成，返回支付结果：成功、失败或取消时弹框提示，未完成时toast。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 2310) {
				if (data == null) {
					return;
				}
				String info = data.getExtras().getString("pay_result");
				// Matching ignores case, and any other non-empty value is shown as received.
				if (Validator.isEffective(info)) {
					if (info.equalsIgnoreCase("success")) {
						info = getString(R.string.pay_success);
					} else if (info.equalsIgnoreCase("fail")) {
						info = getString(R.string.pay_fail);
					} else if (info.equalsIgnoreCase("cancel")) {
						info = getString(R.string.pay_user_cancel);
					}
				}
				// Only the right, confirm button is visible, so the alert just informs.
				SmartDialog2 dialog = new SmartDialog2.Builder(mContext).setLeftButtonVisiable(View.GONE).setTitle(getString(R.string.pay_alert)).setMessage(info)
						.setRightButtonStr(HardWare.getString(mContext, R.string.sure)).build();
				dialog.show();

			}
		} else if (Activity.RESULT_CANCELED == resultCode) {
			// Both payment request codes share this toast when the user backs out.
			if (requestCode == 2308 || requestCode == 2310) {
				HardWare.ToastShort(mContext, getString(R.string.operate_over));
			}

		}
	}

	/**
	 * The map key joins mKey and the data type with @; for example, a key of pay and a datatype of
	 * 5 give pay@5. Extra arguments are copied after the fixed entries, and a null or empty map
	 * adds nothing.
	 */
	private void putOrder(int datatype, int paytype, Map<String, Object> map) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@" + datatype);
		cache.put("DataType", datatype);
		cache.put("paytype", paytype);
		if (map != null && map.size() > 0) {
			for (String key : map.keySet()) {
				cache.put(key, map.get(key));
			}
		}
		// Replies come back through this fragment's handler, reached via the Callback entry.
		cache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	protected abstract Map<String, Object> getCategoryOtherArgs();

	public abstract int getPayDataType();
}
