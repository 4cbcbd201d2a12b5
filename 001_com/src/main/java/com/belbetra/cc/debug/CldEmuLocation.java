/*
 * Replays recorded GPS log files from the app's GPS_LOG directory as if they were live locator
 * input. A lazily built singleton wires one set of locator data objects together, so the parsers
 * write straight into the data that is later queued, and lists the .log files. open() registers a
 * listener and starts a background thread that reads each file line by line, parses NMEA or
 * '#'-prefixed lines, and passes valid fixes to the locator queue every 800 ms, looping over the
 * files. close() stops and joins that thread, then drops the shared objects and the singleton.
 */
package com.belbetra.cc.debug;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.listener.CldLocationListener;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.location.ILocatorListener;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.api.CldKAccountAPI;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;
import hmi.packages.HPSysEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

public class CldEmuLocation {
	
	/**
	 * Created once by the constructor and started by open(); close() joins it and sets it to null.
	 */
	private GpsLogThread gpsLogThread=null;
	private static final String TAG="GPS_LOG";
	/**
	 * Cleared by close(), so the next getInstance call builds a fresh instance with a new thread.
	 */
	private static CldEmuLocation mEmuLocation=null;
	/**
	 * Static, so it outlives close(); open() replaces it, and it is notified after every fix is
	 * queued.
	 */
	private static ILocatorListener locatorListener;
	/**
	 * Holds a copy of the log's own date-time, taken before modifyGpsTime may overwrite that time
	 * with server time.
	 */
	private static HPDefine.HPSysTime mGpsTime;
	/**
	 * File names only, not paths, in the order File.list returned them; currentLogIndex points
	 * into this array.
	 */
	private String[] logFileArray;
	public static void setLocatorListener(ILocatorListener locatorListener) {
		CldEmuLocation.locatorListener = locatorListener;
	}

	/**
	 * The context argument only matters on the first call; later calls return the existing
	 * instance whatever they pass.
	 */
	public static CldEmuLocation getInstance(Context context) {
		if (mEmuLocation==null) {
			synchronized (CldEmuLocation.class) {
				if (mEmuLocation==null) {
					mEmuLocation = new CldEmuLocation(context);
				}
			}
		}
		return mEmuLocation;
	}
	/**
	 * Applies the same test as initLogFile without keeping the list: it is true only when the
	 * directory holds at least one regular file whose name ends in .log.
	 */
	public static boolean isLogFileExist() {
		File f = new File(CldNaviCtx.getAppPath() + File.separator + TAG);
		if (f.isDirectory()) {
			String[] logFileArray=f.list(new FileFilter());
			if (null!=logFileArray && logFileArray.length>0) {
				return true;
			}
		}
		return false;
	}
	
	public void open(){
		setLocatorListener(new CldLocationListener());
		gpsLogThread.start();
	}
	
	/**
	 * Both flags are cleared so the loops end, the interrupt makes a pending sleep return at once,
	 * and the join waits until run has returned before the shared objects below are nulled.
	 */
	public void close(){
		if (gpsLogThread!=null) {

			gpsLogThread.readFlag = false;
			gpsLogThread.loopFlag = false;
			
			try {
				if (gpsLogThread.isAlive()) {
					gpsLogThread.interrupt();
					gpsLogThread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			gpsLogThread=null;
		}
	
		
		gpsLogThread = null;
		mLocData=null;
		mGpsMsgParams=null;
		mGpsData=null;
		mLocGpsSatellite=null;
		mLocator=null;
		mNmeaOut=null;
		logFileArray =null;
		mEmuLocation =null;

	}
	public boolean initLogFile() {
		File f = new File(CldNaviCtx.getAppPath() + File.separator + TAG);
		if (f.isDirectory()) {
			logFileArray=f.list(new FileFilter());
			if (null!=logFileArray && logFileArray.length>0) {
				return true;
			}
		}
		
		return false;
	}
	
	private static class FileFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// The suffix test ignores case under a fixed locale, and a directory named like a log
			// file is rejected by the isFile check.
			if (name.toLowerCase(Locale.CHINA).endsWith(".log")) {
				return (new File(dir,name)).isFile();
			}else {
				return false;
			}
		}
	}
	
	/**
	 * Wraps back to 0 after the last file, so playback repeats the whole set until the thread is
	 * stopped.
	 */
	private int currentLogIndex;
	class GpsLogThread extends Thread{
		volatile boolean readFlag = true;
		volatile boolean loopFlag = true;
		private double mAvgSpeed = 0;
		private double mTotalSpeed = 0;
		private int mTotalSpeedNum = 0;
		private GpsLogThread() {
			this.setName(GpsLogThread.class.getName());
		}
		
		/**
		 * Delay in milliseconds after each queued fix or skipped planning line, cut to a tenth
		 * when NaviConfig.bIsKuaiDianGua is set.
		 */
		long mSleepTime = 800;
		
		@Override
		public void run() {
			InputStream is = null;
			BufferedReader reader = null;
			try {
				// Each pass of the outer loop opens one file; the inner loop reads it to EOF and
				// then breaks back here for the next file.
				while (loopFlag) {
					if(!CldEngine.getInstance().isCoreInitOK()){			
						return;
					}
					
					if(CldModeUtils.isExitApp){
						return;
					}
					
					if(logFileArray==null || logFileArray.length<1 || currentLogIndex>=logFileArray.length){
						return;
					}
					
					String gpsLogPath=CldNaviCtx.getAppPath() + File.separator + TAG + File.separator + logFileArray[currentLogIndex];
					Log.d(TAG,"Cur File - " +gpsLogPath);
					File filegps=new File(gpsLogPath);
					
					if(!filegps.exists()){
						return; 
					}
					is=new FileInputStream(filegps);
					reader = new BufferedReader(new InputStreamReader(is));
					while (readFlag) {
						
						if(!CldEngine.getInstance().isCoreInitOK()){
							return;
						}
						
						if(CldModeUtils.isExitApp){
							return;
						}
						
						String string = reader.readLine();
						// At EOF the streams are closed and the index advances with wrap-around:
						// with 3 files, index 2 becomes 3 and is then reset to 0.
						if (string == null) {
							reader.close();
							is.close();
							currentLogIndex++;
							if(currentLogIndex>=logFileArray.length)
								currentLogIndex=0;
							break;
						}
						
						if(!CldEngine.getInstance().isCoreInitOK())
							return;
											
						// readLine strips the line ending, so it is added back before the line
						// reaches the parsers.
						string+="\r\n";	
						
						if(string.startsWith("$") && string.contains("RMC"))
							string=CldEmuLocation.FixLatLonMsg(string);
						
						// 7 is never accepted below, so a line with any other prefix is skipped
						// without being queued.
						int iretno=7;
						if (string.startsWith("#")) {
							iretno = CldAndRoidLogFormatParse.cnv_ParseAndroidGPS(
									string, mNmeaOut);
						} else if (string.startsWith("$GP")) {
							iretno = mLocator.formatNmeaText(
									5,
									string,
									string.length(), 
									mNmeaOut,
									null);
							
							HPLocAPI.HPLocGpsSatellite locSatellite = mNmeaOut.getSatellite();
							HPLocAPI.HPLocGpsSatelliteItem[] items = locSatellite.getItems();
							// Marks satellite items as in use while the index is below the in-view
							// count and no more than the reported index.
							for(int satelliteIndex = 0; satelliteIndex < locSatellite.getSatellitesInView() && satelliteIndex <= locSatellite.getIndex(); satelliteIndex++){
								items[satelliteIndex].setStatus(true);
							}							
						}
						else if (string.startsWith("$GN") || string.startsWith("$BD")) {
							iretno = CldAndRoidLogFormatParse.cnv_ParseBDData(string, mNmeaOut);
							if(2 == iretno || 1 == iretno){
								// mGpsData is the same object as mNmeaOut's raw position, so this
								// converts the freshly parsed coordinates in place.
								CldNvBaseEnv.getHpSysEnv().getCommonAPI().convertWGS84Coords(mGpsData);
							}
						}
						
						
						// While a route is being planned or replanned, the parsed line is dropped
						// after the delay, so the log moves on without feeding the locator.
						if(CldRoute.isPlanningRoute()||CldRoute.isYawingReplanningRoute()){
							try {
								Thread.sleep(mSleepTime);
							} catch (InterruptedException e) {
								return;
							}
							continue;
						}
						// only fix results 1 and 2 are fed to the locator
						if (2 != iretno && 1 != iretno) {
							continue;
						}
						// Result 2 is queued as a valid fix; result 1 is queued but flagged
						// invalid.
						int isValid = 0;
						if (2 == iretno) {
							isValid = 1;
						}
						if (NaviConfig.bIsShowOriLocPos) {
							HPLocAPI.HPLocGpsData locGpsData = mNmeaOut.getRawPosition();
							// Divides the raw values by 3,600,000 to get degrees, e.g. 420,000,000
							// becomes 116.666….
							double inLongtitude = (double)locGpsData.getOriginX()/3600000.0;
							double inLatitude = (double)locGpsData.getOriginY()/3600000.0;
							CldLocator.setLocationPos(inLongtitude, inLatitude);
						}
						// Copies the log time first, because modifyGpsTime may replace mLocData's
						// time with server time.
						modifyGpsTime(mLocData.getLocalDateTime());
						mLocData.setGPRMC(isValid);						
						if (CldConfig.getIns().isUseSpeedInTunnel()) {
							SomeArgs args = new SomeArgs();
							if (CldLocator.getPluginSpeedCallback()!=null && CldLocator.getPluginSpeedCallback().onCallback(args)) {
								int speed_ = args.argi1;
								// once the plugin has reported a non-zero speed, its speed is used from then on
								if (speed_ != 0) {
									if (!CldLocator.isSpeedAlreadyNonZero) {
										CldLocator.isSpeedAlreadyNonZero = true;
									}
								}
								if (CldLocator.isSpeedAlreadyNonZero) {
									mLocData.getMsgParams().getGpsMsgParam().getLocator().setGPSSpeed(speed_);
								}
							}
						}
						
						// Scales the parsed speed by 1.852/3600, e.g. 36000 becomes 18.52, before
						// comparing it with the stored high speed.
						double speedTemp = ((double)mGpsData.getGPSSpeed()) / 3600.0 * 1.852;
						float highestSpeed = CldDriveAchievement.getInstance().getHighSpeed();
						// Keeps the larger value and replaces the stored one only when the new
						// speed exceeds it by more than 0.0001.
						CldDriveAchievement.getInstance().setHighSpeed((float) (speedTemp-highestSpeed>0.0001?speedTemp:highestSpeed));
						
						
						mLocData.setValidSatellites(mLocGpsSatellite
								.getSatellitesInView());
						// Only a valid fix updates the published location position.
						if (1==isValid) {		
							HPDefine.HPWPoint pos = new HPDefine.HPWPoint();
							pos.setX(mLocData.getMsgParams().getGpsMsgParam().getLocator().getX());
							pos.setY(mLocData.getMsgParams().getGpsMsgParam().getLocator().getY());
							CldLocator.setLocationPosition(pos);
						}

						mLocator.addDataToQueue(mLocData, mLocGpsSatellite);
						CldLocator.recordLoc4RegionMsg();
						long utc = CldKAccountAPI.getInstance().getSvrTime();
						if (null!=locatorListener) {
							// The server time is in seconds, so it is multiplied by 1000 to get
							// milliseconds.
							locatorListener.onLocChange(15, utc*1000, 0);
						}
						try {
							long sleepTime = mSleepTime;
							if (NaviConfig.bIsKuaiDianGua) {// 快点瓜不需要这么慢
								sleepTime = mSleepTime / 10;
							}
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							return;
						}

					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}finally {
				// Closes whichever streams are still open when run exits; after a normal EOF they
				// were already closed and then reassigned for the next file.
				try {
					if (null!=reader) {
						reader.close();
					}
					if (null!=is) {
						is.close();
					}
				} catch (IOException e) {	
					e.printStackTrace();
				}
			}
		}
	}

	/*记录GPS原始定位数据data*/
	private HPLocAPI.HPLocGpsMsgParams mGpsMsgParams=null;
	/**
	 * This is the locator object inside mGpsMsgParams and also mNmeaOut's raw position, so parsed
	 * data lands directly in what addDataToQueue receives.
	 */
	private HPLocAPI.HPLocGpsData mGpsData=null;
	private HPLocAPI.HPLocData mLocData = null;
	private HPLocAPI.HPLocGpsSatellite mLocGpsSatellite=null;
	private HPLocAPI mLocator=null;
	private HPLocAPI.HPLOCFormatNmeaResult mNmeaOut = null;
	
	/**
	 * Links the objects so that mLocData carries mGpsMsgParams, and mNmeaOut writes into mGpsData,
	 * mLocData's date-time and mLocGpsSatellite, then lists the log files and creates the thread
	 * that is not yet started.
	 */
	private CldEmuLocation(Context context){
		mLocData = new HPLocAPI.HPLocData();
		mGpsTime=new HPDefine.HPSysTime();
		mGpsMsgParams = new HPLocAPI.HPLocGpsMsgParams();
		mGpsData=mGpsMsgParams.getLocator();
		mLocData.getMsgParams().setLocSignal(mGpsMsgParams);
		mLocData.getMsgParams().setMsgQueueType(0);
		mLocGpsSatellite=new HPLocAPI.HPLocGpsSatellite();
		
		mNmeaOut = new HPLocAPI.HPLOCFormatNmeaResult();
		mNmeaOut.setRawPosition(mGpsData);
		mNmeaOut.setLocalDateTime(mLocData.getLocalDateTime());
		mNmeaOut.setSatellite(mLocGpsSatellite);
		
		HPSysEnv hpSysEnv = HPAppEnv.getSysEnv();
		mLocator=hpSysEnv.getLocAPI();
		
		mLocator.initGpsRawPosition(mNmeaOut.getRawPosition());
		
		initLogFile();
		currentLogIndex=0;
		gpsLogThread= new GpsLogThread();
	}
	
	/**
	 * Left-pads the integer part of field 3 to 4 digits and field 5 to 5 digits with zeros, only
	 * when the line has more than 12 comma-separated fields; "958.1234" becomes "0958.1234". It
	 * returns null for null or empty input. Each insert goes at the first occurrence of the
	 * field's text, so the position of field 5 is found in the already padded buffer.
	 */
	public static String FixLatLonMsg(String str){
		String strMsg=null;
		if(str !=null  && str.length()>0){
			String strsplit[]=str.split(",");
			
			StringBuffer stringBuffer=new StringBuffer(str);
			if(strsplit != null && strsplit.length>12){
			    String strlat[]=strsplit[3].split("\\.");
				if(strlat!=null && strlat.length>0 && !TextUtils.isEmpty(strlat[0]) && strlat[0].length()<4){
					int index=str.indexOf(strsplit[3]);
					int  counts=4-strlat[0].length();
					for(int i= 0;i<counts;i++){
					   stringBuffer.insert(index,'0');	
					}
				}
				
				String strlog[]=strsplit[5].split("\\.");
				if(strlog!=null && strlog.length>0 && !TextUtils.isEmpty(strlog[0]) && strlog[0].length()<5){
					int index=stringBuffer.indexOf(strsplit[5]);
					int  counts=5-strlog[0].length();
					for(int i= 0;i<counts;i++){
					   stringBuffer.insert(index,'0');	
					}
				}
			
			}
		   strMsg=stringBuffer.toString();
		}
		
		return strMsg;
	}
	
	private void modifyGpsTime(HPDefine.HPSysTime time) {
		mGpsTime.setDay(time.getDay());
		mGpsTime.setDayOfWeek(time.getDayOfWeek());
		mGpsTime.setHour(time.getHour());
		mGpsTime.setMilliseconds(time.getMilliseconds());
		mGpsTime.setMinute(time.getMinute());
		mGpsTime.setMonth(time.getMonth());
		mGpsTime.setSecond(time.getSecond());
		mGpsTime.setYear(time.getYear());
		
		// Unless disabled, overwrites the time passed in with the server time in the default time
		// zone; Calendar months start at 0, so 1 is added.
		if(!NaviConfig.bIsLogNoUseSrvTime){
			long utc = CldKAccountAPI.getInstance().getSvrTime();
			Calendar c= Calendar.getInstance();
			c.setTimeInMillis(utc*1000);
			time.setYear(c.get(Calendar.YEAR));
			time.setMonth(c.get((Calendar.MONTH))+1);
			time.setDay(c.get(Calendar.DAY_OF_MONTH));
			time.setHour(c.get((Calendar.HOUR_OF_DAY)));
			time.setMinute(c.get((Calendar.MINUTE)));
			time.setSecond(c.get((Calendar.SECOND)));
			time.setMilliseconds(c.get((Calendar.MILLISECOND)));
		}
	}
	
	/**
	 * Null until the first instance is built, and afterwards the most recent log time copied in by
	 * modifyGpsTime.
	 */
	public static HPDefine.HPSysTime getGpsTime(){
		return mGpsTime;
	}
	
}
