/*
 * Maps one post JSON object onto a PostInfo. The static parser reads each known key into its
 * field, parses the user and mention sub-objects into UserInfo values, and wraps image URLs in
 * ImageAble instances. The post is itself an ImageAble whose URL is the author's picture, with the
 * user's picture as a fallback. Keys are read in a fixed order, so later keys overwrite earlier
 * ones, and a nested reply object is parsed into the same instance. PostSheetInfo uses this parser
 * for its main post and its list entries, then sets isLastTop.
 */
package com.cyraren.bbs.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PostInfo extends ImageAble {
	// 贴子信息
	String id;// 编号
	String goTitle;// 来自时间轴标题
	String go;// 来自时间轴
	String goId;// 来自时间轴编号
	String goValue;// 来自时间轴扩展数据
	String nickname;// 用户

	/**
	 * A separate ImageAble that carries the same URL that imgurl or avatar writes onto the post
	 * itself.
	 */
	ImageAble avatar;//头像
	int userType;// 用户类型
	int sex;//性别

	boolean isTop;// 是否置顶
	int role;// 角色
	boolean canTopItem;//是否可以置顶
	boolean canDelItem;//是否可以删除

	String time;// 时间
	String commentcount;// 评论
	/**
	 * Counts and time are kept as the server's text and are never parsed into numbers.
	 */
	String acclaimcount;// 点赞文本
	UserInfo user;//用户数据
	UserInfo atUserInfo;//@用户数据

	String title;// 标题
	String content;// 内容
	List<ImageAble> imgs;// 贴子图片
	int imgtotal;//图片数量

	/**
	 * Not read from JSON here. PostSheetInfo sets it on the first non-top post that follows a top
	 * post in a list.
	 */
	boolean isLastTop;//是否置顶列表的最后一个





	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getImgtotal() {
		return imgtotal;
	}
	public void setImgtotal(int imgtotal) {
		this.imgtotal = imgtotal;
	}

	public String getGoTitle() {
		return goTitle;
	}
	public void setGoTitle(String goTitle) {
		this.goTitle = goTitle;
	}

	public String getGo() {
		return go;
	}
	public void setGo(String go) {
		this.go = go;
	}

	public String getGoId() {
		return goId;
	}
	public void setGoId(String goId) {
		this.goId = goId;
	}
	
	public String getGoValue() {
		return goValue;
	}
	public void setGoValue(String goValue) {
		this.goValue = goValue;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public ImageAble getAvatar() {
		return avatar;
	}

	public void setAvatar(ImageAble avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}

	public boolean isLastTop() {
		return isLastTop;
	}
	public void setLastTop(boolean isLastTop) {
		this.isLastTop = isLastTop;
	}

	public boolean isTop() {
		return isTop;
	}
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public boolean isCanTopItem() {
		return canTopItem;
	}

	public void setCanTopItem(boolean canTopItem) {
		this.canTopItem = canTopItem;
	}

	public boolean isCanDelItem() {
		return canDelItem;
	}

	public void setCanDelItem(boolean canDelItem) {
		this.canDelItem = canDelItem;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public String getAcclaimcount() {
		return acclaimcount;
	}
	public void setAcclaimcount(String acclaimcount) {
		this.acclaimcount = acclaimcount;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public List<ImageAble> getImgs() {
		return imgs;
	}
	public void setImgs(List<ImageAble> imgs) {
		this.imgs = imgs;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public UserInfo getAtUserInfo() {
		return atUserInfo;
	}
	public void setAtUserInfo(UserInfo atUserInfo) {
		this.atUserInfo = atUserInfo;
	}




	/**
	 * Fills post in place and returns false only when an argument is null. A caught exception is
	 * printed and true is still returned, with the fields parsed up to that point kept. Keys
	 * absent from rsp leave the existing field values untouched.
	 */
	public static boolean parser(String rsp, PostInfo post){
		if (rsp == null || post == null) {
			return false;
		}
		try {
			BaseInfo.parser(rsp, post);
			JSONObject jsonObject = JSONObject.parseObject(rsp);

			String key;
			int value;
			if(jsonObject.containsKey("id")){
				key = jsonObject.getString("id");
				post.setId(key);
			}
			// zpid is read after id, so when both are present zpid wins.
			if(jsonObject.containsKey("zpid")){
				key = jsonObject.getString("zpid");
				post.setId(key);
			}

			if(jsonObject.containsKey("title")){
				key = jsonObject.getString("title");
				post.setTitle(key);
			}

			if(jsonObject.containsKey("nickname")){
				key = jsonObject.getString("nickname");
				post.setNickname(key);
			}

			if(jsonObject.containsKey("goid")){
				key = jsonObject.getString("goid");
				post.setGoId(key);
			}
			if(jsonObject.containsKey("govalue")){
				key = jsonObject.getString("govalue");
				post.setGoValue(key);
			}
			if(jsonObject.containsKey("go")){
				key = jsonObject.getString("go");
				post.setGo(key);
			}

			if(jsonObject.containsKey("usertype")){
				value = jsonObject.getIntValue("usertype");
				post.setUserType(value);
			}
			if(jsonObject.containsKey("role")){
				value = jsonObject.getIntValue("role");
				post.setRole(value);
			}
			if(jsonObject.containsKey("sex")){
				value = jsonObject.getIntValue("sex");
				post.setSex(value);
			}

			if(jsonObject.containsKey("imgurl")){
				key = jsonObject.getString("imgurl");
				post.setImageUrl(key, 2002, true);

				ImageAble temp = new ImageAble();
				temp.setImageUrl(key, 2002, true);
				post.setAvatar(temp);
			}
			// avatar is read after imgurl, so when both keys exist it overrides both the post's
			// image and the avatar field.
			if(jsonObject.containsKey("avatar")){
				key = jsonObject.getString("avatar");
				post.setImageUrl(key, 2002, true);

				ImageAble temp = new ImageAble();
				temp.setImageUrl(key, 2002, true);
				post.setAvatar(temp);
			}

			if(jsonObject.containsKey("commentcount")){//评论文本
				key = jsonObject.getString("commentcount");
				post.setCommentcount(key);
			}
			if(jsonObject.containsKey("time")){//时间文本
				key = jsonObject.getString("time");
				post.setTime(key);
			}
			if(jsonObject.containsKey("acclaimcount")){//点赞文本
				key = jsonObject.getString("acclaimcount");
				post.setAcclaimcount(key);
			}

			// Only 1 gives true. Any other number, including a null value that getIntValue reads
			// as 0, gives false.
			if(jsonObject.containsKey("istop")){//是否置顶
				value = jsonObject.getIntValue("istop");//0：否 1：是
				post.setTop(value == 1);
			}
			if(jsonObject.containsKey("topitem")){//是否可置顶
				value = jsonObject.getIntValue("topitem");//0：否 1：是
				post.setCanTopItem(value == 1);
			}
			if(jsonObject.containsKey("delitem")){//是否可删除
				value = jsonObject.getIntValue("delitem");//0：否 1：是
				post.setCanDelItem(value == 1);
			}

			if(jsonObject.containsKey("content")){//内容
				key = jsonObject.getString("content");
				post.setContent(key);
			}

			if(jsonObject.containsKey("imgtotal")){//图片量
				value = jsonObject.getIntValue("imgtotal");
				post.setImgtotal(value);
			}

			// Keyed on go, not gotitle: the title is set only when go exists. It becomes an empty
			// string when gotitle is missing or null.
			if(jsonObject.containsKey("go")){
				key = jsonObject.getString("gotitle") == null ? "" : jsonObject.getString("gotitle");
				post.setGoTitle(key);
			}

			// Each string element becomes a new ImageAble, kept in array order. Any existing imgs
			// list is replaced, not appended to.
			if(jsonObject.containsKey("imgs")){//图片
				JSONArray array = jsonObject.getJSONArray("imgs");
				List<ImageAble> imageAbles = new ArrayList<ImageAble>();
				ImageAble temp;
				for(int i = 0,j = array.size(); i < j; i ++){
					temp = new ImageAble();
					temp.setImageUrl(array.getString(i), 2005, true);
					imageAbles.add(temp);
				}
				post.setImgs(imageAbles);
			}

			if(jsonObject.containsKey("user")){
				UserInfo user = new UserInfo();
				UserInfo.parser(jsonObject.getString("user"), user);
				post.setUser(user);
				// Runs after imgurl and avatar, so the user's picture fills the post image only
				// when neither gave a value that Validator.isEffective accepts.
				if(!Validator.isEffective(post.getImageUrl())){
					post.setImageUrl(user.getImageUrl(), 2002, true);
				}
			}

			if(jsonObject.containsKey("atuserinfo")){
				UserInfo atUserInfo = new UserInfo();
				UserInfo.parser(jsonObject.getString("atuserinfo"), atUserInfo);
				post.setAtUserInfo(atUserInfo);
			}

			// Recursive call on the same post: keys inside reply overwrite the outer values. For
			// example, a reply id replaces the outer id, while keys the reply lacks keep their
			// outer values.
			if(jsonObject.containsKey("reply")){
				parser(jsonObject.getString("reply"), post);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
