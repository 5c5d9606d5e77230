/*
 * Aggregates several related objects (weather, user, training, record summary, coach, jump link,
 * group, challenge and a list of ActivityInfo entries) plus a store URL string, all filled by the
 * static parser. The parser lets BaseInfo.parser read the shared fields. Then, for each known key,
 * it builds a fresh object of the matching type, hands the key's JSON text to that type's own
 * parser and stores the result through the setter. Absent keys leave the field as it was, so
 * parsing into a reused object keeps earlier values.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.cyraren.group.info.ActivityInfo;
import com.cyraren.group.info.GroupInfo;
import com.cyraren.target.info.TrainingInfo;
import com.cyraren.user.info.ChatUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程信息
 */


public class TrainingMainInfo extends BaseInfo {
    /**
     * Each of these fields stays null until the parser finds the matching key, so readers must
     * check for null.
     */
    WeatherInfo weather;
    UserInfo user;
    TrainingInfo training;
    TrainingRecordInfo recordInfo;
    ChatUserInfo coachInfo;
    JumpUrlInfo jumpUrlInfo;
    GroupInfo group;
    ChallengeInfo challengeInfo;
    /**
     * Filled from either checkininfolist or checkininfo; see parser for which one wins.
     */
    List<ActivityInfo> checkActivityList;
    String storeurl;

    public void setStoreurl(String storeurl) {
        this.storeurl = storeurl;
    }

    public String getStoreurl() {
        return storeurl;
    }

    public ChallengeInfo getChallengeInfo() {
        return challengeInfo;
    }

    public void setChallengeInfo(ChallengeInfo challengeInfo) {
        this.challengeInfo = challengeInfo;
    }

    public WeatherInfo getWeather() {
        return weather;
    }

    public void setWeather(WeatherInfo weather) {
        this.weather = weather;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public TrainingInfo getTraining() {
        return training;
    }

    public void setTraining(TrainingInfo training) {
        this.training = training;
    }

    public TrainingRecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(TrainingRecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public ChatUserInfo getCoachInfo() {
        return coachInfo;
    }

    public void setCoachInfo(ChatUserInfo coachInfo) {
        this.coachInfo = coachInfo;
    }

    public JumpUrlInfo getJumpUrlInfo() {
        return jumpUrlInfo;
    }

    public void setJumpUrlInfo(JumpUrlInfo jumpUrlInfo) {
        this.jumpUrlInfo = jumpUrlInfo;
    }

    public GroupInfo getGroup() {
        return group;
    }

    public void setGroup(GroupInfo group) {
        this.group = group;
    }

    public List<ActivityInfo> getCheckActivityList() {
        return checkActivityList;
    }

    public void setCheckActivityList(List<ActivityInfo> checkActivityList) {
        this.checkActivityList = checkActivityList;
    }

    /**
     * Returns true whenever both arguments are non-null, since the flag is set before parsing. An
     * exception is printed, and sub-objects assigned before it stay in place.
     */
    public static boolean parser(String json, TrainingMainInfo obj) {
        boolean ret = false;
        if (json != null && obj != null) {
            try {
                ret = true;
                BaseInfo.parser(json, obj);
                JSONObject node = JSONObject.parseObject(json);

                // The nested object is stored whatever its parser returns, so a present key yields
                // a non-null field even when that parser returns false.
                if (node.containsKey("weatherinfo")) {
                    WeatherInfo info = new WeatherInfo();
                    WeatherInfo.parser(node.getString("weatherinfo"), info);
                    obj.setWeather(info);
                }

                // Matched with the capital U as written; a lowercase userinfo key is not read.
                if (node.containsKey("Userinfo")) {
                    UserInfo info = new UserInfo();
                    UserInfo.parser(node.getString("Userinfo"), info);
                    obj.setUser(info);
                }

                if (node.containsKey("traininginfo")) {
                    TrainingInfo info = new TrainingInfo();
                    TrainingInfo.parser(node.getString("traininginfo"), info);
                    obj.setTraining(info);
                }

                if (node.containsKey("recordinfo")) {
                    TrainingRecordInfo info = new TrainingRecordInfo();
                    TrainingRecordInfo.parser(node.getString("recordinfo"), info);
                    obj.setRecordInfo(info);
                }

                if (node.containsKey("coachinfo")) {
                    ChatUserInfo info = new ChatUserInfo();
                    ChatUserInfo.parser(node.getString("coachinfo"), info);
                    obj.setCoachInfo(info);
                }

                if (node.containsKey("jumpurl")) {
                    JumpUrlInfo info = new JumpUrlInfo();
                    JumpUrlInfo.parser(node.getString("jumpurl"), info);
                    obj.setJumpUrlInfo(info);
                }

                if (node.containsKey("rungroupinfo")) {
                    GroupInfo info = new GroupInfo();
                    GroupInfo.parser(node.getString("rungroupinfo"), info);
                    obj.setGroup(info);
                }
                if (node.containsKey("challengeinfo")) {
                    ChallengeInfo info = new ChallengeInfo();
                    ChallengeInfo.parser(node.getString("challengeinfo"), info);
                    obj.setChallengeInfo(info);
                }
                // Each array element is handed to ActivityInfo.parser as JSON text, and the
                // entries keep the array's order.
                if (node.containsKey("checkininfolist")) {
                    List<ActivityInfo> list = new ArrayList<>();
                    JSONArray tolistarray = node.getJSONArray("checkininfolist");
                    ActivityInfo bean = null;
                    for (int i = 0; i < tolistarray.size(); i++) {
                        bean = new ActivityInfo();
                        ActivityInfo.parser(tolistarray.getString(i), bean);
                        list.add(bean);
                    }
                    obj.setCheckActivityList(list);
                }
                if(node.containsKey("storeurl")){
                    obj.setStoreurl(node.getString("storeurl"));
                }

                // Runs after checkininfolist, so when both keys exist this list replaces the
                // earlier one in checkActivityList.
                if(node.containsKey("checkininfo")){
                    List<ActivityInfo> list = new ArrayList<>();
                    JSONArray tolistarray = node.getJSONArray("checkininfo");
                    ActivityInfo bean = null;
                    for (int i = 0; i < tolistarray.size(); i++) {
                        bean = new ActivityInfo();
                        ActivityInfo.parser(tolistarray.getString(i), bean);
                        list.add(bean);
                    }
                    obj.setCheckActivityList(list);
                }

                // A wrapping data object is parsed into this same obj, so its keys overwrite those
                // read at the outer level. For example, an outer and an inner weatherinfo leave
                // the inner one stored.
                if (node.containsKey("data")) {
                    parser(node.getString("data"), obj);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
