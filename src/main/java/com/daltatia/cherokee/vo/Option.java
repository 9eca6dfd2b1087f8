package com.daltatia.cherokee.vo;

/**
 * A generic list entry: the name shown and the value (usually an id) sent back.
 */
public class Option {

	private String name;
	private String value;
	private String group;
	private String black;

	public Option() {
	}

	public Option(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getGroup() {
		return group;
	}

	public String getBlack() {
		return black;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
