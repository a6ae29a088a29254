/*
 * Serializable holder for a city's name, its latitude and longitude as strings, and its sort
 * letters. Getters and setters are plain and do no checks.
 */
package com.jalterix.share.bean;

import java.io.Serializable;

//城市：名称、经纬度和拼音首字母
public class CityBean implements Serializable {
	/**
	 * Fixed so serialized copies, such as intent extras, keep matching this class.
	 */
	private static final long serialVersionUID = 1L;

	private String cityName;
	private String lat;
	private String lng;
	private String sortLetters;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
