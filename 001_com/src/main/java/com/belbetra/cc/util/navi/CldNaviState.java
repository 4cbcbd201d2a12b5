package com.belbetra.cc.util.navi;

/**
 *<table border="1" cellspacing="0" cellpadding="0" width="690px">
 *<tr><th>类或者接口:</th><td>CldNaviState </td></tr> 
 *<tr><th>说明:</th><td>  <div>导航状态定义 </div></td></tr>
 *</table>  
 */
public class CldNaviState {
	/**
	 * 未引导状态
	 */
	public static final int NS_NONE = 0;
	
	/**
	 * 简单路线概览状态。
	 */
    public static final int NS_TRAVEL_SIMPLE = 1;
    
    /**
     * 普通路线概览状态
     */
    public static final int NS_TRAVEL_NORMAL = 2;
    
    
    /**
     * 简单引导状态
     */
    public static final int NS_NAVI_SIMPLE = 3;
	    
    /**
     * 普通引导状态
     */
    public static final int NS_NAVI_NORMAL = 4;
	    
  
}
