/*
 * Wraps a list of SettingsVo with the ResultVo status fields.
 */
package com.daltatia.cherokee.vo;

import java.util.List;

public class SettingsWrapperVo extends ResultVo {

	private List<SettingsVo> settingVos;

	/**
	 * False for both a null list and an empty one, so callers can test once before iterating.
	 */
	public boolean hasSettings() {
		return settingVos != null && !settingVos.isEmpty();
	}

	public List<SettingsVo> getSettingVos() {
		return settingVos;
	}

	public void setSettingVos(List<SettingsVo> settingVos) {
		this.settingVos = settingVos;
	}

}
