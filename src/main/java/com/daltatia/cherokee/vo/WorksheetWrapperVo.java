/*
 * Wraps one page of WorksheetVo entries with its page number and the total page count, plus the
 * ResultVo status fields.
 */
package com.daltatia.cherokee.vo;

import java.util.List;

public class WorksheetWrapperVo extends ResultVo {

	private List<WorksheetVo> object;
	private Integer pageNo;
	private Integer totalPageNo;

	/**
	 * Returns false for a null list or an empty one; getWorksheetVos itself may still return null.
	 */
	public boolean hasWorksheet() {
		return object != null && !object.isEmpty();
	}

	public List<WorksheetVo> getWorksheetVos() {
		return object;
	}

	public void setWorksheetVos(List<WorksheetVo> worksheetVos) {
		this.object = worksheetVos;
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
