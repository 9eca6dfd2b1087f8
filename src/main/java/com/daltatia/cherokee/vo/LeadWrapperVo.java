/*
 * Holds one page of LeadVo results with its page number and total page count, alongside the
 * ResultVo fields.
 */
package com.daltatia.cherokee.vo;

import java.util.List;

public class LeadWrapperVo extends ResultVo {

	private List<LeadVo> object;

	private Integer pageNo;
	private Integer totalPageNo;

	/**
	 * Returns false both when the list was never set and when it is empty, so callers need no
	 * separate null check.
	 */
	public boolean hasLead() {
		return object != null && !object.isEmpty();
	}

	public List<LeadVo> getLeadVos() {
		return object;
	}

	public void setLeadVos(List<LeadVo> leadVos) {
		this.object = leadVos;
	}

	public Integer getTotalPageNo() {
		return totalPageNo;
	}

	public void setTotalPageNo(Integer totalPageNo) {
		this.totalPageNo = totalPageNo;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

}
