/*
 * Holds six text values, one for each named social service field, together with the ResultVo
 * status and error fields.
 */
package com.daltatia.cherokee.vo;

public class SocialVo extends ResultVo {

	private String taoche;
	private String renren;
	private String kaixin;
	private String qq;
	private String weibo;
	private String youku;

	/**
	 * Each getter returns the stored string as is, or null when it was never set.
	 */
	public String getTaoche() {
		return taoche;
	}

	public void setTaoche(String taoche) {
		this.taoche = taoche;
	}

	public String getRenren() {
		return renren;
	}

	public void setRenren(String renren) {
		this.renren = renren;
	}

	public String getKaixin() {
		return kaixin;
	}

	public void setKaixin(String kaixin) {
		this.kaixin = kaixin;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getYouku() {
		return youku;
	}

	public void setYouku(String youku) {
		this.youku = youku;
	}

}
