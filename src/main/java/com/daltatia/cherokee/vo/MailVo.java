/*
 * Read-only holder for one mail, with getters only, so its values come in by reflection. mailType
 * and status are primitive ints, so a missing value reads as 0 rather than null; price and mileage
 * are kept as text.
 */
package com.daltatia.cherokee.vo;

/**
 * A site mail. mailType indexes the mail type names; status 1 is unread.
 */
public class MailVo {

	private Integer mailId;
	private String title;
	private String name;
	private int mailType;
	private String time;
	private int status;
	private String phone;
	private String price;
	private String mileage;
	private String message;

	public Integer getMailId() {
		return mailId;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public int getMailType() {
		return mailType;
	}

	public String getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}

	public String getPhone() {
		return phone;
	}

	public String getPrice() {
		return price;
	}

	public String getMileage() {
		return mileage;
	}

	public String getMessage() {
		return message;
	}
}
