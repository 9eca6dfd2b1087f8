/*
 * Pairs one LeadVo, which is null until set, with the ResultVo result fields.
 */
package com.daltatia.cherokee.vo;

public class LeadDetailWrapperVo extends ResultVo {

	LeadVo object;

	public LeadVo getLeadVo() {
		return object;
	}

	public void setLeadVo(LeadVo leadVo) {
		this.object = leadVo;
	}

}
