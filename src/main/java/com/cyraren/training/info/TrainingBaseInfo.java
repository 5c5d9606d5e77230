/*
 * Holds the summary of one training item (id, name, description, date, type and two display flags)
 * and fills it from a JSON string through the static parser. The parser first lets BaseInfo.parser
 * read the shared fields, then maps the item's own keys onto the setters. Several fields accept
 * either of two keys, and the key checked later wins when both are present.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

/**
 * 训练课程基本信息
 */
public class TrainingBaseInfo extends ImageAble {
    String id;
    String name;
    String description;
    String date;
    int type;
    /**
     * Starts true, so the flag stays on when the JSON carries no showmap key.
     */
    boolean showmap = true;
    boolean hasarrow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * These are the values stored in type. The parser copies the number from the JSON without
     * checking it, so other values can appear.
     */
    public interface TrainingBaseType {
        int RunningTraining = 1; //跑步
        int CoreTraining = 2;    //核心力量
        int WarmupTraining = 3;  //热身
        int GapTraining = 4; //过渡
        int StretchTraining = 5; //拉伸
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasarrow() {
        return hasarrow;
    }

    public void setHasarrow(boolean hasarrow) {
        this.hasarrow = hasarrow;
    }

    public boolean isShowmap() {
        return showmap;
    }

    public void setShowmap(boolean showmap) {
        this.showmap = showmap;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    /**
     * Returns true whenever both arguments are non-null, because the flag is set before any
     * parsing. An exception is printed and leaves the object partly filled.
     */
    public static boolean parser(String json, TrainingBaseInfo obj) {
        boolean ret = false;
        if (json != null && obj != null) {
            try {
                ret = true;
                BaseInfo.parser(json,obj);
                JSONObject node = JSONObject.parseObject(json);
                if (node.containsKey("tbiid")) {
                    obj.setId(node.getString("tbiid"));
                }
                // Checked after tbiid, so recordid replaces it when both keys exist: tbiid "7" and
                // recordid "9" leave id as "9".
                if (node.containsKey("recordid")) {
                    obj.setId(node.getString("recordid"));
                }
                if (node.containsKey("icon")) {
                    obj.setImageUrl(node.getString("icon"), 2002,true);
                }
                if (node.containsKey("name")) {
                    obj.setName(node.getString("name"));
                }
                if (node.containsKey("description")) {
                    obj.setDescription(node.getString("description"));
                }
                // In the same way, value overrides description, and mode below overrides type.
                if (node.containsKey("value")) {
                    obj.setDescription(node.getString("value"));
                }
                if (node.containsKey("date")) {
                    obj.setDate(node.getString("date"));
                }
                if (node.containsKey("type")) {
                    obj.setType(node.getIntValue("type"));
                }
                if (node.containsKey("mode")) {
                    obj.setType(node.getIntValue("mode"));
                }
                // Only the integer 1 turns the flag on; 0, 2 or any other number turns it off.
                if (node.containsKey("hasarrow"))
                {
                    obj.setHasarrow(node.getIntValue("hasarrow") == 1);
                }
                if (node.containsKey("showmap"))
                {
                    obj.setShowmap(node.getIntValue("showmap")==1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


}
