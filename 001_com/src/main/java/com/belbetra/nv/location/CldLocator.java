/*
 * Collects raw position and satellite data from the platform location callbacks, converts it into
 * the map engine's units, and feeds it to the engine's locator queue. It also caches the latest
 * fix for the rest of the app. Shared static state includes the cached map position (guarded by
 * lock), the last WGS84 latitude and longitude, the district ID and a single listener, which are
 * read by the static query methods. The engine must report core init before fixes are accepted.
 * getLocationPosition falls back to converting the cached latitude when no map position has been
 * set.
 */
package com.belbetra.nv.location;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.cc.broadcast.CldAutoExitReceiver;
import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.debug.CldAndRoidLogFormatParse;
import com.belbetra.cc.debug.CldEmuLocation;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.google.gson.Gson;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.location.CldLocationManager;
import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.CldDistrict.CldPcd;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.setting.CldSetting;
import com.belbetra.support.plugin.IPluginCallback;
import com.tencent.bugly.crashreport.BuglyLog;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPSysTime;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPLocAPI;
import hmi.packages.HPLocAPI.HPLocCurrentPosition;
import hmi.packages.HPLocAPI.HPLocData;
import hmi.packages.HPLocAPI.HPLocGpsData;
import hmi.packages.HPLocAPI.HPLocGpsMsgParams;
import hmi.packages.HPLocAPI.HPLocGpsSatellite;
import hmi.packages.HPLocAPI.HPLocGpsSatelliteItem;
import hmi.packages.HPOSALDefine.HPLocLastLocParam;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CldLocator {

	public static final int cityId_Default = 10000;
	public static final String cityName_Default = "北京市";
	
	/**
	 * Only one listener is held; each call to setLocatorListener replaces the previous one, and
	 * every notification is skipped while it is null.
	 */
	private static  ILocatorListener locatorListener;
	private static double mAccuracy;
	
	public static void setLocatorListener(ILocatorListener locatorListener) {
		CldLocator.locatorListener = locatorListener;
	}

	/**
	 * 抛出定位fips更新事件
	 */
	public static void postLocDistrictChange(int districtId, String cityName){
		if(locatorListener != null){
			locatorListener.onLocDistrictChange(districtId, cityName);
		}
	}
	/** 当前gps状态：
	 * 是否 已经有速度值不为0（隧道中去除gps速度 打开隧道开关，再次有gps时直接使用gps速度值）
	 */
	public static boolean isSpeedAlreadyNonZero = false;
	/** 获得车速（从车机上） */
	private static IPluginCallback carSpeedCB = new IPluginCallback() {
		// Converts CldAutoExitReceiver.speed with the same ×3600/1.852 factor that inflateLocation
		// applies to km/h, so the value can replace the engine's GPS speed directly; e.g. 36
		// becomes (int)(36×3600/1.852) = 69978. It returns false for any param that is not
		// SomeArgs, and addData2Queue then keeps the GPS speed.
		@Override
		public boolean onCallback(Object param) {
			boolean bOK = false;
			if (param instanceof SomeArgs) {
				((SomeArgs) param).argi1 = (int) (CldAutoExitReceiver.speed * 3600.0F / 1.852);
				bOK = true;
			}
			return bOK;
		}
	};

	public static void setPluginSpeedCallback(IPluginCallback cb) {
		carSpeedCB = cb;
	}

	public static IPluginCallback getPluginSpeedCallback() {
		return carSpeedCB;
	}

	/**
	 * Guards mLocPostion in getLocationPosition, setLocationPosition and clearLocationPosition;
	 * the latitude, longitude and district fields are read without it.
	 */
	private static final Object lock = new Object();
	/** 使用默认fips库需用 标识 */
	public static boolean firstGetDistrictIDSucess = true;
	/**
	 * The last non-null engine position, returned unchanged by getCurrentPosition while a route is
	 * being planned or replanned.
	 */
	private static HPLocCurrentPosition locCurrentPosition = new HPLocCurrentPosition();
	/**
	 * Map-unit position of the latest fix; an X of 0 means none is cached, and getLocationPosition
	 * then rebuilds it from mLatitude.
	 */
	private static HPWPoint mLocPostion = new HPWPoint();
	private static String mLocKCode = null;
	private static long mlLocStartTime = 0;
	private static long mlLocNetTime = 0;
	private static long mlLocGPSTime = 0;
	/**
	 * Wall-clock millis of the last district lookup request; it is set before the async reply
	 * arrives, so a failed lookup still delays the next attempt.
	 */
	private static long m_lRecordTime = 0;
	private static double mLatitude = 0.0d;
	private static double mLongtitude = 0.0d;
	private static double mAltitude = 0.0d;
	private static boolean mNeedCheckGpsSwitch = true;
	private static boolean mEnableAGps = true;
	private static boolean isClickGpsTips = false;
	private static double mAvgSpeed = 0.0d;
	private static double mTotalSpeed = 0.0d;
	private static int mTotalSpeedNum = 0;
	private static int mLocDistrictID = 0;
	/**
	 * Position of the last successful district lookup; it stays at 0,0 until the first reply with
	 * a non-negative result.
	 */
	private static HPWPoint mLastLocPos = new HPWPoint();
	private static ICldGpsNumListener gpsNumListener = null;

	/**
	 * gps卫星数量回调
	 */
	public interface ICldGpsNumListener {
		int getGpsNum();
	}

	/**
	 * 位置中心定位信息数据结构
	 */
	public static class GPSPosInfo {
		public int x;
		public int y;
		public int z;
		/** 车头方向 度数0-359 */
		public short nDirection;
		/** 位置车根据GPS计算的车速和平均车速, 单位：km/h */
		public GPSInfo gpsInfo;
		public long lRoadUId;
		public long lCellId;
	}

	/**
	 * 定位信息数据结构
	 */
	public static class GPSInfo {
		/** 时间 */
		public HPSysTime time = null;
		/** 速度，千米/小时 */
		public double dSpeed = 0.0;
		/** 此次导航时的平均速度 */
		public double dAvgSpeed = 0.0;
		/** 卫星个数 */
		public int iSatNum = 0;
		/** [0, 100] */
		public int iSigStrn = 0;
	}

	public static class CldLocationChangeListener implements ICldLocationChangeListener {
		/**
		 * These three fields are static, so every listener instance shares the throttle state and
		 * the location buffer, and each new instance replaces mLocData for all of them.
		 */
		private static long lLastLocTime = 0;
		private static HMIWPoint lastLocPoint = new HMIWPoint();
		private static HPLocData mLocData = null;

		boolean bGpsValidAlready = false;
		int mModifyUtcCounter = 0;
		private HPLocGpsMsgParams mGpsMsgParams = null;
		private HPLocGpsSatellite mLocGpsSatellite = null;
		private HPLocAPI mLocator = null;
		private HPSysEnv mSysEnv = null;
		// 从NMEA数据中取得的gps小时，用于修正xiaomi 手机的时间
		private int orignalHour = -1;

		/**
		 * mLocData must exist before the GPS message params and the satellite holder are attached
		 * to it, and initGpsRawPosition is handed the locator object that inflateLocation later
		 * fills in place.
		 */
		public CldLocationChangeListener() {
			super();
			mLocData = new HPLocData();
			mGpsMsgParams = new HPLocGpsMsgParams();
			mLocData.getMsgParams().setLocSignal(mGpsMsgParams);
			mLocGpsSatellite = new HPLocGpsSatellite();
			mLocData.getMsgParams().setMsgQueueType(0);
			mSysEnv = CldNvBaseEnv.getHpSysEnv();
			mLocator = mSysEnv.getLocAPI();
			mLocator.initGpsRawPosition(mLocData.getMsgParams().getGpsMsgParam().getLocator());
		}

		/**
		 * Drops the fix while the app is exiting, before core init, during GPS emulation or during
		 * route planning. For locType 2 it only recenters the map and caches the point. For other
		 * types it fills mLocData, converts WGS84 to engine coordinates and queues the record with
		 * the satellite data. Exceptions are caught and printed so one bad fix does not stop later
		 * callbacks.
		 */
		@Override
		public void onLocationChange(int locType, double latitude, double longtitude, int accuracy, double altitude,
				float bearing, long time, float speed) {
			try {
				if (CldModeUtils.isExitApp) {
					return;
				}
				if (!CldEngine.getInstance().isCoreInitOK()) {
					return;
				}
				if (CldGpsEmulator.isGpsEmu()) {
					return;
				}
				if(CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()){
					return;
				}
				CldLocator.recordLoc4RegionMsg();
				if (mSysEnv != null) {
					HPCommonAPI commonapi = mSysEnv.getCommonAPI();
					if (locType == 2) {
						// GPS已有效过，或已规划路线且GPS有效时，不使用此定位结果
						if (bGpsValidAlready || (CldRoute.isPlannedRoute() && CldLocator.isGpsValid())) {
							return;
						}
						// Coordinates are degrees ×3600×1000, which is thousandths of an
						// arc-second; for example, 116.4° becomes 419040000.
						HPMapView mapView = mSysEnv.getMapView();
						if (mapView != null) {
							HPWPoint pos = new HPWPoint();
							pos.setX((long) (3600d * 1000 * longtitude));
							pos.setY((long) (3600d * 1000 * latitude));
							CldLog.d("LOCATION", "locationChange!!!");
							long lCurrLocTime = System.currentTimeMillis();
							// 距上次定位不足30秒，或与上次定位点距离小于200米时忽略
							if ((lLastLocTime != 0 && lCurrLocTime - lLastLocTime < 30000)
									|| (lastLocPoint.getX() != 0 && lastLocPoint.getY() != 0
									&& MathUtil.getDistance(lastLocPoint, pos) < 200f)) {
								return;
							}
							// The throttle time and point only advance for accepted fixes, so each
							// suppressed fix is compared with the last accepted one and not with
							// the last seen one.
							lLastLocTime = lCurrLocTime;
							lastLocPoint.setPoint(pos);
							if (lLastLocTime == 0) {
								lLastLocTime = lCurrLocTime;
								lastLocPoint.setPoint(pos);
							}
							CldLog.d("LOCATION", "mEnableAGps=" + mEnableAGps);
							// When AGPS has been disabled, one fix is consumed here to re-enable
							// it without moving the map; the next accepted fix then recenters.
							if (!mEnableAGps) {
								mEnableAGps = true;
							} else {
								mapView.setCenter(0, pos);
								setLocationPosition(pos);
								if(CldLocator.locatorListener != null){
									CldLocator.locatorListener.onLocChange(accuracy, time, speed);
								}
							}
						}
					} else {
						boolean gprmcValid = false;
						boolean bGpsValid = CldLocationManager.getInstance().isGpsValid();
						if (!bGpsValid) {
							// In day/night mode 3 a zero timestamp is replaced with the current
							// time, so the local time derived by splitDateTime is usable even
							// without a GPS fix.
							if(CldNvSetting.SwitchDayNightMode.getNaviDayNightMode() == 3){
								if(time == 0 ){
									time = System.currentTimeMillis();
								}
							}
							// GPS无效则为伪点，无法取速度和卫星个数
							inflateGpsSatellite(0, null, null, null, null, mLocGpsSatellite);
						} else {
							if (!bGpsValidAlready) {
								bGpsValidAlready = true;
							}
							gprmcValid = true;
							// Records how long the first valid fix took after mlLocStartTime; it
							// is computed once only, while the field is still 0.
							if (0 == CldLocator.mlLocGPSTime) {
								CldLocator.mlLocGPSTime = System.currentTimeMillis() - CldLocator.mlLocStartTime;
							}
							// 每30次定位修改一次UTC时间
							if (++mModifyUtcCounter > 30) {
								// Timestamps above 4,000,000,000 are taken as milliseconds and
								// divided down; e.g. 1,700,000,000,000 becomes 1,700,000,000
								// seconds before being passed to setCurUTC.
								long utcSeconds = time;
								if (time > 4000000000L) {
									utcSeconds = time / 1000;
								}
								CldKclanEnv.getInstanc().setCurUTC(utcSeconds);
								mModifyUtcCounter = 0;
							}
							mLatitude = latitude;
							mLongtitude = longtitude;
							mAltitude = altitude;
							mAccuracy = accuracy;
							// The platform speed is in m/s; ×3.6 gives km/h, e.g. 10 m/s becomes
							// 36 km/h. A new record is stored only when it beats the old one by
							// more than 0.0001.
							double speedTemp = speed * 3.6;
							float highestSpeed = CldDriveAchievement.getInstance().getHighSpeed();
							CldDriveAchievement.getInstance().setHighSpeed((float)(speedTemp - highestSpeed > 0.0001 ? speedTemp : highestSpeed) );
						}
						// mLocData must be filled before convertWGS84Coords, which rewrites the
						// same locator object in place; the converted X/Y are then read back as
						// the cached map position.
						inflateLocation(latitude, longtitude, accuracy, altitude, bearing, time, speed, mLocData);
						commonapi.convertWGS84Coords(mLocData.getMsgParams().getGpsMsgParam().getLocator());
						if (bGpsValid) {
							HPWPoint pos = new HPWPoint();
							pos.setX(mLocData.getMsgParams().getGpsMsgParam().getLocator().getX());
							pos.setY(mLocData.getMsgParams().getGpsMsgParam().getLocator().getY());
							setLocationPosition(pos);
						} else {
							// For a fix without a valid GPS signal the local date and time are
							// zeroed, so the engine gets no time from a pseudo point.
							HPSysTime st = mLocData.getLocalDateTime();
							st.setYear(0);
							st.setMonth(0);
							st.setDay(0);
							st.setHour(0);
							st.setMinute(0);
							st.setSecond(0);
							st.setMilliseconds(0);
						}
						// The GPRMC flag passed on is 1 only when the platform reported GPS valid,
						// which is the flag that getGpsPosInfo and isGpsValid later read back
						// through getLastInfo.
						addData2Queue(gprmcValid ? 1 : 0, mLocData, mLocGpsSatellite);
						CldAndRoidLogFormatParse.cnv_WriteLocData(mLocData, mLocGpsSatellite);

						if(CldLocator.locatorListener != null){
							if(bGpsValid){
								// Listeners receive accuracy 15 for a valid GPS fix and -1
								// otherwise, not the accuracy reported by the platform.
								CldLocator.locatorListener.onLocChange(15, time, speed);
							}else{
								CldLocator.locatorListener.onLocChange(-1, time, speed);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSatelliteStatusChange(int mSvCount, int[] mPrns, float[] mSnrs, float[] mElev, float[] mAzim) {
			inflateGpsSatellite(mSvCount, mPrns, mSnrs, mElev, mAzim, mLocGpsSatellite);
		}

		/**
		 * 设置定位数据
		 */
		protected void inflateLocation(double latitude, double longtitude, int accuracy, double altitude, float bearing,
				long time, float speed, HPLocData locData) {
			// Fills the shared mLocData locator, and the converted values overwrite both the
			// current and the origin fields.
			HPLocGpsData gpsData = mLocData.getMsgParams().getGpsMsgParam().getLocator();
			int x = (int) (longtitude * 3600d * 1000);
			int y = (int) (latitude * 3600d * 1000);
			// Negative altitudes are clamped to 0 before truncation to int.
			int z = (int) ((altitude > 0) ? altitude : 0d);
			long ut = time;
			int t = parseTime(ut);
			float b = bearing;
			float s = speed;
			// m/s to the engine's speed unit, km/h ×3600/1.852; e.g. 10 m/s gives 36 km/h, which
			// becomes 69978.
			s = (float) (s * 3.6 * 3600d / 1.852);
			
			gpsData.setX(x);
			gpsData.setY(y);
			gpsData.setZ(z);
			gpsData.setOriginX(x);
			gpsData.setOriginY(y);
			gpsData.setOriginZ(z);
			gpsData.setGPSTime(t);
			gpsData.setGPSCourse((short) (int) b);
			gpsData.setGPSSpeed((int) s);
			gpsData.setDriveSpeed(0);
			gpsData.setGyroSpeed(0);
			splitDateTime(ut, locData.getLocalDateTime());
		}

		/**
		 * Packs the hour, minute and second as HHMMSS in one int; e.g. 13:05:09 gives 130509.
		 */
		protected int parseTime(long utcdt) {
			HPSysTime sdt = new HPSysTime();
			splitDateTime(utcdt, sdt);
			return sdt.getHour() * 10000 + sdt.getMinute() * 100 + sdt.getSecond();
		}

		protected void splitDateTime(long utcdt, HPSysTime sdt) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(utcdt);
			// When an NMEA hour has been captured and it equals the local calendar hour, 8 hours
			// are added, so the times match only until the next $GPRMC updates orignalHour.
			if(-1 != orignalHour && orignalHour == c.get(Calendar.HOUR_OF_DAY)){
					c.add(Calendar.HOUR_OF_DAY, 8);
			}
			sdt.setYear(c.get(Calendar.YEAR));
			// Calendar months count from 0, so 1 is added to store months 1–12.
			sdt.setMonth(c.get(Calendar.MONTH) + 1);
			sdt.setDay(c.get(Calendar.DAY_OF_MONTH));
			sdt.setHour(c.get(Calendar.HOUR_OF_DAY));
			sdt.setMinute(c.get(Calendar.MINUTE));
			sdt.setSecond(c.get(Calendar.SECOND));
			sdt.setMilliseconds(c.get(Calendar.MILLISECOND));
		}

		/**
		 * 设置卫星数据
		 */
		protected void inflateGpsSatellite(int mSvCount, int[] mPrns, float[] mSnrs, float[] mElev, float[] mAzim,
				HPLocGpsSatellite statellites) {
			// A negative count is treated as 0, and all items are then cleared.
			int iSatNum = mSvCount < 0 ? 0 : mSvCount;
			mLocData.getMsgParams().getGpsMsgParam().getLocator().setSatelliteNum(iSatNum);
			statellites.setSatellitesInView(iSatNum);
			HPLocGpsSatelliteItem[] items = statellites.getItems();
			// Every engine item is rewritten; indexes below the satellite count take the array
			// values, with negatives clamped to 0, and the rest are reset. This requires each
			// array to hold at least that many entries up to the item count.
			for (int i = 0; i < items.length; i++) {
				if (i < iSatNum && mPrns != null) {
					items[i].setSatelliteID(mPrns[i] < 0 ? 0 : (mPrns[i]));
					items[i].setNSRate((int) (mSnrs[i] < 0 ? 0f : (mSnrs[i])));
					items[i].setAngleOfElevation((int) (mElev[i] < 0 ? 0f : (mElev[i])));
					items[i].setAzimuth((int) (mAzim[i] < 0 ? 0f : (mAzim[i])));
					items[i].setStatus(true);
				} else {
					items[i].setSatelliteID(0);
					items[i].setNSRate(0);
					items[i].setAngleOfElevation(0);
					items[i].setAzimuth(0);
					items[i].setStatus(false);
				}
			}
		}

		protected void addData2Queue(int gprmcValid, HPLocData locData, HPLocGpsSatellite statellites) {
			// Status flag 1 is always set; 8 is added when fewer than 3 satellites are in the
			// locator, e.g. 2 satellites give 9.
			int vds = 1;
			locData.setGPRMC(gprmcValid);
			if (mLocData.getMsgParams().getGpsMsgParam().getLocator().getSatelliteNum() < 3) {
				vds |= 8;
			}
			mLocData.getMsgParams().getGpsMsgParam().getLocator().setValidateDataStatus(vds);
			locData.setValidSatellites(statellites.getSatellitesInView());
			// 隧道中支持从车机获取车速
			if (CldConfig.getIns().isUseSpeedInTunnel()) {
				SomeArgs args = new SomeArgs();
				// 车机车速出现过非0值后，才用其替换gps速度
				if (CldLocator.carSpeedCB != null && CldLocator.carSpeedCB.onCallback(args)) {
					int speed = args.argi1;
					// The first non-zero car speed latches isSpeedAlreadyNonZero for the process.
					// From then on even a 0 car speed overrides the GPS speed, while before it the
					// GPS speed is kept.
					if(0 != speed && !CldLocator.isSpeedAlreadyNonZero){
						CldLocator.isSpeedAlreadyNonZero = true;
					}
					if(CldLocator.isSpeedAlreadyNonZero){
						mLocData.getMsgParams().getGpsMsgParam().getLocator().setGPSSpeed(speed);
					}
				}
			}
			// The engine queue receives the record only after the GPRMC flag, validity status,
			// satellite count and any car-speed override have been written.
			mLocator.addDataToQueue(locData, statellites);
		}

		/**
		 * Only the free version reads NMEA. From a $GPRMC sentence whose status field is A, the
		 * time field between the first comma and ",A," gives the hour; e.g.
		 * "$GPRMC,083559.00,A,..." yields "083559.00" and hour 8.
		 */
		@Override
		public void onOutputNmeaData(long arg0, String arg1) {
			//只有免费版才进行设置
			if(CldConfig.getIns().isFreeVer()){
				//xiaomi 手机需要强制增加8小时
				String orignalData = new String(arg1);
				if(!TextUtils.isEmpty(orignalData)){
					if(orignalData.startsWith("$GPRMC")){
						int startIndex = orignalData.indexOf(",");
						int endIndex = orignalData.indexOf(",A,");
						if(-1 != startIndex && -1 != endIndex){
							String timeStr = orignalData.substring(startIndex + 1, endIndex);
							// The length check requires more than two characters before the hour
							// is cut out, and sentences with status V never match ",A," and are
							// ignored.
							if(!TextUtils.isEmpty(timeStr) && timeStr.length() > 2 ){
								String timeHour = timeStr.substring(0,2);
								if(!TextUtils.isEmpty(timeHour)){
									orignalHour = Integer.valueOf(timeHour);
								}
							}
						}
					}
				}
			}
		}
	}
	
	private static boolean isBdLocSwitchOpen(){
			
		// True only when the server switch with index 1 returns exactly 1.
		return (1 == CldKConfigAPI.getInstance().getSvrSwitch(1));
	}

	/**
	 * Throttles asynchronous district lookups for the current position. In normal mode a lookup is
	 * skipped only when it is both under 60 s since the last one and within 33000 units on each
	 * axis. In bIsKuaiDianGua mode the limits are 6 s and 3300, and either condition alone skips
	 * it.
	 */
	public static void recordLoc4RegionMsg() {
		long offsetXY = 33000;
		long offsetTime = 60000;
		HPWPoint pnt = CldLocator.getLocationPosition();
		if (NaviConfig.bIsKuaiDianGua) {
			offsetXY = 3300;
			offsetTime = 6000;
		}

		if (pnt != null) {
			boolean bTooClose = false;
			// Closeness is tested separately on each axis, so this is a square box and not a
			// radius.
			if ((Math.abs(mLastLocPos.getX() - pnt.getX()) < offsetXY)
					&& (Math.abs(mLastLocPos.getY() - pnt.getY()) < offsetXY)) {
				bTooClose = true;
			}
			long time = System.currentTimeMillis();
			if (NaviConfig.bIsKuaiDianGua) { // 两次记录需同时满足时间间隔足够且定位点距离足够远
				if ((time - m_lRecordTime < offsetTime) || bTooClose){
					return;
				}
			} else {
				if ((time - m_lRecordTime < offsetTime) && bTooClose){
					return;
				}
			}
			m_lRecordTime = time;
			HPPOISearchAPI pPOISearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
			pPOISearchApi.asyncGetDistrictIDByCoord(pnt, 20, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
				@Override
				public void OnGetNearestInfo(int lRet, int ulParam, String out_puiName, int lDistrictID) {
					// Negative results change nothing, and mLastLocPos stays put, so the next call
					// still compares against the last successful lookup.
					if (lRet >= 0) {
						CldSetting.put("regmsg_x", pnt.getX());
						CldSetting.put("regmsg_y", pnt.getY());
						CldSetting.put("regmsg_id", lDistrictID);
						// A changed district updates mLocDistrictID and notifies with false. The
						// first success that returns the already-cached ID notifies with true once
						// and clears firstGetDistrictIDSucess.
						if(CldLocator.mLocDistrictID != lDistrictID){
							CldLocator.mLocDistrictID = lDistrictID;
							CldEngine.notifyCityChange(false);
						} else if(CldLocator.firstGetDistrictIDSucess){
							//首次自动获取成功
							CldLocator.firstGetDistrictIDSucess = false;
							CldEngine.notifyCityChange(true);
						}
						mLastLocPos.setX(pnt.getX());
						mLastLocPos.setY(pnt.getY());
					}
				}
			}, 1010);

		}
	}

	/**
	 * A coordinate lookup with radius 200 overwrites mLocDistrictID, even with 0. If the result is
	 * still 0, the platform's city name is mapped through CldDistrict. Otherwise the previous
	 * cached ID is returned unchanged, so a stale value can persist when no district file or
	 * position exists.
	 */
	public static int getLocationDistrictID() {
		// 先根据定位点查询行政区划，查不到再根据定位城市名获取
		if (CldMapMgrUtil.isDistrictFileExist()) {
			HPPOISearchAPI pPOISearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
			HPWPoint pos = getLocationPosition();
			if (pos != null){
				HPLongResult pRet = new HPLongResult();
				pPOISearchApi.getDistrictIDByCoord(pos, 200, pRet);
				mLocDistrictID = pRet.getData();
			}
		}
		if(mLocDistrictID == 0){
			String cityName = CldLocationManager.getInstance().getLocationCity();
			if (cityName != null) {
				CldPcd mPcd = CldDistrict.getPcd(cityName);
				int cityId = mPcd.getDistrictId();
				if (cityId != 0) {
					mLocDistrictID = cityId;
				}
			}
		}
		
		return mLocDistrictID;
	}
	
	/**
	 * Maps the 0 "unknown" result to the caller's default, e.g. cityId_Default.
	 */
	public static int getLocationDistrictID(int defaultID) {
		int districtId = getLocationDistrictID();
		return districtId == 0 ? defaultID : districtId;
	}

	/**
	 * Falls back to looking up the given point with the same radius 200 only when the location
	 * itself yields 0; without a district file or a point, 0 is returned.
	 */
	public static int getLocationDistrictID(HPWPoint defaultPoint) {
		int districtId = getLocationDistrictID();
		if(districtId != 0){
			return districtId;
		}
		//通过经纬度获取
		if(defaultPoint != null && CldMapMgrUtil.isDistrictFileExist()){
			HPPOISearchAPI pPOISearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
			HPLongResult pRet = new HPLongResult();
			pPOISearchApi.getDistrictIDByCoord(defaultPoint, 200, pRet);
			districtId = pRet.getData();
			return districtId;
		}
		return districtId;
	}

	/**
	 * Turns the district into its city through CldPcd; 0 passes through as "unknown".
	 */
	public static int getLocationCityId(HPWPoint defaultPoint) {
		int districtId = getLocationDistrictID(defaultPoint);
		if(districtId != 0){
			CldPcd mPcd = CldDistrict.getPcd(districtId);
			int cityId = mPcd.getCityId();
			return cityId;
		}
		return districtId;
	}

	/**
	 * With iscent the map center is the fallback point, otherwise no fallback is used.
	 */
	public static int getLocationCityId(boolean iscent) {
		int cityId = 0;
		HPWPoint defaultPoint = iscent ? CldMapApi.getNMapCenter() : null;
		cityId = getLocationCityId(defaultPoint);
		return cityId;
	}

	/**
	 * Returns an empty string, not null, when no district is known.
	 */
	public static String getLocationCityName() {
		int districtId = 0;
		districtId = getLocationDistrictID();
		String cityName = "";
		if (districtId != 0) {
			CldPcd pcd = CldDistrict.getPcd(districtId);
			cityName = pcd.getCityName();
		}
		return cityName;
	}
	
	/**
	 * 获取定位的地理位置
	 */
	public static HPWPoint getLocationPosition() {
		HPWPoint result = null;
		synchronized (lock) {
			// Any cached X above 0 wins; otherwise a positive latitude triggers conversion into
			// mLocPostion, which caches it for later calls.
			if (mLocPostion.getX() > 0L) {
				result = mLocPostion;
			} else if (mLatitude > 0.0d) {
				if (mLocKCode == null) {
					long[] pos = CldCoordinateConvert.wgs84ToCld(CldNvBaseEnv.getHpSysEnv(), mLatitude, mLongtitude,
							50);
					// A failed conversion returns null and leaves the cache empty, so the next
					// call retries.
					if(pos == null){
						return null;
					}
					mLocPostion.setX(pos[0]);
					mLocPostion.setY(pos[1]);
				} else {
					HPWPoint p = CldNvBaseEnv.getHpSysEnv().getCommonAPI().kCodeToWorld(mLocKCode);
					if (p == null){
						return null;
					} 
					mLocPostion.setX(p.getX());
					mLocPostion.setY(p.getY());
				}
				result = mLocPostion;
			}
		}
		return result;
	}
	
	public static void setLocationPosition(HPWPoint postion){
		synchronized (lock) {
			if (postion != null) {
				mLocPostion.setX(postion.getX());
				mLocPostion.setY(postion.getY());
			}
		}
	}

	/**
	 * Replacing the point object means callers holding the old object returned by
	 * getLocationPosition no longer see updates.
	 */
	public static void clearLocationPosition() {
		synchronized (lock) {
			mLocPostion = null;
			mLocPostion = new HPWPoint();
		}
	}

	public static boolean ismNeedCheckGpsSwitch() {
		return mNeedCheckGpsSwitch;
	}

	/** 获取定位经纬度 **/
	public static double[] getLocationPos() {
		// A latitude of exactly 0 is treated as "no fix". The array order is longitude, latitude,
		// altitude.
		if(0.0d == mLatitude){
			return null;
		}
		return new double[] { mLongtitude, mLatitude, mAltitude };
	}

	public static void setLocationPos(double inLongtitude, double inLatitude) {
		mLongtitude = inLongtitude;
		mLatitude = inLatitude;
	}

	/** 选择AGPS进行定位 */
	public static void enableAGps(boolean b) {
		mEnableAGps = b;
	}

	/** 设置开关通知 */
	public static void enableCheckGpsSwitch(boolean b) {
		mNeedCheckGpsSwitch = b;
	}

	/**
	 * 获取最近一次GPS速度
	 */
	public static int getLastInfoSpeed() {
		HPLocGpsMsgParams gpsMsgParams = new HPLocGpsMsgParams();
		HPLocAPI pLocApi = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		
		pLocApi.getLastInfo(null, null, null, null,gpsMsgParams, null);
		// Reverses the engine speed unit back to km/h with /3600×1.852; e.g. 69978 gives about 36.
		return (int) (gpsMsgParams.getLocator().getGPSSpeed() / 3600d * 1.852);
	}

	/**
	 * 获取GPS相关信息
	 * 
	 * @param bRecall
	 *            是否以当前位置请求一次导航API接口
	 * @return 位置信息对象
	 */
	public static GPSInfo getGpsInfo(boolean bRecall) {
		// Returns null whenever getGpsPosInfo does, and also when it returns the empty object
		// created before core init, whose gpsInfo is null.
		GPSPosInfo posInfo = getGpsPosInfo(bRecall);
		if (posInfo != null) {
			return posInfo.gpsInfo;
		}
		return null;
	}

	/**
	 * 获得GPSPosInfo
	 */
	public static GPSPosInfo getGpsPosInfo(boolean bRecall) {

		// Before core init an empty GPSPosInfo with null gpsInfo is returned; while exiting, or
		// when the last record lacks a valid GPRMC, the result is null.
		if(!CldEngine.getInstance().isCoreInitOK()){
			return new GPSPosInfo();
		}
		if (CldModeUtils.isExitApp) {
			return null;
		}
		GPSPosInfo result = null;

		HPLocAPI pLocApi = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		HPIntResult out_piValidSatellites = new HPIntResult();
		HPIntResult out_pblGPRMC = new HPIntResult();
		HPSysTime out_pDatetime = new HPSysTime();
		HPLocGpsSatellite out_pGpsSatellite = new HPLocGpsSatellite();
		HPLocGpsMsgParams out_pGPS = new HPLocGpsMsgParams();
		pLocApi.getLastInfo(out_piValidSatellites, out_pblGPRMC, out_pDatetime, out_pGpsSatellite, out_pGPS, null);

		if (out_pblGPRMC.getData() == 1)
		{
			result = new GPSPosInfo();
			result.gpsInfo = new GPSInfo();
			HPLocGpsData gpsData = out_pGPS.getLocator();
			result.gpsInfo.dSpeed = gpsData.getGPSSpeed() / 3600d * 1.852;
			result.gpsInfo.iSatNum = gpsData.getSatelliteNum();

			// The count is capped at 12, so the signal formula below never works on more than 12
			// satellites.
			result.gpsInfo.iSatNum = (result.gpsInfo.iSatNum < 12 ? result.gpsInfo.iSatNum : 12);// 卫星数都按12的标准计算。
			if (CldGpsEmulator.isGpsEmu()) {
				result.gpsInfo.time = CldEmuLocation.getGpsTime();
				result.gpsInfo.dAvgSpeed = result.gpsInfo.dSpeed;
			} else {
				result.gpsInfo.time = out_pDatetime;
				result.gpsInfo.dAvgSpeed = mAvgSpeed;
			}

			if (result.gpsInfo.iSatNum < 6) 
			{
				// Fewer than 6 satellites scale linearly; e.g. 3 gives 3×100/6+1 = 51, and 0 gives
				// 1.
				result.gpsInfo.iSigStrn = result.gpsInfo.iSatNum * 100 / 6 + 1;
			}
			else if (result.gpsInfo.iSatNum > 9) 
			{
				result.gpsInfo.iSigStrn = 100;
			} 
			else 
			{
				// For 6–9 satellites the SNRs of the first N items are summed with each capped at
				// 80. A sum of 240 or more gives 100; otherwise sum×16/240+84, e.g. 120 gives 92,
				// so this range never drops below 84.
				HPLocGpsSatelliteItem [] itemList = out_pGpsSatellite.getItems();
				int iTotalRate = 0;
				int iRate = 0;
				for (int i = 0; i < result.gpsInfo.iSatNum; i++) 
				{
					iRate = itemList[i].getNSRate();
					if(iRate >= 80){
						iRate = 80;
					}
					iTotalRate += iRate;
				}
				iRate = 40 * 6;
				if (iTotalRate >= iRate) 
				{
					result.gpsInfo.iSigStrn = 100;
				} 
				else 
				{
					result.gpsInfo.iSigStrn = iTotalRate * 16 / iRate + 84;
				}
			}
			result.x = gpsData.getX();
			result.y = gpsData.getY();
			result.z = gpsData.getZ();
			HPLocCurrentPosition position = pLocApi.getCurrentPosition(bRecall);
			if (position != null){
				// The engine direction is rotated by 270 degrees; e.g. 90 gives 0 and 0 gives 270.
				result.nDirection = (short) ((position.getDirection() + 270) % 360);
				result.lCellId = position.getCellID();
				result.lRoadUId = position.getlUID();
			}
		}
		return result;
	}

	public static HPLocCurrentPosition getCurrentPosition() {
		//规划路线的时候，定位点停在出发点
		if(CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()){
			// During planning or replanning the cached position is returned, so the car marker
			// stays at the start point.
			return locCurrentPosition;
		}
		HPLocAPI pLocApi = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		HPLocCurrentPosition pLocPosition = pLocApi.getCurrentPosition();
		if(pLocPosition != null){
			locCurrentPosition = pLocPosition;
		}
		return pLocPosition;
	}

	/**
	 * 卫星状态是否有效
	 * 
	 * @return boolean true--有效
	 */
	public static boolean isGpsValid() {
		//如果使用增强型定位，则必须使用增强型定位结果来判断
		if(CldLocationManager.getInstance().isGpsValid()){
			return true;
		}
		boolean bOK = false;

		HPLocAPI pLocApi = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		HPIntResult out_piValidSatellites = new HPIntResult();
		HPIntResult out_pblGPRMC = new HPIntResult();
		
		HPLocGpsSatellite out_pGpsSatellite = new HPLocGpsSatellite();
		// The fallback reads the engine's last GPRMC flag, which addData2Queue set from the
		// platform validity.
		pLocApi.getLastInfo(out_piValidSatellites, out_pblGPRMC, null, out_pGpsSatellite, null, null);
		bOK = (out_pblGPRMC.getData() == 1 ? true : false);
		return bOK;
	}

	/**
	 * 只有GPS有效
	 */
	public static boolean isOnlyGpsValid() {
		boolean bOK = false;
		if (!CldLocator.isGpsValid()) {
			return bOK;
		}
		// True only when GPS is valid and more than 3 satellites are counted by getGpsNum.
		return !bOK && (getGpsNum() > 3);
	}
	
	/**
	 * 当前GPS是否开启
	 */
	public static boolean isGpsEnable(){
		return CldLocationManager.getInstance().isGpsEnabled();
	}
	
	/**
	 * 当前定位有效，主要用来判断，当前定位是增强型定位
	 */
	public static boolean isLocationValid(){
		// Either the platform's enhanced location or the engine GPS flag is enough.
		return CldLocationManager.getInstance().isLocationValid() || isGpsValid();
	}

	/**
	 * 得到的GPS卫星数量
	 */
	public static int getGpsNum() {
		int num = 0;
		//方案商接口
		if(null != gpsNumListener){
			// An installed listener fully replaces the engine-based count.
			num = gpsNumListener.getGpsNum();
			return num;
		}
		
		int sqlitNum = CldConfig.getIns().getGpsBDSqlitID();
		HPLocAPI pLocApi = HPAppEnv.getSysEnv().getLocAPI();
		HPIntResult satelliteNum = new HPIntResult();
		HPIntResult iGPRMC = new HPIntResult();
		HPLocGpsSatellite satelliteInfo = new HPLocGpsSatellite();
		pLocApi.getLastInfo(satelliteNum, iGPRMC, null, satelliteInfo, null, null);
		// With no valid GPRMC the count is 0 whatever satellites were reported.
		if (iGPRMC.getData() == 0) {
			return num;
		}
		HPLocGpsSatelliteItem[] itemList = satelliteInfo.getItems();
		if(itemList != null){
			List<HPLocGpsSatelliteItem> gpsList = new ArrayList<HPLocGpsSatelliteItem>();
			List<HPLocGpsSatelliteItem> bdList = new ArrayList<HPLocGpsSatelliteItem>();
			for (int i = 0; i < itemList.length; i++) {
				HPLocGpsSatelliteItem item = itemList[i];
				// Only items with a non-zero ID low byte and a positive SNR count. When GPS type
				// bit 2 is set and sqlitNum is positive, IDs above sqlitNum go to the BD list, and
				// all others go to the GPS list.
				if (((item.getSatelliteID() & 0xff) > 0) && (item.getNSRate() > 0)){
					//BD类型
					if(0 != (CldConfig.getIns().getGpsType() & 2) && sqlitNum > 0 && (item.getSatelliteID() & 0xff) > sqlitNum ){
						// Each list is capped at 12 and deduplicated by full satellite ID, so the
						// total is at most 24.
						if(bdList.size() < 12){
							boolean isHaveSame = false;
							for (int j = 0; j < bdList.size(); j++) {
								if(bdList.get(j).getSatelliteID() == item.getSatelliteID()){
									isHaveSame = true;
								}
							}
							if(!isHaveSame){
								bdList.add(item);
							}
						}
					}else if(gpsList.size() < 12){
						boolean isHaveSame = false;
						for (int j = 0; j < gpsList.size(); j++) {
							if(gpsList.get(j).getSatelliteID() == item.getSatelliteID()){
								isHaveSame = true;
							}
						}
						if(!isHaveSame){
							gpsList.add(item);
						}
					}
				}
			}
			num = gpsList.size() + bdList.size();
		}
		
		return num;
	}

	/**
	 * 获取当前定位坐标精度
	 */
	public static double getAccuracy(){
		// Holds the accuracy of the last valid GPS fix and is unchanged by invalid fixes.
		return mAccuracy;
	}

	// 保存上次定位参数
	public static void saveLastLocParam() {
		// Serialises the engine's current locate parameters with Gson under "LastLocParam", which
		// loadLocParam reads back.
		HPLocAPI locAPI = HPAppEnv.getSysEnv().getLocAPI();
		if (locAPI != null) {
			HPLocLastLocParam pLastLocParam = new HPLocLastLocParam();
			locAPI.getCurrLocateParams(pLastLocParam);
			Gson gson = new Gson();
			String str = gson.toJson(pLastLocParam);
			if (str != null) {
				CldSetting.put("LastLocParam", str);
			}
		}
	}

	// 设置上次定位参数
	public static void loadLocParam() {
		// An empty or missing setting, or JSON that parses to null, leaves the engine parameters
		// untouched.
		HPLocAPI locAPI = HPAppEnv.getSysEnv().getLocAPI();
		if (locAPI != null) {
			Gson gson = new Gson();
			String str = CldSetting.getString("LastLocParam", "");
			if (!TextUtils.isEmpty(str)) {
				HPLocLastLocParam pLastLocParam = gson.fromJson(str, HPLocLastLocParam.class);
				if (pLastLocParam != null) {
					locAPI.setLastLocateParams(pLastLocParam);
				}
			}
		}
	}

	public static boolean isClickGpsTips() {
		return isClickGpsTips;
	}

	public static void setClickGpsTips(boolean isClickGpsTips) {
		CldLocator.isClickGpsTips = isClickGpsTips;
	}

	/**
	 * Stops GPS and network location (on exit).
	 */
	public static void stop() {
		// Stops both the main location updates and the NLP source.
		CldLocationManager.getInstance().stopLocation();
		CldLocationManager.getInstance().stopNlp();
	}

	/**
	 * 设置卫星数回调接口
	 */
	public static void setGpsNumListener(ICldGpsNumListener listener) {
		CldLocator.gpsNumListener = listener;
	}
}
