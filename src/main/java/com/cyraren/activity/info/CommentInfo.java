/*
 * Model for one comment: the author's UserInfo, a ReplyInfo with content and time, an optional
 * @-mentioned user and a delete flag. parser builds each part from its own nested JSON object and
 * copies the author's image URL onto the comment, so the comment's own image is the author's
 * avatar. ActivityDetailCommentHolder dereferences userinfo and reply, and shows the reply name
 * only when atuserinfo is set.
 */
package com.cyraren.activity.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;

//评论信息
public class CommentInfo extends ImageAble {
    private UserInfo userinfo;// 用户信息
    private ReplyInfo reply;// 回复信息
    private AtuserInfo atuserinfo;// @用户信息
    private boolean delitem; // 是否允许删除

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public ReplyInfo getReply() {
        return reply;
    }

    public void setReply(ReplyInfo reply) {
        this.reply = reply;
    }

    public AtuserInfo getAtuserinfo() {
        return atuserinfo;
    }

    public void setAtuserinfo(AtuserInfo atuserinfo) {
        this.atuserinfo = atuserinfo;
    }

    /**
     * Returns false only for null arguments; exceptions are printed and true is still returned,
     * with parts parsed before the failure kept.
     */
    public static boolean parser(String s, CommentInfo info) {
        if (s == null || info == null) {
            return false;
        }
        try {
            BaseInfo.parser(s, info);
            JSONObject json = JSONObject.parseObject(s);
            if (json.containsKey("userinfo")) {
                UserInfo userinfo = new UserInfo();
                UserInfo.parser(json.getJSONObject("userinfo").toString(), userinfo);
                info.setUserinfo(userinfo);
                // The author's image URL is copied onto this comment with 2002 and true.
                info.setImageUrl(userinfo.getImageUrl(), 2002, true);

            }
            if (json.containsKey("reply")) {
                ReplyInfo reply = new ReplyInfo();
                // Missing acid, content or time keys leave ReplyInfo's defaults;
                // ActivityDetailCommentHolder trims the content, so comments bound there need a
                // content key.
                JSONObject jsonreply = json.getJSONObject("reply");
                if (jsonreply.containsKey("acid"))
                    reply.setAcid(jsonreply.getIntValue("acid"));
                if (jsonreply.containsKey("content"))
                    reply.setContent(jsonreply.getString("content"));
                if (jsonreply.containsKey("time"))
                    reply.setTime(jsonreply.getString("time"));
                info.setReply(reply);

            }
            // atuserinfo is set whenever the key exists, even if its object has no fields, and the
            // holder then shows the reply views.
            if (json.containsKey("atuserinfo")) {
                AtuserInfo atuserinfo = new AtuserInfo();
                JSONObject jsonAtUserinfo = json.getJSONObject("atuserinfo");
                if (jsonAtUserinfo.containsKey("avatar"))
                    atuserinfo.setImageUrl(jsonAtUserinfo.getString("avatar"), 2002, true);
                if (jsonAtUserinfo.containsKey("urid"))
                    atuserinfo.setUrid(jsonAtUserinfo.getIntValue("urid"));
                if (jsonAtUserinfo.containsKey("nickname"))
                    atuserinfo.setNickname(jsonAtUserinfo.getString("nickname"));
                info.setAtuserinfo(atuserinfo);
            }
            // delitem 1 maps to true and any other number to false; without the key the flag stays
            // false.
            if (json.containsKey("delitem"))
                info.setDelitem(json.getIntValue("delitem") == 1 ? true : false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean isDelitem() {
        return delitem;
    }

    public void setDelitem(boolean delitem) {
        this.delitem = delitem;
    }
}
