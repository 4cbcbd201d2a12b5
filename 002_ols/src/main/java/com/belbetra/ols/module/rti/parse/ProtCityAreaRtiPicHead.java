/*
 * Decodes a fixed 28-byte record from a byte buffer into seven numeric fields for a city/area
 * picture entry, and exposes them through plain getters and setters. setData reads the fields back
 * to back in declaration order, four bytes each, so the record layout must follow that same order.
 */
package com.belbetra.ols.module.rti.parse;

import com.belbetra.ols.tools.CldSapParser;

public class ProtCityAreaRtiPicHead {

	private int city_id;
	private int area_id;
	private int pic_offset;
	private int pic_size;
	private int micro_pic_offset;
	private int micro_pic_size;
	private long updatetime;
	
	/**
	 * Seven 4-byte fields make 7 × 4 = 28 bytes. setData advances only its local copy of the
	 * offset, so a caller walking several records must add lenOfClass itself; for example, the
	 * third record starts at base + 2 × 28 = base + 56.
	 */
	public static final int lenOfClass = 4*7;
	
	/**
	 * One scratch array serves every field because each arraycopy overwrites all four of its
	 * bytes. If the buffer ends early, arraycopy throws and the catch prints the trace. Fields
	 * read before the failure keep their new values, and the rest keep their previous ones.
	 */
	public void setData(byte[] in_byteData, int in_offset){
		try {
			byte[] byteArray = new byte[4];
			System.arraycopy(in_byteData, in_offset, byteArray, 0, 4);
			city_id = CldSapParser.CldDataUtils.k_Int32ToInt(byteArray);
			in_offset += 4;
			
			System.arraycopy(in_byteData, in_offset, byteArray, 0, 4);
			area_id = CldSapParser.CldDataUtils.k_Int32ToInt(byteArray);
			in_offset += 4;
			
			System.arraycopy(in_byteData, in_offset, byteArray, 0, 4);
			pic_offset = CldSapParser.CldDataUtils.k_Int32ToInt(byteArray);			
			in_offset += 4;
			
			System.arraycopy(in_byteData, in_offset, byteArray, 0, 4);
			pic_size = CldSapParser.CldDataUtils.k_Int32ToInt(byteArray);
			in_offset += 4;
			
			System.arraycopy(in_byteData, in_offset, byteArray, 0, 4);
			micro_pic_offset = CldSapParser.CldDataUtils.k_Int32ToInt(byteArray);
			in_offset += 4;
			
			System.arraycopy(in_byteData, in_offset, byteArray, 0, 4);
			micro_pic_size = CldSapParser.CldDataUtils.k_Int32ToInt(byteArray);
			in_offset += 4;
			
			System.arraycopy(in_byteData, in_offset, byteArray, 0, 4);
			// The last field is read into a long, and the offset is not advanced after it because
			// nothing follows in the record.
			updatetime = CldSapParser.CldDataUtils.k_Uint32ToLong(byteArray);			
			
		} catch (Exception e) {
			e.printStackTrace();
		}		 
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public int getPic_offset() {
		return pic_offset;
	}

	public void setPic_offset(int pic_offset) {
		this.pic_offset = pic_offset;
	}

	public int getPic_size() {
		return pic_size;
	}

	public void setPic_size(int pic_size) {
		this.pic_size = pic_size;
	}

	public int getMicro_pic_offset() {
		return micro_pic_offset;
	}

	public void setMicro_pic_offset(int micro_pic_offset) {
		this.micro_pic_offset = micro_pic_offset;
	}

	public int getMicro_pic_size() {
		return micro_pic_size;
	}

	public void setMicro_pic_size(int micro_pic_size) {
		this.micro_pic_size = micro_pic_size;
	}
 
	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
	
}
