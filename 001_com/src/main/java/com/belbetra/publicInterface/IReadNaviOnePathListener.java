package com.belbetra.publicInterface;

/**
 * Implementations are registered through ReadNaviOnePathHelper, which keeps only the latest one.
 */
public interface IReadNaviOnePathListener {

	/**
	 * @Title: readNaviOnePath
	 * @Reutrn: String 
	 */
	public String readNaviOnePath();
}
