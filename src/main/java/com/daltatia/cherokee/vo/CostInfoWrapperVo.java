/*
 * Pairs a list of CostInfoVo items with the ResultVo result fields and keeps the list exactly as
 * it was given.
 */
package com.daltatia.cherokee.vo;

import java.util.List;

public class CostInfoWrapperVo extends ResultVo {

	private List<CostInfoVo> object;


	public List<CostInfoVo> getCostInfoVos() {
		return object;
	}

	public void setCostInfoVos(List<CostInfoVo> object) {
		this.object = object;
	}
	
	
}
