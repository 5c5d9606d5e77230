/*
 * Fills an ArticleInfo from article JSON. The inherited BaseInfo fields are read first, then each
 * present key goes to its setter. For the list key, every array element is parsed by this same
 * method into its own ArticleInfo. A nested data object is parsed last onto the same instance.
 */
package com.cyraren.news.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章（资讯、跑团公告）信息，图片信息为文章配图
 */
public class ArticleInfo extends ImageAble {

	private String id;
	private String title;
	private String content;
	private String time;
	private String source;
	private String author;
	private int type;
	private int role;
	private boolean canEdititem;
	/**
	 * True only for isfavority 2; the value 1 and any other number give false.
	 */
	private boolean favority;
	private List<ArticleInfo> list;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public boolean isCanEdititem() {
		return canEdititem;
	}

	public void setCanEdititem(boolean canEdititem) {
		this.canEdititem = canEdititem;
	}

	public boolean isFavority() {
		return favority;
	}

	public void setFavority(boolean favority) {
		this.favority = favority;
	}

	public List<ArticleInfo> getList() {
		return list;
	}

	public void setList(List<ArticleInfo> list) {
		this.list = list;
	}

	/**
	 * 解析文章信息。只处理存在的键，data对象按同样格式再解析一次。
	 * 参数为null时返回false，解析异常时仍返回true。
	 */
	public static boolean parser(String content, ArticleInfo info) {
		if (content == null || info == null) {
			return false;
		}
		try {
			BaseInfo.parser(content, info);
			JSONObject jo = JSONObject.parseObject(content);
			if (jo.containsKey("id")) {
				info.setId(jo.getString("id"));
			}
			if (jo.containsKey("title")) {
				info.setTitle(jo.getString("title"));
			}
			if (jo.containsKey("content")) {
				info.setContent(jo.getString("content"));
			}
			if (jo.containsKey("time")) {
				info.setTime(jo.getString("time"));
			}
			if (jo.containsKey("source")) {
				info.setSource(jo.getString("source"));
			}
			if (jo.containsKey("author")) {
				info.setAuthor(jo.getString("author"));
			}
			if (jo.containsKey("type")) {
				info.setType(jo.getIntValue("type"));
			}
			if (jo.containsKey("role")) {
				info.setRole(jo.getIntValue("role"));
			}
			if (jo.containsKey("imgurl")) {
				// The article image. The constant 2002 and true are passed to setImageUrl
				// unchanged.
				info.setImageUrl(jo.getString("imgurl"), 2002, true);
			}
			// 1为可编辑
			if (jo.containsKey("edititem")) {
				info.setCanEdititem(jo.getIntValue("edititem") == 1);
			}
			// 1：未收藏 2：已收藏
			if (jo.containsKey("isfavority")) {
				info.setFavority(jo.getIntValue("isfavority") == 2);
			}
			// 图文文章（类型2）的段落：每段按同样格式解析
			if (jo.containsKey("list")) {
				// Each element is handed to parser as its own JSON text, so a paragraph may carry
				// its own list or data. For [{"title":"p1"},{"title":"p2"}], the result is two
				// ArticleInfo objects with titles p1 and p2 in array order. The new list replaces
				// any earlier one rather than appending to it.
				JSONArray items = jo.getJSONArray("list");
				List<ArticleInfo> list = new ArrayList<ArticleInfo>();
				for (int i = 0; i < items.size(); i++) {
					ArticleInfo ai = new ArticleInfo();
					parser(items.getString(i), ai);
					list.add(ai);
				}
				info.setList(list);
			}
			if (jo.containsKey("data")) {
				// Parsed last on the same object, so values inside data overwrite the top-level
				// ones with the same key.
				parser(jo.getString("data"), info);
			}
		} catch (Exception e) {
			// Fields set before the failure stay set, and the keys after it are skipped.
			e.printStackTrace();
		}
		return true;
	}
}
