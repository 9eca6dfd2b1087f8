/*
 * Holds one page of OfferDataVo items with its page number and total page count, and does not
 * extend ResultVo, unlike the paged lead and mail wrappers.
 */
package com.daltatia.cherokee.vo;

import java.util.List;

public class OfferReportsWrapperVo {

	private List<OfferDataVo> offerDataVos;

	/**
	 * Both page fields are Integers that start null, so unboxing them before they are set throws.
	 */
	private Integer pageNo;
	private Integer totalPageNo;

	/**
	 * A null list and an empty list both give false.
	 */
	public boolean hasOffer() {
		return offerDataVos != null && !offerDataVos.isEmpty();
	}

	public List<OfferDataVo> getOfferDataVos() {
		return offerDataVos;
	}

	public void setOfferDataVos(List<OfferDataVo> offerDataVos) {
		this.offerDataVos = offerDataVos;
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
