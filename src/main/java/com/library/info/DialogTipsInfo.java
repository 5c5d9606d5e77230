/*
 * Fills a DialogTipsInfo from a JSON string that describes a dialog: its title, text, type, id and
 * which buttons it shows. Base fields come from BaseInfo.parser. Each known key is then copied
 * only when present, so fields whose keys are absent keep their earlier values.
 */
package com.library.info;

import com.alibaba.fastjson.JSONObject;
import com.library.util.Validator;

public class DialogTipsInfo  extends BaseInfo{
	
	public interface QuestionDialog{
		int Free4Question = 1;
		int UnFree4Question = 2;
	}
	
	private int Type;
	/**
	 * Starts empty rather than null, so getTitle returns "" when neither "title" nor "showmsg" was
	 * present.
	 */
	private String title = "";
	private String intro;
	private String id;
	private boolean showDialog;
	private boolean hasforcequitBtn;//是否显示退出按钮
	private boolean hasComment;
	
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isShowDialog() {
		return showDialog;
	}
	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}
	public boolean isHasComment() {
		return hasComment;
	}
	public void setHasComment(boolean hasComment) {
		this.hasComment = hasComment;
	}
	public boolean isHasforcequitBtn() {
		return hasforcequitBtn;
	}
	public void setHasforcequitBtn(boolean hasforcequitBtn) {
		this.hasforcequitBtn = hasforcequitBtn;
	}
	public static boolean parser(String content, DialogTipsInfo st) {
		if(!Validator.isEffective(content) || st == null){
			return false;
		}
		BaseInfo.parser(content, st);
		try {
			JSONObject jsonObject = JSONObject.parseObject(content);
			if(jsonObject.containsKey("title")){
				st.setTitle(jsonObject.getString("title"));
			}
			// "showmsg" is read after "title", so when both keys exist the "showmsg" text wins.
			// "dialogmsg" overrides "intro" in the same way.
			if(jsonObject.containsKey("showmsg")){
				st.setTitle(jsonObject.getString("showmsg"));
			}
			if(jsonObject.containsKey("intro")){
				st.setIntro(jsonObject.getString("intro"));
			}
			if(jsonObject.containsKey("dialogmsg")){
				st.setIntro(jsonObject.getString("dialogmsg"));
			}
			if(jsonObject.containsKey("dialog")){
				// The one "dialog" value sets both fields, and showDialog is true only for 1. For
				// example, dialog 2 gives Type 2 with showDialog false.
				st.setType(jsonObject.getIntValue("dialog"));
				st.setShowDialog(jsonObject.getIntValue("dialog") == 1);
			}
			if(jsonObject.containsKey("epid")){
				st.setId(jsonObject.getString("epid"));
			}
			if(jsonObject.containsKey("comment")){
				// These flags are true only for the integer 1. Any other value, such as 0 or 2,
				// sets them false.
				st.setHasComment(jsonObject.getIntValue("comment") == 1);
			}
			if(jsonObject.containsKey("forcequit")){
				st.setHasforcequitBtn(jsonObject.getIntValue("forcequit") == 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when the JSON cannot be parsed, because the exception is only printed.
		// False comes only from ineffective content or a null target.
		return true;
	}
}
