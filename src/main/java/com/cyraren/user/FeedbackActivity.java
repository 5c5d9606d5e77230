/*
 * Collects a contact and a message and submits them as feedback. The title bar's right button
 * validates both fields and calls userFeedback, which sends request 1163. onSearchFinised closes
 * the screen when the reply code is 200 and shows the reply as a toast either way.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartEditText;
import com.cyraren.R;

/**
 * 意见反馈
 */
public class FeedbackActivity extends SmartFragmentActivity {

	EditText et_contact;
	SmartEditText set_content;

	// allview
	@Override
	protected View findViews() {
		et_contact = (EditText) findViewById(R.id.et_contact);
		set_content = (SmartEditText) findViewById(R.id.set_content);
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提交
				String contact = et_contact.getText().toString();
				// An empty contact shows the field's own hint as the toast text, so the hint
				// doubles as the error message; content is checked the same way.
				if (!Validator.isEffective(contact)) {
					HardWare.ToastShort(mContext, et_contact.getHint().toString());
					return;
				}
				String content = set_content.getText().toString();
				if (!Validator.isEffective(content)) {
					HardWare.ToastShort(mContext, set_content.getHint());
					return;
				}
				userFeedback(contact, content);
			}
		});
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
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.feed_back));
		tb_titlebar.setRightOperation(getString(R.string.commit));
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.user_feedback;
	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
		switch (what) {
		case 1163:
			// The reply is read as a BaseInfo; only the exact string 200 counts as success.
			BaseInfo bInfo = (BaseInfo) obj;
			if ("200".equals(bInfo.getErrCode())) {
				// 提交成功
				finish();
			}
			// Runs after finish() as well, so the success message still shows while the screen
			// closes.
			HardWare.ToastShort(mContext, bInfo);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
	}

	/**
	 * 用户反馈
	 * 
	 * @param contact
	 * @param content
	 */
	protected void userFeedback(String contact, String content) {
		// Request 1163 is sent through the application handler as RequireData. The reply reaches
		// onSearchFinised.
		MapCache dataMap = new MapCache();
		dataMap.put("MapKey", mKey + "@1163");
		dataMap.put("contact", contact);
		dataMap.put("content", content);
		dataMap.put("Callback", mHandler);
		dataMap.put("DataType", 1163);
		// send
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, dataMap);
	}
}
