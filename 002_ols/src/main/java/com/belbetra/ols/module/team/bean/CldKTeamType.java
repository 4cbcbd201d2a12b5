package com.belbetra.ols.module.team.bean;

/**
 * Integer constants naming four team types, numbered 1 through 4.
 */
public class CldKTeamType {
	
	public static final int SHARE_TYPE = 1;
	
	public static final int SEARCH_CAR_TYPE = 2;
	
	public static final int FOCUS_TYPE = 3;
	/**1v1*/
	public static final int PEER_TYPE = 4;
	
	
}
