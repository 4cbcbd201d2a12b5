/*
 * Parses a block of text descriptions and images out of a byte buffer. The block opens with two
 * 16-bit counts, then one 8-byte directory entry per description, then one per image. Each entry
 * holds a length followed by an offset, and every payload offset is measured from the byte just
 * after the two counts. Each call replaces descList and imgDataList with fresh lists.
 */
package com.belbetra.ols.module.rti.parse;

import com.belbetra.ols.tools.CldSapParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ProtGetRtiPicAndDesc {
	
	public List<String> descList;
	public List<byte[]> imgDataList;

	/**
	 * Requires at least four readable bytes at in_offset, because the two counts are copied
	 * without a range check.
	 */
	public void setData(byte[] in_byteData, int in_offset) {
		int offset = in_offset;
		byte[] byteArray = new byte[2];
		imgDataList = new ArrayList<byte[]>();
		descList = new ArrayList<String>();
		
		System.arraycopy(in_byteData, offset, byteArray, 0, 2);	//描述数量
		offset += 2;
		int descNum = CldSapParser.CldDataUtils.k_Int16ToShort(byteArray);
		System.arraycopy(in_byteData, offset, byteArray, 0, 2);	//图片数量
		offset += 2;
		int imgNum = CldSapParser.CldDataUtils.k_Int16ToShort(byteArray);
		
		
		// Example: with in_offset 10, baseOffset is 14, so an entry with offset 6 and length 3
		// points at bytes 20 to 22.
		int baseOffset = offset;
		
		byteArray = new byte[4];
		// A zero or negative count means the loop does not run. A directory entry that would run
		// past the buffer stops this loop, and the image loop then starts from that same offset
		// and stops too.
		for (int i = 0; i < descNum; i++) {
			if (!isInRange(in_byteData, offset, 8)) {
				break;
			}
			System.arraycopy(in_byteData, offset, byteArray, 0, 4);
			offset += 4;
			int dataLen = CldSapParser.CldDataUtils.k_Int32ToInt(byteArray);
			System.arraycopy(in_byteData, offset, byteArray, 0, 4);
			offset += 4;
			int dataOffset = CldSapParser.CldDataUtils.k_Int32ToInt(byteArray);
			// Entries with zero or negative length, or with a payload outside the buffer, are
			// skipped without a placeholder, so list positions may not match directory positions.
			// The sum is widened to long so a large offset cannot wrap around to a negative int.
			if (dataLen > 0 && isInRange(in_byteData, (long) dataOffset + baseOffset, dataLen)) {
				byte[] descBytes = new byte[dataLen];
				System.arraycopy(in_byteData, dataOffset + baseOffset, descBytes, 0, dataLen);//找到首地址
				try {
					String desc = new String(descBytes, "UTF-8");
					descList.add(desc);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		for (int i = 0; i < imgNum; i++) {
			if (!isInRange(in_byteData, offset, 8)) {
				break;
			}
			System.arraycopy(in_byteData, offset, byteArray, 0, 4);
			offset += 4;
			int dataLen = CldSapParser.CldDataUtils.k_Int32ToInt(byteArray);
			System.arraycopy(in_byteData, offset, byteArray, 0, 4);
			offset += 4;
			int dataOffset = CldSapParser.CldDataUtils.k_Int32ToInt(byteArray);
			if (dataLen > 0 && isInRange(in_byteData, (long) dataOffset + baseOffset, dataLen)) {
				byte[] imgData = new byte[dataLen];
				System.arraycopy(in_byteData, dataOffset + baseOffset, imgData, 0, dataLen);//找到首地址
				imgDataList.add(imgData);
			}
		}
		
	}

	/**
	 * Adds start and len in long arithmetic. Returns false for a null buffer or a negative start
	 * or length.
	 */
	private static boolean isInRange(byte[] data, long start, int len) {
		return data != null && start >= 0 && len >= 0 && start + len <= data.length;
	}

}
