/*
 * Holds nine difference values as text, in three groups of h, a and l under the prefixes w, r and
 * m, together with the status fields from ResultVo.
 */
package com.daltatia.cherokee.vo;

import java.io.Serializable;

public class PricingToolVo extends ResultVo implements Serializable {
	/**
	 * A fixed id keeps serialized forms compatible while the fields stay the same. ResultVo is not
	 * Serializable, so status, errocode and errorMsg are not written, and they come back null
	 * after deserialization.
	 */
	private static final long serialVersionUID = -9073728535153898011L;

	// 高位差
	private String w_h_td;
	// 车均差
	private String w_a_td;
	// 低位差
	private String w_l_td;
	// 高位差
	private String r_h_td;
	// 零售车均差
	private String r_a_td;
	// 低位差
	private String r_l_td;
	// 高位差
	private String m_h_td;
	// 中间车均差
	private String m_a_td;
	// 低位差
	private String m_l_td;

	/**
	 * Each getter returns the stored text unchanged, with no parsing, and returns null if the
	 * value was never set.
	 */
	public String getW_h_td() {
		return w_h_td;
	}

	public void setW_h_td(String w_h_td) {
		this.w_h_td = w_h_td;
	}

	public String getW_a_td() {
		return w_a_td;
	}

	public void setW_a_td(String w_a_td) {
		this.w_a_td = w_a_td;
	}

	public String getW_l_td() {
		return w_l_td;
	}

	public void setW_l_td(String w_l_td) {
		this.w_l_td = w_l_td;
	}

	public String getR_h_td() {
		return r_h_td;
	}

	public void setR_h_td(String r_h_td) {
		this.r_h_td = r_h_td;
	}

	public String getR_a_td() {
		return r_a_td;
	}

	public void setR_a_td(String r_a_td) {
		this.r_a_td = r_a_td;
	}

	public String getR_l_td() {
		return r_l_td;
	}

	public void setR_l_td(String r_l_td) {
		this.r_l_td = r_l_td;
	}

	public String getM_h_td() {
		return m_h_td;
	}

	public void setM_h_td(String m_h_td) {
		this.m_h_td = m_h_td;
	}

	public String getM_a_td() {
		return m_a_td;
	}

	public void setM_a_td(String m_a_td) {
		this.m_a_td = m_a_td;
	}

	public String getM_l_td() {
		return m_l_td;
	}

	public void setM_l_td(String m_l_td) {
		this.m_l_td = m_l_td;
	}

}
