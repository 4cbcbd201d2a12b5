/*
 * Decodes a fixed 12-byte header from a byte buffer into a compression mode, a reserved field, the
 * data size and the uncompressed size. setData reads two 2-byte and two 4-byte unsigned fields at
 * offsets 0, 2, 4 and 8 past in_offset, converting each through CldSapParser.CldDataUtils into int
 * or long, so 32-bit unsigned values keep their full range.
 */
package com.belbetra.ols.tools.base.parse;

import com.belbetra.ols.tools.CldSapParser;

public class ProtUmsaBussDataHeader {
	// 数据字节长度
	public static final int lenOfClass = 12;
	
	// 压缩方式
	private int uiCompress; //2
	// 保留字
	private int resverse; //2
	// 数据实际长度
	private long ulSize; //4
	// 未压缩时的原始数据长度
	private long ulRawSize; //4
	
	public void setData(byte[] in_byteData, int in_offset){
		// Any exception, such as a buffer shorter than in_offset+12, is printed and swallowed, so
		// fields decoded before it keep their new values and the rest keep their old ones.
		try{
			byte[] tmp = null;
			
			tmp = new byte[2];
			System.arraycopy(in_byteData,in_offset+0,tmp,0, tmp.length);
			uiCompress = CldSapParser.CldDataUtils.k_Uint16ToInt(tmp);
			System.arraycopy(in_byteData,in_offset+2,tmp,0, tmp.length);
			resverse = CldSapParser.CldDataUtils.k_Uint16ToInt(tmp);
			
			// A new 4-byte array is needed because each copy length follows tmp.length.
			tmp = new byte[4];
			System.arraycopy(in_byteData,in_offset+4,tmp,0, tmp.length);
			ulSize = CldSapParser.CldDataUtils.k_Uint32ToLong(tmp);
			System.arraycopy(in_byteData,in_offset+8,tmp,0, tmp.length);
			ulRawSize = CldSapParser.CldDataUtils.k_Uint32ToLong(tmp);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}


	public int getUiCompress() {
		return uiCompress;
	}


	public void setUiCompress(int uiCompress) {
		this.uiCompress = uiCompress;
	}


	public int getResverse() {
		return resverse;
	}


	public void setResverse(int resverse) {
		this.resverse = resverse;
	}


	public long getUlSize() {
		return ulSize;
	}


	public void setUlSize(long ulSize) {
		this.ulSize = ulSize;
	}


	public long getUlRawSize() {
		return ulRawSize;
	}


	public void setUlRawSize(long ulRawSize) {
		this.ulRawSize = ulRawSize;
	}

}
