/*
 * Holds shared string constants: two app identifiers and the address of a blank image.
 */
package com.daltatia.cherokee.utils;

/**
 * 
 * Function: 常量定义.
 * 
 */
public class Constants {

	public final static String WX_APP_ID = "YOUR_WX_APP_ID";// 微信
	public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";// QQ

	public final static String BLANK_IMG = "http://www.carsite.example/resources/0/images/blank/_BLANK.JPG";

}
