/*
 * Holds the user's licence plate as a province prefix plus the remaining characters in one shared,
 * lazily created instance, and maps numeric region IDs to the one-character abbreviations used on
 * plates. getWholeCarNum reads the plate from the account's user info and splits it into those two
 * fields, while setWholeCarNum truncates and stores parts supplied by a caller. The getters return
 * whatever either path last wrote. The static character tests decide whether a plate read from the
 * account gets split.
 */
package com.belbetra.cc.util;

import android.text.TextUtils;

import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.sap.bean.CldSapKAParm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CldCarNumUtil {
	public static final String STR_NOT_SET_TIP = "未设置";
	/**
	 * Region table searched in order by ID; each ID maps to a full region name and the single
	 * character that starts a plate from that region.
	 */
	ProvinceShortName4CarNum[] mProvinceShortName = {
		new ProvinceShortName4CarNum(10000, "北京市", "京"),
		new ProvinceShortName4CarNum(20000, "天津市", "津"),
		new ProvinceShortName4CarNum(30000, "上海市", "沪"),
		new ProvinceShortName4CarNum(40000, "重庆市", "渝"),
		new ProvinceShortName4CarNum(130000, "河北省", "冀"),
		new ProvinceShortName4CarNum(140000, "山西省", "晋"),
		new ProvinceShortName4CarNum(150000, "内蒙古", "蒙"),
		new ProvinceShortName4CarNum(210000, "辽宁省", "辽"),
		new ProvinceShortName4CarNum(220000, "吉林省", "吉"),
		new ProvinceShortName4CarNum(230000, "黑龙江省", "黑"),
		new ProvinceShortName4CarNum(320000, "江苏省", "苏"),
		new ProvinceShortName4CarNum(330000, "浙江省", "浙"),
		new ProvinceShortName4CarNum(340000, "安徽省", "皖"),
		new ProvinceShortName4CarNum(350000, "福建省", "闽"),
		new ProvinceShortName4CarNum(360000, "江西省", "赣"),
		new ProvinceShortName4CarNum(370000, "山东省", "鲁"),
		new ProvinceShortName4CarNum(410000, "河南省", "豫"),
		new ProvinceShortName4CarNum(420000, "湖北省", "鄂"),
		new ProvinceShortName4CarNum(430000, "湖南省", "湘"),
		new ProvinceShortName4CarNum(440000, "广东省", "粤"),
		new ProvinceShortName4CarNum(450000, "广西", "桂"),
		new ProvinceShortName4CarNum(460000, "海南省", "琼"),
		new ProvinceShortName4CarNum(510000, "四川省", "川"),
		new ProvinceShortName4CarNum(520000, "贵州省", "贵"),
		new ProvinceShortName4CarNum(530000, "云南省", "云"),
		new ProvinceShortName4CarNum(540000, "西藏", "藏"),
		new ProvinceShortName4CarNum(610000, "陕西省", "陕"),
		new ProvinceShortName4CarNum(620000, "甘肃省", "甘"),
		new ProvinceShortName4CarNum(630000, "青海省", "青"),
		new ProvinceShortName4CarNum(640000, "宁夏", "宁"),
		new ProvinceShortName4CarNum(650000, "新疆", "新"),
		new ProvinceShortName4CarNum(852000, "香港", "港"),
		new ProvinceShortName4CarNum(853000, "澳门", "澳")
	};
	
	class ProvinceShortName4CarNum {
		long lDisID;
		String strProvinceName, strProvinceShortName;
		public ProvinceShortName4CarNum(int disID, String strProvinceName, String strProvinceShortName) {
			this.lDisID = disID;
			this.strProvinceName = strProvinceName;
			this.strProvinceShortName = strProvinceShortName;
		}
	}
	
	/**
	 * Returns the abbreviation whose ID equals provinceId exactly, so 440000 gives 粤; any ID not
	 * in the table, such as 440100, yields an empty string rather than null.
	 */
	public String getProvinceShortName(long provinceId) {
		String strShortName = "";
		for (ProvinceShortName4CarNum province : mProvinceShortName) {
			if (province.lDisID == provinceId) {
				strShortName = province.strProvinceShortName;
				break;
			}
		}
		return strShortName;
	}
	
	private static CldCarNumUtil CldCarNumUtil = null;
	/**
	 * Creates the instance on the first call and returns that same instance afterwards, so the
	 * plate fields below are shared by every caller.
	 */
	public static CldCarNumUtil getInstance() {
		if (null == CldCarNumUtil) {
			CldCarNumUtil = new CldCarNumUtil();
		}
		return CldCarNumUtil;
	}
	
	private String strProvinceShortName = "";
	private String strCarNum = "";
	private String strWholeCarNum = "";
	
	public String getProvinceShortName() {
		return strProvinceShortName;
	}

	public void setProvinceShortName(String inStr) {
		strProvinceShortName = inStr;
	}

	public String getCarNum() {
		return strCarNum;
	}

	public void setCarNum(String inStr) {
		strCarNum = inStr;
	}
	
	/**
	 * Reads the plate from the account on each call rather than using the stored strWholeCarNum. A
	 * value longer than two characters is split only when its first character passes isChinese and
	 * its second is a single uppercase letter: 京A12345 stores prefix 京A and number 12345, then
	 * returns 京A12345. A value like AB123 returns null and leaves the prefix and number unchanged.
	 * A null, empty or two-character value clears both fields and is returned unchanged. With no
	 * user info, the fields stay as they were and null is returned.
	 */
	public String getWholeCarNum() {
		String result = null;
		CldSapKAParm.CldUserInfo info = CldKAccountAPI.getInstance().getUserInfoDetail();
		if (info != null) {
			strWholeCarNum = info.getCustomVehicleNum();
			if (!TextUtils.isEmpty(strWholeCarNum) && strWholeCarNum.length() > 2) {
				
				String shortName = strWholeCarNum.substring(0, 1);
				String shortNameLetter = strWholeCarNum.substring(1,2);
				if (isChinese(shortName) && isNumeric(shortNameLetter)) {
					strProvinceShortName = strWholeCarNum.substring(0, 2);
					strCarNum = strWholeCarNum.substring(2);
				} else {
					return result;
				}
			} else {
				strProvinceShortName = "";
				strCarNum = "";
			}
			result = info.getCustomVehicleNum();
		}
		return result;
	}
	/**
	 * The user's vehicle type (model) from the account's user info, or null if there is no user
	 * info.
	 */
	public String getCardType() {
		CldSapKAParm.CldUserInfo info = CldKAccountAPI.getInstance().getUserInfoDetail();
		if (info != null) {
			return info.getCustomVehicleType();
		}
		return null;
	}

	/**
	 * Changes nothing when the prefix is null or empty. Otherwise it keeps at most two prefix
	 * characters and six number characters, so 粤B with 1234567 stores 粤B and 123456, giving a
	 * whole value of 粤B123456. A null number becomes empty.
	 */
	public void setWholeCarNum(String inProvinceShortName, String inCarNum) {
		if (inProvinceShortName == null) {
			inProvinceShortName = "";
		}
		if (inCarNum == null) {
			inCarNum = "";
		}
	    if (!TextUtils.isEmpty(inProvinceShortName)) {
			if (inProvinceShortName.length() > 2) {
				inProvinceShortName = inProvinceShortName.substring(0, 2);
			}
			if (inCarNum.length() > 6) {
				inCarNum = inCarNum.substring(0, 6);
			}
			strProvinceShortName = inProvinceShortName;
			strCarNum = inCarNum;
			strWholeCarNum = inProvinceShortName + inCarNum;
		}
	}
	
	 /**
	  * True when the whole string is made only of the uppercase letters A to Z, and also for the
	  * empty string; any digit or lowercase letter gives false.
	  */
	 public static boolean isNumeric(String str) {
         Pattern pattern = Pattern.compile("[A-Z]*");
         Matcher isNum = pattern.matcher(str);
         return isNum.matches();
	 }
	
	/**
	 * Besides the CJK ideograph blocks, this accepts CJK punctuation, general punctuation and the
	 * halfwidth and fullwidth forms, so a fullwidth Latin letter also passes.
	 */
	private static boolean isChinese(char c) {
	    Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
	    if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS 
	        || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS 
	        || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
	        || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
	        || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
	        || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
	        || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
	        return true;
	    }
	    return false;
	} 
	
	/**
	 * Returns true as soon as one character passes the char test, so a mixed string like A京
	 * passes, while an empty string gives false.
	 */
	public static boolean isChinese(String strName) {
	    char[] ch = strName.toCharArray();
	    for (int i = 0; i < ch.length; i++) {
	        char c = ch[i];
	        if (isChinese(c)) {
	            return true;
	        }
	    }
	    return false;
	}
	
	
}
