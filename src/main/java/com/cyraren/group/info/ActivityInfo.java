/*
 * Holds one activity's display, check-in, registration and location data, and fills it from a
 * server JSON string. The static parser first stores the string and runs the base parser over it.
 * It then reads each known key into a field through its setter, in a fixed order, so where two
 * keys feed one field (id, aid and cid; state and checkinstatus; type and category) the later key
 * wins. Weekday codes become per-day CategoryInfo lists, nested objects go to their own parsers,
 * and a "data" key recurses into the same instance so that its values override the outer ones.
 */
package com.cyraren.group.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;
import com.library.info.ShareInfo;
import com.library.util.DataConverter;
import com.cyraren.activity.info.CommentsInfo;
import com.cyraren.activity.info.PublishInfo;
import com.cyraren.activity.info.RegInfo;
import com.cyraren.activity.info.UserrcInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：活动信息类<br>
 */
public class ActivityInfo extends ImageAble {

    public int getBtype() {
        return btype;
    }

    public void setBtype(int btype) {
        this.btype = btype;
    }

    /**
     * Lifecycle codes for the state field. The parser stores the server's integer unchanged and
     * checks it against none of these values. The numbering does not follow time order: Wait4Check
     * is 0 and HadOnline is 1.
     */
    public interface ActivityState {
        int HadOnline = 1;
        int Wait4Check = 0;
        int Applying = 2;
        int ApplyEnd = 3;//报名截止
        int During = 4;//进行中
        int End = 5;
        int Downline = 6;
    }

    public interface AutoCheckinType {
        int Activity = 1;
    }

    public interface ActivityType {
        int Single = 1;
        int Recyle = 2;
    }

    public interface ActivityApplyState {
        int ApplyDisable = 0;
        int UnApply = 1;
        int Applyed = 2;
    }

    /**
     * checkinState receives checkininfo.ischeckin unchanged, so these three codes describe it only
     * when the server sends 0, 1 or 2; any other integer is stored as is.
     */
    public interface CheckinState {
        int CheckinDisable = 0;
        int UnCheckin = 1;
        int Checkined = 2;
    }

    /**
     * registerState receives registerinfo.isregister unchanged; like the check-in codes, nothing
     * here limits it to 0, 1 or 2.
     */
    public interface RegisterState {
        int RegisterDisable = 0;
        int UnRegister = 1;
        int Registed = 2;
    }

    /**
     * btype, bid and amount are filled from the keys of the same names as plain ints and stay 0 on
     * a new object when those keys are absent.
     */
    int btype;
    int bid;
    int amount;

    /**
     * id may come from id, aid or cid, and title from title or name; when several are present, the
     * last one read wins.
     */
    String id, title;
    String dateinfo;//时间节点描述
    /**
     * Starts as an empty string, so getActivityqr returns "" rather than null when the JSON has no
     * activityqr key.
     */
    String activityqr = "";
    /**
     * Set from state, then overwritten by checkinstatus when both keys are present.
     */
    int state;
    int level;
    String gnum;
    /**
     * A separate ImageAble built from the statusimg URL, distinct from the image this object
     * inherits by extending ImageAble.
     */
    ImageAble statusimg;
    /**
     * Set from type, then overwritten by category when both keys are present.
     */
    int type;
    String color, text;
    /**
     * jumpurl and shareurl are read from detailinfo first and then from the top level, so a
     * top-level value replaces the nested one.
     */
    String jumpurl;
    String shareurl;
    String statetips;

    String checkinTime;//签到时间
    double checkinLat, checkinLng;//签到的经纬度
    int timeOffset;//时间偏移
    int radiusOffest;//范围偏移
    String urid;
    /**
     * Filled only from checkininfo.ischeckin, never from a top-level key.
     */
    int checkinState;
    String albumUrl;
    String address;//地址
    ImageAble logo;
    /**
     * Filled only from registerinfo.isregister.
     */
    int registerState;
    /**
     * One CategoryInfo per weekday code. It is rebuilt from regtime, then days, then
     * registerinfo.regtime, and each build replaces the previous list.
     */
    List<CategoryInfo> regTimeList;
    /**
     * Built from the actroles array, one CategoryInfo per element.
     */
    List<CategoryInfo> actRoles;
    String source;
    /**
     * edititem, delitem, ispublic, istop, needBind and isoffice are true only when the JSON
     * integer is exactly 1; 0, 2 or any other number gives false.
     */
    boolean edititem, delitem;
    String content, starttime, endtime;
    boolean ispublic, istop;
    /**
     * Read from latitude and longitude, then replaced by alatitude and alongitude when those keys
     * are present.
     */
    double latitude, longitude;
    boolean needBind;//是否需绑定
    /**
     * Also written from sharetips, which is read after tips and so replaces it when both exist.
     */
    String tips;//tips消息提醒
    String activityurl;
    boolean isoffice;

    /**
     * Both counters are read with getLongValue. The parser does not relate them, so restSec is not
     * checked against totalSec.
     */
    long totalSec;//倒计时总时间(秒)
    long restSec;//剩余时间(秒)
    String regendTime;//报名结束时间
    /**
     * Starts as an empty string, like activityqr, so it is never null unless the JSON supplies a
     * null value.
     */
    String reglimit = "";//报名限制

    /**
     * Each nested object is created fresh and filled by its own class's parser from the
     * sub-object's string. That parser's result is not checked, so a partly filled object is still
     * stored.
     */
    ShareInfo share;//分享的内容
    UserrcInfo userrcinfo;
    PublishInfo publishinfo;
    RegInfo reginfo;
    CommentsInfo commentsinfo;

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

    public String getDateinfo() {
        return dateinfo;
    }

    public void setDateinfo(String dateinfo) {
        this.dateinfo = dateinfo;
    }

    public String getActivityqr() {
        return activityqr;
    }

    public void setActivityqr(String activityqr) {
        this.activityqr = activityqr;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGnum() {
        return gnum;
    }

    public void setGnum(String gnum) {
        this.gnum = gnum;
    }

    public ImageAble getStatusimg() {
        return statusimg;
    }

    public void setStatusimg(ImageAble statusimg) {
        this.statusimg = statusimg;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getStatetips() {
        return statetips;
    }

    public void setStatetips(String statetips) {
        this.statetips = statetips;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public double getCheckinLat() {
        return checkinLat;
    }

    public void setCheckinLat(double checkinLat) {
        this.checkinLat = checkinLat;
    }

    public double getCheckinLng() {
        return checkinLng;
    }

    public void setCheckinLng(double checkinLng) {
        this.checkinLng = checkinLng;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public int getRadiusOffest() {
        return radiusOffest;
    }

    public void setRadiusOffest(int radiusOffest) {
        this.radiusOffest = radiusOffest;
    }

    public String getUrid() {
        return urid;
    }

    public void setUrid(String urid) {
        this.urid = urid;
    }

    public int getCheckinState() {
        return checkinState;
    }

    public void setCheckinState(int checkinState) {
        this.checkinState = checkinState;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ImageAble getLogo() {
        return logo;
    }

    public void setLogo(ImageAble logo) {
        this.logo = logo;
    }

    public int getRegisterState() {
        return registerState;
    }

    public void setRegisterState(int registerState) {
        this.registerState = registerState;
    }

    public List<CategoryInfo> getRegTimeList() {
        return regTimeList;
    }

    public void setRegTimeList(List<CategoryInfo> regTimeList) {
        this.regTimeList = regTimeList;
    }

    public List<CategoryInfo> getActRoles() {
        return actRoles;
    }

    public void setActRoles(List<CategoryInfo> actRoles) {
        this.actRoles = actRoles;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isEdititem() {
        return edititem;
    }

    public void setEdititem(boolean edititem) {
        this.edititem = edititem;
    }

    public boolean isDelitem() {
        return delitem;
    }

    public void setDelitem(boolean delitem) {
        this.delitem = delitem;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public boolean isPublic() {
        return ispublic;
    }

    public void setPublic(boolean ispublic) {
        this.ispublic = ispublic;
    }

    public boolean isTop() {
        return istop;
    }

    public void setTop(boolean istop) {
        this.istop = istop;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getActivityurl() {
        return activityurl;
    }

    public void setActivityurl(String activityurl) {
        this.activityurl = activityurl;
    }

    public boolean isOffice() {
        return isoffice;
    }

    public void setOffice(boolean office) {
        isoffice = office;
    }

    public long getTotalSec() {
        return totalSec;
    }

    public void setTotalSec(long totalSec) {
        this.totalSec = totalSec;
    }

    public long getRestSec() {
        return restSec;
    }

    public void setRestSec(long restSec) {
        this.restSec = restSec;
    }

    public String getRegendTime() {
        return regendTime;
    }

    public void setRegendTime(String regendTime) {
        this.regendTime = regendTime;
    }

    public String getReglimit() {
        return reglimit;
    }

    public void setReglimit(String reglimit) {
        this.reglimit = reglimit;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }

    public UserrcInfo getUserrcinfo() {
        return userrcinfo;
    }

    public void setUserrcinfo(UserrcInfo userrcinfo) {
        this.userrcinfo = userrcinfo;
    }

    public PublishInfo getPublishinfo() {
        return publishinfo;
    }

    public void setPublishinfo(PublishInfo publishinfo) {
        this.publishinfo = publishinfo;
    }

    public RegInfo getReginfo() {
        return reginfo;
    }

    public void setReginfo(RegInfo reginfo) {
        this.reginfo = reginfo;
    }

    public CommentsInfo getCommentsinfo() {
        return commentsinfo;
    }

    public void setCommentsinfo(CommentsInfo commentsinfo) {
        this.commentsinfo = commentsinfo;
    }

    /**
     * Fills info from a JSON object string. It returns false when jstring or info is null, or
     * when any key fails to parse. A failure is printed, and the method then returns false, so
     * callers can tell a partial parse from a full one.
     */
    public static boolean parser(String jstring, ActivityInfo info) {
        // Both arguments are required; when either is null, info is left untouched.
        if (jstring == null || info == null)
            return false;
        try {
            // The raw string is stored before any key is read, so it stays recorded even if a
            // later step throws; a "data" recursion replaces it with the nested string.
            info.setJson(jstring);
            // Runs the BaseInfo parser over the same text before the activity-specific keys, so
            // the fields it fills are in place first.
            BaseInfo.parser(jstring, info);
            // Every lookup below is guarded by containsKey. An absent key therefore leaves its
            // field at its current value instead of resetting it, which is what lets the "data"
            // recursion and repeated calls layer values.
            JSONObject outObj = JSONObject.parseObject(jstring);

            // Three aliases feed the id. With {"id":"7","cid":"9"} the id ends as "9", because cid
            // is read last.
            if (outObj.containsKey("id")) {
                info.setId(outObj.getString("id"));
            }
            if (outObj.containsKey("aid")) {
                info.setId(outObj.getString("aid"));
            }
            if (outObj.containsKey("cid")) {
                info.setId(outObj.getString("cid"));
            }
            if (outObj.containsKey("title")) {
                info.setTitle(outObj.getString("title"));
            }
            // name is read after title, so it wins when both exist.
            if (outObj.containsKey("name")) {
                info.setTitle(outObj.getString("name"));
            }
            if (outObj.containsKey("amount")) {
                info.setAmount(outObj.getIntValue("amount"));
            }
            if (outObj.containsKey("dateinfo")) {
                info.setDateinfo(outObj.getString("dateinfo"));
            }
            // The URL goes into the image that info itself inherits from ImageAble, not into
            // statusimg or logo.
            if (outObj.containsKey("imgurl")) {
                info.setImageUrl(outObj.getString("imgurl"), 2005, true);
            }
            if (outObj.containsKey("state")) {
                info.setState(outObj.getIntValue("state"));
            }
            if (outObj.containsKey("activityqr")) {
                info.setActivityqr(outObj.getString("activityqr"));
            }
            // checkinstatus is written into state, not checkinState, and replaces any value taken
            // from the state key above.
            if (outObj.containsKey("checkinstatus")) {
                info.setState(outObj.getIntValue("checkinstatus"));
            }
            if (outObj.containsKey("statusimg")) {
                ImageAble imageAble = new ImageAble();
                imageAble.setImageUrl(outObj.getString("statusimg"), 2002, true);
                info.setStatusimg(imageAble);
            }
            if (outObj.containsKey("type")) {
                info.setType(outObj.getIntValue("type"));
            }
            if (outObj.containsKey("level")) {
                info.setLevel(outObj.getIntValue("level"));
            }
            // category is written into type and replaces a value read from the type key.
            if (outObj.containsKey("category")) {
                info.setType(outObj.getIntValue("category"));
            }
            if (outObj.containsKey("color")) {
                info.setColor(outObj.getString("color"));
            }
            if (outObj.containsKey("text")) {
                info.setText(outObj.getString("text"));
            }
            if (outObj.containsKey("albumurl")) {
                info.setAlbumUrl(outObj.getString("albumurl"));
            }
            // Only jumpurl and shareurl are taken from detailinfo; the top-level keys of the same
            // names are read later and override them.
            if (outObj.containsKey("detailinfo")) {
                JSONObject jo = outObj.getJSONObject("detailinfo");
                if (jo.containsKey("jumpurl")) {
                    info.setJumpurl(jo.getString("jumpurl"));
                }
                if (jo.containsKey("shareurl")) {
                    info.setShareurl(jo.getString("shareurl"));
                }
            }
            if (outObj.containsKey("isoffice")) {
                info.setOffice(outObj.getIntValue("isoffice") == 1);
            }
            // Read after detailinfo, so a top-level jumpurl replaces the nested one.
            if (outObj.containsKey("jumpurl")) {
                info.setJumpurl(outObj.getString("jumpurl"));
            }
            if (outObj.containsKey("shareurl")) {
                info.setShareurl(outObj.getString("shareurl"));
            }
            if (outObj.containsKey("activityurl")) {
                info.setActivityurl(outObj.getString("activityurl"));
            }
            if (outObj.containsKey("totalsec")) {
                info.setTotalSec(outObj.getLongValue("totalsec"));
            }
            if (outObj.containsKey("restsec")) {
                info.setRestSec(outObj.getLongValue("restsec"));
            }
            // Only ischeckin is read from checkininfo; other keys inside it are ignored.
            if (outObj.containsKey("checkininfo")) {
                JSONObject jo = outObj.getJSONObject("checkininfo");
                if (jo.containsKey("ischeckin")) {
                    info.setCheckinState(jo.getIntValue("ischeckin"));
                }
            }
            // The value is a comma-separated list of codes without brackets, and wrapping it in [
            // ] lets JSONArray split it. For "0,1,2", slot 1 is Monday with type 0 (disabled),
            // slot 2 is Tuesday with type 1 (enabled, not selected), and slot 3 is Wednesday with
            // type 2 (enabled and selected). Only as many slots as codes are created.
            if (outObj.containsKey("regtime")) {
                List<CategoryInfo> datas = new ArrayList<>();
                // weeks holds Monday through Sunday. An eighth code indexes past it and throws,
                // and the method then returns false while keeping the fields set so far.
                String weeks[] = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
                JSONArray jsonArray = JSONArray.parseArray("[" + outObj.getString("regtime") + "]");
                for (int i = 0; i < jsonArray.size(); i++) {
                    CategoryInfo ci = new CategoryInfo();
                    ci.setId("" + (i + 1));
                    ci.setName(weeks[i]);
                    // DataConverter.parseInt turns each element's string form into the day's code,
                    // and that code drives enable (non-zero) and sel (exactly 2).
                    ci.setType(DataConverter.parseInt(jsonArray.getString(i)));
                    ci.setEnable(ci.getType() != 0);
                    ci.setSel(2 == ci.getType());
                    datas.add(ci);
                }
                info.setRegTimeList(datas);
            }
            // days is handled exactly like regtime and, being read later, replaces a list built
            // from regtime.
            if (outObj.containsKey("days")) {
                List<CategoryInfo> datas = new ArrayList<>();
                String weeks[] = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
                JSONArray jsonArray = JSONArray.parseArray("[" + outObj.getString("days") + "]");
                for (int i = 0; i < jsonArray.size(); i++) {
                    CategoryInfo ci = new CategoryInfo();
                    ci.setId("" + (i + 1));
                    ci.setName(weeks[i]);
                    ci.setType(DataConverter.parseInt(jsonArray.getString(i)));
                    ci.setEnable(ci.getType() != 0);
                    ci.setSel(2 == ci.getType());
                    datas.add(ci);
                }
                info.setRegTimeList(datas);
            }
            // registerinfo can carry its own regtime. It is the last of the three sources read, so
            // it decides the final regTimeList.
            if (outObj.containsKey("registerinfo")) {
                JSONObject jo = outObj.getJSONObject("registerinfo");
                if (jo.containsKey("isregister")) {
                    info.setRegisterState(jo.getIntValue("isregister"));
                }
                // Same weekday build as above, reading the codes from inside registerinfo.
                if (jo.containsKey("regtime")) {
                    List<CategoryInfo> datas = new ArrayList<>();
                    String weeks[] = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
                    JSONArray jsonArray = JSONArray.parseArray("[" + jo.getString("regtime") + "]");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        CategoryInfo ci = new CategoryInfo();
                        ci.setId("" + (i + 1));
                        ci.setName(weeks[i]);
                        ci.setType(DataConverter.parseInt(jsonArray.getString(i)));
                        ci.setEnable(ci.getType() != 0);
                        ci.setSel(2 == ci.getType());
                        datas.add(ci);
                    }
                    info.setRegTimeList(datas);
                }
            }
            // Each element's string is handed to CategoryInfo.parser, and the entry is added even
            // if that parser fails.
            if (outObj.containsKey("actroles")) {
                JSONArray jsonArray = outObj.getJSONArray("actroles");
                List<CategoryInfo> datas = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    CategoryInfo ci = new CategoryInfo();
                    CategoryInfo.parser(jsonArray.getString(i), ci);
                    datas.add(ci);
                }
                info.setActRoles(datas);
            }
            if (outObj.containsKey("statetips")) {
                info.setStatetips(outObj.getString("statetips"));
            }

            if (outObj.containsKey("checkintime")) {
                info.setCheckinTime(outObj.getString("checkintime"));
            }
            // The check-in coordinates are kept apart from latitude and longitude below and come
            // only from checkinlat and checkinlng.
            if (outObj.containsKey("checkinlat")) {
                info.setCheckinLat(outObj.getDoubleValue("checkinlat"));
            }
            if (outObj.containsKey("checkinlng")) {
                info.setCheckinLng(outObj.getDoubleValue("checkinlng"));
            }
            if (outObj.containsKey("timeoffset")) {
                info.setTimeOffset(outObj.getIntValue("timeoffset"));
            }
            // The JSON key is radiusoffset, while the field and its accessors are spelled
            // radiusOffest.
            if (outObj.containsKey("radiusoffset")) {
                info.setRadiusOffest(outObj.getIntValue("radiusoffset"));
            }
            if (outObj.containsKey("address")) {
                info.setAddress(outObj.getString("address"));
            }
            // logourl becomes a new ImageAble held in logo, separate from the inherited image and
            // from statusimg.
            if (outObj.containsKey("logourl")) {
                ImageAble img = new ImageAble();
                img.setImageUrl(outObj.getString("logourl"), 2002, true);
                info.setLogo(img);
            }
            if (outObj.containsKey("source")) {
                info.setSource(outObj.getString("source"));
            }
            // For edititem and delitem, only an integer 1 turns the flag on.
            if (outObj.containsKey("edititem")) {
                info.setEdititem(outObj.getIntValue("edititem") == 1);
            }
            if (outObj.containsKey("delitem")) {
                info.setDelitem(outObj.getIntValue("delitem") == 1);
            }
            if (outObj.containsKey("content")) {
                info.setContent(outObj.getString("content"));
            }
            if (outObj.containsKey("starttime")) {
                info.setStarttime(outObj.getString("starttime"));
            }
            if (outObj.containsKey("gnum")) {
                info.setGnum(outObj.getString("gnum"));
            }
            if (outObj.containsKey("endtime")) {
                info.setEndtime(outObj.getString("endtime"));
            }
            if (outObj.containsKey("ispublic")) {
                info.setPublic(outObj.getIntValue("ispublic") == 1);
            }
            if (outObj.containsKey("istop")) {
                info.setTop(outObj.getIntValue("istop") == 1);
            }
            // The bind key feeds needBind; 1 means true and any other number means false.
            if (outObj.containsKey("bind")) {
                info.setNeedBind(outObj.getIntValue("bind") == 1);
            }
            if (outObj.containsKey("bid")) {
                info.setBid(outObj.getIntValue("bid"));
            }
            if (outObj.containsKey("btype")) {
                info.setBtype(outObj.getIntValue("btype"));
            }
            if (outObj.containsKey("latitude"))
                info.setLatitude(outObj.getDoubleValue("latitude"));
            if (outObj.containsKey("longitude"))
                info.setLongitude(outObj.getDoubleValue("longitude"));
            // alatitude and alongitude are read after latitude and longitude, so they win when
            // both pairs are present. On a new object, a coordinate with neither key stays 0.0.
            if (outObj.containsKey("alatitude"))
                info.setLatitude(outObj.getDoubleValue("alatitude"));
            if (outObj.containsKey("alongitude"))
                info.setLongitude(outObj.getDoubleValue("alongitude"));
            if (outObj.containsKey("tips")) {
                info.setTips(outObj.getString("tips"));
            }
            if (outObj.containsKey("regendtime")) {
                info.setRegendTime(outObj.getString("regendtime"));
            }
            if (outObj.containsKey("reglimit")) {
                info.setReglimit(outObj.getString("reglimit"));
            }
            // sharetips is written into tips and replaces any tips value read just above.
            if (outObj.containsKey("sharetips")) {
                info.setTips(outObj.getString("sharetips"));
            }
            // shareinfo is parsed through ShareInfo.parser from its string form, as are the four
            // nested info objects that follow.
            if (outObj.containsKey("shareinfo")) {
                ShareInfo share = new ShareInfo();
                ShareInfo.parser(outObj.getString("shareinfo"), share);
                info.setShare(share);
            }
            if (outObj.containsKey("userrcinfo")) {
                UserrcInfo userrcInfo = new UserrcInfo();
                UserrcInfo.parser(outObj.getString("userrcinfo"), userrcInfo);
                info.setUserrcinfo(userrcInfo);
            }
            if (outObj.containsKey("publishinfo")) {
                PublishInfo publishInfo = new PublishInfo();
                PublishInfo.parser(outObj.getString("publishinfo"), publishInfo);
                info.setPublishinfo(publishInfo);
            }
            if (outObj.containsKey("reginfo")) {
                RegInfo regInfo = new RegInfo();
                RegInfo.parser(outObj.getString("reginfo"), regInfo);
                info.setReginfo(regInfo);
            }
            if (outObj.containsKey("commentsinfo")) {
                CommentsInfo commentsInfo = new CommentsInfo();
                CommentsInfo.parser(outObj.getString("commentsinfo"), commentsInfo);
                info.setCommentsinfo(commentsInfo);
            }
            // A "data" key holds a further object, which a recursive call parses into the same
            // info after every key above, so its values override the outer ones. The nested call's
            // return value is not used, so the outer call still returns true.
            if (outObj.containsKey("data")) {
                parser(outObj.getString("data"), info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
