/*
 * Holds a version-state reply: an error code, a message, and free, paid and valid flags stored as
 * ints.
 */
package com.belbetra.cc.util;

import java.io.Serializable;

public class VersionState implements Serializable {
	private static final long serialVersionUID = 5653869755914757813L;
	public int errcode;
	public String errmsg;
	public Data data;
	
	public class Data{
		public int isfree;
		public int ispay;
		public int isvalid;
	
	}
}
