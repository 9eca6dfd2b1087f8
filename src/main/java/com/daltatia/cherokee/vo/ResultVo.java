/*
 * Base for responses: a status, an error code and a message, with predicates that compare them to
 * fixed codes.
 */
package com.daltatia.cherokee.vo;

public class ResultVo {

	protected String errocode;
	protected String errorMsg;

	protected String status;

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrocode() {
		return errocode;
	}

	public void setErrocode(String errocode) {
		this.errocode = errocode;
	}

	/**
	 * Puts the literal first, so a null status gives false instead of throwing; the code checks
	 * below work the same way.
	 */
	public boolean isError() {
		return "1".equals(status);
	}

	public boolean isInvalidRole() {
		return "004".equals(errocode);
	}

	public boolean isTokenInvalid() {
		return "002".equals(errocode);
	}

	public boolean isPwdInvalid() {
		return "003".equals(errocode);
	}
}
