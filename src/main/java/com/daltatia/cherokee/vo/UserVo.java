/*
 * Extends ResultVo with the login token and the company and contact details, readable only through
 * getters, so values come in by reflection.
 */
package com.daltatia.cherokee.vo;

/**
 * Reply of the login and "my" requests.
 */
public class UserVo extends ResultVo {

	private String token;
	private String companyNo;
	private String username;
	private String linkMan;
	private String linkPhone;
	private String qrcode;

	public String getToken() {
		return token;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public String getUsername() {
		return username;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public String getQrcode() {
		return qrcode;
	}
}
