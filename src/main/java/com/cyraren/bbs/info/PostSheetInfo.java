/*
 * Builds a post page or post list from one JSON response. The parser fills page data through
 * ListPageAble.parser, then the optional group, notice, owner, main post, likes and favorite
 * state, and finally the post list. item and data wrappers are parsed recursively into the same
 * sheet, so nested and outer keys merge, with later steps overwriting earlier ones.
 */
package com.cyraren.bbs.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.banner.info.BannerSheetInfo;
import com.library.datacenter.ListPageAble;
import com.library.info.UserInfo;
import com.library.util.Validator;
import com.cyraren.user.info.ChatUserInfo;

import java.util.ArrayList;
import java.util.List;

public class PostSheetInfo extends ListPageAble<PostInfo> {
	UserInfo owner;								//用户
	PostInfo post;								//Post
	AcclaimInfo acclaim;						//赞及粉丝
	int role;// 0：非账户自己 1：账户自己       	//自己
	boolean  isFavority;//true：收藏，false 未收藏		//是否收藏

	ChatUserInfo group;// 群  贴子只有一条数据

	BannerSheetInfo notice;// 群公告





	public BannerSheetInfo getNotice() {
		return notice;
	}

	public void setNotice(BannerSheetInfo notice) {
		this.notice = notice;
	}

	public ChatUserInfo getGroup() {
		return group;
	}

	public void setGroup(ChatUserInfo group) {
		this.group = group;
	}

	public UserInfo getOwner() {
		return owner;
	}
	public void setOwner(UserInfo owner) {
		this.owner = owner;
	}

	public PostInfo getPost() {
		return post;
	}
	public void setPost(PostInfo post) {
		this.post = post;
	}

	public AcclaimInfo getAcclaim() {
		return acclaim;
	}

	public void setAcclaim(AcclaimInfo acclaim) {
		this.acclaim = acclaim;
	}

	public boolean isFavority() {
		return isFavority;
	}
	public void setFavority(boolean isFavority) {
		this.isFavority = isFavority;
	}





	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	/**
	 * Returns false for a string that Validator.isEffective rejects, for a null sheet, or for an
	 * exception caught in the try. ListPageAble.parser runs before the try, so its exceptions
	 * reach the caller.
	 */
	public static boolean parser(String string, PostSheetInfo postSheetInfo) {
		if(!Validator.isEffective(string) || postSheetInfo == null){
			return false;
		}
		ListPageAble.parser(string, postSheetInfo);
		try{
			JSONObject jsonObject = JSONObject.parseObject(string);
			if(jsonObject.containsKey("notice")){//群公告
				BannerSheetInfo bannerSheetInfo = new BannerSheetInfo();
				// The whole response, serialized again, is handed to BannerSheetInfo.parser, not
				// just the notice value.
				BannerSheetInfo.parser(jsonObject.toJSONString(), bannerSheetInfo, 2017);
				postSheetInfo.setNotice(bannerSheetInfo);
			}
			if(jsonObject.containsKey("imgroupinfo")){
				ChatUserInfo group = new ChatUserInfo();
				ChatUserInfo.parser(jsonObject.getString("imgroupinfo"), group);
				postSheetInfo.setGroup(group);
			}
			if(jsonObject.containsKey("user")){
				UserInfo owner = new UserInfo();
				UserInfo.parser(jsonObject.getString("user"), owner);
				postSheetInfo.setOwner(owner);
			}
			if(jsonObject.containsKey("role")){
				int role = jsonObject.getIntValue("role");
				postSheetInfo.setRole(role);
			}
			if(jsonObject.containsKey("post")){
				PostInfo post = new PostInfo();
				PostInfo.parser(jsonObject.getString("post"), post);
				postSheetInfo.setPost(post);
			}
			// Must follow the post step, because it flags the post just parsed or one left by an
			// earlier call. It is ignored when no post is set.
			if(jsonObject.containsKey("istop")){//正文是否置顶
				PostInfo post = postSheetInfo.getPost();
				if(post != null){
					int istop = jsonObject.getIntValue("istop");
					post.setTop(istop == 1);
				}
			}
			if(jsonObject.containsKey("acclaim")){
				AcclaimInfo acclaim = new AcclaimInfo();
				AcclaimInfo.parser(jsonObject.getString("acclaim"), acclaim);
				postSheetInfo.setAcclaim(acclaim);
			}

			if(jsonObject.containsKey("isfavority")){
				// Only 2 counts as favorited, so 1 and 3 both give false.
				int isfavority = jsonObject.getIntValue("isfavority");//1：未操作 2：收藏 3：删除
				postSheetInfo.setFavority(isfavority == 2);
			}

			// Parsed before list and floor, so an outer list or floor replaces the objects set
			// from item.
			if(jsonObject.containsKey("item")){
				parser(jsonObject.getString("item"), postSheetInfo);
			}

			if(jsonObject.containsKey("list")){
				JSONArray array = jsonObject.getJSONArray("list");
				List<PostInfo> objects = new ArrayList<PostInfo>();
				int total = array.size();
				PostInfo object;
				for(int i = 0; i < total; i ++){
					object = new PostInfo();
					PostInfo.parser(array.getString(i), object);
					// objects.get(i - 1) is valid because each pass adds exactly one entry. For
					// istop flags 1,1,0,0 the third post is marked last-top; only the first
					// non-top post after a run of top posts is marked.
					if(i > 0){
						PostInfo lastObject = objects.get(i - 1);
						if(!object.isTop() && lastObject.isTop()){
							object.setLastTop(true);
						}
					}
					objects.add(object);
				}
				postSheetInfo.setObjects(objects);
			}

			// If both list and floor exist, the floor posts replace the list posts.
			if (jsonObject.containsKey("floor")) {
				JSONArray floorArray = jsonObject.getJSONArray("floor");
				List<PostInfo> objects = new ArrayList<PostInfo>();
				PostInfo object;
				for(int i = 0, len = floorArray.size(); i < len ; i ++){
					object = new PostInfo();
					PostInfo.parser(floorArray.getString(i), object);
					objects.add(object);
				}
				postSheetInfo.setObjects(objects);
			}

			// Handled last, so the keys in data overwrite everything set above.
			if(jsonObject.containsKey("data")){
				parser(jsonObject.getString("data"), postSheetInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
