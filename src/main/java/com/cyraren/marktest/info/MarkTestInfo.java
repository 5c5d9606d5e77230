/*
 * A plain data holder for one person's test result row: ten string fields, each with a getter and
 * setter, and no parsing or checks of its own. The no-argument constructor leaves every field
 * null, and the full constructor assigns all ten in the order they are declared. It extends
 * ImageAble, so an instance can be used wherever that type is expected.
 */
package com.cyraren.marktest.info;

import com.library.image.ImageAble;

public class MarkTestInfo extends ImageAble  {
	private String urid;//	用户领取记录主键
	private String totalunit;//		总成绩
	private String totaltime;//		总时间
	private String unittime;//		单圈时间
	private String unit;//		圈数
	private String txgid;//		小组id
	private String name;//		姓名
	private String num;//		排号
	private String url;
	private String sex;
	public MarkTestInfo() {
		super();
	}

	/**
	 * Every parameter is a String, so two arguments passed in the wrong order still compile. The
	 * argument order must match the field order: urid, totalunit, totaltime, unittime, unit,
	 * txgid, name, num, url, sex.
	 */
	public MarkTestInfo(String urid, String totalunit, String totaltime, String unittime, String unit, String txgid, String name, String num, String url, String sex) {
		super();
		this.urid = urid;
		this.totalunit = totalunit;
		this.totaltime = totaltime;
		this.unittime = unittime;
		this.unit = unit;
		this.txgid = txgid;
		this.name = name;
		this.num = num;
		this.url = url;
		this.sex = sex;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrid() {
		return urid;
	}

	public void setUrid(String urid) {
		this.urid = urid;
	}

	public String getTotalunit() {
		return totalunit;
	}

	public void setTotalunit(String totalunit) {
		this.totalunit = totalunit;
	}

	public String getTotaltime() {
		return totaltime;
	}

	public void setTotaltime(String totaltime) {
		this.totaltime = totaltime;
	}

	public String getUnittime() {
		return unittime;
	}

	public void setUnittime(String unittime) {
		this.unittime = unittime;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTxgid() {
		return txgid;
	}

	public void setTxgid(String txgid) {
		this.txgid = txgid;
	}
}
