/*
 * Parses a paged album response into a ListPageAble of PhotoInfo: the base ListPageAble.parser
 * reads the shared fields, then a top-level "list" array becomes PhotoInfo objects.
 */
package com.cyraren.activity.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.datacenter.ListPageAble;
import com.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class AlbumSheetInfo extends ListPageAble<PhotoInfo> {

    public static boolean parser(String jsonStr, AlbumSheetInfo info) {
        // An input string that Validator.isEffective rejects returns false before any parsing.
        if (!Validator.isEffective(jsonStr) || info == null) {
            return false;
        }

        ListPageAble.parser(jsonStr, info);

        try {
            JSONObject json = JSONObject.parseObject(jsonStr);
            if (json.containsKey("list")) {
                JSONArray jsonarray = json.getJSONArray("list");
                List<PhotoInfo> objects = new ArrayList<PhotoInfo>();
                for (int i = 0; i < jsonarray.size(); i++) {
                    PhotoInfo album = new PhotoInfo();
                    PhotoInfo.parser(jsonarray.getString(i), album);
                    objects.add(album);
                }
                info.setObjects(objects);
            }
            // A nested "data" string is parsed again by this same method, so a list found inside
            // it replaces the one from the outer level; the return value of that call is ignored.
            if (json.containsKey("data")) {
                parser(json.getString("data"), info);
            }
        } catch (Exception e) {
            // Any exception, including malformed JSON, returns false, but objects set before the
            // failure stay in place.
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
