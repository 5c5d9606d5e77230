/*
 * Holds a page of scoring items plus one user's info. The parser reads paging fields through
 * ListPageAble.parser, then Userinfo and itemlist, then a nested data string into the same
 * instance.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.info.UserInfo;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MemberScoreSheetInfo extends ListPageAble<MemberScoreInfo> {
    UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static boolean parser(String respose, MemberScoreSheetInfo mList) {

        if (!Validator.isEffective(respose) || mList == null) {
            return false;
        }
        // Called outside the try, so an exception from ListPageAble.parser reaches the caller
        // instead of turning into false.
        ListPageAble.parser(respose, mList);
        try {
            JSONObject jobject = JSONObject.parseObject(respose);

            // The key is matched case-sensitively as Userinfo, with a capital U.
            if (jobject.containsKey("Userinfo")) {
                UserInfo hinfo = new UserInfo();
                UserInfo.parser(jobject.getString("Userinfo"), hinfo);
                mList.setUserInfo(hinfo);
            }
            if (jobject.containsKey("itemlist")) {
                JSONArray ls = jobject.getJSONArray("itemlist");
                List<MemberScoreInfo> linfo = new ArrayList<MemberScoreInfo>();
                for (int i = 0; i < ls.size(); i++) {
                    String msg = ls.getString(i);
                    MemberScoreInfo data = new MemberScoreInfo();
                    // The item parser's result is not checked; the item is added either way.
                    MemberScoreInfo.parser(msg, data);
                    linfo.add(data);
                }
                mList.setObjects(linfo);
            }


            // Parsed last, so nested values replace top-level ones; the nested call's result is
            // ignored.
            if (jobject.containsKey("data")) {
                MemberScoreSheetInfo.parser(jobject.getString("data"), mList);
            }


            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
