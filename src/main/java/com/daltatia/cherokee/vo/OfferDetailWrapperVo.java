/*
 * Pairs one OfferDetailVo, which is null until set, with the ResultVo result fields.
 */
package com.daltatia.cherokee.vo;

public class OfferDetailWrapperVo extends ResultVo {

	OfferDetailVo offerDetailVo;

	public OfferDetailVo getOfferDetailVo() {
		return offerDetailVo;
	}

	public void setOfferDetailVo(OfferDetailVo offerDetailVo) {
		this.offerDetailVo = offerDetailVo;
	}

}
