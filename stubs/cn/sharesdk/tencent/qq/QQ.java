// Stand-in for ShareSDK's QQ platform: no service here; it is a named Platform whose sign-in answers with the account the sharesdk.* settings name.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}
}
