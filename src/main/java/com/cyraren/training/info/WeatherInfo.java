/*
 * Holds one weather record parsed from fastjson text and, under a list key, a nested list of
 * further records built by the same parser. The static parser fills an existing instance in place.
 * It sets the base fields through BaseInfo.parser, then each weather key that is present, then
 * parses each list element into a fresh WeatherInfo. Last, it recurses into a data object with the
 * same target, so values found under data overwrite the top-level ones.
 */
package com.cyraren.training.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class WeatherInfo extends ImageAble {
	String city;
	String wind;
	String windlevel;
	String weekly;
	String date;
	String temp;
	String pm25;
	String temperature;
	String weather;
	/**
	 * Child records, each filled by a recursive parser call; the whole list is replaced whenever a
	 * list key is parsed.
	 */
	List<WeatherInfo> list;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<WeatherInfo> getList() {
		return list;
	}

	public void setList(List<WeatherInfo> list) {
		this.list = list;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getWindlevel() {
		return windlevel;
	}

	public void setWindlevel(String windlevel) {
		this.windlevel = windlevel;
	}

	public String getWeekly() {
		return weekly;
	}

	public void setWeekly(String weekly) {
		this.weekly = weekly;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	/**
	 * Returns false only for a null json or info. Once parsing starts it returns true even when an
	 * exception is caught and printed, so the result can't reveal malformed text. Keys absent from
	 * the JSON leave the existing field values untouched.
	 */
	public static boolean parser(String json, WeatherInfo info) {
		if (json == null || info == null)
			return false;
		try {
			BaseInfo.parser(json, info);
			JSONObject jObject = JSONObject.parseObject(json);
			// 图片路径
			if (jObject.containsKey("imgurl"))
				info.setImageUrl(jObject.getString("imgurl"), 2002, true);
			// temp is first taken from temperature and then overwritten by temp when both exist:
			// {"temperature":"20","temp":"18"} gives temp 18 and temperature 20.
			if (jObject.containsKey("temperature")) {
				info.setTemp(jObject.getString("temperature"));
			}
			if (jObject.containsKey("temp")) {
				info.setTemp(jObject.getString("temp"));
			}
			if (jObject.containsKey("wind")) {
				info.setWind(jObject.getString("wind"));
			}
			if (jObject.containsKey("windlevel")) {
				info.setWindlevel(jObject.getString("windlevel"));
			}
			if (jObject.containsKey("weekly")) {
				info.setWeekly(jObject.getString("weekly"));
			}
			if (jObject.containsKey("date")) {
				info.setDate(jObject.getString("date"));
			}
			if (jObject.containsKey("pm25")) {
				info.setPm25(jObject.getString("pm25"));
			}
			if (jObject.containsKey("weather")) {
				info.setWeather(jObject.getString("weather"));
			}
			if (jObject.containsKey("temperature")) {
				info.setTemperature(jObject.getString("temperature"));
			}
			if (jObject.containsKey("city")) {
				info.setCity(jObject.getString("city"));
			}
			if (jObject.containsKey("list")) {
				JSONArray jArray = jObject.getJSONArray("list");
				List<WeatherInfo> infos = new ArrayList<WeatherInfo>();
				for (int i = 0; i < jArray.size(); i++) {
					WeatherInfo temInfo = new WeatherInfo();
					// The child's return value is ignored, so a malformed element still adds a
					// record holding whatever fields were set before its parse failed.
					parser(jArray.getString(i), temInfo);
					infos.add(temInfo);
				}
				info.setList(infos);
			}
			// 更一层
			if (jObject.containsKey("data")) {
				parser(jObject.getString("data"), info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}
