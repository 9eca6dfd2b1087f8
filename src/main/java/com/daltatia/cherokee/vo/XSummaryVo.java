/*
 * Holds summary figures: the offer and sold counts as boxed Integers and the deal and profit
 * totals as text, with no status fields.
 */
package com.daltatia.cherokee.vo;

public class XSummaryVo {
	private Integer offerCount;
	private Integer soldCount;
	private String totalDeal;
	private String totalProfit;

	/**
	 * Counts may be null, so check them before unboxing into int.
	 */
	public Integer getOfferCount() {
		return offerCount;
	}

	public void setOfferCount(Integer offerCount) {
		this.offerCount = offerCount;
	}

	public Integer getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(Integer soldCount) {
		this.soldCount = soldCount;
	}

	public String getTotalDeal() {
		return totalDeal;
	}

	public void setTotalDeal(String totalDeal) {
		this.totalDeal = totalDeal;
	}

	public String getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(String totalProfit) {
		this.totalProfit = totalProfit;
	}

}
