/*
 * Wraps one XDailyVo with the ResultVo status fields; hasXDaily only checks that the value is
 * non-null.
 */
package com.daltatia.cherokee.vo;

public class XDailyWrapperVo extends ResultVo {

	private XDailyVo object;

	public boolean hasXDaily() {
		return object != null;
	}

	public XDailyVo getDailyVo() {
		return object;
	}

	public void setDailyVo(XDailyVo dailyVo) {
		this.object = dailyVo;
	}

}
