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
     * showmap starts as true, so a record without a "showmap" key still shows the map. hasarrow
     * starts as false.
     */
    boolean showmap = true;
    boolean hasarrow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
     * Fills obj from a JSON object string. Only keys that are present overwrite fields. Returns
     * true once json and obj are non-null, even if an exception is caught later; fields set before
     * the exception are kept.
     */
    public static boolean parser(String json, TrainingBaseInfo obj) {
        boolean ret = false;
        if (json != null && obj != null) {
            try {
                ret = true;
                BaseInfo.parser(json,obj);
                JSONObject node = JSONObject.parseObject(json);
                if (node.has("tbiid")) {
                    obj.setId(node.optString("tbiid"));
                }
                // "recordid" is read after "tbiid", so it wins when both are present. In the same
                // way "value" overrides "description" and "mode" overrides "type".
                if (node.has("recordid")) {
                    obj.setId(node.optString("recordid"));
                }
                if (node.has("icon")) {
                    obj.setImageUrl(node.optString("icon"), 2002,true);
                }
                if (node.has("name")) {
                    obj.setName(node.optString("name"));
                }
                if (node.has("description")) {
                    obj.setDescription(node.optString("description"));
                }
                if (node.has("value")) {
                    obj.setDescription(node.optString("value"));
                }
                if (node.has("date")) {
                    obj.setDate(node.optString("date"));
                }
                if (node.has("type")) {
                    obj.setType(node.optInt("type"));
                }
                if (node.has("mode")) {
                    obj.setType(node.optInt("mode"));
                }
                if (node.has("hasarrow"))
                {
                    // Only the integer 1 counts as true. Any other value, including 0, clears the
                    // flag.
                    obj.setHasarrow(node.optInt("hasarrow") == 1);
                }
                if (node.has("showmap"))
                {
                    obj.setShowmap(node.optInt("showmap")==1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


}
