/*
 * Parses one training media item, a picture or video with name, content, size, optional download
 * job and sub-categories, from a JSON object that may use several alternative key names. parser
 * runs BaseInfo.parser first and then applies the keys in a fixed order, so when aliases coexist
 * the later one wins. MediaSheetInfo builds a list of these and may override their scale type
 * afterwards.
 */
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
	/**
	 * Read from "filesizes" and compared with the download's current size to decide whether it is
	 * finished.
	 */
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

	/**
	 * Returns false only for null arguments. Later aliases overwrite earlier ones: name is taken
	 * from name, then actname, title, lbname, description, and a JSON holding both "title" and
	 * "description" ends with the description. type likewise ends as jumpid over tabtype over
	 * type.
	 */
	public static boolean parser(String object, MediaInfo t) {
        if (object == null || t == null)
            return false;
        try {
            BaseInfo.parser(object, t);
            JSONObject jsonObject = JSONObject.parseObject(object);
            if (jsonObject.containsKey("name"))
                t.setName(jsonObject.getString("name"));
			if (jsonObject.containsKey("actname"))
				t.setName(jsonObject.getString("actname"));
			if (jsonObject.containsKey("title"))
				t.setName(jsonObject.getString("title"));
			if (jsonObject.containsKey("lbname"))
				t.setName(jsonObject.getString("lbname"));
			if (jsonObject.containsKey("description"))
				t.setName(jsonObject.getString("description"));

            if (jsonObject.containsKey("type"))
                t.setType(jsonObject.getIntValue("type"));
			if (jsonObject.containsKey("tabtype"))
				t.setType(jsonObject.getIntValue("tabtype"));
			if (jsonObject.containsKey("jumpid"))
				t.setType(jsonObject.getIntValue("jumpid"));
            // Scale type 2001 in BackgroundInfo, 2002 here. "video_url" is read after "videourl"
            // and wins.
            if (jsonObject.containsKey("imgurl"))
                t.setImageUrl(jsonObject.getString("imgurl"), 2002, true);
	        if (jsonObject.containsKey("videourl"))
		        t.setVideoUrl(jsonObject.getString("videourl"));
	        if (jsonObject.containsKey("video_url"))
		        t.setVideoUrl(jsonObject.getString("video_url"));
	        if (jsonObject.containsKey("content"))
		        t.setContent(jsonObject.getString("content"));
	        // Must run before the downloadurl block, because that block compares against
	        // getFileSizes; without it the size is 0 and any current size counts as finished.
	        if(jsonObject.containsKey("filesizes"))
	        	t.setFileSizes(jsonObject.getFloatValue("filesizes"));
	        if(jsonObject.containsKey("downloadurl")){
	        	// A URL shorter than 24 characters makes substring throw. The outer catch then
	        	// skips the rest, including sublist.
	        	int tmpNameIndex = jsonObject.getString("downloadurl").length();
	        	// the last 24 characters of the url serve as the local file name
	        	DownloadJobInfo child = new DownloadJobInfo("", FileManager.getExTmpVideoDirPath(), jsonObject.getString("downloadurl"), jsonObject.getString("downloadurl").substring(tmpNameIndex-24, tmpNameIndex), null);
	        	// For example, with filesizes 12.5 and a current size of 12.5 or more, the job is
	        	// marked Finish.
	        	if(child.getCurSize() >= t.getFileSizes())
	        		child.setStatus(DownloadJobInfo.JobStatus.Finish);
	        	t.setDownloadFile(child);
	        }
	        if(jsonObject.containsKey("sublist")){
	        	List<CategoryInfo> liInfos = new ArrayList<CategoryInfo>();
	        	JSONArray arrays = jsonObject.getJSONArray("sublist");
	        	for(int i = 0 ; i < arrays.size() ; i++){
	        		CategoryInfo info = new CategoryInfo();
	        		CategoryInfo.parser(arrays.getString(i), info);
			        // Applied after CategoryInfo.parser, so 2005 overrides whatever scale type the
			        // sub-entry's own parse set.
			        info.setScaleType(2005);
	        		liInfos.add(info);
	        	}
	        	t.setSubList(liInfos);
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True even when an exception was printed part way through.
        return true;
    }
	/**
	 * Named codes for picture (1) and video (2).
	 */
	public interface TrainingMediaType{
		public final static int Picture = 1;
		public final static int Video = 2;
	}
}
