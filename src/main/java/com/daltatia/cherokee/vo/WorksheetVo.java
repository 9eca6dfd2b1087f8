/*
 * Mutable holder for a deal order, from its offer and mail links through prices and payment type
 * to costs and fee settings. Most fields have both a getter and a setter. orderId, title, status,
 * offerStockNo, totalCost, vehicleCost and settingsVos are read-only and come in by reflection,
 * while salesmanId can be set but not read.
 */
package com.daltatia.cherokee.vo;

import java.util.List;

/**
 * A deal order. The field names are the JSON keys that ParamsUtil.orderTrans turns into request
 * parameters, so the deal date is kept in dealTime behind getDealDate/setDealDate. Ids and amounts
 * are strings; status is "0" pending, "1" closed, "2" revoked.
 */
public class WorksheetVo {

	private Integer orderId;
	private String title;
	private String status;
	private String offerId;
	private String offerStockNo;
	private String mailId;
	private String mailName;
	private String dealTime;
	private String salesman;
	private String salesmanId;
	/**
	 * Prices stay strings, so any arithmetic on them needs parsing and cannot work on empty text.
	 */
	private String dealPrice;
	private String tradePrice;
	private String loanPrice;
	private String payTypeId;
	private String payTypeName;
	private String totalCost;
	private String vehicleCost;
	/**
	 * There is no setter, so the fee list is filled only by reflection and may be null when
	 * absent.
	 */
	private List<SettingsVo> settingsVos;

	public Integer getOrderId() {
		return orderId;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public String getOfferStockNo() {
		return offerStockNo;
	}

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getMailName() {
		return mailName;
	}

	public void setMailName(String mailName) {
		this.mailName = mailName;
	}

	/**
	 * The date accessors read and write dealTime directly, with no parsing or format check.
	 */
	public String getDealDate() {
		return dealTime;
	}

	public void setDealDate(String dealDate) {
		this.dealTime = dealDate;
	}

	public String getSalesman() {
		return salesman;
	}

	public void setSalesman(String salesman) {
		this.salesman = salesman;
	}

	/**
	 * With no getter, salesmanId leaves the object only through its field, set alongside salesman.
	 */
	public void setSalesmanId(String salesmanId) {
		this.salesmanId = salesmanId;
	}

	public String getDealPrice() {
		return dealPrice;
	}

	public void setDealPrice(String dealPrice) {
		this.dealPrice = dealPrice;
	}

	public String getTradePrice() {
		return tradePrice;
	}

	public void setTradePrice(String tradePrice) {
		this.tradePrice = tradePrice;
	}

	public String getLoanPrice() {
		return loanPrice;
	}

	public void setLoanPrice(String loanPrice) {
		this.loanPrice = loanPrice;
	}

	public String getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public String getVehicleCost() {
		return vehicleCost;
	}

	public List<SettingsVo> getSettingsVos() {
		return settingsVos;
	}
}
