/*
 * A plain holder of one cost line, with no logic. Screens read the display fields through the
 * getters and set the ids before the entry is sent. Because the field names are the keys, renaming
 * a field changes what is sent.
 */
package com.daltatia.cherokee.vo;

/**
 * One cost entry of an offer. The field names are the JSON keys that ParamsUtil.costInfoTrans
 * turns into request parameters; costAmount is whole yuan.
 */
public class CostInfoVo {

	/**
	 * The ids are boxed Integers, so a missing one stays null rather than becoming 0.
	 */
	private Integer costInfoId;
	/**
	 * offerId, categoryId and vendorId have setters but no getters; callers write them, and they
	 * are read by field name.
	 */
	private Integer offerId;
	private String categoryId;
	private String categoryName;
	private String vendorId;
	private String vendorName;
	private String invoiceDate;
	/**
	 * The amount is kept as text, so nothing here parses or rounds it.
	 */
	private String costAmount;
	private String comment;

	public Integer getCostInfoId() {
		return costInfoId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getVendorName() {
		return vendorName;
	}

	public String getInvoiceDate() {
		return invoiceDate;
	}

	public String getCostAmount() {
		return costAmount;
	}

	public String getComment() {
		return comment;
	}

	public void setOfferId(Integer offerId) {
		this.offerId = offerId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public void setCostAmount(String costAmount) {
		this.costAmount = costAmount;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
