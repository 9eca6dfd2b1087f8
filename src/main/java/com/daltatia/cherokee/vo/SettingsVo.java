package com.daltatia.cherokee.vo;

/**
 * A deal fee setting: a fixed amount or a rate, per useRate.
 */
public class SettingsVo {

	private String settingsId;
	private String name;
	private String value;
	private String useRate;

	/**
	 * True for a percentage fee (useRate "1"), false for a fixed amount.
	 */
	public boolean isUseRate() {
		return "1".equals(useRate);
	}

	public String getSettingsId() {
		return settingsId;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getUseRate() {
		return useRate;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
