// Stand-in for the old WeChat SDK's IWXAPI: the app's handle on WeChat; here no WeChat is reachable, so nothing is sent and no pay ever succeeds.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
