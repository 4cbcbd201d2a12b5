/*
 * Replays NMEA sentences from GPS_EMU.LOG in the app path as simulated GPS fixes. start reads the
 * whole file on a CldTask worker, then launches an AsyncTask that loops over the lines repeatedly
 * until stop clears mMockGpsProviderTask. The constructor links mNmeaOut's raw position, date/time
 * and satellite objects to those inside mLocData, so each formatNmeaText call fills mLocData
 * directly. An accepted sentence queues mLocData with the locator, notifies the static listener,
 * waits one second, then records region and speed data. The static isGpsEmu flag gates speed
 * recording, and the static mGpsTime keeps the last parsed time.
 */
package com.belbetra.nv.location;

import android.os.AsyncTask;
import android.os.Looper;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;
import hmi.packages.HPSysEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * GPS 仿真
 * 
 */
public class CldGpsEmulator {
	/**
	 * Shared by all instances; set through the static setter and notified after each accepted
	 * sentence.
	 */
	private static ILocatorListener locatorListener;
	private static boolean isGpsEmu = false;
	private HPLocAPI.HPLocData mLocData = null; // GPS
	private HPLocAPI.HPLocGpsMsgParams mGpsMsgParams = null;
	private HPLocAPI.HPLocGpsData mGpsData = null;
	private HPLocAPI.HPLocGpsSatellite mLocGpsSatellite = null;
	private HPLocAPI mLocator = null;
	private HPLocAPI.HPLOCFormatNmeaResult mNmeaOut = null;
	/**
	 * Holds the running replay task. Its non-null value is also the condition that keeps the
	 * replay loop going.
	 */
	private MockGpsProvider mMockGpsProviderTask = null;

	public static void setLocatorListener(ILocatorListener locatorListener) {
		CldGpsEmulator.locatorListener = locatorListener;
	}

	public static boolean isGpsEmu() {
		return isGpsEmu;
	}

	public static void setGpsEmu(boolean isGpsEmu) {
		CldGpsEmulator.isGpsEmu = isGpsEmu;
	}

	public CldGpsEmulator() {
		mLocData = new HPLocAPI.HPLocData();
		mGpsMsgParams = new HPLocAPI.HPLocGpsMsgParams();
		// mGpsData is the locator object inside mGpsMsgParams. Those params are attached to
		// mLocData on the next line, so parsed positions land in mLocData.
		mGpsData = mGpsMsgParams.getLocator();
		mLocData.getMsgParams().setLocSignal(mGpsMsgParams);
		mLocData.getMsgParams().setMsgQueueType(0);
		mLocGpsSatellite = new HPLocAPI.HPLocGpsSatellite();
		mNmeaOut = new HPLocAPI.HPLOCFormatNmeaResult();
		// These links make formatNmeaText write into the same objects that are later queued with
		// the locator.
		mNmeaOut.setRawPosition(mGpsData);
		mNmeaOut.setLocalDateTime(mLocData.getLocalDateTime());
		mNmeaOut.setSatellite(mLocGpsSatellite);

		 HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		 mLocator = sysEnv.getLocAPI();
		mLocator.initGpsRawPosition(mNmeaOut.getRawPosition());
	}
	
	/**
	 * Maps a format type code to a label for logging. Codes 1 and 2 are the only ones the replay
	 * loop treats as accepted sentences.
	 */
	private void printf_Messages(int etype) {
		String msg = "unknown";
		switch (etype) {
		case 0:
			msg = "eLocFormatType_GPRMC_Ready";
			break;
		case 1:
			msg = "eLocFormatType_GPRMC_V";
			break;
		case 2:
			msg = "eLocFormatType_GPRMC_A";
			break;
		case 3:
			msg = "eLocFormatType_GPGGA";
			break;
		case 4:
			msg = "eLocFormatType_GPGSA";
			break;
		case 5:
			msg = "eLocFormatType_Satellite";
			break;
		case 6:
			msg = "eLocFormatType_Ing";
			break;
		case 7:
			msg = "eLocFormatType_Failed";
			break;
		default:
			break;
		}
		CldLog.d("formatNmeaText: " + msg);
	}

	private void recordSpeed() {
		// Does nothing unless the static emulation flag is set.
		if (CldGpsEmulator.isGpsEmu()) {
			HPLocAPI pLocApi = CldNvBaseEnv.getHpSysEnv().getLocAPI();

			HPDefine.HPIntResult out_piValidSatellites = new HPDefine.HPIntResult();
			HPDefine.HPIntResult out_pblGPRMC = new HPDefine.HPIntResult();
			HPDefine.HPSysTime out_pDatetime = new HPDefine.HPSysTime();
			HPLocAPI.HPLocGpsSatellite out_pGpsSatellite = new HPLocAPI.HPLocGpsSatellite();
			HPLocAPI.HPLocGpsMsgParams out_pGPS = new HPLocAPI.HPLocGpsMsgParams();
			pLocApi.getLastInfo(out_piValidSatellites, out_pblGPRMC, out_pDatetime, out_pGpsSatellite, out_pGPS, null);
			CldLocator.GPSPosInfo tmpGpsInfo = new CldLocator.GPSPosInfo();
			tmpGpsInfo.gpsInfo = new CldLocator.GPSInfo();
			HPLocAPI.HPLocGpsData gpsData = out_pGPS.getLocator();
			float hSpeed = CldDriveAchievement.getInstance().getHighSpeed();
			// Scales the raw GPS speed by 1.852 / 3600; for example, 36000 becomes 18.52.
			tmpGpsInfo.gpsInfo.dSpeed = gpsData.getGPSSpeed() / 3600.0 * 1.852;
			CldDriveAchievement.getInstance().setSpeedAverage((float) tmpGpsInfo.gpsInfo.dSpeed);
			// Keeps the larger of the new speed and the stored high speed: a stored 50 with a new
			// 40 stays 50.
			CldDriveAchievement.getInstance().setHighSpeed(
					(float) (tmpGpsInfo.gpsInfo.dSpeed - hSpeed > 0 ? tmpGpsInfo.gpsInfo.dSpeed : hSpeed));
		}

	}

	public void start() {
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					List<String> data = new ArrayList<String>();
					String strGpsLog = CldNvBaseEnv.getAppPath() + "/" + "GPS_EMU.LOG";
					File fileGpsLog = new File(strGpsLog);
					// If the log file is missing, no task is created and start does nothing.
					if (fileGpsLog.exists()) {
						InputStream is = new FileInputStream(fileGpsLog);
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						String line = reader.readLine();
						while(line != null){
							data.add(line);
							line = reader.readLine();
						}
						reader.close();

						// All lines are held in memory and passed to the task as its varargs
						// array.
						String[] coordinates = new String[data.size()];
						data.toArray(coordinates);
						mMockGpsProviderTask = new MockGpsProvider();
						mMockGpsProviderTask.execute(coordinates);
					}
				} catch (Exception ex) {
				}
			}
		});
	}

	public void stop() {
		try {
			// cancel(true) interrupts the background sleep, and clearing the field ends the outer
			// loop. If no task was ever started, the null dereference is caught and ignored.
			mMockGpsProviderTask.cancel(true);
			mMockGpsProviderTask = null;
		} catch (Exception ex) {
		}
	}

	private static HPDefine.HPSysTime mGpsTime = new HPDefine.HPSysTime();
	
	/**
	 * First saves the parsed time into the static mGpsTime, then overwrites the passed object
	 * (mLocData's local date/time) with the server time.
	 */
	private void modifyGpsTime(HPDefine.HPSysTime time) {
		mGpsTime.setDay(time.getDay());
		mGpsTime.setDayOfWeek(time.getDayOfWeek());
		mGpsTime.setHour(time.getHour());
		mGpsTime.setMilliseconds(time.getMilliseconds());
		mGpsTime.setMinute(time.getMinute());
		mGpsTime.setMonth(time.getMonth());
		mGpsTime.setSecond(time.getSecond());
		mGpsTime.setYear(time.getYear());

		long utc = CldKAccountAPI.getInstance().getSvrTime();
		java.util.Calendar c = java.util.Calendar.getInstance();
		// The server time is multiplied by 1000 to give milliseconds. The month is shifted by one
		// because Calendar months start at 0.
		c.setTimeInMillis(utc * 1000);
		time.setYear(c.get(Calendar.YEAR));
		time.setMonth(c.get(Calendar.MONTH) + 1);
		time.setDay(c.get(Calendar.DATE));
		time.setHour(c.get(Calendar.HOUR_OF_DAY));
		time.setMinute(c.get(Calendar.MINUTE));
		time.setSecond(c.get(Calendar.SECOND));
		time.setMilliseconds(c.get(Calendar.MILLISECOND));
	}
	
	public static HPDefine.HPSysTime getGpsTime() {
		return mGpsTime;
	}
	
	private class MockGpsProvider extends AsyncTask<String, Integer, Void> {
		/**
		 * Published once per line and reset to 0 at the start of each pass over the file.
		 */
		public Integer index = new Integer(0);

		@Override
		protected Void doInBackground(String... data) {
			// The outer loop restarts the file from the first line until stop sets the field to
			// null.
			while (mMockGpsProviderTask != null) {
				index = 0;
				for (String nmea : data) {
					if (mMockGpsProviderTask != null) {
						publishProgress(index);
						// Adds a CRLF terminator to each line before parsing.
						nmea += "\r\n";
						
						// While a route is being planned or replanned, the line is skipped, but
						// the index still advances and the loop sleeps one second.
						if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
							int eType = mLocator.formatNmeaText(5, nmea, nmea.length(), mNmeaOut, null);
							// Only result types 1 and 2 are queued; GPRMC is set to 1 for type 2
							// and to 0 for type 1. Any other type just advances the index without
							// sleeping, so playback waits one second per accepted sentence.
							if (eType == 2 || eType == 1) {
								mLocData.setGPRMC(eType == 2 ? 1 : 0);
								mLocData.setValidSatellites(mLocGpsSatellite.getSatellitesInView());
								modifyGpsTime(mLocData.getLocalDateTime());
								mLocator.addDataToQueue(mLocData, mLocGpsSatellite);
								if (locatorListener != null) {
									locatorListener.onLocChange(15, 0L, 0f);
								}
								try {
									Thread.sleep(1000);
									// An interrupt from cancel(true) breaks the inner loop; the
									// outer loop then stops if the field has been cleared.
									if (Thread.currentThread().isInterrupted()) {
										throw new InterruptedException("");
									}
								} catch (InterruptedException e) {
									break;
								}
								// Region and speed recording run after the one-second wait, not
								// before.
								CldLocator.recordLoc4RegionMsg();
								recordSpeed();
								index++;
							} else {
								index++;
							}
						} else {
							index++;
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
						}
					} else {
						break;
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
}
