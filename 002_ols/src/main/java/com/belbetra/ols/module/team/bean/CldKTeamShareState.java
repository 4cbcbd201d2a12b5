package com.belbetra.ols.module.team.bean;

import com.belbetra.ols.sap.parse.CldKBaseParse;

/**
 * Parsed share state: a status plus one reported coordinate pair and its time.
 */
public class CldKTeamShareState extends CldKBaseParse.ProtBase {

	public int status;
	public int reportx;
	public int reporty;
	public int reporttime;
	
}
