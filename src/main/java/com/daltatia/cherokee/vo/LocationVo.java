/*
 * Holds a province and a city as id and name pairs, the ids as Integer so an unset one stays null
 * rather than zero; the setters assign without checks.
 */
package com.daltatia.cherokee.vo;

/**
 * The province and city preset in the location spinners.
 */
public class LocationVo {

	private Integer provinceId;
	private String provinceName;
	private Integer cityId;
	private String cityName;

	public Integer getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public Integer getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setProvinceId(Integer provinceId) {
		this.provinceId = provinceId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
