/*
 * Base class for the server response models. parser reads the common envelope into these fields:
 * status code, messages, token, badge and a few fields under "data". Subclasses call it before
 * reading their own keys, and isEffective recognises a success response by its status code.
 */
package com.library.info;

import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ReleaseAble;
import com.library.util.Validator;
import com.cyraren.user.info.BadgeInfo;

/**
 * 
 * 基解析
 * 
 * */
public class BaseInfo implements ReleaseAble {
	/**
	 * Shared by every instance. Each constructor overwrites it with the class of the object just
	 * built.
	 */
	protected static String TAG = "BaseInfo";

	private String errCode = "";

	private String msg = "";

	private String screenmsg = "";
	private String showToast = "";
	private String registerurl;
	private String json;

	private String token;

	boolean isclock;

	private Object result;

	private BadgeInfo badge;

	public String getRegisterurl() {
		return registerurl;
	}

	public void setRegisterurl(String registerurl) {
		this.registerurl = registerurl;
	}

	public boolean isIsclock() {
		return isclock;
	}

	public void setIsclock(boolean isclock) {
		this.isclock = isclock;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getScreenmsg() {
		return screenmsg;
	}

	public void setScreenmsg(String screenmsg) {
		this.screenmsg = screenmsg;
	}

	public String getShowToast() {
		return showToast;
	}

	public void setShowToast(String showToast) {
		this.showToast = showToast;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public BaseInfo() {
		// getClass is final, so super.getClass() still yields the runtime subclass. For example,
		// building a CategoryInfo sets TAG from CategoryInfo's class.
		TAG = super.getClass().toString();
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	@Override
	public void Release() {

	}

	public BadgeInfo getBadge() {
		return badge;
	}

	public void setBadge(BadgeInfo badge) {
		this.badge = badge;
	}

	/**
	 * True only for a non-null object whose errCode is exactly "200", the same value as
	 * ErrCode.Succes.
	 */
	public static boolean isEffective(BaseInfo data) {
		return data != null && "200".equals(data.getErrCode());
	}

	/**
	 * A purely numeric body is stored whole as errCode, with no JSON parsing. Otherwise "status"
	 * becomes errCode as a string. Returns false for input Validator rejects, a null info or any
	 * exception. Subclass parsers call this and ignore its result.
	 */
	public static boolean parser(String content, BaseInfo info) {

		if (Validator.isEffective(content) && info != null) {
			try {
				if (Validator.isNumber(content)) {
					info.setErrCode(content);
					return true;
				}
				JSONObject json = JSONObject.parseObject(content);

				if (json.containsKey("status"))
					info.setErrCode(json.getString("status"));

				if (json.containsKey("message"))
					info.setMsg(json.getString("message"));

				if (json.containsKey("screenmsg"))
					info.setScreenmsg(json.getString("screenmsg"));

				if (json.containsKey("token"))
					info.setToken(json.getString("token"));

				if (json.containsKey("showToast"))
					info.setShowToast(json.getString("showToast"));
				if (json.containsKey("badgeinfo")) {
					BadgeInfo badge = new BadgeInfo();

					BadgeInfo.parser(json.getString("badgeinfo"), badge);

					info.setBadge(badge);
				}
				// The "data" object is read after the top level, so data.token replaces a
				// top-level token. isclock is true only for the string "1"; values such as "0" or
				// "true" give false.
				if (json.containsKey("data")) {
					JSONObject jsonData = json.getJSONObject("data");
					if (jsonData.containsKey("token"))
						info.setToken(jsonData.getString("token"));
					if (jsonData.containsKey("isclock")) {
						if (jsonData.getString("isclock").equals("1"))
							info.setIsclock(true);
						else
							info.setIsclock(false);
					}

					if (jsonData.containsKey("registerurl"))
						info.setRegisterurl(jsonData.getString("registerurl"));
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return false;
	}

	/**
	 * Status code strings as they arrive in "status". Of these values, only "200" is checked in
	 * this class, by isEffective.
	 */
	public interface ErrCode {
		String Succes = "200";
		String ReToken = "201";
		String ArgumentErr = "202";
		String Exception = "203";
		String LoginRegistErr = "204";
		String ActivityAlert = "210";

		String NetException = "500";
	}

}
