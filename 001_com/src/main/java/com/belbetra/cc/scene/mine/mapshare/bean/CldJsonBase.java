/*
 * Common response fields for the share-map beans: error message, error code, encrypt flag.
 */
package com.belbetra.cc.scene.mine.mapshare.bean;

public class CldJsonBase {

	public String errmsg;
	public int errcode;
	public int encrypt;
	
}
