/*
 * Wraps one XSummaryVo with the ResultVo status fields; hasXSummary is true whenever that value is
 * non-null.
 */
package com.daltatia.cherokee.vo;

public class XSummaryWrapperVo extends ResultVo {

	private XSummaryVo object;

	public boolean hasXSummary() {
		return object != null;
	}

	public XSummaryVo getSummaryVo() {
		return object;
	}

	public void setSummaryVo(XSummaryVo summaryVo) {
		this.object = summaryVo;
	}

}
