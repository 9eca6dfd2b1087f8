/*
 * Wraps a single WorksheetVo, exposed through worksheet accessors although the field is named
 * object.
 */
package com.daltatia.cherokee.vo;

public class WorksheetDetailWrapperVo extends ResultVo {

	WorksheetVo object;

	public WorksheetVo getWorksheetVo() {
		return object;
	}

	public void setWorksheetVo(WorksheetVo worksheetVo) {
		this.object = worksheetVo;
	}

}
