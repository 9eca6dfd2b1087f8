/*
 * Plain holder for a customer's display name and numeric id; both stay null until set through the
 * setters.
 */
package com.daltatia.cherokee.vo;

/**
 * The customer preset in the deal form.
 */
public class CustomerVo {

	private String name;
	private Integer customerId;

	public String getName() {
		return name;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}
}
