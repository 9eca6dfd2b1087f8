/*
 * A serializable holder of nullable String and Integer criteria fields, each with a plain getter
 * and setter. CriteriaHelper passes it through Gson, which reads and writes the fields by name, so
 * renaming a field changes the JSON keys. Several fields come in pairs whose names start with l
 * and h, such as lprice and hprice, and the field comments describe them as lowest and highest
 * values. getName is the only method that computes anything: it joins the non-empty mmt, price,
 * year and location values with commas.
 */
package com.daltatia.cherokee.utils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CriteriaVo implements Serializable {

	/**
	 * A fixed value keeps Java serialization compatible across builds. Changing it makes instances
	 * serialized earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -5919470008356633490L;

	/**
	 * The fields are public, so callers and Gson can bypass these accessors. Each getter returns
	 * the field exactly as stored, including null.
	 */
	public String getLicenceDateName() {
		return licenceDateName;
	}

	public void setLicenceDateName(String licenceDateName) {
		this.licenceDateName = licenceDateName;
	}

	public String getMileageName() {
		return mileageName;
	}

	public void setMileageName(String mileageName) {
		this.mileageName = mileageName;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getEmissionStandardName() {
		return emissionStandardName;
	}

	public void setEmissionStandardName(String emissionStandardName) {
		this.emissionStandardName = emissionStandardName;
	}

	public String getHmileage() {
		return hmileage;
	}

	/**
	 * Stored as given; nothing here compares it with lmileage.
	 */
	public void setHmileage(String hmileage) {
		this.hmileage = hmileage;
	}

	public String getLmileage() {
		return lmileage;
	}

	/**
	 * Stored as given; nothing here compares it with hmileage.
	 */
	public void setLmileage(String lmileage) {
		this.lmileage = lmileage;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getEmissionStandard() {
		return emissionStandard;
	}

	public void setEmissionStandard(String emissionStandard) {
		this.emissionStandard = emissionStandard;
	}

	public String getProvincephoneName() {
		return provincephoneName;
	}

	public void setProvincephoneName(String provincephoneName) {
		this.provincephoneName = provincephoneName;
	}

	public String getCityphoneName() {
		return cityphoneName;
	}

	public void setCityphoneName(String cityphoneName) {
		this.cityphoneName = cityphoneName;
	}

	/**
	 * Boxed Integer and may be null; unboxing it straight into an int throws NullPointerException.
	 */
	public Integer getVehicleClass() {
		return vehicleClass;
	}

	public void setVehicleClass(Integer vehicleClass) {
		this.vehicleClass = vehicleClass;
	}

	public String getVehicleClassName() {
		return vehicleClassName;
	}

	public void setVehicleClassName(String vehicleClassName) {
		this.vehicleClassName = vehicleClassName;
	}

	public String getPriceName() {
		return priceName;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}

	public String getMakephoneName() {
		return makephoneName;
	}

	public void setMakephoneName(String makephoneName) {
		this.makephoneName = makephoneName;
	}

	public String getModelphoneName() {
		return modelphoneName;
	}

	public void setModelphoneName(String modelphoneName) {
		this.modelphoneName = modelphoneName;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getArrow() {
		return arrow;
	}

	public void setArrow(String arrow) {
		this.arrow = arrow;
	}

	public String getLlicenceDateName() {
		return llicenceDateName;
	}

	public void setLlicenceDateName(String llicenceDateName) {
		this.llicenceDateName = llicenceDateName;
	}

	public String getHlicenceDateName() {
		return hlicenceDateName;
	}

	public void setHlicenceDateName(String hlicenceDateName) {
		this.hlicenceDateName = hlicenceDateName;
	}

	public String getMmt() {
		return mmt;
	}

	public void setMmt(String mmt) {
		this.mmt = mmt;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Boxed and nullable, like every Integer field in this class.
	 */
	public Integer getMakeId() {
		return makeId;
	}

	public void setMakeId(Integer makeId) {
		this.makeId = makeId;
	}

	public Integer getModelId() {
		return modelId;
	}

	public void setModelId(Integer modelId) {
		this.modelId = modelId;
	}

	public Integer getLprice() {
		return lprice;
	}

	/**
	 * Stored as given; nothing here compares it with hprice.
	 */
	public void setLprice(Integer lprice) {
		this.lprice = lprice;
	}

	public Integer getHprice() {
		return hprice;
	}

	/**
	 * Stored as given; nothing here compares it with lprice.
	 */
	public void setHprice(Integer hprice) {
		this.hprice = hprice;
	}

	public Integer getLlicenceDate() {
		return llicenceDate;
	}

	/**
	 * Stored as given; nothing here compares it with hlicenceDate.
	 */
	public void setLlicenceDate(Integer llicenceDate) {
		this.llicenceDate = llicenceDate;
	}

	public Integer getHlicenceDate() {
		return hlicenceDate;
	}

	/**
	 * Stored as given; nothing here compares it with llicenceDate.
	 */
	public void setHlicenceDate(Integer hlicenceDate) {
		this.hlicenceDate = hlicenceDate;
	}

	public Integer getLocationProvince() {
		return locationProvince;
	}

	public void setLocationProvince(Integer locationProvince) {
		this.locationProvince = locationProvince;
	}

	public Integer getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(Integer locationCity) {
		this.locationCity = locationCity;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Builds a display label from four fields in a fixed order: mmt, price, year, location.
	 */
	public String getName() {
		List<String> name = new ArrayList<String>();
		// TextUtils.isEmpty treats null and "" alike, so either value drops the part entirely.
		if (!TextUtils.isEmpty(mmt)) {
			name.add(mmt);
		}
		if (!TextUtils.isEmpty(price)) {
			name.add(price);
		}
		if (!TextUtils.isEmpty(year)) {
			name.add(year);
		}
		if (!TextUtils.isEmpty(location)) {
			name.add(location);
		}

		// Joins with a comma and no space. For mmt "A", price "", year "B" and location null, the
		// result is "A,B". If all four are empty, the result is "".
		return TextUtils.join(",", name.toArray());
	}

	// 上牌年份
	public String licenceDateName;

	// 里程
	public String mileageName;

	// 车辆颜色
	public String colorName;

	// 排放标准
	public String emissionStandardName;

	// 里程(公里)-最大
	public String hmileage;

	// 里程(公里)-最小
	public String lmileage;

	// 车辆颜色
	public String color;

	// 排放标准
	public String emissionStandard;

	// 省份名称-电话端
	public String provincephoneName;

	// 城市名称-电话端
	public String cityphoneName;

	// 车辆级别
	public Integer vehicleClass;

	// 车辆级别
	public String vehicleClassName;

	// 价格(万元)
	public String priceName;

	// 厂商名称-电话端
	public String makephoneName;

	// 车型名称-电话端
	public String modelphoneName;

	// 排序
	public String sortName;

	// 排序
	public String sort;

	// 升序、降序
	public String arrow;

	// 上牌年份
	public String llicenceDateName;

	// 上牌年份
	public String hlicenceDateName;

	// 厂商车型名
	public String mmt;

	// 价格
	public String price;

	// 年份
	public String year;

	// 地区
	public String location;

	// 厂商
	public Integer makeId;

	// 车系
	public Integer modelId;

	// 最低价格
	public Integer lprice;

	// 最高价格
	public Integer hprice;

	// 上牌
	public Integer llicenceDate;

	// 上牌
	public Integer hlicenceDate;

	// 省
	public Integer locationProvince;

	// 市
	public Integer locationCity;

	// 厂商名称
	public String makeName;

	// 车型名称
	public String modelName;

	// 省
	public String provinceName;

	// 市
	public String cityName;

}
