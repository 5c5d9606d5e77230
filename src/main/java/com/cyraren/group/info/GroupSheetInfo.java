/*
 * Holds a page of groups from a group list response plus its extras: category labels, a title,
 * group-creation permission and tip, a help link and the user's own group rank entry. The static
 * parser first lets ListPageAble.parser read the paging fields. It then fills each extra key by
 * key, building GroupInfo and CategoryInfo lists through their own parsers. Both list and
 * officeList feed the same page objects, and a nested data string is parsed last into the same
 * instance.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.info.CategoryInfo;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class GroupSheetInfo extends ListPageAble<GroupInfo> {
    List<CategoryInfo> lblist;
    String title;//标题
    private boolean canCreateNew;// 是否可以创建更多小组
    private String createtips;// 创建组的提示
    private String helpurl;//活动帮助连接
    GroupInfo mRunGroupRank;//我的组对应的排行接口

    public String getHelpurl() {
        return helpurl;
    }

    public void setHelpurl(String helpurl) {
        this.helpurl = helpurl;
    }

    public GroupInfo getmRunGroupRank() {
        return mRunGroupRank;
    }

    public void setmRunGroupRank(GroupInfo mRunGroupRank) {
        this.mRunGroupRank = mRunGroupRank;
    }

    public boolean isCanCreateNew() {
        return canCreateNew;
    }

    public void setCanCreateNew(boolean canCreateNew) {
        this.canCreateNew = canCreateNew;
    }

    public String getCreatetips() {
        return createtips;
    }

    public void setCreatetips(String createtips) {
        this.createtips = createtips;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CategoryInfo> getLblist() {
        return lblist;
    }

    public void setLblist(List<CategoryInfo> lblist) {
        this.lblist = lblist;
    }

    /**
     * Returns false when Validator.isEffective rejects the text, when mList is null, or when
     * parsing throws. ListPageAble.parser is called outside the try, so an exception it raises
     * reaches the caller. Keys absent from the JSON leave earlier values in place.
     */
    public static boolean parser(String respose, GroupSheetInfo mList) {
        if (!Validator.isEffective(respose) || mList == null) {
            return false;
        }
        ListPageAble.parser(respose, mList);
        try {
            JSONObject jobject = JSONObject.parseObject(respose);

            if (jobject.containsKey("createnew")) {// 是否可以创建更多组
                // A createnew of 1 enables creation; any other integer, such as 0, disables it.
                int createnew = jobject.getIntValue("createnew");
                mList.setCanCreateNew(createnew == 1);
            }
            if (jobject.containsKey("createtips")) {// 是否可以创建更多组提示
                mList.setCreatetips(jobject.getString("createtips"));
            }

            // The title comes from the title_office key; no plain title key is read.
            if (jobject.containsKey("title_office")) {
                mList.setTitle(jobject.getString("title_office"));
            }
            if (jobject.containsKey("helpurl")) {
                mList.setHelpurl(jobject.getString("helpurl"));
            }


            if (jobject.containsKey("list")) {
                JSONArray ls = jobject.getJSONArray("list");
                List<GroupInfo> linfo = new ArrayList<GroupInfo>();
                for (int i = 0; i < ls.size(); i++) {
                    String msg = ls.getString(i);
                    GroupInfo data = new GroupInfo();
                    GroupInfo.parser(msg, data);
                    linfo.add(data);
                }
                mList.setObjects(linfo);
            }
            if (jobject.containsKey("lblist")) {
                JSONArray ls = jobject.getJSONArray("lblist");
                List<CategoryInfo> linfo = new ArrayList<CategoryInfo>();
                for (int i = 0; i < ls.size(); i++) {
                    String msg = ls.getString(i);
                    CategoryInfo data = new CategoryInfo();
                    CategoryInfo.parser(msg, data);
                    linfo.add(data);
                }
                mList.setLblist(linfo);
            }
            // Read after list, so when a response carries both, the officeList groups replace the
            // list groups as the page objects.
            if (jobject.containsKey("officeList")) {//官方组
                JSONArray ls = jobject.getJSONArray("officeList");
                List<GroupInfo> linfo = new ArrayList<GroupInfo>();
                for (int i = 0; i < ls.size(); i++) {
                    String msg = ls.getString(i);
                    GroupInfo data = new GroupInfo();
                    GroupInfo.parser(msg, data);
                    linfo.add(data);
                }
                mList.setObjects(linfo);
            }
            if (jobject.containsKey("myrgrank")) {//我的组排行
                GroupInfo data = new GroupInfo();
                GroupInfo.parser(jobject.getString("myrgrank"), data);
                mList.setmRunGroupRank(data);
            }
            // Runs last, so values inside data override the top-level ones set above. The nested
            // call's boolean result is ignored, so a false from it does not change this call's
            // result.
            if (jobject.containsKey("data")) {
                GroupSheetInfo.parser(jobject.getString("data"), mList);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
}
