/*
 * Holds dashboard figures without status fields. Totals, vehicle and other cost, and the cost and
 * mileage averages are text; the sell, sold, day and image figures are boxed Integers.
 */
package com.daltatia.cherokee.vo;

public class XDashboardVo {
	private String totalCost;
	private String totalProfit;
	private String totalRetail;
	private String totalDeal;
	private Integer sellCount;
	private Integer soldCount;
	private Integer averageDaysCount;
	private Integer averageImageCount;
	private String averageCostCount;
	private String averageMileageCount;
	private String vehicleCost;
	private String otherCost;

	/**
	 * Text values are stored and returned unchanged, so any arithmetic needs parsing first. A null
	 * means the value was never set.
	 */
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

	public String getTotalDeal() {
		return totalDeal;
	}

	public void setTotalDeal(String totalDeal) {
		this.totalDeal = totalDeal;
	}

	/**
	 * Integer fields may be null. Unboxing a null into int throws NullPointerException, so check
	 * them before using them in arithmetic.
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

	public Integer getAverageDaysCount() {
		return averageDaysCount;
	}

	public void setAverageDaysCount(Integer averageDaysCount) {
		this.averageDaysCount = averageDaysCount;
	}

	/**
	 * Unlike averageCostCount and averageMileageCount, this average is an Integer, so it cannot
	 * hold a fraction.
	 */
	public Integer getAverageImageCount() {
		return averageImageCount;
	}

	public void setAverageImageCount(Integer averageImageCount) {
		this.averageImageCount = averageImageCount;
	}

	public String getAverageCostCount() {
		return averageCostCount;
	}

	public void setAverageCostCount(String averageCostCount) {
		this.averageCostCount = averageCostCount;
	}

	public String getAverageMileageCount() {
		return averageMileageCount;
	}

	public void setAverageMileageCount(String averageMileageCount) {
		this.averageMileageCount = averageMileageCount;
	}

	/**
	 * vehicleCost and otherCost are separate text fields. Nothing here ties them to totalCost, so
	 * a caller who wants a sum must compute it.
	 */
	public String getVehicleCost() {
		return vehicleCost;
	}

	public void setVehicleCost(String vehicleCost) {
		this.vehicleCost = vehicleCost;
	}

	public String getOtherCost() {
		return otherCost;
	}

	public void setOtherCost(String otherCost) {
		this.otherCost = otherCost;
	}

}
