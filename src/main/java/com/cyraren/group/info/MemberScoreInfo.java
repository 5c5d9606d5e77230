/*
 * Holds one scoring item with its id, name and ranked users, parsed from a JSON object; each user
 * gets type 3 after UserInfo.parser has run.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberScoreInfo extends ImageAble {

    String id;//	string	单项id
    String name;//	string	单项名称
    List<UserInfo> userList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
    }

    /**
     * Shared fields go through BaseInfo.parser before itemid, itemname and list are read. Unlike
     * most parsers here, any exception is swallowed without printing and the method returns false,
     * though fields set before the failure remain.
     */
    public static boolean parser(String respose, MemberScoreInfo merchantInfo) {
        if (respose == null || merchantInfo == null) {
            return false;
        }
        try {
            BaseInfo.parser(respose, merchantInfo);
            JSONObject jobject = JSONObject.parseObject(respose);

            if (jobject.containsKey("itemid")) {
                merchantInfo.setId(jobject.getString("itemid"));
            }
            if (jobject.containsKey("itemname")) {
                merchantInfo.setName(jobject.getString("itemname"));
            }
            if (jobject.containsKey("list")) {
                JSONArray infoarray = jobject.getJSONArray("list");
                List<UserInfo> rankinfo = new ArrayList<UserInfo>();
                for (int i = 0; i < infoarray.size(); i++) {
                    UserInfo userinfo = new UserInfo();
                    UserInfo.parser(infoarray.getString(i), userinfo);
                    // Set after UserInfo.parser, so this type takes precedence over any type that
                    // parser assigned.
                    userinfo.setType(3);
                    rankinfo.add(userinfo);
                }
                merchantInfo.setUserList(rankinfo);
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

}
