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

	ImageAble avatar;//头像
	int userType;// 用户类型
	int sex;//性别

	boolean isTop;// 是否置顶
	int role;// 角色
	boolean canTopItem;//是否可以置顶
	boolean canDelItem;//是否可以删除

	String time;// 时间
	String commentcount;// 评论
	String acclaimcount;// 点赞文本
	UserInfo user;//用户数据
	UserInfo atUserInfo;//@用户数据

	String title;// 标题
	String content;// 内容
	List<ImageAble> imgs;// 贴子图片
	int imgtotal;//图片数量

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
	 * Returns false only for null arguments. Exceptions are printed and swallowed, so fields
	 * parsed before a failure stay set and true is still returned.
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
			if(jsonObject.has("id")){
				key = jsonObject.optString("id");
				post.setId(key);
			}
			// This runs after id, so zpid wins when both keys are present.
			if(jsonObject.has("zpid")){
				key = jsonObject.optString("zpid");
				post.setId(key);
			}

			if(jsonObject.has("title")){
				key = jsonObject.optString("title");
				post.setTitle(key);
			}

			if(jsonObject.has("nickname")){
				key = jsonObject.optString("nickname");
				post.setNickname(key);
			}

			if(jsonObject.has("goid")){
				key = jsonObject.optString("goid");
				post.setGoId(key);
			}
			if(jsonObject.has("govalue")){
				key = jsonObject.optString("govalue");
				post.setGoValue(key);
			}
			if(jsonObject.has("go")){
				key = jsonObject.optString("go");
				post.setGo(key);
			}

			if(jsonObject.has("usertype")){
				value = jsonObject.optInt("usertype");
				post.setUserType(value);
			}
			if(jsonObject.has("role")){
				value = jsonObject.optInt("role");
				post.setRole(value);
			}
			if(jsonObject.has("sex")){
				value = jsonObject.optInt("sex");
				post.setSex(value);
			}

			// Sets both the post's own image and a separate avatar holder.
			if(jsonObject.has("imgurl")){
				key = jsonObject.optString("imgurl");
				post.setImageUrl(key, 2002, true);

				ImageAble temp = new ImageAble();
				temp.setImageUrl(key, 2002, true);
				post.setAvatar(temp);
			}
			// This runs after imgurl, so avatar wins when both keys are present.
			if(jsonObject.has("avatar")){
				key = jsonObject.optString("avatar");
				post.setImageUrl(key, 2002, true);

				ImageAble temp = new ImageAble();
				temp.setImageUrl(key, 2002, true);
				post.setAvatar(temp);
			}

			if(jsonObject.has("commentcount")){//评论文本
				key = jsonObject.optString("commentcount");
				post.setCommentcount(key);
			}
			if(jsonObject.has("time")){//时间文本
				key = jsonObject.optString("time");
				post.setTime(key);
			}
			if(jsonObject.has("acclaimcount")){//点赞文本
				key = jsonObject.optString("acclaimcount");
				post.setAcclaimcount(key);
			}

			// For istop, topitem and delitem, only 1 means yes, and any other value clears the
			// flag.
			if(jsonObject.has("istop")){//是否置顶
				value = jsonObject.optInt("istop");//0：否 1：是
				post.setTop(value == 1);
			}
			if(jsonObject.has("topitem")){//是否可置顶
				value = jsonObject.optInt("topitem");//0：否 1：是
				post.setCanTopItem(value == 1);
			}
			if(jsonObject.has("delitem")){//是否可删除
				value = jsonObject.optInt("delitem");//0：否 1：是
				post.setCanDelItem(value == 1);
			}

			if(jsonObject.has("content")){//内容
				key = jsonObject.optString("content");
				post.setContent(key);
			}

			if(jsonObject.has("imgtotal")){//图片量
				value = jsonObject.optInt("imgtotal");
				post.setImgtotal(value);
			}

			// Checks the go key but reads gotitle, so gotitle is only picked up when go is also
			// present.
			if(jsonObject.has("go")){
				key = jsonObject.optString("gotitle");
				post.setGoTitle(key);
			}

			if(jsonObject.has("imgs")){//图片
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

			// The user image is a fallback only. It is used when imgurl or avatar, parsed earlier,
			// gave no effective image URL.
			if(jsonObject.has("user")){
				UserInfo user = new UserInfo();
				UserInfo.parser(jsonObject.getString("user"), user);
				post.setUser(user);
				if(!Validator.isEffective(post.getImageUrl())){
					post.setImageUrl(user.getImageUrl(), 2002, true);
				}
			}

			if(jsonObject.has("atuserinfo")){
				UserInfo atUserInfo = new UserInfo();
				UserInfo.parser(jsonObject.getString("atuserinfo"), atUserInfo);
				post.setAtUserInfo(atUserInfo);
			}

			// Parses the nested reply into this same post. Any keys it carries overwrite values
			// set above.
			if(jsonObject.has("reply")){
				parser(jsonObject.getString("reply"), post);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
