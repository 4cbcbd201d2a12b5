/*
 * Static helper that switches a simplified map view on and off through the engine's online
 * parameter 18 and remembers what was opened. The one- and two-argument open overloads fill in
 * defaults (slave -1, then sub-id 0) and end in the three-argument form. On its first call that
 * form registers a sketch listener whose three callbacks all return 0. It stores the parameters
 * and sets the view type to FULLCITY when the slave id is -1 and MICROVIEW_UNSELECTED otherwise.
 * close clears the engine parameter and the opened flag but keeps the stored type and parameters.
 */
package com.belbetra.nv.kclan;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPTMCAPI;

/**
 * 全市通用级MicroView 设置 工具类
 */
public class CldTMCSimpleView {

    /**
     * Guards the one-time sketch listener registration in open.
     */
    private static boolean inited = false;
    private static boolean simpleViewOpened = false;
    /**
     * Holds the last opened mainDid, mainSid and slaveDid in that order.
     */
    private static int[] simpleViewParam = new int[3];

    /**
     * Starts at -1, which equals FULLCITY, so the two query methods also check simpleViewOpened.
     */
    private static int curSimpleViewType = -1;
    public static class SimpleViewType{
        /** 简单视图模式: 全市通用图 */
        public static final int FULLCITY = -1;
        /** 简单视图模式: MICROVIEW_UNSELECTED */
        public static final int MICROVIEW_UNSELECTED = 0;
    }

    public static void init(){
        HPTMCAPI.HPTmcSketchListener sketchListener = new HPTMCAPI.HPTmcSketchListener();
        sketchListener.setInitializeListener(new HPTMCAPI.HPOnTmcSketchInitializeInterface() {
            @Override
            public int OnInitialize(int districtID, Object centerPoint, int zoomLevel) {
                return 0;
            }
        });
        sketchListener.setMapPoint2PixelListener(new HPTMCAPI.HPOnTmcSketchMapPoint2PixelInterface() {
            @Override
            public int OnMapPoint2Pixel(Object mapPoint, Object pixelPoint) {
                return 0;
            }
        });
        sketchListener.setReverseListener(new HPTMCAPI.HPOnTmcSketchReverseInterface() {
            @Override
            public int OnReverse() {
                return 0;
            }
        });
        setTmcSimleViewRecall(sketchListener);
    }

    /** 是否开启简单视图模式 */
    public static boolean simpleViewOpened() {
        return simpleViewOpened;
    }

    public static int[] getSimpleViewParam(){
        // Returns the internal array itself, so callers see the values written by later opens.
        return simpleViewParam;
    }

    /**
     * 开启指定的简单图
     * @param mainDid 主图DID
     */
    public static void open(int mainDid) {
        // Opens with no slave, which ends up as FULLCITY; for example, open(7) becomes open(7, 0,
        // -1).
        open(mainDid, -1);
    }

    public static void open(int mainDid, int slaveDid) {
        open(mainDid, 0, slaveDid);
    }

    public static void open(int mainDid, int mainSid, int slaveDid) {
        if (!inited) {
            init();
            inited = true;
        }
        HPCommonAPI commonAPI =
                CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        int[] params = { mainDid, mainSid, slaveDid };
        commonAPI.setOnlineParams(18, params);
        if (params[2] == -1) {
            curSimpleViewType = SimpleViewType.FULLCITY;
        } else {
            curSimpleViewType = SimpleViewType.MICROVIEW_UNSELECTED;
        }

        System.arraycopy(params, 0, simpleViewParam, 0, params.length);
        simpleViewOpened = true;
    }


    public static void close() {
        // Passing null clears the engine parameter; curSimpleViewType and simpleViewParam are left
        // as they were.
        CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(18, null);
        simpleViewOpened = false;
    }

    public static int getCurSimpleViewType() {
        return curSimpleViewType;
    }

    public static boolean isFullCityDisplay() {
        return simpleViewOpened && curSimpleViewType == SimpleViewType.FULLCITY;
    }

    public static boolean isMicroView() {
        return simpleViewOpened && curSimpleViewType == SimpleViewType.MICROVIEW_UNSELECTED;
    }

    public static void setTmcSimleViewRecall(HPTMCAPI.HPTmcSketchListener sketchListener){
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPTMCAPI mTmcApi = sysEnv.getTMCAPI();
        mTmcApi.setSketchApi(sketchListener);
    }
}
