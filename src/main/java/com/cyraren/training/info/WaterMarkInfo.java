/*
 * Serves both as a container and as one watermark entry. The static parser fills the outer
 * object's list from the JSON list array, building each entry by reading wid and three URL strings
 * straight from its JSON object. A nested data object is parsed into the same container. Entries
 * built this way never get a list of their own.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 水印信息
 */


public class WaterMarkInfo extends ImageAble {
    private int wid;
    private String blackwmurl;
    private String whitewmurl;
    private String smallwmurl;
    /**
     * Keeps its previous value, null on a fresh object, when the JSON has no list key or the array
     * is empty.
     */
    private List<WaterMarkInfo> list;

    public List<WaterMarkInfo> getList() {
        return list;
    }

    public void setList(List<WaterMarkInfo> list) {
        this.list = list;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public String getBlackwmurl() {
        return blackwmurl;
    }

    public void setBlackwmurl(String blackwmurl) {
        this.blackwmurl = blackwmurl;
    }

    public String getWhitewmurl() {
        return whitewmurl;
    }

    public void setWhitewmurl(String whitewmurl) {
        this.whitewmurl = whitewmurl;
    }

    public String getSmallwmurl() {
        return smallwmurl;
    }

    public void setSmallwmurl(String smallwmurl) {
        this.smallwmurl = smallwmurl;
    }

    /**
     * Returns true whenever both arguments are non-null, since the flag is set before parsing. An
     * exception is printed, and any entries built so far are dropped because setList runs only
     * after the loop.
     */
    public static boolean parser(String json, WaterMarkInfo obj) {
        boolean ret = false;
        if (json != null && obj != null) {
            try {
                ret = true;
                BaseInfo.parser(json, obj);
                JSONObject node = JSONObject.parseObject(json);

                if (node.containsKey("list")) {
                    JSONArray toListArray = node.getJSONArray("list");
                    if (toListArray.size() > 0) {
                        List<WaterMarkInfo> list = new ArrayList<>();
                        WaterMarkInfo bean;
                        for (int i = 0; i < toListArray.size(); i++) {
                            // Entries are read here directly instead of through parser, so
                            // BaseInfo.parser never sees an entry's JSON.
                            JSONObject arrayObj = toListArray.getJSONObject(i);
                            bean = new WaterMarkInfo();
                            if (arrayObj.containsKey("wid")) {
                                bean.setWid(arrayObj.getIntValue("wid"));
                            }
                            if (arrayObj.containsKey("blackwmurl")) {
                                bean.setBlackwmurl(arrayObj.getString("blackwmurl"));
                            }

                            if (arrayObj.containsKey("whitewmurl")) {
                                bean.setWhitewmurl(arrayObj.getString("whitewmurl"));
                            }

                            if (arrayObj.containsKey("smallwmurl")) {
                                bean.setSmallwmurl(arrayObj.getString("smallwmurl"));

                                // The small URL also becomes the entry's ImageAble image through
                                // the one-argument setImageUrl. The other classes here pass extra
                                // arguments to setImageUrl.
                                bean.setImageUrl(arrayObj.getString("smallwmurl"));
                            }


                            list.add(bean);
                        }
                        obj.setList(list);
                    }
                }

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
