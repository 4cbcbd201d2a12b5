/*
 * Decodes a fixed 16-byte data-segment header: a 4-byte length, a 4-byte identifier, a 2-byte
 * parameter count and 6 reserved bytes. setData copies each field from its offset past in_offset,
 * converting unsigned values via CldSapParser.CldDataUtils so 32-bit values fit in long, and
 * prints rather than throws on failure.
 */
package com.belbetra.ols.tools.base.parse;

import com.belbetra.ols.tools.CldSapParser;

public class ProtUmsaDataHeader {
	// 数据字节长度
	public static final int lenOfClass = 16;
	
	// 数据段的数据长度
	private long ulLen; //4
	// 标识符
	private long uiCode;//4
	// 参数数目
	private int uiCount;//2
	// 保留
	private byte[] ucReserved = new byte[6];//6

	
	public void setData(byte[] in_byteData, int in_offset){
		try{
			byte[] tmp = null;
			
			tmp = new byte[4];
			System.arraycopy(in_byteData,in_offset+0,tmp,0, tmp.length);
			ulLen = CldSapParser.CldDataUtils.k_Uint32ToLong(tmp);
			System.arraycopy(in_byteData,in_offset+4,tmp,0, tmp.length);
			uiCode = CldSapParser.CldDataUtils.k_Uint32ToLong(tmp);
			
			tmp = new byte[2];
			System.arraycopy(in_byteData,in_offset+8,tmp,0, tmp.length);
			uiCount = CldSapParser.CldDataUtils.k_Uint16ToInt(tmp);
			
			// The copy length follows ucReserved.length, so replacing the array through
			// setUcReserved changes how many bytes are read here.
			System.arraycopy(in_byteData,in_offset+10,ucReserved,0, ucReserved.length);
			
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}


	public long getUlLen() {
		return ulLen;
	}


	public void setUlLen(long ulLen) {
		this.ulLen = ulLen;
	}


	public long getUiCode() {
		return uiCode;
	}


	public void setUiCode(long uiCode) {
		this.uiCode = uiCode;
	}


	public int getUiCount() {
		return uiCount;
	}


	public void setUiCount(int uiCount) {
		this.uiCount = uiCount;
	}


	public byte[] getUcReserved() {
		return ucReserved;
	}


	public void setUcReserved(byte[] ucReserved) {
		this.ucReserved = ucReserved;
	}

}
