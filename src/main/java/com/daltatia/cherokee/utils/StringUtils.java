package com.daltatia.cherokee.utils;

public class StringUtils {

	/**
	 * True when the string is non-null and holds at least one non-whitespace character.
	 */
	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}
}
