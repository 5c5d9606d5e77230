/*
 * Model for one activity sign-up entry: registration and check-in states, a state tip, the user's
 * id, nickname, registration time and a UserInfo built from the same JSON. parser fills it from
 * one flat JSON object, and ActivityDetailSignHolder reads these fields to pick the tip colour and
 * decide whether the delete button shows.
 */
package com.cyraren.activity.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;

public class ApplyInfo extends ImageAble {
    /**
     * ActivityDetailSignHolder compares isregister and ischeckin with 2.
     */
    private int isregister;
    private UserInfo userinfo;
    private int ischeckin;
    private String statetips;
    private int urid;
    private String nickname;
    private String regtime;

    public int getIsregister() {
        return isregister;
    }

    public void setIsregister(int isregister) {
        this.isregister = isregister;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public int getIscheckin() {
        return ischeckin;
    }

    public void setIscheckin(int ischeckin) {
        this.ischeckin = ischeckin;
    }

    public String getStatetips() {
        return statetips;
    }

    public void setStatetips(String statetips) {
        this.statetips = statetips;
    }

    public int getUrid() {
        return urid;
    }

    public void setUrid(int urid) {
        this.urid = urid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    /**
     * Returns false only for null arguments; exceptions are printed, true is still returned, and
     * fields already set stay set.
     */
    public static boolean parser(String s, ApplyInfo info) {
        if (s == null || info == null) {
            return false;
        }
        try {
            BaseInfo.parser(s, info);
            JSONObject json = JSONObject.parseObject(s);
            UserInfo userinfo = new UserInfo();
            // UserInfo is parsed from the same top-level string, not from a nested object, so the
            // user fields must sit next to the sign-up fields.
            UserInfo.parser(s, userinfo);
            info.setUserinfo(userinfo);
            if (json.containsKey("isregister"))
                info.setIsregister(json.getIntValue("isregister"));
            if (json.containsKey("ischeckin"))
                info.setIscheckin(json.getIntValue("ischeckin"));
            if (json.containsKey("statetips"))
                info.setStatetips(json.getString("statetips"));
            // The avatar URL is passed to ImageAble.setImageUrl with 2002 and true, the same
            // arguments CommentInfo uses for the author's avatar.
            if (json.containsKey("avatar"))
                info.setImageUrl(json.getString("avatar"), 2002, true);
            if (json.containsKey("urid"))
                info.setUrid(json.getIntValue("urid"));
            if (json.containsKey("nickname"))
                info.setNickname(json.getString("nickname"));
            if (json.containsKey("regtime"))
                info.setRegtime(json.getString("regtime"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

}
