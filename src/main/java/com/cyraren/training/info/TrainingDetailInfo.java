/*
 * Describes one training detail entry, which may contain child entries of the same type and a list
 * of CategoryInfo images. It can be built in two ways. The static parser reads it from JSON,
 * recursing into nested lists and into a wrapping data object. The Parcelable pair, writeToParcel
 * and the private Parcel constructor, copies part of it between Android components. Both Parcel
 * methods must use the same order of values, six strings then one int, or fields land in the wrong
 * slots.
 */
package com.cyraren.training.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练课程详细信息
 */


public class TrainingDetailInfo extends ImageAble {
    String id;
    String name;
    String request;
    String content;
    String help;
    String date;
    String video;

    int type;

    /**
     * These are the values meant for type. The parser stores whatever integer the JSON holds.
     */
    public interface TrainingDetailType {
        int Distance = 1; //距离
        int Speek = 2; //课
    }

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

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Child entries from the flist or list key. Stays null when neither key is present.
     */
    List<TrainingDetailInfo> detailList; //List
    /**
     * Images from the imgs key, each parsed by CategoryInfo.parser.
     */
    List<CategoryInfo> imageList; //Image

    public List<TrainingDetailInfo> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<TrainingDetailInfo> detailList) {
        this.detailList = detailList;
    }

    public List<CategoryInfo> getImageList() {
        return imageList;
    }

    public void setImageList(List<CategoryInfo> imageList) {
        this.imageList = imageList;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Returns 0 because the object writes no file descriptors into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only id, name, content, help, date and request as one string array, then type as a
     * one-element int array. Video, detailList and imageList are not written, so a copy rebuilt
     * from the Parcel has them null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{
                this.getId(),
                this.getName(),
                this.getContent(),
                this.getHelp(),
                this.getDate(),
                this.getRequest()
        });
        dest.writeIntArray(new int[]{
                this.getType()
        });
    }

    public static final Parcelable.Creator<TrainingDetailInfo> CREATOR
            = new Parcelable.Creator<TrainingDetailInfo>() {
        public TrainingDetailInfo createFromParcel(Parcel in) {
            return new TrainingDetailInfo(in);
        }

        public TrainingDetailInfo[] newArray(int size) {
            return new TrainingDetailInfo[size];
        }
    };

    /**
     * Reads back in the order writeToParcel wrote. The string array length must equal the six
     * strings written, or readStringArray fails. data[0] through data[5] map to the same fields as
     * in the write.
     */
    private TrainingDetailInfo(Parcel parcel) {
        String[] data = new String[6];

        parcel.readStringArray(data);
        this.setId(data[0]);
        this.setName(data[1]);
        this.setContent(data[2]);
        this.setHelp(data[3]);
        this.setDate(data[4]);
        this.setRequest(data[5]);

        int[] intData = new int[1];
        parcel.readIntArray(intData);
        this.setType(intData[0]);
    }

    public TrainingDetailInfo() {
    }

    /**
     * Returns true whenever both arguments are non-null, since the flag is set before parsing
     * starts. Any exception is printed and leaves the object holding whatever was set so far.
     */
    public static boolean parser(String json, TrainingDetailInfo obj) {
        boolean ret = false;
        if (json != null && obj != null) {
            try {
                ret = true;
                BaseInfo.parser(json, obj);
                JSONObject node = JSONObject.parseObject(json);
                if (node.containsKey("tbiid")) {
                    obj.setId(node.getString("tbiid"));
                }
                if (node.containsKey("name")) {
                    obj.setName(node.getString("name"));
                }
                if (node.containsKey("type")) {
                    obj.setType(node.getIntValue("type"));
                }
                if (node.containsKey("content")) {
                    obj.setContent(node.getString("content"));
                }
                if (node.containsKey("request")) {
                    obj.setRequest(node.getString("request"));
                }
                // Passes 2001 and true to setImageUrl along with the address. The image entries
                // under imgs go to imageList instead.
                if (node.containsKey("imgurl")) {
                    obj.setImageUrl(node.getString("imgurl"), 2001,true);
                }
                if (node.containsKey("imgs")) {
                    //加载数组
                    List<CategoryInfo> list = new ArrayList<>();
                    JSONArray tolistarray = node.getJSONArray("imgs");
                    CategoryInfo bean = null;
                    for (int i = 0; i < tolistarray.size(); i++) {
                        bean = new CategoryInfo();
                        CategoryInfo.parser(tolistarray.getString(i),bean);
                        list.add(bean);
                    }
                    obj.setImageList(list);
                }
                if (node.containsKey("video_url"))
                {
                    obj.setVideo(node.getString("video_url"));
                }
                if (node.containsKey("help")) {
                    obj.setHelp(node.getString("help"));
                }
                if (node.containsKey("date")) {
                    obj.setDate(node.getString("date"));
                }
                // The inner try keeps an error in one child from ending the rest of this parse.
                // Entries parsed before the failure are still stored, and later keys are still
                // read.
                if (node.containsKey("flist"))
                {
                    List<TrainingDetailInfo> infoList = new ArrayList<>();
                    try
                    {
                        JSONArray tolistarray = node.getJSONArray("flist");
                        TrainingDetailInfo bean = null;
                        for (int i = 0; i < tolistarray.size(); i++) {
                            bean = new TrainingDetailInfo();
                            parser(tolistarray.getString(i), bean);
                            infoList.add(bean);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    obj.setDetailList(infoList);
                }
                // Runs after flist, so when both keys exist this list replaces the flist entries
                // in detailList.
                if (node.containsKey("list")) {
                    //加载数组
                    JSONArray tolistarray = node.getJSONArray("list");
                    List<TrainingDetailInfo> list = new ArrayList<>();
                    TrainingDetailInfo bean = null;
                    for (int i = 0; i < tolistarray.size(); i++) {
                        bean = new TrainingDetailInfo();
                        parser(tolistarray.getString(i), bean);

                        list.add(bean);
                    }

                    obj.setDetailList(list);
                }


                // A wrapping data object is parsed into this same obj, so its keys overwrite the
                // outer ones: {"name":"A","data":{"name":"B"}} leaves name as "B".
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
