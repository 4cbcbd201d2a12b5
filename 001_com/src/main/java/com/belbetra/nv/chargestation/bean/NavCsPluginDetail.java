/*
 * Holds six public String fields as plain mutable data, with no behaviour.
 */
package com.belbetra.nv.chargestation.bean;

public class NavCsPluginDetail {
	
	public	String	FullName;
    public	String	Address;
    public String	SalTelNo;
    public	String	AfterSalTelNo;
    public	String	Mail;
    public	String	Others;
}
