/*
 * Road unit key with cell and uid as strings. CldSapKRti.getRoadTmcImg sends each one as a cell
 * and uid pair.
 */
package com.belbetra.ols.module.rti.bean;

/**
 * 道路单元：网格号与道路ID
 */
public class CldCellUidBean {
	public String cell;
	public String uid;
}
