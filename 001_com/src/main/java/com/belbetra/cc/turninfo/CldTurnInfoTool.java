/*
 * Collects the current navigation state from the navigation engine's location, guidance and
 * route-plan interfaces and passes it on to listeners and to a system broadcast. getGDInfo builds
 * a guidance snapshot and getCameraInfo builds a speed-camera snapshot. The getAndSend methods
 * store each snapshot in a field and hand it to its listener. sendTurnInfoSync runs guidance, then
 * camera, then the broadcast, so the broadcast reads the snapshots just stored. All of this state
 * lives in one lazily created shared instance.
 */
package com.belbetra.cc.turninfo;

import android.content.Context;
import android.content.Intent;

import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.gd.CldGuideUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

/**
 * 获取当前导航信息工具类
 */
public class CldTurnInfoTool {
    private static CldTurnInfoTool mCldTurnInfoTool = null;
    /**
     * The engine API handles are fetched once, when the single instance is built, and are reused
     * by every later call.
     */
    private HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();
    private HPGuidanceAPI pGdApi = mSysEnv.getGuidanceAPI();
    private HPLocAPI mLocApi = mSysEnv.getLocAPI();
    private HPRoutePlanAPI mRpAPI = mSysEnv.getRoutePlanAPI();
    /**
     * Both listeners default to the standard implementations. If a setter replaces one with null,
     * the matching send step is skipped.
     */
    private CldTurnInfoListener mCameraListener = new CldStdCameraListener();
    private CldTurnInfoListener mGdListener = new CldStdGdListener();
    private CldCameraInfo mCameraInfo;
    private CldGuidanceInfo mCldGuidanceInfo;
    /**
     * Holds the camera type from the last accepted camera snapshot. It starts at 0, so no-camera
     * snapshots are not sent until a camera has been seen.
     */
    private int mLastType;
    private Context mContext = null;
    public final int MAX_DELAY_SEND_COUNTS = 10;
    /**
     * Reset to 0 in getGDInfo whenever at least one route exists.
     */
    public int mDelaySendCounts = 0;
    
    private CldTurnInfoTool() {
    
    }
    
    /**
     * Double-checked locking creates the single instance on first use, and every caller shares its
     * fields.
     */
    public static CldTurnInfoTool getInstance() {
        if (mCldTurnInfoTool == null) {
            synchronized (CldTurnInfoTool.class) {
                if (mCldTurnInfoTool == null) {
                    mCldTurnInfoTool = new CldTurnInfoTool();
                }
            }
        }
        return mCldTurnInfoTool;
    }
    
    /**
     * 获取导航信息
     * 
     * @return 导航信息
     */
    public CldGuidanceInfo getGDInfo() {
        // Values are filled in only when a route exists. Otherwise only the road name, the speed
        // and a reserve value of -1 are set.
        CldGuidanceInfo guidanceInfo = new CldGuidanceInfo();
        
        // 准备数据
        HPLocAPI.HPLocGpsMsgParams out_pGpsMsgParams = new HPLocAPI.HPLocGpsMsgParams();
        HPDefine.HPIntResult out_piValidSatellites = new HPDefine.HPIntResult();
        HPDefine.HPIntResult out_pblGPRMC = new HPDefine.HPIntResult();
        HPDefine.HPSysTime out_pDatetime = new HPDefine.HPSysTime();
        HPLocAPI.HPLocGpsSatellite out_pGpsSatellite = new HPLocAPI.HPLocGpsSatellite();
        mLocApi.getLastInfo(out_piValidSatellites, out_pblGPRMC, out_pDatetime, out_pGpsSatellite, out_pGpsMsgParams,
                null);
        
        guidanceInfo.setCurrentRoadName(getCurRoadName());
        // 从gps中拿到速度
        int nCurrentSpeed = (int) (out_pGpsMsgParams.getLocator().getGPSSpeed() / 3600.0 * 1.852);
        guidanceInfo.setCurrentSpeed(nCurrentSpeed);
        
        int type = -1;
        if (mRpAPI.getNumOfRoutes() > 0) {
            // Having a route clears the delay counter.
            mDelaySendCounts = 0;
            HPGuidanceAPI.HPGDInfo mCurGdInfo = CldGuide.getGdInfo(false);
            HPGuidanceAPI.HPGDJV gdJV = mCurGdInfo.getJv();
            int iIcon = gdJV.getDirection();
            // Direction 7 is reported as icon 0, which getSYAudioModeCross also groups with 0 as
            // straight ahead.
            if (iIcon == 7) {
                iIcon = 0;
            }
            
            HPLocAPI.HPLocCurrentPosition pCurrentPos = mLocApi.getCurrentPosition();
            int iCurLimitedSpeed = 0;
            HPGuidanceAPI.HPGDVoiceSettings pVoicesetings = new HPGuidanceAPI.HPGDVoiceSettings();
            pGdApi.getVoiceSettings(pVoicesetings);
            // 按当前道路类型取限速
            switch (pCurrentPos.getRoadType()) {
            case 2:
                iCurLimitedSpeed = pVoicesetings.getHighWay();
                break;
            case 3:
                iCurLimitedSpeed = pVoicesetings.getExpressWay();
                break;
            default:
                iCurLimitedSpeed = pVoicesetings.getNormalWay();
                break;
            }
            
            guidanceInfo.setDirection(iIcon);
            guidanceInfo.setDistance(gdJV.getPinInfo(0).getRemLength());
            guidanceInfo.setRemainDistance(mCurGdInfo.getRemDistance());
            guidanceInfo.setTotalDistance(mCurGdInfo.getTotalDistance());
            guidanceInfo.setRemainTime(mCurGdInfo.getRemTime());
            guidanceInfo.setTotalTime(mCurGdInfo.getTotalTime());
            guidanceInfo.setNextRoadName(gdJV.getPinInfo(0).getName1());
            guidanceInfo.setNumOfOutRoads(gdJV.getNumOfRoundaboutExit());
            guidanceInfo.setExitIndexRoads(gdJV.getIndexOfRoundaboutExit());
            guidanceInfo.setCurrentRoadType(pCurrentPos.getRoadType());
            // Turns the position's direction into an angle measured the other way from 90. For
            // example, 0 gives 90, 90 gives 0 and 180 gives 270.
            guidanceInfo.setCurrentGPSAngle(Math.abs((90 - pCurrentPos.getDirection() + 360)) % 360);
            guidanceInfo.setCurrentLimitedSpeed(iCurLimitedSpeed);
            
            // The reserve value is later broadcast as the large-image type.
            type = getAudioModeCross(mCurGdInfo);
        }
        guidanceInfo.setReserve(type);
        return guidanceInfo;
    }
    
    /**
     * 获取并发送导航信息
     */
    public void getAndSendGdInfo() {
        // Nothing is built while the core is not ready, while the app is exiting, or while a route
        // is being planned or replanned after yaw. In those cases mCldGuidanceInfo keeps the
        // snapshot from the last pass that got through.
        if (!CldEngine.getInstance().isCoreInitOK()) {
            return;
        }
        if (CldModeUtils.isExitApp) {
            return;
        }
        if (CldRoute.isPlanningRoute()) {
            return;
        }
        if (CldRoute.isYawingReplanningRoute()) {
            return;
        }
        
        // The snapshot is stored before the listener check, so the broadcast carries it even when
        // the listener rejects it.
        mCldGuidanceInfo = getGDInfo();
        // The snapshot is sent only when a listener exists and its obtainInfo returns true.
        if (getGdListener() == null || getGdListener().obtainInfo(mCldGuidanceInfo)) {
            if (getGdListener() != null)
                getGdListener().sendInfo(mCldGuidanceInfo);
        }
    }
    
    /**
     * Maps the current junction view to a turn code. Checks run in order and the first match wins.
     * For example, a roundabout exit count above 0 yields 21 even if the view type is 16. The
     * result is -1 for null input or for a direction outside 0 to 7 that matches no earlier check.
     */
    public int getSYAudioModeCross(HPGuidanceAPI.HPGDInfo mCurGdInfo) {
        int type = -1;
        if (mCurGdInfo != null) {
            HPGuidanceAPI.HPGDJV gdJV = mCurGdInfo.getJv();
            mCurGdInfo.getPinEx();
            boolean isTurnLeft = false;
            // Directions 0, 6 and 1 count as left-side maneuvers for the extended-type checks
            // below. Direction 0 with none of those extended types still falls through to straight
            // (2).
            int dirValue = gdJV.getDirection();
            if (dirValue == 0 || dirValue == 6 || dirValue == 1) {
                isTurnLeft = true;
            }
            
            // getNumber() > 0 is checked first, so getPinInfo(0) is read only when the view holds
            // at least one entry.
            if (gdJV.getNumber() > 0 && gdJV.getPinInfo(0).getSPGPType() == 1) {
                // 环岛
                type = 1;
            } else if (gdJV.isB1RingRoad()) {
                // 环岛线
                type = 29;
            } else if (gdJV.getNumOfRoundaboutExit() > 0) {
                // 圆形环岛
                type = 21;
            } else if (gdJV.getType() == 16
                    || ((gdJV.getType() == 3 || gdJV.getType() == 4) && (gdJV.getSPType() == 16))) {
                // 到达目的地
                type = 25;
            } else if (gdJV.getType() == 14 || gdJV.getType() == 15) {
                // 路过途经点
                type = 26;
            } else if (gdJV.getType() == 21) {
                // 步行通过轮渡
                type = 23;
            } else if (gdJV.getB2HWEntExt() == 1) {
                // 高速入口
                type = 30;
            } else if (gdJV.getType() == 13) {
                // 到达收费站
                type = 28;
            } else if (gdJV.getType() == 11) {
                // 距离退出主路
                type = 33;
            } else if (gdJV.getType() == 12) {
                // 进入辅助路(即离开高架主路)
                type = 32;
            } else if (isTurnLeft && gdJV.geteExtType() == 2) {
                // 左方双向
                type = 12;
            } else if (isTurnLeft && gdJV.geteExtType() == 1) {
                // 左方掉头
                type = 13;
            } else if (isTurnLeft && gdJV.geteExtType() == 3) {
                // 左方两次
                type = 14;
            } else if (gdJV.getDirection() == 0 || gdJV.getDirection() == 7) {
                // 直行
                type = 2;
            } else if (gdJV.getDirection() == 6) {
                // 左转
                type = 3;
            } else if (gdJV.getDirection() == 5) {
                // 半左转
                type = 4;
            } else if (gdJV.getDirection() == 3) {
                // 右转
                type = 6;
            } else if (gdJV.getDirection() == 2) {
                // 半右转
                type = 7;
            } else if (gdJV.getDirection() == 1) {
                // 掉头
                type = 8;
            } else if (gdJV.getDirection() == 4) {
                // 靠右转
                type = 11;
            }
        }
        return type;
    }
    
    /**
     * Produces the reserve code for getGDInfo. Checks run in order, so a view of type 12 gives 0
     * even if its highway entry/exit flag is 1. The result is -1 when the input is null or no case
     * matches.
     */
    private int getAudioModeCross(HPGuidanceAPI.HPGDInfo mCurGdInfo) {
        int type = -1;
        if (mCurGdInfo != null) {
            HPGuidanceAPI.HPGDJV gdJV = mCurGdInfo.getJv();
            if (gdJV.getType() == 12) {
                // 进入辅助路(即离开高架主路)
                type = 0;
            } else if (gdJV.getType() == 11) {
                // 离开辅助路(即驶入高架主路)
                type = 1;
            } else if (gdJV.getType() == 16
                    || ((gdJV.getType() == 3 || gdJV.getType() == 4) && (gdJV.getSPType() == 16))) {
                // 到达目的地
                type = 2;
            } else if (gdJV.getType() == 21) {
                // 通过汽渡
                type = 3;
            } else if (gdJV.getType() == 13) {
                // 收费站
                type = 4;
            } else if (gdJV.getType() == 14 || gdJV.getType() == 15) {
                // 过了途径点
                type = 5;
            } else if (gdJV.getB2HWEntExt() == 1) {
                // 进入高速路
                type = 6;
            } else if (gdJV.getB2HWEntExt() == 2) {
                // 离开高速路
                type = 7;
            }
        }
        return type;
    }
    
    /**
     * 获取当前路名
     * 
     * @return 当前路名
     */
    public String getCurRoadName() {
        return CldGuideUtil.getLocRoadName();
    }
    
    /**
     * Camera fields are filled only when the extended pin's type is 1. Any other type gives a
     * snapshot of all zeros, which later means no camera.
     */
    public CldCameraInfo getCameraInfo() {
        HPGuidanceAPI.HPGDInfo mCurGdInfo = CldGuide.getGdInfo(false);
        HPGuidanceAPI.HPGDPinExInfo pinExInfo = mCurGdInfo.getPinEx();
        
        CldCameraInfo cameraInfo = new CldCameraInfo();
        if (mCurGdInfo.getPinEx().getType() == 1) {
            cameraInfo.setType(pinExInfo.getCode());
            cameraInfo.setDistance(pinExInfo.getRemLength());
            cameraInfo.setSpeed(pinExInfo.getSpeedLimit());
        } else {
            cameraInfo.setType(0);
            cameraInfo.setDistance(0);
            cameraInfo.setSpeed(0);
        }
        return cameraInfo;
    }
    
    /**
     * Runs only when iTurnInfoType ends in digit 2. For example, 12 passes and 11 returns at once.
     */
    public void getAndSendCameraInfo() {
        if (NaviConfig.iTurnInfoType % 10 != 2) {
            return;
        }
        if (CldRoute.isPlanningRoute()) {
            return;
        }
        if (CldRoute.isYawingReplanningRoute()) {
            return;
        }
        mCameraInfo = getCameraInfo();
        // mLastType is updated only when the snapshot is accepted, or when no listener is set.
        if (getCameraListener() == null || getCameraListener().obtainInfo(mCameraInfo)) {
            // 把数据发送给外界APP
            if (getCameraListener() != null && !(mLastType == 0 && mCameraInfo.getType() == 0)) {
                getCameraListener().sendInfo(mCameraInfo);
            }
            mLastType = mCameraInfo.getType();
        }
    }
    
    /**
     * 同步发送导航数据
     * */
    public void sendTurnInfoSync() {
        // A last digit of 0 disables all output. Other digits send guidance and the broadcast, but
        // camera data is sent only for 2. For example, 11 updates guidance, leaves mCameraInfo
        // unchanged and still broadcasts.
        if (NaviConfig.iTurnInfoType % 10 != 0) {
            getAndSendGdInfo();
            getAndSendCameraInfo();
            // 发送外界广播
            getGdAndCameraInfo();
        }
    }
    
    public CldTurnInfoListener getGdListener() {
        return mGdListener;
    }
    
    public void setGdListener(CldTurnInfoListener gdListener) {
        this.mGdListener = gdListener;
    }
    
    private CldTurnInfoListener getCameraListener() {
        return mCameraListener;
    }
    
    public void setCameraListener(CldTurnInfoListener cameraListener) {
        this.mCameraListener = cameraListener;
    }
    
    /**
     * 以广播方式发送导航、电子眼数据
     */
    private void getGdAndCameraInfo() {
        // The broadcast goes out only when a guidance snapshot exists, so nothing is sent before
        // the first getGDInfo call. Camera extras are optional.
        boolean ret = false;
        int type = 0;
        // TYPE is 1 while the navigation emulator is running and 0 otherwise.
        if (CldNaviEmulator.getInstance().isInEmu()) {
            type = 1;
        }
        Intent intent = new Intent("CLDNAVI_STANDARD_BROADCAST_SEND");
        intent.putExtra("KEY_TYPE", 10001);
        if (mCldGuidanceInfo != null) {
            ret = true;
            intent.putExtra("TYPE", type); // 仿真or实际
            intent.putExtra("CUR_ROAD_NAME", mCldGuidanceInfo.getCurrentRoadName()); // 获取当前路名
            intent.putExtra("NEXT_ROAD_NAME", mCldGuidanceInfo.getNextRoadName()); // 下一路名
            intent.putExtra("ICON", mCldGuidanceInfo.getDirection()); // 路口图标id
            intent.putExtra("ROUTE_REMAIN_DIS", mCldGuidanceInfo.getRemainDistance()); // 路线剩余距离
            intent.putExtra("ROUTE_REMAIN_TIME", mCldGuidanceInfo.getRemainTime()); // 路线剩余时间
            intent.putExtra("SEG_REMAIN_DIS", mCldGuidanceInfo.getDistance()); // 交通段剩余距离
            intent.putExtra("CAR_DIRECTION", mCldGuidanceInfo.getCurrentGPSAngle()); // 汽车角度
            intent.putExtra("LIMITED_SPEED", mCldGuidanceInfo.getCurrentLimitedSpeed()); // 当前道路限速
            intent.putExtra("ROUTE_ALL_DIS", mCldGuidanceInfo.getTotalDistance());
            intent.putExtra("ROUTE_ALL_TIME", mCldGuidanceInfo.getTotalTime());
            intent.putExtra("CUR_SPEED", mCldGuidanceInfo.getCurrentSpeed());
            intent.putExtra("ROAD_TYPE", mCldGuidanceInfo.getCurrentRoadType());
            intent.putExtra("NUM_AROUND", mCldGuidanceInfo.getNumOfOutRoads());
            intent.putExtra("INDEX_AROUND", mCldGuidanceInfo.getExitIndexRoads());
            intent.putExtra("LARGER_IMAGE_TYPE", mCldGuidanceInfo.getReserve()); // 大图类型
        }
        
        if (mCameraInfo != null) {
            intent.putExtra("CAMERA_DIST", mCameraInfo.getDistance()); // 距离电子眼距离
            intent.putExtra("CAMERA_TYPE", mCameraInfo.getType()); // 电子眼类型
            intent.putExtra("CAMERA_SPEED", mCameraInfo.getSpeed()); // 电子眼限速
        }
        if (ret) {
            // The application context is looked up once and cached for later broadcasts.
            if (mContext == null) {
                mContext = CldNaviCtx.getAppContext();
            }
            mContext.sendBroadcast(intent);
        }
    }
}
