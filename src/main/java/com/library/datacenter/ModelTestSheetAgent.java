/*
 * Produces a fixed single-page list of ten entries without any network call. DataRequest returns
 * no remote data, and Parser ignores the reply it is given, building its own JSON object and
 * handing it to ModelTestSheetInfo.parser.
 */
package com.library.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.info.ModelTestSheetInfo;
import com.library.util.MapCache;

public class ModelTestSheetAgent extends PageableAgent {

    @Override
    protected ModelTestSheetInfo CreateTmpData() {
        return new ModelTestSheetInfo();
    }

    @Override
    protected boolean Parser(String json, ListPageAble<?> data,
                             MapCache cacher) {
        // The json argument is never read; this object has the shape of a paged reply, with error
        // code 0 and page 1 of 1.
        JSONObject json_obj = new JSONObject();
        json_obj.put("errcode", "0");
        json_obj.put("msg", "success");
        json_obj.put("page", "1");
        json_obj.put("pages", "1");
        JSONArray dataarr = new JSONArray();
        // Each of the ten entries carries only the same intro value.
        for (int i = 0; i < 10; i++) {
            JSONObject arrobj = new JSONObject();
            arrobj.put("intro", "soldier/test");
            dataarr.add(arrobj);
        }

        // The list goes in as serialized text rather than as a nested array.
        json_obj.put("list", dataarr.toJSONString());

        return ModelTestSheetInfo.parser(json_obj.toJSONString(),
                (ModelTestSheetInfo) data);
    }

    @Override
    protected String MakeSearchKey(MapCache cacher) throws Exception {
        Integer dataType = (Integer) cacher.get("DataType");
        StringBuilder sb = new StringBuilder();
        sb.append("DataType").append("@").append(dataType);
        return sb.toString();
    }

    @Override
    protected String DataRequest(MapCache cacher) {
        String jsonStr = "";
        return jsonStr;
    }

}
