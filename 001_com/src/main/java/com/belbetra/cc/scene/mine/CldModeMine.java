/*
 * Acts as a container scene: initModule reads a destination code from the fragment arguments and
 * creates the matching module, so one scene can open the home page, favorites, key-home or the
 * map-data download manager. Opening the download manager first starts an online version check.
 * Its callback stores data and app version details in settings and may flag a new map version.
 * After onInitScene registers it as the message listener, OnHandleMessage reacts to an app
 * shutdown message and to an invalid-session message.
 */
package com.belbetra.cc.scene.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cnv.hf.widgets.HFModeActivity;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.protocol.ProtocolUtils;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.map.mgr.MDDownloadManage;
import com.belbetra.cc.scene.mine.favorites.MDCollection;
import com.belbetra.cc.util.ApkUtil;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldOemUpgradeOnlineAPI;
import com.belbetra.cc.util.CldWindowModeManager;
import com.belbetra.cc.util.NewVersionInfo;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.update.CldCheckMapVerListener;
import com.belbetra.setting.CldSetting;

public class CldModeMine extends HMIModuleFragment implements HFModeActivity.HFOnMessageInterface {
    
    
    /**
     * Argument key and destination codes read by initModule; any other code creates no module at
     * all.
     */
    public static final String EXTRA_DEST_MODULE = "dest_module";
    public static final int DEST_MODULE_DEFAULT = 1;
    public static final int DEST_MODULE_COLLECTION = 2;
    public static final int DEST_MODULE_KEYHOME = 3; 
    public static final int DEST_MODULE_DOWNLOAD_MAPDATA = 4;
    
    public static final String SCENE_NAME= "mine";
    
    /**
     * Argument key passed through to the download manager, read as -1 when absent.
     */
    public static final String SHOW_CITY_LIST = "show_citylist";
    public static final int SHOW_CITYLIST_KEY = 1;
    
    /**
     * Ids come from CldMsgId.getAutoMsgID when the class loads, so they are not compile-time
     * constants and are compared with if rather than switch cases.
     */
    public static final int MSG_ID_UNINIT_APP = CldMsgId.getAutoMsgID();
    /* 激活码已更新 */
    public static final int MSG_ID_UPDATE_ACTIVATION_CODE = CldMsgId.getAutoMsgID();
    
    public CldModeMine() {
        super();
        setUIParams(1, true);
    }
    
    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }
    
    @Override
    public void initModule() {
        // Without arguments the home module is used. Example: dest 4 calls checkVersion, then
        // opens MDDownloadManage with show_citylist or -1. Because the default is 1, the dest 4
        // branch is reached only when arguments exist, so the second getArguments call there is
        // non-null.
        Bundle arguments = getArguments();
        int dest = DEST_MODULE_DEFAULT;
        if (arguments != null) {
            dest = getArguments().getInt(EXTRA_DEST_MODULE, DEST_MODULE_DEFAULT);
        }

        if (dest == DEST_MODULE_DEFAULT) {
            ModuleFactory.createModule(this, MDMyHome.class);
        } else if (dest == DEST_MODULE_COLLECTION) {
            ModuleFactory.createModule(this, MDCollection.class);
        } else if (dest == DEST_MODULE_KEYHOME) {
            ModuleFactory.createModule(this, MDKeyHome.class);
        } else if (dest == DEST_MODULE_DOWNLOAD_MAPDATA) {
            checkVersion();
            int showCityList = getArguments().getInt(SHOW_CITY_LIST, -1);
            ModuleFactory.createModule(this, MDDownloadManage.class, showCityList);
        }
    }

    public void checkVersion() {
        // The request answers through the listener; a null result is ignored, a non-null one is
        // cast to NewVersionInfo, and the callback always returns null.
        CldOemUpgradeOnlineAPI.getInstance().getNewVer(new CldOemUpgradeOnlineAPI.ICldOemUpgradeOnlineListener() {

            @Override
            public <T> Object onResult(Object object) {
                if (null != object) {
                    NewVersionInfo newVersionInfo = (NewVersionInfo) object;
                    if (newVersionInfo.data != null
                            && !TextUtils.isEmpty(newVersionInfo.data.maxdata)) {
                        // Max and min data versions are saved whenever a non-empty max is present,
                        // even when no map update follows.
                        CldSetting.put(CldOemUpgradeOnlineAPI.MAX_DATA_VERSION_NO,
                                newVersionInfo.data.maxdata);
                        CldSetting.put(CldOemUpgradeOnlineAPI.MIN_DATA_VERSION_NO,
                                newVersionInfo.data.mindata);

                        // compare stays 0 when no offline map version is known, which skips the
                        // map update; only a positive comparison result goes on to the map list
                        // check.
                        int compare = 0;
                        String strOfflineMapVer = CldMapLoader.getOfflineMapver();
                        if(!TextUtils.isEmpty(strOfflineMapVer)){
                    		compare = CldMapMgrUtil.compareMapver(newVersionInfo.data.maxdata, strOfflineMapVer);
                        }
                    			
                    	if (compare > 0){
		                            CldCheckMapVerListener checkMapVer = new CldCheckMapVerListener();
		                            // The lower-cased max version is handed to handleMapList; when
		                            // it reports a new list, the map list version is recorded as
		                            // the new map version.
		                            boolean isHaveNewList = checkMapVer
		                                    .handleMapList(newVersionInfo.data.maxdata.toLowerCase());
		                            if (isHaveNewList) {
		                            	String strDownMapVer = CnvMapMgr.getInstance().getMapListVer();
		                            	CnvMapMgr.getInstance().setNewMapVersion(strDownMapVer, 0, 1);
		                            }
                    	}

                    }
                    
                    // App update details are written only when errcode is 1 and both data and
                    // verinfo exist. A missing data or verinfo passes the outer test but is
                    // stopped by the inner one.
                    if (newVersionInfo.data == null || newVersionInfo.data.verinfo == null
                            || ApkUtil.isNeedToUpdate(newVersionInfo.data.verinfo.verno)) {
                        if (newVersionInfo.errcode == 1) {
                            if (newVersionInfo.data != null && newVersionInfo.data.verinfo != null) {
                                // isforce of 1 sets both the static and the stored force flag and
                                // saves the whole record; any other value clears only the stored
                                // flag.
                                if (newVersionInfo.data.isforce == 1) {
                                    CldOemUpgradeOnlineAPI.isForceUpdate = true;
                                    CldSetting.put("force_update", true);
                                    CldOemUpgradeOnlineAPI.saveNewVersionInfo(newVersionInfo);
                                } else {
                                    CldSetting.put("force_update", false);
                                }
                                // Stores the offered version number alongside the installed
                                // package version.
                                CldSetting.put("new_version_no", newVersionInfo.data.verinfo.verno);
                                CldSetting.put("old_version_no", ApkUtil.getPackageVersion(getContext()));
                            }
                        }
                    }
                }
                return null;
            }
        });
    }
    
    @Override
    protected void onInitScene() {
        super.onInitScene();
        // Messages are handled only once this registration has run during scene initialisation.
        setOnMessageListener(this);
    }
    

    @Override
    public void OnHandleMessage(Context context, Message msg) {
        // Shutdown stops the window display, sends navigation state 1 through the protocol and
        // exits the app; an invalid session only exits this mode.
        if (msg.what == MSG_ID_UNINIT_APP) {
            CldWindowModeManager.setStopShow();
            ProtocolUtils.getInstance().sendNaviStateNotify(1);
            CldModeUtils.exitApp(this);
        } else if (msg.what == CldModeUtils.CLDMessageId.MSG_ID_SESSION_INVAILD) {
            HFModesManager.exitMode();
        }
       
    }
    
}
