// Stand-in for the old WeChat SDK's BaseReq: the request type IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
