/*
 * Handles voice-command actions for the navigation app: routing home or to the company, switching
 * day/night rendering, and bringing the map screen forward or sending the task to the back. Each
 * goHome and goCompany overload funnels into its three-argument form. When a saved address exists
 * and no edit is asked for, that form builds a destination and hands it to CldDriveRouteUtil.
 * Otherwise it opens the often-used address entry mode, either behind a prompt dialog or straight
 * away. The two day/night methods share the "CldNvSetting_mapViewDayNightMode" storage key.
 */
package com.belbetra.cc.voiceorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.search.oftenused.CldModeOftenUsed;
import com.belbetra.cc.ui.util.CldDialogHelper;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldAutoTimeZone;
import com.belbetra.nv.setting.CldMapSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPOffenUsedAPI;

 /** 语音命令相关操作
 */
public class VoiceorderComActionExecuter {
    /**
     * 去家 
     */
    public static void goHome(Context context) {
        // Defaults to showing the prompt dialog and not forcing an edit, so a saved home address
        // leads straight to route calculation.
        goHome(context, true, false);
    }
    
    /**
     * 去家 
     */
    public static void goHome(Context context, boolean isPopDialog) {
        // Same as the one-argument form, but the caller chooses whether the address-entry prompt
        // is shown first.
        goHome(context, isPopDialog, false);
    }
    
    /**
     * 去家 
     */
    public static void goHome(Context context, boolean isPopDialog,
            boolean isModify) {
        // Routing needs both a saved home and isModify false; isModify true always opens address
        // entry, even when a home is already stored.
        if (OftenUsedPlace.getInstance().isHomeSet() && !isModify) {
            // 发起算路
            HPOffenUsedAPI.HPOffenUsedItem homeAddress = OftenUsedPlace.getInstance()
                    .getHomeAddress();
            // The destination takes the saved item's point and name, and its destination-history
            // flag is set false before routing.
            HMIRPPosition mDestination = new HMIRPPosition();
            mDestination.setPoint(homeAddress.getPoint());
            mDestination.setName(homeAddress.getName());
            mDestination.setAddToDestinationHistory(false);
            CldMapApi.setZoomLevel(3);
            // The voice-order flag is raised before calRoute runs, so it is already in place when
            // route calculation starts.
            VoiceorderExecuter.setVOrderCalRoute(true);
            // Routes from the position returned by CldModeUtils.getLocPosition() using the stored
            // route preference from CldRoutePreUtil.
            CldDriveRouteUtil.calRoute(CldModeUtils.getLocPosition(),
                    mDestination, null, null, CldRoutePreUtil.getPreference(),
                    3, false, true);
        } else {
            // One listener serves both paths: it is the dialog's confirm callback, and it is also
            // called directly when no dialog is wanted.
            BaseCommonDialog.PromptDialogListener goHomeDialogListener = new BaseCommonDialog.PromptDialogListener() {

                @Override
                public void onSure() {
                    Intent intent = new Intent();
                    intent.setClass(context, CldModeOftenUsed.class);
                    // The oftenused_index extra picks the slot being edited; home uses 0 and
                    // goCompany uses 1, so the two values must stay different.
                    intent.putExtra("default_hint", "请输入家的地址");
                    // TODO 索引直接使用0还是需要定义一个常量
                    intent.putExtra("oftenused_index", 0);
                    HFModesManager.createMode(intent);
                }
            };
            if (isPopDialog) {
                // The cast requires the current mode to be an HMIModuleFragment; any other mode
                // type throws ClassCastException here.
                CldDialogHelper.setHomeAddessDialog(
                        (HMIModuleFragment) HFModesManager.getCurrentMode(),
                        goHomeDialogListener);
            } else {
                // With isPopDialog false the entry screen opens at once, with no confirmation.
                goHomeDialogListener.onSure();
            }
        }
    }

    /**
     * 公司
     */
    public static void goCompany(Context context) {
        goCompany(context, true, false);
    }
    
    /**
     * 公司
     */
    public static void goCompany(Context context, boolean isPopDialog) {
        goCompany(context, isPopDialog, false);
    }
    
    /**
     * 公司
     */
    public static void goCompany(Context context, boolean isPopDialog,
            boolean isModify) {
        // Mirrors goHome, except that no map zoom level is set before routing.
        if (OftenUsedPlace.getInstance().isCompanySet() && !isModify) {
            HPOffenUsedAPI.HPOffenUsedItem companyAddress = OftenUsedPlace.getInstance()
                    .getCompanyAddress();
            HMIRPPosition mDestination = new HMIRPPosition();
            mDestination.setPoint(companyAddress.getPoint());
            mDestination.setName(companyAddress.getName());
            mDestination.setAddToDestinationHistory(false);
            VoiceorderExecuter.setVOrderCalRoute(true);
            CldDriveRouteUtil.calRoute(CldModeUtils.getLocPosition(),
                    mDestination, null, null, CldRoutePreUtil.getPreference(),
                    3, false, true);
        } else {
            BaseCommonDialog.PromptDialogListener goCompanyDialogListener = new BaseCommonDialog.PromptDialogListener() {

                @Override
                public void onSure() {
                    Intent intent = new Intent();
                    intent.setClass(context, CldModeOftenUsed.class);
                    // The hint text and slot index 1 tell CldModeOftenUsed to edit the company
                    // entry rather than home.
                    intent.putExtra("default_hint", "请输入单位的地址");
                    // TODO 索引直接使用1还是需要定义一个常量
                    intent.putExtra("oftenused_index", 1);
                    HFModesManager.createMode(intent);
                }
            };
            if (isPopDialog) {
                CldDialogHelper.setCompanyAddessDialog(
                        (HMIModuleFragment) HFModesManager.getCurrentMode(),
                        goCompanyDialogListener);
            } else {
                goCompanyDialogListener.onSure();
            }
        }
    }

	/**
	 * 切换日夜模式（地图表现与看板用同一种配色）
	 * 
	 * @param mode
	 *            模式(参考CldNvSetting.SwitchDayNightMode)
	 */
	public static void switchDayNightMode(int mode) {
		// Every mode except 2 stops the auto-change timer, so only mode 2 leaves it running.
		if (mode != 2) {
			// 关闭自动切换日夜模式TimeTask
			CldAutoTimeZone.stopAutoChangeDisplayModeTimer();
		}

		// The render mode is set before updateMap(true), so the redraw already uses the new
		// colours; the same value is then saved under the shared key.
		int mapmode = CldNvSetting.SwitchDayNightMode
				.convertDayNightModeToMapRender(mode);
		CldMapSetting.setMapRenderMode(mapmode);
		CldNvSetting.SwitchDayNightMode.setNaviDayNightMode(mode);
		CldMapController.getInstatnce().updateMap(true);
		CldSetting.put("CldNvSetting_mapViewDayNightMode", mapmode);

	}

	/**
	 * 切换日夜模式（仅改变地图的表现，与看板区别对待，看板不改变）
	 * 
	 * @param mode
	 *            模式(参考CldNvSetting.SwitchDayNightMode)
	 */
	public static void switchMapViewDayNightMode(int mode) {
		// Unlike switchDayNightMode, this leaves the navigation day/night mode and the auto-change
		// timer untouched and only changes the map render mode.
		int mapmode = CldNvSetting.SwitchDayNightMode
				.convertDayNightModeToMapRender(mode);
		CldMapSetting.setMapRenderMode(mapmode);
		
		// The redraw waits until the engine core reports initialised, but the render mode and
		// stored value are written either way, so the setting still takes effect later.
		if (CldEngine.getInstance().isCoreInitOK()) {
			CldMapController.getInstatnce().updateMap(true);
		}
		CldSetting.put("CldNvSetting_mapViewDayNightMode", mapmode);

	}
	
	public static void showNavi(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CldModeMap.class);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an Activity,
		// such as an application or service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	public static void hideNavi(Context context) {
		// The context must really be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Activity activity = (Activity) context;
		activity.moveTaskToBack(true);
	}
}
