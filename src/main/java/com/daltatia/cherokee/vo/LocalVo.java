/*
 * Holds the province and city names with their ids, all as strings, unlike LocationVo, which keeps
 * ids as Integer; fields start null and the setters assign them without any check.
 */
package com.daltatia.cherokee.vo;

/**
 * The located province and city with their ids, kept as JSON in the preferences.
 */
public class LocalVo {

	private String provinceName;
	private String provinceId;
	private String cityName;
	private String cityId;

	public String getProvinceName() {
		return provinceName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
