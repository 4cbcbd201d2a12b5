/*
 * Decodes binary traffic replies. covertUmsaData checks the 76 bytes of outer headers, stops on a
 * non-zero package status, cuts the business data to its declared size, inflates it when flagged,
 * and strips the 16-byte data header. covertTmcPic returns that data as is. covertSpicAreaPic
 * reads a picture head from it and slices out the large image and the thumbnail. Errors go to the
 * optional CldKReturn through setErr.
 */
package com.belbetra.ols.module.rti;

import com.belbetra.ols.module.rti.bean.CldSpicAreaPicBean;
import com.belbetra.ols.module.rti.parse.ProtCityAreaRtiPicHead;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldKReturn;
import com.belbetra.ols.tools.base.parse.ProtUmsaBussDataHeader;
import com.belbetra.ols.tools.base.parse.ProtUmsaDataHeader;
import com.belbetra.ols.tools.base.parse.ProtUmsaHeader;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

/**
 * 路况二进制应答解析。UMSA包：64字节包头，12字节业务数据头，业务数据（可zlib压缩），
 * 业务数据由16字节数据头及数据组成。
 */
public class CldSapKRtiParse {

	/**
	 * Returns the data part of a UMSA package, or null with errRes set: 10004 when it cannot
	 * be read, the package's own status when that is not 0.
	 */
	public static byte[] covertUmsaData(byte[] ret, CldKReturn errRes) {
		// 64-byte package header plus 12-byte business header gives 76; anything shorter cannot be
		// read.
		int headLen = ProtUmsaHeader.lenOfClass + ProtUmsaBussDataHeader.lenOfClass;
		if (ret == null || ret.length < headLen) {
			setErr(errRes, CldErrUtil.ERR_PARSE, "解析错误");
			return null;
		}
		ProtUmsaHeader header = new ProtUmsaHeader();
		header.SetData(ret, 0);
		if (header.getiRetStatus() != 0) {
			setErr(errRes, header.getiRetStatus(), "");
			return null;
		}
		ProtUmsaBussDataHeader bussHeader = new ProtUmsaBussDataHeader();
		bussHeader.setData(ret, ProtUmsaHeader.lenOfClass);
		// The declared size is clamped to the bytes present, so ulSize 500 with 300 bytes after
		// the headers copies 300.
		int size = (int) Math.min(bussHeader.getUlSize(), ret.length - headLen);
		byte[] buss = new byte[size];
		System.arraycopy(ret, headLen, buss, 0, size);
		if (bussHeader.getUiCompress() != 0) {
			// The raw size is only used to size the output buffer; a failed inflate returns null
			// and reports a parse error.
			buss = inflate(buss, (int) bussHeader.getUlRawSize());
			if (buss == null) {
				setErr(errRes, CldErrUtil.ERR_PARSE, "解析错误");
				return null;
			}
		}
		if (buss.length < ProtUmsaDataHeader.lenOfClass) {
			setErr(errRes, CldErrUtil.ERR_PARSE, "解析错误");
			return null;
		}
		ProtUmsaDataHeader dataHeader = new ProtUmsaDataHeader();
		dataHeader.setData(buss, 0);
		// Same clamp for the inner data length, so a declared ulLen bigger than the remaining
		// bytes copies only what is there.
		int len = (int) Math.min(dataHeader.getUlLen(), buss.length - ProtUmsaDataHeader.lenOfClass);
		byte[] data = new byte[len];
		System.arraycopy(buss, ProtUmsaDataHeader.lenOfClass, data, 0, len);
		// Success sets the code to 0, clearing any earlier error held in errRes.
		setErr(errRes, 0, "");
		return data;
	}

	private static byte[] inflate(byte[] src, int rawSize) {
		Inflater inflater = new Inflater();
		inflater.setInput(src);
		ByteArrayOutputStream out = new ByteArrayOutputStream(rawSize > 0 ? rawSize : 1024);
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// Stops when nothing more comes out and more input or a dictionary is needed, so
				// truncated input cannot loop forever; the output produced so far is returned.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			return null;
		} finally {
			// end() frees the inflater's native memory on every path, including the exception
			// path.
			inflater.end();
		}
		return out.toByteArray();
	}

	private static void setErr(CldKReturn errRes, int code, String msg) {
		// errRes may be null, in which case errors show only through the null result.
		if (errRes != null) {
			errRes.errCode = code;
			errRes.errMsg = msg;
		}
	}

	/** 路况图：UMSA包的数据即图片 */
	public static byte[] covertTmcPic(byte[] ret, CldKReturn errRes) {
		return covertUmsaData(ret, errRes);
	}

	/** 区域实况图：图片头（ProtCityAreaRtiPicHead）后按偏移取大图与缩略图 */
	public static CldSpicAreaPicBean covertSpicAreaPic(byte[] ret, CldKReturn errRes) {
		byte[] data = covertUmsaData(ret, errRes);
		if (data == null) {
			return null;
		}
		if (data.length < ProtCityAreaRtiPicHead.lenOfClass) {
			setErr(errRes, CldErrUtil.ERR_PARSE, "解析错误");
			return null;
		}
		ProtCityAreaRtiPicHead head = new ProtCityAreaRtiPicHead();
		head.setData(data, 0);
		CldSpicAreaPicBean bean = new CldSpicAreaPicBean();
		bean.cityId = head.getCity_id();
		bean.areaId = head.getArea_id();
		bean.updateTime = head.getUpdatetime();
		// copy returns null for slices out of range, so pic or microPic can be null while the bean
		// is still returned with errCode 0.
		bean.pic = copy(data, head.getPic_offset(), head.getPic_size());
		bean.microPic = copy(data, head.getMicro_pic_offset(), head.getMicro_pic_size());
		return bean;
	}

	private static byte[] copy(byte[] data, int offset, int size) {
		// For example, offset 10 with size 20 in 25 bytes gives null, because 30 is greater than
		// 25.
		if (offset < 0 || size <= 0 || offset + size > data.length) {
			return null;
		}
		byte[] out = new byte[size];
		System.arraycopy(data, offset, out, 0, size);
		return out;
	}
}
