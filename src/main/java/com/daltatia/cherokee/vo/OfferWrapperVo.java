package com.daltatia.cherokee.vo;

import java.util.List;

/**
 * Reply of the offer list requests: one page of offers and the total count of matching offers.
 */
public class OfferWrapperVo {

	private List<OfferVo> offerVos;

	private Integer total;

	/**
	 * A null list and an empty list both count as no offers.
	 */
	public boolean hasOffer() {
		return offerVos != null && !offerVos.isEmpty();
	}

	public List<OfferVo> getOfferVos() {
		return offerVos;
	}

	public Integer getTotal() {
		return total;
	}
}
