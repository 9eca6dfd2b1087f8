/*
 * Holds one page of MailVo items with its page number and total page count, alongside the ResultVo
 * fields.
 */
package com.daltatia.cherokee.vo;

import java.util.List;

public class MailWrapperVo extends ResultVo {

	private List<MailVo> mailVos;

	private Integer pageNo;
	private Integer totalPageNo;

	/**
	 * Only a list holding at least one entry gives true; a null list and an empty list both give
	 * false.
	 */
	public boolean hasMail() {
		return mailVos != null && !mailVos.isEmpty();
	}

	public List<MailVo> getMailVos() {
		return mailVos;
	}

	public void setMailVos(List<MailVo> mailVos) {
		this.mailVos = mailVos;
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
