// Stand-in for ShareSDK's OnekeyShareTheme: the share dialog theme, of which the app picks CLASSIC.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
