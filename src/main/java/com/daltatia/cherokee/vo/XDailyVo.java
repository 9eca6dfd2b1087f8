/*
 * Holds daily figures: the average days and offer counts as boxed Integers, and the average cost
 * and total retail as text. It has no status fields.
 */
package com.daltatia.cherokee.vo;

public class XDailyVo {
	private Integer averageDaysCount;
	private Integer offerCount;
	private String averageCostCount;
	private String totalRetail;

	public String getTotalRetail() {
		return totalRetail;
	}

	public void setTotalRetail(String totalRetail) {
		this.totalRetail = totalRetail;
	}

	public String getAverageCostCount() {
		return averageCostCount;
	}

	public void setAverageCostCount(String averageCostCount) {
		this.averageCostCount = averageCostCount;
	}

	/**
	 * Boxed and possibly null, so check it before unboxing into int.
	 */
	public Integer getAverageDaysCount() {
		return averageDaysCount;
	}

	public void setAverageDaysCount(Integer averageDaysCount) {
		this.averageDaysCount = averageDaysCount;
	}

	public Integer getOfferCount() {
		return offerCount;
	}

	public void setOfferCount(Integer offerCount) {
		this.offerCount = offerCount;
	}

}
