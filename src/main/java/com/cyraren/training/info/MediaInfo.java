package com.cyraren.training.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.download.DownloadJobInfo;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.CategoryInfo;
import com.library.manager.FileManager;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo extends ImageAble {
    private int type;
    private String name;
    String content;
    String videoUrl;
	List<CategoryInfo> subList;
	float fileSizes;//文件大小
	DownloadJobInfo downloadFile;
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public List<CategoryInfo> getSubList() {
		return subList;
	}

	public void setSubList(List<CategoryInfo> subList) {
		this.subList = subList;
	}

	public float getFileSizes() {
		return fileSizes;
	}

	public void setFileSizes(float fileSizes) {
		this.fileSizes = fileSizes;
	}

	public DownloadJobInfo getDownloadFile() {
		return downloadFile;
	}

	public void setDownloadFile(DownloadJobInfo downloadFile) {
		this.downloadFile = downloadFile;
	}

	public static boolean parser(String object, MediaInfo t) {
        if (object == null || t == null)
            return false;
        try {
            BaseInfo.parser(object, t);
            JSONObject jsonObject = JSONObject.parseObject(object);
            // The last assignment wins, so the name comes from description, then lbname, title,
            // actname, name, in falling priority.
            if (jsonObject.has("name"))
                t.setName(jsonObject.getString("name"));
			if (jsonObject.has("actname"))
				t.setName(jsonObject.getString("actname"));
			if (jsonObject.has("title"))
				t.setName(jsonObject.getString("title"));
			if (jsonObject.has("lbname"))
				t.setName(jsonObject.getString("lbname"));
			if (jsonObject.has("description"))
				t.setName(jsonObject.getString("description"));

            // Likewise jumpid overrides tabtype, which overrides type.
            if (jsonObject.has("type"))
                t.setType(jsonObject.getInt("type"));
			if (jsonObject.has("tabtype"))
				t.setType(jsonObject.getInt("tabtype"));
			if (jsonObject.has("jumpid"))
				t.setType(jsonObject.getInt("jumpid"));
            if (jsonObject.has("imgurl"))
                t.setImageUrl(jsonObject.getString("imgurl"), 2002, true);
	        if (jsonObject.has("videourl"))
		        t.setVideoUrl(jsonObject.optString("videourl"));
	        // If both keys are present, video_url wins over videourl.
	        if (jsonObject.has("video_url"))
		        t.setVideoUrl(jsonObject.optString("video_url"));
	        if (jsonObject.has("content"))
		        t.setContent(jsonObject.optString("content"));
	        // Must be read before downloadurl, because the download check below compares against
	        // getFileSizes().
	        if(jsonObject.has("filesizes"))
	        	t.setFileSizes(jsonObject.getFloatValue("filesizes"));
	        if(jsonObject.has("downloadurl")){
	        	// A url shorter than 24 characters makes substring throw. The outer catch then
	        	// skips sublist.
	        	int tmpNameIndex = jsonObject.optString("downloadurl").length();
	        	// the last 24 characters of the url serve as the local file name
	        	DownloadJobInfo child = new DownloadJobInfo("", FileManager.getExTmpVideoDirPath(), jsonObject.optString("downloadurl"), jsonObject.optString("downloadurl").substring(tmpNameIndex-24, tmpNameIndex), null);
	        	// Status 4 is set when the local size already reaches the expected filesizes.
	        	if(child.getCurSize() >= t.getFileSizes())
	        		child.setStatus(4);
	        	t.setDownloadFile(child);
	        }
	        if(jsonObject.has("sublist")){
	        	List<CategoryInfo> liInfos = new ArrayList<CategoryInfo>();
	        	JSONArray arrays = jsonObject.getJSONArray("sublist");
	        	for(int i = 0 ; i < arrays.size() ; i++){
	        		CategoryInfo info = new CategoryInfo();
	        		CategoryInfo.parser(arrays.getString(i), info);
			        // Applied after CategoryInfo.parser, so 2005 overrides any scale type it set.
			        info.setScaleType(2005);
	        		liInfos.add(info);
	        	}
	        	t.setSubList(liInfos);
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
	public interface TrainingMediaType{
		public final static int Picture = 1;
		public final static int Video = 2;
	}
}
