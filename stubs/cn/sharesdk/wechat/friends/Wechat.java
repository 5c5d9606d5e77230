// Stand-in for ShareSDK's Wechat platform: no service here; it is a named Platform whose sign-in answers with the account the sharesdk.* settings name.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}
