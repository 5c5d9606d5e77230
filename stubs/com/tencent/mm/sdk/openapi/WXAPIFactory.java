// Stand-in for the old WeChat SDK's WXAPIFactory: no WeChat and no billing here; the IWXAPI it makes registers nothing and sends nothing (both answer false), so a pay stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.i("WXAPIFactory", "WeChat is not available: " + req.getClass().getSimpleName() + " not sent");
				return false;
			}
		};
	}
}
