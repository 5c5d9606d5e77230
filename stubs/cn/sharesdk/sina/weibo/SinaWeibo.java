// Stand-in for ShareSDK's SinaWeibo platform: no service here; it is a named Platform whose sign-in answers with the account the sharesdk.* settings name.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}
