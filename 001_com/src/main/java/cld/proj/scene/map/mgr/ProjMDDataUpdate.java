/*
 * Extends MDDataUpdate to handle the end of a data deletion and choose the next screen. It clears
 * the map-data flags and then picks one path. A non-free build without map data goes to the Mine
 * page. A failed one-time map-file check goes to the failure page. A failed license goes to the
 * license page. Otherwise the app goes to home or to the CldSceneW page, with the welcome voice.
 * After routing, it shows status toasts and can turn on GPS emulation. All other messages go to
 * the base class.
 */
package cld.proj.scene.map.mgr;

import android.content.Intent;

import cld.proj.config.ProjConfig;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.debug.CldAppEngMode;
import com.belbetra.cc.debug.CldPerformanceCheck;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.map.mgr.MDDataUpdate;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.startup.CldCheckMapFailure;
import com.belbetra.cc.scene.startup.CldLicense;
import com.belbetra.cc.scene.startup.CldSceneW;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.share.CldShareParse;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.setting.CldNaviSNInfo;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.proj.R;
import com.belbetra.setting.CldSetting;

import java.io.File;

/**
 * Feature     : 数据管理、更新、检查的模块<p>
 */

public class ProjMDDataUpdate extends MDDataUpdate {

    public ProjMDDataUpdate(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onReciveMsg(int msgID, Object param) {
        if (msgID == MSG_ID_DELETE_DATA_END) {
            // Both flags are cleared before any check below reads them.
            CldMapMgrUtil.setDistrictFileExist(false);
            CldMapMgrUtil.setUsePartMapData(false);

            // A non-free build without district data opens CldModeMine with dest_module 4 and the
            // FileNotExist origin, and returns before the license and welcome steps.
            if (!ProjConfig.getIns().isFreeVer() && !CldMapMgrUtil.isDistrictFileExist()) {
                //非免费版本没有地图数据时，打开我的页面
                Intent intent = new Intent();
                intent.setClass(HFModesManager.getContext(), CldModeMine.class);
                intent.putExtra("dest_module", 4);
                intent.putExtra("MOUDLE_COME_FORM", "FileNotExist");
                mFragment.replaceFragmentWithoutPushStack(CldModeMine.class, intent);
                return;
            }

            if (CldMapMgrUtil.isDistrictFileExist() && !CldMapMgrUtil.isUsePartMapData()) {
                // The is_already_check_map_file flag is set only after a successful
                // checkMapFileEx, so a failed check is run again the next time.
                if (NaviConfig.bCheckMapData
                        && !CldSetting.getBoolean("is_already_check_map_file", false)) {
                    if (!CldEngine.getInstance().checkMapFileEx(CldNvBaseEnv.getHpSysEnv())) {
                        mFragment.replaceFragmentWithoutPushStack(CldCheckMapFailure.class, null);
                        return;
                    }
                    CldSetting.put("is_already_check_map_file", true);
                }
            }

            // A start type of 2 later sends the app straight to home, skipping the CldSceneW page.
            int startType = CldShareParse.getStartType(CldNaviCtx.getAppIntentData());
            boolean bCheckSuc = false;
            boolean bCreateASNSuc = false;
            boolean bCheckOEMSuc = false;
            String sn = CldSetting.getString("cld_license", "");
            // Spaces are stripped from the stored license; if none is stored, the empty default is
            // checked.
            sn = sn.replaceAll(" ", "");
            boolean bNeedVerSn = true;
            // A free build without district data skips license checking.
            if(ProjConfig.getIns().isFreeVer() && !CldMapMgrUtil.isDistrictFileExist()){
                bNeedVerSn = false;
            }
            String oemsn = OsalAPI.getLicense4MapVer().replaceAll(" ", "");
            // The stored license is checked first, and autoLicense with the app path is tried only
            // if that fails. The license page opens only when both fail. Both results are assigned
            // inside the condition, so the later branches see them.
            if (bNeedVerSn && !(bCheckSuc = OsalAPI.checkLicense(sn)) && !(bCreateASNSuc = OsalAPI.autoLicense(CldNaviCtx.getAppPath()))) {
                mFragment.replaceFragmentWithoutPushStack(CldLicense.class, null);
            } else if (!(!bNeedVerSn || bCheckSuc || bCreateASNSuc || (bCheckOEMSuc = OsalAPI.checkLicense(oemsn)))) {
                mFragment.replaceFragmentWithoutPushStack(CldLicense.class, null);
            } else {
                if (bCheckOEMSuc) {
                    OsalAPI.saveNaviASN(CldNaviCtx.getAppPath(), oemsn);
                    CldSetting.put("cld_license", oemsn);
                    CldNaviSNInfo.saveNaviSNInfo(oemsn);
                }
                // In the home branch the page switch comes before the welcome voice. In the other
                // branch CldSceneW is shown first and the voice follows.
                if (2 == startType
                        || CldSetting.getBoolean("w_is_checked", false)) {

                    CldPerformanceCheck.checkSingle("WELCOME");
                    CldVoiceApi.PlayWelcomeVoice();

                    mFragment.replaceFragmentWithoutPushStack(CldModeHome.class, null);
                    // The network warning toast appears only on the home path.
                    if (!CldNaviUtil.isNetConnected()) {
                        CldToast.showToast(getContext(), R.string.common_network_abnormal, 1); // 非联网提示
                    }
                } else {
                    mFragment.replaceFragmentWithoutPushStack(CldSceneW.class, null);

                    CldPerformanceCheck.checkSingle("WELCOME");
                    CldVoiceApi.PlayWelcomeVoice();
                }
            }

            // These toasts run after routing, whichever page was chosen, including the license
            // page.
            if (CldNaviUtil.isTestVerson()) {
                CldToast.showToast(getContext(), R.string.common_test_version, 1);
            }
            if (CldMapMgrUtil.isUsePartMapData() && !CldMapMgrUtil.isDistrictFileExist()) {
                CldToast.showToast(getContext(), R.string.err_check_basedata, 1);
            }

            // 存在StartLog4Luncher标记文件时开启GPS模拟
            File file = new File(CldNvBaseEnv.getAppPath(), "StartLog4Luncher");

            if (file.exists()) {
                CldAppEngMode.openGpsEmu(getContext());
            }
        } else {
            // Any message other than MSG_ID_DELETE_DATA_END is left to the base class.
            super.onReciveMsg(msgID, param);
        }
    }

}
