/*
 * Compile-time switches for debug mode and developer mode.
 */
package com.selvenia.mobilephonemanagementcar.data;

public class TXConstants {

	/**
	 * 是否为调试模式
	 */
	public static final boolean DEBUG = true;

	/**
	 * 开发者模式
	 */
	public static final boolean DEVELOPER_MODE = false;
}
