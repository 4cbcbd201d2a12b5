/*
 * Keeps a single static IReadNaviOnePathListener that any caller can register and later read back.
 */
package com.belbetra.custom;

import com.belbetra.publicInterface.IReadNaviOnePathListener;

/**
 * @ClassName: ReadNaviOnePathHelper
 * @Description: 设定监听器
 */

public class ReadNaviOnePathHelper {

	/**
	 * Stays null until setListener runs, and each later call replaces the stored listener.
	 */
	private static IReadNaviOnePathListener listener = null;
	public static void setListener(IReadNaviOnePathListener readNaviOnePathListener){
		listener = readNaviOnePathListener;
	}
	public static IReadNaviOnePathListener getListener(){
		return listener;
	}
	
}
