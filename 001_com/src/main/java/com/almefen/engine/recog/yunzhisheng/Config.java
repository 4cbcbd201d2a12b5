/*
 * Holds the app key and secret as public string constants.
 */
package com.almefen.engine.recog.yunzhisheng;

public class Config {
	public static final String appKey = "YOUR_APP_KEY";
	public static final String secret = "YOUR_APP_SECRET";
}
