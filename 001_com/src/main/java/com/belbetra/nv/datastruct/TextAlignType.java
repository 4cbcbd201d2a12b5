/*
 * The flags are distinct powers of two so they can be OR-ed: Align_HoriCenter | Align_VeriCenter
 * gives 3, and Default sets none.
 */
package com.belbetra.nv.datastruct;

public class TextAlignType {
	
    public static final int Default = 0;
	public static final int Align_HoriCenter = 1;
	public static final int Align_VeriCenter = 2;    
	public static final int Align_HoriRight  = 4;
	public static final int Align_VeriBottom = 8;	
	public static final int Align_MultiLine = 16;
}
