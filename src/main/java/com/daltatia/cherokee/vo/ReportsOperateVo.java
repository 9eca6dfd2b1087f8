/*
 * Carries report figures: cost, profit, retail and deal totals as text, sell and sold counts, and
 * the ltime and htime strings. It has no status fields because it does not extend ResultVo.
 */
package com.daltatia.cherokee.vo;

import java.io.Serializable;

public class ReportsOperateVo implements Serializable {
	/**
	 * If fields are added or removed but this id stays the same, old serialized data still loads,
	 * and fields missing from it take default values.
	 */
	private static final long serialVersionUID = 622144883410150154L;

	private String totalCost;
	private String totalProfit;
	private String totalRetail;
	private Integer sellCount;
	private Integer soldCount;
	private String ltime;
	private String htime;
	private String totalDeal;

	public String getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	public String getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(String totalProfit) {
		this.totalProfit = totalProfit;
	}

	public String getTotalRetail() {
		return totalRetail;
	}

	public void setTotalRetail(String totalRetail) {
		this.totalRetail = totalRetail;
	}

	/**
	 * Counts are boxed Integers and may be null, so unboxing them into int without a check throws
	 * NullPointerException.
	 */
	public Integer getSellCount() {
		return sellCount;
	}

	public void setSellCount(Integer sellCount) {
		this.sellCount = sellCount;
	}

	public Integer getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(Integer soldCount) {
		this.soldCount = soldCount;
	}

	public String getLtime() {
		return ltime;
	}

	public void setLtime(String ltime) {
		this.ltime = ltime;
	}

	public String getHtime() {
		return htime;
	}

	public void setHtime(String htime) {
		this.htime = htime;
	}

	public String getTotalDeal() {
		return totalDeal;
	}

	public void setTotalDeal(String totalDeal) {
		this.totalDeal = totalDeal;
	}

}
