/*
 * Carries a list of Option entries alongside the status and error fields inherited from ResultVo.
 */
package com.daltatia.cherokee.vo;

import java.util.List;

public class OptionResultVo extends ResultVo {
	private List<Option> object;

	public List<Option> getOptions() {
		return object;
	}

	public void setOptions(List<Option> options) {
		this.object = options;
	}

}
