/*
 * Getter-only holder for one report row, with no setters or constructor, so values come in by
 * reflection. Every value, even the count and the average days, is already text, so a view can
 * show it without formatting, but any arithmetic needs parsing first.
 */
package com.daltatia.cherokee.vo;

/**
 * One row of a report, as display texts.
 */
public class OfferDataVo {

	private String make;
	private String model;
	private String type;
	private String item;
	/**
	 * count is a string like the rest, so summing rows means parsing each one.
	 */
	private String count;
	private String averageDays;
	private String averageProfitView;
	private String averageCostView;
	private String averageDealView;
	private String averageRetailView;
	private String averageDiscountView;
	private String averageMarkupView;

	public String getMake() {
		return make;
	}

	public String getModel() {
		return model;
	}

	public String getType() {
		return type;
	}

	public String getItem() {
		return item;
	}

	public String getCount() {
		return count;
	}

	public String getAverageDays() {
		return averageDays;
	}

	public String getAverageProfitView() {
		return averageProfitView;
	}

	public String getAverageCostView() {
		return averageCostView;
	}

	public String getAverageDealView() {
		return averageDealView;
	}

	public String getAverageRetailView() {
		return averageRetailView;
	}

	public String getAverageDiscountView() {
		return averageDiscountView;
	}

	public String getAverageMarkupView() {
		return averageMarkupView;
	}
}
