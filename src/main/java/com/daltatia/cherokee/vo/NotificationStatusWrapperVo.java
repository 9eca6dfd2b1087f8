package com.daltatia.cherokee.vo;

/**
 * Reply of the push status request: object holds the push on/off flag ("0" = on).
 */
public class NotificationStatusWrapperVo extends ResultVo {

	private String object;

	public String getObject() {
		return object;
	}
}
