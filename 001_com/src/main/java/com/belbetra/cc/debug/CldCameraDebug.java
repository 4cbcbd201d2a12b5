/*
 * Records each camera or safety-driving alert that the guidance engine reports while the home or
 * emulation mode is current, shows it in a text panel and, when NaviConfig.isCameraTest is set,
 * appends it to a tab-separated log file. updataInfo is the entry point: it reads the guidance
 * info from the current scene, fetches detail for pin index 0 and drops the pin if its coordinates
 * match the last record or no prompt text is pending. Otherwise it fills the fields, clears the
 * engine's last play text, reads GPS time and vehicle position, then calls updateDebugView and
 * outPutToFile. All state lives in the one instance returned by getIns.
 */
package com.belbetra.cc.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.scene.common.INaviScene;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOSALDefine;

import java.util.Locale;

/*******************************************************************************
 *                                                                             *
 * 1、电子眼和安全行车提醒 测试 版                                             *
 ******************************************************************************/
public class CldCameraDebug extends BaseDebugPanel{

	TextView tv;
	/**
	 * Shared instance, created on the first getIns call and reused afterwards.
	 */
	private static CldCameraDebug mCldCameraDebug = null;
	/**
	 * Counts records accepted by updataInfo; it starts at 0, so the first accepted record is
	 * number 1, which makes outPutToFile write the header row.
	 */
	long mNumOfRecord = 0;  // 序号
	/**
	 * Vehicle position at the moment a record is accepted, copied from the current location.
	 */
	HMIWPoint mStartPlayPoint = new HMIWPoint(); // 起报点坐标
	long mStartPlayDistance; // 起报距离
	long mRoadType; // 当前道路类型
	/**
	 * Coordinates of the last recorded pin; each new pin is compared with them so repeated reports
	 * of the same pin are skipped.
	 */
	HMIWPoint mCameraOrSafetyPoint = new HMIWPoint(); // 电子眼/安全行车的坐标
	long mCameraOrSafetyTypeCode; // 电子眼类型
	/**
	 * Filled in place by getLastInfo, then formatted as hours, minutes and seconds.
	 */
	HPDefine.HPSysTime mGpsTime = new HPDefine.HPSysTime(); // 当前时刻 

	String mStrVoiceText = ""; // 播报文本
	private CldCameraDebug(){
		
	}
	
	public static CldCameraDebug getIns(){
		if (mCldCameraDebug == null)
			mCldCameraDebug = new CldCameraDebug();
		return mCldCameraDebug;
	}

	@Override
	public String getDebugTitle() {
		return "Camera";
	}
	
	/**
	 * Holds the pin type of the last record, 1 for camera or 2 for safety.
	 */
	long mType;
	long mLimitSpeek;
	long mTruckLimitSpeek;
	String mStrRoadName = ""; // 当前道路名如果是相机则取相机道路名
	/**
	 * Looked up with mRoadType cast to int, so the road type must lie between 0 and 5.
	 */
	String [] CAMERA_AND_SAFETY_ROUTE_TYPE = {"无", "一般道路", "高速道路", "快速道路", "国道", "设施内道路"};

	String [] CAMERA_TYPE = {"无", "闯红灯照相", "测速照相", "流动测速","区间测速","前方有监控,请遵守交通规则", "前方有监控，禁止停车", "前方有监控，禁止变换车道", "前方为单行道，请勿逆向行驶", "前方为铁路道口，请小心驾驶", "前方有监控，禁止占用公交车道", "前方为事故多发路段，请小心驾驶",
		 "前方为急下坡路段，请减速慢行", "前方为学校路段，请小心驾驶"};
	
	String [] SAFETY_TYPE = {"无", "向左急转弯", "向右急转弯", "反向弯路", "连续弯路", "村庄", "学校",
			"危险", "事故易发路段", "上坡路", "下陡坡", "落石", "傍山险路", "横风", "易滑",
			"堤坝路", "无人看守铁路", "有人看守铁路", "驼峰桥", "连续下坡"};
	
	@Override
	public View getDebugView(Context ctx) {
		// Inflates the shared debug layout into a new frame, keeps its text view and fills it
		// straight away.
		FrameLayout fl = new FrameLayout(ctx);
		FrameLayout.inflate(ctx, R.layout.base_debug_info, fl);
		tv = (TextView) fl.findViewById(R.id.debug_info);
		updateDebugView();
		return fl;
	}
	@Override
	public void updateDebugView() {
		// tv stays null until getDebugView has run, so updates before the panel exists change
		// nothing on screen.
		if (tv !=null){
			// Each time field is zero-padded to two digits, for example 9, 5 and 3 give 09:05:03.
			tv.setText("序号：" + mNumOfRecord + "\n" + "GPS时间：" + String.format(Locale.CHINA, "%02d:%02d:%02d", mGpsTime.getHour(), mGpsTime.getMinute(), mGpsTime.getSecond())
					+ "\n" + "起报点坐标：" + mStartPlayPoint.getX() + "," + mStartPlayPoint.getY() + "\n" +
					"起报点距离：" + mStartPlayDistance + "\n" + "当前道路类型：" + CAMERA_AND_SAFETY_ROUTE_TYPE[(int) mRoadType]+ "\n" + "电子眼坐标：" 
					+ mCameraOrSafetyPoint.getX() + "," + mCameraOrSafetyPoint.getY()+ "\n" + "电子眼类型：" + mCameraOrSafetyTypeCode + "\n" 
					+ "电子眼内容：" + mStrVoiceText + "\n" + "当前道路名：" + mStrRoadName + "\n"+ "一般限速：" + mLimitSpeek + "\n"+ "货车限速：" + mTruckLimitSpeek );
		}
	}
	
	@Override
	public void show(Context ctx, boolean canMove) {
		super.show(ctx, canMove);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public void outPutToFile(){
		String strLogFilePath = CldNvBaseEnv.getAppLogFilePath() + "/CameraTestLog.txt";
		// The header row is written only when the counter is 1, that is, for the first record this
		// instance accepts.
		if (mNumOfRecord == 1){//第一条记录，输出日志头
			CldLog.logToFile(strLogFilePath, "序号\t" + "Gps时间\t" + "起报点坐标\t" +
					"起报点距离\t" + "当前道路类型\t" +"电子眼坐标\t" + "电子眼类型\t" + "电子眼内容\t" + "当前道路名\t" + "一般限速\t" + "货车限速\t" + "\n", false);
		}
		CldLog.logToFile(strLogFilePath, mNumOfRecord + "\t" + String.format(Locale.CHINA, "%02d:%02d:%02d", mGpsTime.getHour(), mGpsTime.getMinute(), mGpsTime.getSecond())
				+ "\t" + "x=" + mStartPlayPoint.getX() + ",y=" + mStartPlayPoint.getY() + "\t" +
				mStartPlayDistance + "\t" + CAMERA_AND_SAFETY_ROUTE_TYPE[(int) mRoadType]+ "\t" + "x=" 
				+ mCameraOrSafetyPoint.getX() + ",y=" + mCameraOrSafetyPoint.getY()+ "\t" + mCameraOrSafetyTypeCode + "\t" 
				+ mStrVoiceText + "\t" + mStrRoadName + "\t"+ mLimitSpeek + "\t"+ mTruckLimitSpeek + "\t" + "\n", false);
	}

	public void updataInfo(){
		// Output holder that getPinExDetailByIndex fills with the camera or safety detail.
		HPGuidanceAPI.HPGDPinEXInfoDetail pinExInfo = new HPGuidanceAPI.HPGDPinEXInfoDetail();
		HPLocAPI pLocApi =  CldNvBaseEnv.getHpSysEnv().getLocAPI();
		HPGuidanceAPI pGdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		// Records are taken only in the home or emulation mode.
		if (HFModesManager.getCurrentMode() instanceof CldModeHome || HFModesManager.getCurrentMode() instanceof CldModeEmu ){// 模拟只在主页和模拟进行打印信息
			HFModeWidget mode = HFModesManager.getCurrentMode();
			// The mode must be both a fragment and an INaviScene, because the guidance info is
			// read through INaviScene.
			if (mode != null && mode instanceof HFModeFragment && mode instanceof INaviScene){
				INaviScene mNavi = (INaviScene)mode;
				HPGuidanceAPI.HPGDInfo gdInfo = mNavi.getGDInfo();
				int nType = gdInfo.getPinEx().getType();
				// 1：电子眼，2：安全行车
				if(nType == 1 || nType == 2){
					// 电子眼和安全行车
					int nRet = pGdApi.getPinExDetailByIndex(0, pinExInfo);
					if(nRet == 0){
						if(nType == 1){
							HPOSALDefine.NaviCamera camera =(HPOSALDefine.NaviCamera) pinExInfo.getCamera();
							if (camera != null){
								if (mCameraOrSafetyPoint.getX() != camera.getX() || mCameraOrSafetyPoint.getY() != camera.getY()){
									// A camera is recorded only when the engine holds prompt text;
									// since that text is cleared after each record, a pin is
									// logged only after a new prompt has been played.
									if (!TextUtils.isEmpty(CldEngine.getInstance().getLastPlayText())){
										mCameraOrSafetyPoint.setX(camera.getX());
										mCameraOrSafetyPoint.setY(camera.getY());
										if (TextUtils.isEmpty(camera.getRoadName())){
											mStrRoadName = "";
										}else{
											mStrRoadName = camera.getRoadName();
										}
									}else{
										return;
									}
								}else{ // 坐标完全相同则不记录电子眼信息
									return;
								}

							}else{
								return;
							}
						}else{ // 安全行车
							HPOSALDefine.NaviSafety safety =(HPOSALDefine.NaviSafety) pinExInfo.getSafety();
							if (safety != null){
								if (mCameraOrSafetyPoint.getX() != safety.getX() || mCameraOrSafetyPoint.getY() != safety.getY()){
									if (!TextUtils.isEmpty(CldEngine.getInstance().getLastPlayText())){
										mCameraOrSafetyPoint.setX(safety.getX());
										mCameraOrSafetyPoint.setY(safety.getY());
										// Safety pins carry no road name here, so the name is
										// cleared.
										mStrRoadName = "";
									}else{
										return;
									}
								}else{ // 坐标完全相同则不记录电子眼信息
									return;
								}

							}else{
								return;
							}
						}
						// The counter advances only after a pin has passed every check above.
						mNumOfRecord++;						
						mType = nType;
						mStartPlayDistance = gdInfo.getPinEx().getRemLength(); // 距起报点距离
						mCameraOrSafetyTypeCode = gdInfo.getPinEx().getCode(); // 电子眼类型
						mLimitSpeek = gdInfo.getPinEx().getSpeedLimit(); // 一般限速
						mTruckLimitSpeek = gdInfo.getPinEx().getTKSpeedLimit(); // 货车限速
						
						mStrVoiceText = CldEngine.getInstance().getLastPlayText(); // 播放文本
						// Clearing the text means the next pin waits until the engine sets fresh
						// prompt text.
						CldEngine.getInstance().setLastPlayText(""); // 清空
						
						HPDefine.HPIntResult out_piValidSatellites = new HPDefine.HPIntResult();
						HPDefine.HPIntResult out_pblGPRMC = new HPDefine.HPIntResult();
						HPLocAPI.HPLocGpsSatellite out_pGpsSatellite = new HPLocAPI.HPLocGpsSatellite();
						HPLocAPI.HPLocGpsMsgParams out_pGPS = new HPLocAPI.HPLocGpsMsgParams();
						// Only mGpsTime is kept from this call; the other output holders are
						// discarded.
						pLocApi.getLastInfo(out_piValidSatellites, out_pblGPRMC, 
								mGpsTime, out_pGpsSatellite, out_pGPS, null);
						HPLocAPI.HPLocCurrentPosition currentPos = pLocApi.getCurrentPosition();
						mStartPlayPoint.setPoint(currentPos.getPosition());
						mRoadType = currentPos.getRoadType();
						updateDebugView();
						
						// File logging is switched on by NaviConfig.isCameraTest; the panel is
						// updated either way.
						if(NaviConfig.isCameraTest){ // 开启日志时将信息记录到文件中
							outPutToFile();
						}						
					}
				}
			}
		}

	}
}
