/*
 * Holds one page of an album listing (page count, current page, total and that page's PhotoInfo
 * list) and fills it from a JSON response. parser runs the shared BaseInfo parsing on the whole
 * string, then reads the paging fields and the list from a "data" object if there is one,
 * otherwise from the top level. Each list element is parsed by PhotoInfo.parser into a new
 * PhotoInfo.
 */
package com.cyraren.activity.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//相册列表信息
public class AlbumInfo extends ImageAble implements Serializable {

    private static final long serialVersionUID = 1L;
    private int allpages; // 总页数
    private int page; // 当前页
    private int total; // 总数

    private List<PhotoInfo> listPhoto; // 当前页数组

    public int getAllpages() {
        return allpages;
    }

    public void setAllpages(int allpages) {
        this.allpages = allpages;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PhotoInfo> getListPhoto() {
        return listPhoto;
    }

    public void setListPhoto(List<PhotoInfo> listPhoto) {
        this.listPhoto = listPhoto;
    }

    /**
     * Returns false only for null arguments; parse errors are caught and printed, true is still
     * returned, and fields set before the failure keep their values.
     */
    public static boolean parser(String s, AlbumInfo info) {
        if (s == null || info == null) {
            return false;
        }
        try {
            BaseInfo.parser(s, info);
            JSONObject json = JSONObject.parseObject(s);
            if (json.containsKey("data")) {
                json = json.getJSONObject("data");
            }
            // An absent key leaves its field at the previous value, which is zero for a new
            // object.
            if (json.containsKey("allpages"))
                info.setAllpages(json.getIntValue("allpages"));
            if (json.containsKey("page"))
                info.setPage(json.getIntValue("page"));
            if (json.containsKey("total"))
                info.setTotal(json.getIntValue("total"));
            // A present "list" replaces listPhoto with a new list even when the array is empty;
            // without the key listPhoto keeps its earlier value, null for a new object.
            if (json.containsKey("list")) {
                List<PhotoInfo> listGallery = new ArrayList<PhotoInfo>();
                JSONArray jsonarray = json.getJSONArray("list");
                for (int i = 0; i < jsonarray.size(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    PhotoInfo photo = new PhotoInfo();
                    PhotoInfo.parser(jsonobject.toString(), photo);
                    listGallery.add(photo);

                }
                info.setListPhoto(listGallery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
