// Stand-in for ShareSDK's entry class: no share service here; it holds the four platforms the app reads (WeChat friends, WeChat moments, QQ, Sina Weibo, in that order).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	/** SmartShareDialog reads positions 0 to 3 in this order. */
	private static final Platform[] PLATFORMS = {
			new Wechat(),
			new Platform("WechatMoments") {},
			new QQ(),
			new SinaWeibo()
	};

	public static void initSDK(Context context) {
	}

	/** The platform of that name, or null for a name none has. */
	public static Platform getPlatform(String name) {
		for (Platform platform : PLATFORMS) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}

	public static Platform[] getPlatformList() {
		return PLATFORMS.clone();
	}
}
