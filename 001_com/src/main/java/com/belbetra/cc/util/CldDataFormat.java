/*
 * Formats navigation values for display: durations in seconds, distances in meters, byte counts,
 * integers and decimals as Chinese numerals, and timestamps. The time and distance formatters
 * choose a branch from an enum argument and build strings with Locale.CHINA. TimeChinese and
 * formatDigit build their numerals through alabo2Chinese, and DisKM goes through m2Km. The clock
 * helpers read the device clock, the GPS fix from CldLocator or the server time from
 * CldKAccountAPI. getTimeDiffDesc formats server time as a yyyyMMddHHmmss number and hands it,
 * with the caller's number, to compareDays. Every member is static and no state is kept between
 * calls.
 */
package com.belbetra.cc.util;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.belbetra.nv.location.CldLocator;
import com.belbetra.ols.api.CldKAccountAPI;

import hmi.packages.HPDefine;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date formatters are built without an explicit locale, so the lint warning for that is
 * suppressed for the class.
 */
@SuppressLint("SimpleDateFormat")
public class CldDataFormat {

	public enum FormatTimeType {
		TimeElec, TimeUnitChina, TimeChinese
	};

	/**
	 * Same as formatTimeEx with the minute suffix turned off, though TimeUnitChina still adds it
	 * when under an hour.
	 */
	public static String formatTime(int iTimeSec,FormatTimeType format){//时间格式数据统一格式化
	return formatTimeEx(iTimeSec, false, format);
	}
	
	public static String formatTimeEx(int iTimeSec, boolean isNeedZhong,
			FormatTimeType format) {
		String strTime = null;
		String extStr = "";
		if (isNeedZhong) {
			extStr = "钟";
		}

		// Leftover seconds are dropped, so 3599 s gives 59 minutes. 3725 s gives lHour 1 and
		// lMinute 2.
		int lHour = iTimeSec / 3600;
		int lMinute = iTimeSec % 3600 / 60;

		if (format.equals(FormatTimeType.TimeElec)) {
			// A non-zero duration under a minute shows as one minute, so 30 s prints "00:01"
			// rather than "00:00".
			if (iTimeSec > 0 && iTimeSec < 60) {
				lMinute = 1;
			}

			// Hours above 99 would not fit the two-digit clock layout, so the placeholder is shown
			// instead.
			if (lHour > 99) {
				strTime = "--:--";
			} else {
				strTime = String.format(Locale.CHINA, "%02d:%02d", lHour,
						lMinute);
			}
		} else if (format.equals(FormatTimeType.TimeUnitChina)) {
			if (lHour > 0 && lMinute != 0) {
				strTime = String.format(Locale.CHINA, "%d小时 %d分%s", lHour,
						lMinute, extStr);// 4小时 2分钟
			} else if (lHour > 0 && lMinute == 0) {
				strTime = String.format(Locale.CHINA, "%d小时 ", lHour);// 4小时
			} else {
				// Under an hour the 钟 suffix is forced whatever isNeedZhong says, and zero minutes
				// is raised to 1, so 0 s gives "1分钟".
				extStr = "钟";
				strTime = String.format(Locale.CHINA, "%d分%s",
						lMinute > 0 ? lMinute : 1, extStr);// 2分钟
			}
		} else if (format.equals(FormatTimeType.TimeChinese)) {
			if (lHour > 0 && lMinute != 0) {
				strTime = (alabo2Chinese(lHour) + "小时"
						+ alabo2Chinese(lMinute) + "分" + extStr);// 肆小时贰分钟
			} else if (lHour > 0 && lMinute == 0) {
				strTime = (alabo2Chinese(lHour) + "小时");// 肆小时
			} else {
				strTime = alabo2Chinese(lMinute > 0 ? lMinute : 1) + "分"
						+ extStr;// 贰分钟
			}
		}

		return strTime;
	}

	public enum FormatDis {
		DisNormal, DisNormalExt, DisHighWay, DisKM
	};

	public enum FormatDisUnit {// 单位
		DisUnitUpAlpha, DisUnitLowAlpha, DisUnitChina
	};

	public static String formatDis(int meter, FormatDisUnit unit) {
		return formatDis(meter, FormatDis.DisNormalExt, unit);
	};

	/**
	 * Splits meters into whole kilometers and leftover meters. Each branch shows fewer decimals as
	 * the distance grows and switches to a meter unit below 1 km. Decimals are always cut off,
	 * never rounded. An unmatched format leaves the result null.
	 */
	public static String formatDis(int meter, FormatDis format,
			FormatDisUnit unit) {
		String strDis = null;
		int kmNum = meter / 1000;
		int mNum = meter % 1000;
		String strUnit = "";
		if (unit.equals(FormatDisUnit.DisUnitUpAlpha)) {
			strUnit = "KM";
		} else if (unit.equals(FormatDisUnit.DisUnitLowAlpha)) {
			strUnit = "km";
		} else if (unit.equals(FormatDisUnit.DisUnitChina)) {
			strUnit = "公里";
		}
		if (format.equals(FormatDis.DisNormal)) {

			if (kmNum >= 1000) {
				strDis = String.format(Locale.CHINA, "%d%s", kmNum, strUnit);
			} else if (kmNum >= 10) {
				mNum = mNum / 100;
				strDis = String.format(Locale.CHINA, "%d.%d%s", kmNum, mNum,
						strUnit);
				strDis = strDis.replace(".0", "");
			} else if (kmNum >= 1) {
				// Between 1 and 9 km the leftover becomes hundredths, so 1234 m gives mNum 23 and
				// "1.23km".
				mNum = mNum / 10;
				if (mNum % 10 == 0) { // if following is 0
					strDis = String.format(Locale.CHINA, "%d.%d%s", kmNum,
							mNum, strUnit);
					strDis = strDis.replace(".0", "");
				} else {
					strDis = String.format(Locale.CHINA, "%d.%02d%s", kmNum,
							mNum, strUnit);
				}
			} else { // 不足一公里时以米为单位
				if (unit.equals(FormatDisUnit.DisUnitUpAlpha)) {
					strUnit = "M";
				} else if (unit.equals(FormatDisUnit.DisUnitLowAlpha)) {
					strUnit = "m";
				} else if (unit.equals(FormatDisUnit.DisUnitChina)) {
					strUnit = "米";
				}
				strDis = String.format(Locale.CHINA, "%d%s", mNum, strUnit);

			}

		} else if (format.equals(FormatDis.DisNormalExt)) {

			// Here one decimal is shown below 100 km. 1000 m gives "1.0km", trimmed to "1km", and
			// 999 m gives "999m".
			if (kmNum >= 100) {
				strDis = String.format(Locale.CHINA, "%d%s", kmNum, strUnit);
			} else if (kmNum >= 1) {
				mNum = mNum / 100;
				strDis = String.format(Locale.CHINA, "%d.%d%s", kmNum, mNum,
						strUnit).replace(".0", "");
			} else { // 不足一公里时以米为单位
				if (unit.equals(FormatDisUnit.DisUnitUpAlpha)) {
					strUnit = "M";
				} else if (unit.equals(FormatDisUnit.DisUnitLowAlpha)) {
					strUnit = "m";
				} else if (unit.equals(FormatDisUnit.DisUnitChina)) {
					strUnit = "米";
				}
				strDis = String.format(Locale.CHINA, "%d%s", mNum, strUnit);

			}

		} else if (format.equals(FormatDis.DisHighWay)) {

			// Highway style drops decimals from 2 km up, so 2900 m shows "2km". Between 1 and 2 km
			// one decimal is kept.
			if (kmNum >= 2) {
				strDis = String.format(Locale.CHINA, "%d%s", kmNum, strUnit);
			} else if (kmNum >= 1) {
				mNum = mNum / 100;
				strDis = String.format(Locale.CHINA, "%d.%d%s", kmNum, mNum,
						strUnit).replace(".0", "");
			} else { // 不足一公里时以米为单位
				if (unit.equals(FormatDisUnit.DisUnitUpAlpha)) {
					strUnit = "M";
				} else if (unit.equals(FormatDisUnit.DisUnitLowAlpha)) {
					strUnit = "m";
				} else if (unit.equals(FormatDisUnit.DisUnitChina)) {
					strUnit = "米";
				}
				strDis = String.format(Locale.CHINA, "%d%s", mNum, strUnit);

			}

		} else if (format.equals(FormatDis.DisKM)) {
			// m2Km truncates to one decimal, so 2599 m gives "2.5km" and 3000 m gives "3km" once
			// ".0" is removed.
			strDis = m2Km(meter, 1) + strUnit;
			strDis = strDis.replace(".0", "");
		}
		return strDis;
	};

	/**
	 * A variant of formatDis with no DisNormalExt branch. For that format it returns null.
	 */
	public static String formatDis1(int meter, FormatDis format,
			FormatDisUnit unit) {
		String strDis = null;
		int kmNum = meter / 1000;
		int mNum = meter % 1000;
		String strUnit = "";
		if (unit.equals(FormatDisUnit.DisUnitUpAlpha)) {
			strUnit = "KM";
		} else if (unit.equals(FormatDisUnit.DisUnitLowAlpha)) {
			strUnit = "km";
		} else if (unit.equals(FormatDisUnit.DisUnitChina)) {
			strUnit = "公里";
		}
		if (format.equals(FormatDis.DisNormal)) {

			if (kmNum >= 100) {
				strDis = String.format(Locale.CHINA, "%d%s", kmNum, strUnit);
			} else if (kmNum >= 1) {
				mNum = mNum / 100;
				strDis = String.format(Locale.CHINA, "%d.%d%s", kmNum, mNum,
						strUnit);
				strDis = strDis.replace(".0", "");
			} else if (kmNum >= 1) {
				mNum = mNum / 10;
				if (mNum % 10 == 0) { // if following is 0
					strDis = String.format(Locale.CHINA, "%d.%d%s", kmNum,
							mNum, strUnit);
					strDis.replace(".0", "");
				} else {
					strDis = String.format(Locale.CHINA, "%d.%02d%s", kmNum,
							mNum, strUnit);
				}
			} else { // 不足一公里时以米为单位
				if (unit.equals(FormatDisUnit.DisUnitUpAlpha)) {
					strUnit = "M";
				} else if (unit.equals(FormatDisUnit.DisUnitLowAlpha)) {
					strUnit = "m";
				} else if (unit.equals(FormatDisUnit.DisUnitChina)) {
					strUnit = "米";
				}
				strDis = String.format(Locale.CHINA, "%d%s", mNum, strUnit);

			}
		} else if (format.equals(FormatDis.DisHighWay)) {
			if (kmNum >= 2) {
				strDis = String.format(Locale.CHINA, "%d%s", kmNum, strUnit);
			} else if (kmNum >= 1) {
				mNum = mNum / 100;
				strDis = String.format(Locale.CHINA, "%d.%d%s", kmNum, mNum,
						strUnit);
				strDis = strDis.replace(".0", "");
			} else { // 不足一公里时以米为单位
				if (unit.equals(FormatDisUnit.DisUnitUpAlpha)) {
					strUnit = "M";
				} else if (unit.equals(FormatDisUnit.DisUnitLowAlpha)) {
					strUnit = "m";
				} else if (unit.equals(FormatDisUnit.DisUnitChina)) {
					strUnit = "米";
				}
				strDis = String.format(Locale.CHINA, "%d%s", mNum, strUnit);
			}
		}
		else if (format.equals(FormatDis.DisKM)) {
			strDis = m2Km(meter, 1) + strUnit;
			strDis = strDis.replace(".0", "");
		}

		return strDis;
	};

	public static String getStringDate() { // 获取日期
		Date currentTime = new Date();
		// Uses the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * Takes the time as an HHmm integer. 930 gives "9 : 30" and 905 gives "9 : 05"; the hour is
	 * not zero-padded.
	 */
	public static String forSubWayTime(int iTimeSec) { // 将HHmm形式的整数格式化为时间
		int lHour = iTimeSec / 100;
		int lMinute = iTimeSec % 100;
		return lHour + " : " + (lMinute < 10 ? "0" + lMinute : lMinute);
	}

	/**
	 * 获取当前时间 例如 12:00
	 */
	public static String getCurrTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * Current time as UTC seconds: the GPS time while GPS is valid, else the server time.
	 */
	public static long getCurrTimeByGpsOrSvr() {
		// The GPS time is used only when the fix is valid and the year is set. Otherwise the
		// server time is returned, which is also in seconds.
		if (CldLocator.isGpsValid()) {
			CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo(false);
			if (gpsInfo != null && gpsInfo.time != null && gpsInfo.time.getYear() > 0) {
				HPDefine.HPSysTime t = gpsInfo.time;
				Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				// clear() zeroes the milliseconds and other fields, so the result is exactly the
				// GPS second. The fields are read as UTC, and the month is shifted from 1-based to
				// the 0-based Calendar month.
				c.clear();
				c.set(t.getYear(), t.getMonth() - 1, t.getDay(), t.getHour(), t.getMinute(),
						t.getSecond());
				return c.getTimeInMillis() / 1000L;
			}
		}
		return CldKAccountAPI.getInstance().getSvrTime();
	}

	public static String formatDigit(float data) {
		int zhengzuPart = (int) Math.floor(data);// 正整数部分
		// The first decimal is rounded half up. 3.96 gives 10, which carries into the integer, so
		// the result is "肆" with no 点 part.
		int xiaoshuPart = (int) Math.floor((data - zhengzuPart) * 10 + 0.5);// 小数部分
		if (xiaoshuPart >= 10) {
			zhengzuPart++;
			xiaoshuPart = 0;
		}
		String xiaoshuStr = alabo2Chinese(xiaoshuPart);
		String tem;
		if (xiaoshuPart > 0) {
			tem = alabo2Chinese(zhengzuPart) + "点" + xiaoshuStr;
		} else {
			tem = alabo2Chinese(zhengzuPart);
		}
		return tem;
	}

	/** 把阿拉伯数字转换成中文 */
	public static String alabo2Chinese(int aLaboNum) {
		String destStr = "";
		boolean lastNumIs0 = true;
		String[] chineseDigitsTable = { "零", "壹", "贰", "叁", "肆", "伍", "六", "柒",
				"捌", "玖" };
		String[] units = { "", "拾", "佰", "仟", "万" };
		// The number is built from the lowest digit up, putting digit plus place unit in front.
		// Values outside 0 to 99999 give "".
		if (aLaboNum >= 0 && aLaboNum < 100000) {
			String amountStr = String.valueOf(aLaboNum);
			int amountStrLength = amountStr.length();
			int remaining = aLaboNum;
			for (int i = 0; i < amountStrLength; i++) {
				// This stops the loop once only zeros remain. For input 0 it exits at once, and
				// the special case below sets "零".
				if (remaining == 0) {
					break;
				} else {
					int digit = remaining % 10;
					// lastNumIs0 starts true, so trailing zeros are dropped. A run of zeros
					// collapses to one 零, and only when a non-zero lower digit came first. 1005
					// builds "伍", then "零伍", skips the second zero, and ends as "壹仟零伍".
					if (digit == 0) {
						if (!lastNumIs0) {
							destStr = "零" + destStr;
						}
						lastNumIs0 = true;
					} else {
						destStr = chineseDigitsTable[digit] + units[i] + destStr;
						lastNumIs0 = false;
					}
					remaining = remaining / 10;
				}
			}
			if (aLaboNum == 0) {
				destStr = "零";
			} else {
				// From 10 to 19 the leading 壹 is dropped, so 12 gives "拾贰".
				if (aLaboNum >= 10 && aLaboNum < 20) {
					destStr = destStr.replaceAll("壹拾", "拾");
					// 例如：壹拾壹 ---》拾壹
				}
			}

		} else {
			destStr = "";
		}

		return destStr;

	}

	/**
	 * meter 转换km
	 * 
	 * @param mdis
	 *            m
	 * @param decimalDigits
	 *            小数点位数（多余位数直接舍去）
	 */

	public static float m2Km(int mdis, int decimalDigits) {
		// Going through the float's decimal string keeps binary artifacts out of BigDecimal.
		// ROUND_DOWN then truncates, so 1999 m with one digit gives 1.9.
		float kmDis = (float) (mdis / 1000.0);
		BigDecimal bd = new BigDecimal(String.valueOf(kmDis));
		bd = bd.setScale(decimalDigits, BigDecimal.ROUND_DOWN);
		return bd.floatValue();
	}

	/**
	 * 
	 * @param colorId
	 *            如：Color.BLUE
	 */
	public static Spannable formatString(int colorId, String srcStr, int start,
			int end) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(srcStr);
		// With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the range is not
		// colored. start and end must lie within srcStr or setSpan throws.
		ssb.setSpan(new ForegroundColorSpan(colorId), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	/**
	 * 自动根据值不同转换为Byte,KB,MB,GB
	 * 
	 * @param in_bytes
	 */
	public static String bytesToString(long in_bytes) {
		// Negative counts are shown as 0B.
		if (in_bytes < 0) {
			in_bytes = 0;
		}

		String bytesStr = "";

		if (in_bytes < 1024) { // bytes
			bytesStr = in_bytes + "B";
		} else if (in_bytes < 1024 * 1024) { // KB
			// KB is whole and truncated. MB and GB carry one truncated decimal: 1572864 bytes
			// gives 1 plus 524288*10/1048576 = 5, so "1.5MB".
			long lInt = in_bytes / (1024);
			bytesStr = lInt + "KB";
		} else if (in_bytes < 1024 * 1024 * 1024) { // MB
			long lInt = in_bytes / (1024 * 1024);
			long lDec = (in_bytes % (1024 * 1024)) * 10 / (1024 * 1024);

			bytesStr = lInt + "." + lDec + "MB";
		} else { // GB
			long lInt = in_bytes / (1024 * 1024 * 1024);
			long lDec = (in_bytes % (1024 * 1024 * 1024)) * 10 / (1024 * 1024 * 1024);

			bytesStr = lInt + "." + lDec + "GB";
		}

		return bytesStr;
	}

	/**
	 * 根据输入的时间日期格式类型,把输入时间从源时区时间转换到目标时区时间
	 * 
	 * @param sourceDate
	 *            源时间日期类型
	 * @param formatter
	 *            时间日期格式类型
	 * @param sourceTimeZone
	 *            源时区
	 * @param targetTimeZone
	 *            目标时区
	 * @return 目标时区时间
	 */
	public static String dateTransformBetweenTimeZone(Date sourceDate,
			DateFormat formatter, TimeZone sourceTimeZone,
			TimeZone targetTimeZone) {
		// Raw offsets exclude daylight saving, so the shift ignores DST in both zones. The
		// formatter then renders the shifted instant in its own time zone.
		Long targetTime = sourceDate.getTime()
				- sourceTimeZone.getRawOffset()
				+ targetTimeZone.getRawOffset();
		return formatter.format(new Date(targetTime));

	}

	/**
	 * 返回相差的天数，相差一小时以内或解析失败返回-1
	 * 
	 * @param localDate
	 * @param svrDate
	 */
	private static int compareDays(long localDate, long svrDate) {
		// Both arguments are yyyyMMddHHmmss numbers turned into text for parsing.
		String localDateTime = String.valueOf(localDate);
		String svrDateTime = String.valueOf(svrDate);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		long ret = -1;
		try {
			Date localDateTmp = dateFormat.parse(localDateTime);
			Date svrDateTmp = dateFormat.parse(svrDateTime);
			int localDay = localDateTmp.getDate();
			int svrDay = svrDateTmp.getDate();

			// 再比较秒
			long localSeconds = localDateTmp.getTime() / 1000;
			long svrSeconds = svrDateTmp.getTime() / 1000;
			long lDif = Math.abs(localSeconds - svrSeconds);
			// Counts whole 24-hour spans and adds one for a partial span when the days of the
			// month differ. 23:00 against 01:00 the next day is 7200 s apart: zero whole days plus
			// one, so 1.
			long lDifOfDay = lDif / (24 * 3600) + (lDif % (24 * 3600) == 0 ? 0 : (localDay == svrDay ? 0 : 1));

			// 只差1小时内
			ret = (lDifOfDay == 0 && lDif <= (1 * 3600)) ? -1 : lDifOfDay;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return (int) ret;

	}

	/**
	 * 获取当前时间与评论时间差值
	 * 
	 * @param date
	 */
	public static String getTimeDiffDesc(long date) {
		String ret = null;
		String dateTime = String.valueOf(date);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// Server time is in seconds. It is formatted in the default zone to match the layout of
		// the caller's number.
		Date nowDate = new Date(CldKAccountAPI.getInstance().getSvrTime() * 1000L);
		String nowStr = dateFormat.format(nowDate);
		long nowDateNum = Long.parseLong(nowStr);

		// 计算评论时间到今天经过的天数
		int iDifOfDay = compareDays(date, nowDateNum);
		// -1 covers both "within the hour" and unparseable input, so both show 刚刚.
		if (-1 == iDifOfDay) {
			ret = "刚刚";
		} else if (iDifOfDay == 0) {
			// Hour and minute come from fixed positions in the 14-digit string. A shorter number
			// makes substring throw.
			ret = "今天" + dateTime.substring(8, 10) + "时"
					+ dateTime.substring(10, 12) + "分";
		} else if (1 == iDifOfDay) {
			ret = "昨天";
		} else {
			ret = dateTime.substring(4, 6) + "月" + dateTime.substring(6, 8)
					+ "日";
		}
		return ret;
	}
}
