package com.library.util;

/**
 * 库常量：服务器地址等
 */
public class LibConstant {
	/**
	 * 服务器地址，取系统属性 lib.url，运行与测试时指向本机的后台替身
	 */
	public static final String LIB_URL = System.getProperty("lib.url", "http://127.0.0.1:18080");
	/**
	 * 微信网页（商城订单等）
	 */
	public static final String LIB_WECHAT_URL = LIB_URL + "/wechat";
	/**
	 * 网页（活动报名等）
	 */
	public static final String LIB_WEB_URL = LIB_URL + "/web";
	/**
	 * 加密开关，设置页可切换
	 */
	public static boolean isChecksum = false;
	/**
	 * 发布渠道
	 */
	public static String dist = "cyraren";
}
