/*
 * Holds the comment summary of an activity: the comment count as a string and a list of
 * CommentInfo. parser runs BaseInfo.parser on the whole string, then reads from a nested
 * "commentsinfo" object when present, otherwise from the top level.
 */
package com.cyraren.activity.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

//评论总信息（评论个数以及列表）
public class CommentsInfo extends ImageAble {
    private List<CommentInfo> list;
    private String totalcomments;

    public List<CommentInfo> getList() {
        return list;
    }

    public void setList(List<CommentInfo> list) {
        this.list = list;
    }

    public String getTotalcomments() {
        return totalcomments;
    }

    public void setTotalcomments(String totalcomments) {
        this.totalcomments = totalcomments;
    }

    /**
     * Returns false for null arguments or any parse exception, in which case fields set before the
     * failure remain.
     */
    public static boolean parser(String s, CommentsInfo info) {
        if (s == null || info == null) {
            return false;
        }
        try {
            BaseInfo.parser(s, info);
            JSONObject json = JSONObject.parseObject(s);
            if (json.containsKey("commentsinfo")) {
                json = json.getJSONObject("commentsinfo");
            }
            if (json.containsKey("totalcomments"))
                info.setTotalcomments(json.getString("totalcomments"));
            if (json.containsKey("list")) {
                JSONArray jsonarray = json.getJSONArray("list");
                // An empty array leaves list unchanged, null for a new object, rather than setting
                // an empty list, so callers must handle null.
                if (jsonarray.size() > 0) {
                    List<CommentInfo> data = new ArrayList<CommentInfo>();
                    for (int i = 0; i < jsonarray.size(); i++) {
                        CommentInfo comment = new CommentInfo();
                        CommentInfo.parser(jsonarray.getString(i), comment);
                        data.add(comment);
                    }
                    info.setList(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
