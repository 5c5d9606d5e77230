/*
 * Collects up to two image URLs from a JSON object's two image keys into the caller's list, adding
 * only values that Validator accepts.
 */
package com.library.image;

import com.alibaba.fastjson.JSONObject;
import com.library.util.Validator;

import java.util.List;

public class ImageUrlParser {

	static final String KeyImageUrl1 = "pt_image";
	static final String KeyImageUrl2 = "br_image";
	static final String TAG = ImageUrlParser.class.getSimpleName();
	public static boolean parser(JSONObject json,List<String> urls){
		if(json == null) return false;
		if(urls == null) return false;
		try
		{ 
			String url = json.getString(KeyImageUrl1);
			if(Validator.isEffective(url))
			urls.add(url);
		}catch(Exception e){
		}
		try{ 
			String url = json.getString(KeyImageUrl2);
			if(Validator.isEffective(url))
				urls.add(url);
			// The result reflects only the second read: true when it did not throw, whether or not
			// the first key gave a URL.
			return true;
			}catch(Exception e){
		}
		return false;
	}
	
}
