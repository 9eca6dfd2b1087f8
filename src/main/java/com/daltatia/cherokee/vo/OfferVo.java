/*
 * Holds one row of an offer list: the id and status as Integer, and every price, date, mileage and
 * count as display text. Only offerId, title and stockNo have setters, so the other fields come in
 * by reflection, and an offer built by hand carries just those three.
 */
package com.daltatia.cherokee.vo;

/**
 * One row of an offer list. status is the OfferHelper.OFFER_STATUS ordinal.
 */
public class OfferVo {

	private Integer offerId;
	/**
	 * Integer rather than int, so a missing status is null and has to be checked before it is used
	 * as an ordinal.
	 */
	private Integer status;
	private String title;
	private String retail;
	private String deal;
	private String licenceDate;
	private String mileage;
	private String mileageUnit;
	private String color;
	private String location;
	private String imagePath;
	/**
	 * imageCount is text, not a number, so comparing it needs parsing first.
	 */
	private String imageCount;
	private String companyNo;
	private String dayNum;
	private String saleTime;
	private String stockNo;

	public Integer getOfferId() {
		return offerId;
	}

	public Integer getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getRetail() {
		return retail;
	}

	public String getDeal() {
		return deal;
	}

	public String getLicenceDate() {
		return licenceDate;
	}

	public String getMileage() {
		return mileage;
	}

	public String getMileageUnit() {
		return mileageUnit;
	}

	public String getColor() {
		return color;
	}

	public String getLocation() {
		return location;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getImageCount() {
		return imageCount;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public String getDayNum() {
		return dayNum;
	}

	public String getSaleTime() {
		return saleTime;
	}

	public String getStockNo() {
		return stockNo;
	}

	public void setOfferId(Integer offerId) {
		this.offerId = offerId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStockNo(String stockNo) {
		this.stockNo = stockNo;
	}
}
