/*
 * Decodes the fixed 64-byte packet header from a byte buffer: a 4-byte flag, packet size,
 * compression mode, signed return status, raw-data CRC, raw size, total and completed segment
 * lengths, returned-packet CRC and 32 reserved bytes. SetData reads each field at a fixed offset
 * from in_offset, converting numbers through CldSapParser.CldDataUtils, and also keeps the flag
 * and reserved bytes as strings. The getters and setters only read or replace single fields.
 */
package com.belbetra.ols.tools.base.parse;

import com.belbetra.ols.tools.CldSapParser;

public class ProtUmsaHeader {
	// 报文字节长度
	public static final int lenOfClass = 64;
	
	// 包标识符
	private byte[] ucFlag = new byte[4];
	// 包交换长度
	private long ulSize;
	// 压缩方式
	private int uiCompress;
	// 命令返回结果
	private short iRetStatus;
	// 原始数据段的CRC校验
	private long ulCRC32;
	// 未压缩时的原始数据总长度
	private long ulRawSize;
	// 数据段的总长度
	private long ulTotalSize;
	// 数据段的传输的当前长度
	private long ulCompletedSize;
	// 返回数据段的CRC校验
	private long ulPacketCRC32;
	// reserved 
	private byte[] ucReserved = new byte[32];
	
	/**
	 * Text forms of ucFlag and ucReserved; new String uses the platform default charset, so the
	 * same bytes can decode differently on other systems.
	 */
	private String strUcFlag;
	private String strUcReserved;
	
	/**
	 * Fields decode in order; on an exception, such as a buffer shorter than in_offset+64, the
	 * trace is printed and later fields keep their old values.
	 */
	public void SetData(byte[] in_byteData, int in_offset){
		try{
			byte[] tmp = null;
			
			System.arraycopy(in_byteData,in_offset+0,ucFlag,0, ucFlag.length);
			strUcFlag = new String(ucFlag);
			tmp = new byte[4];
			System.arraycopy(in_byteData,in_offset+4,tmp,0, tmp.length);
			ulSize = CldSapParser.CldDataUtils.k_Uint32ToLong(tmp);
			// tmp is reused for both 2-byte fields at offsets 8 and 10; k_Int16ToShort keeps the
			// return status signed, unlike uiCompress.
			tmp = new byte[2];
			System.arraycopy(in_byteData,in_offset+8,tmp,0, tmp.length);
			uiCompress = CldSapParser.CldDataUtils.k_Uint16ToInt(tmp);
			System.arraycopy(in_byteData,in_offset+10,tmp,0, tmp.length);
			iRetStatus = CldSapParser.CldDataUtils.k_Int16ToShort(tmp);
			
			// Five consecutive 4-byte unsigned fields fill offsets 12 to 31.
			tmp = new byte[4];
			System.arraycopy(in_byteData,in_offset+12,tmp,0, tmp.length);
			ulCRC32 = CldSapParser.CldDataUtils.k_Uint32ToLong(tmp);
			System.arraycopy(in_byteData,in_offset+16,tmp,0, tmp.length);
			ulRawSize = CldSapParser.CldDataUtils.k_Uint32ToLong(tmp);
			System.arraycopy(in_byteData,in_offset+20,tmp,0, tmp.length);
			ulTotalSize = CldSapParser.CldDataUtils.k_Uint32ToLong(tmp);
			System.arraycopy(in_byteData,in_offset+24,tmp,0, tmp.length);
			ulCompletedSize = CldSapParser.CldDataUtils.k_Uint32ToLong(tmp);
			System.arraycopy(in_byteData,in_offset+28,tmp,0, tmp.length);
			ulPacketCRC32 = CldSapParser.CldDataUtils.k_Uint32ToLong(tmp);
			
			// The last 32 bytes, offsets 32 to 63, complete the header.
			System.arraycopy(in_byteData,in_offset+32,ucReserved,0, ucReserved.length);
			strUcReserved = new String(ucReserved);
			
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	

	public byte[] getUcFlag() {
		return ucFlag;
	}


	public void setUcFlag(byte[] ucFlag) {
		this.ucFlag = ucFlag;
	}


	public long getUlSize() {
		return ulSize;
	}


	public void setUlSize(long ulSize) {
		this.ulSize = ulSize;
	}


	public int getUiCompress() {
		return uiCompress;
	}


	public void setUiCompress(int uiCompress) {
		this.uiCompress = uiCompress;
	}


	/**
	 * Widening the short to int keeps negative status codes negative.
	 */
	public int getiRetStatus() {
		return iRetStatus;
	}


	public void setiRetStatus(short iRetStatus) {
		this.iRetStatus = iRetStatus;
	}


	public long getUlCRC32() {
		return ulCRC32;
	}


	public void setUlCRC32(long ulCRC32) {
		this.ulCRC32 = ulCRC32;
	}


	public long getUlRawSize() {
		return ulRawSize;
	}


	public void setUlRawSize(long ulRawSize) {
		this.ulRawSize = ulRawSize;
	}


	public long getUlTotalSize() {
		return ulTotalSize;
	}


	public void setUlTotalSize(long ulTotalSize) {
		this.ulTotalSize = ulTotalSize;
	}


	public long getUlCompletedSize() {
		return ulCompletedSize;
	}


	public void setUlCompletedSize(long ulCompletedSize) {
		this.ulCompletedSize = ulCompletedSize;
	}


	public long getUlPacketCRC32() {
		return ulPacketCRC32;
	}


	public void setUlPacketCRC32(long ulPacketCRC32) {
		this.ulPacketCRC32 = ulPacketCRC32;
	}


	public byte[] getUcReserved() {
		return ucReserved;
	}


	public void setUcReserved(byte[] ucReserved) {
		this.ucReserved = ucReserved;
	}


	/**
	 * Null until SetData or the setter has run.
	 */
	public String getStrUcFlag() {
		return strUcFlag;
	}


	public void setStrUcFlag(String strUcFlag) {
		this.strUcFlag = strUcFlag;
	}


	public String getStrUcReserved() {
		return strUcReserved;
	}


	public void setStrUcReserved(String strUcReserved) {
		this.strUcReserved = strUcReserved;
	}

}
