package com.daltatia.cherokee.vo;

import java.util.List;

public class ReportsOperateWrapperVo {

	private List<ReportsOperateVo> reportsOperateVos;

	/**
	 * A null list and an empty list both count as no items.
	 */
	public boolean hasItem() {
		return reportsOperateVos != null && !reportsOperateVos.isEmpty();
	}

	public List<ReportsOperateVo> getReportsOperateVos() {
		return reportsOperateVos;
	}
}
