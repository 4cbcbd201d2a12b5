/*
 * Drives the phone-link screen shown while a phone connects over Wi-Fi. It shows the current Wi-Fi
 * state, draws a QR code from the device URL, and moves to the next link screen when the link
 * state changes. Widget clicks arrive as enum ordinals bound in onBindCtrl. onActive registers a
 * broadcast receiver that onInActive removes, and the shared link monitor singleton is started on
 * activation with type 1 and torn down in onDestroy. Link state reaches this screen through the
 * change status read in onActive with type 2 and through messages in onReciveMsg, and both paths
 * route to the same next modules.
 */
package com.belbetra.cc.scene.mine.Link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import cld.navi.dataservice.WifiUpgManager;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldDeviceUtils;

public class MDLinkPhoneWiFi extends BaseMDLinkPhone {

    public static String          STR_MODULE_NAME = "LinkPhoneWiFi";

    private HFLabelWidget            lblName;
    private HFLabelWidget            lblOff;
    private HFImageWidget         imgQuickMark;
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;

    enum Layers {
        ModeLayer, TitleLayer, LinkLayer, ;
    }

    /**
     * Each constant's ordinal is the id passed to bindWidgetListener, so toEnum maps a clicked id
     * back by position; an id outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    enum Widgets {
        btnReturn, btnOnekeyBack, btnSeeHelp, btnName;

        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }

    public MDLinkPhoneWiFi(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(HFBaseWidget hfWidget) {
        int id = hfWidget.getId();
        Widgets widget = Widgets.toEnum(id);
        switch (widget) {
            case btnSeeHelp :
                mModuleMgr.appendModule(MDLinkPhoneHelp.class, null);
                break;
            case btnReturn :
                mModuleMgr.returnModule();
                break;
            case btnOnekeyBack :
                exitModule();
                break;
            case btnName:
                // Opens the system Wi-Fi settings so the user can join a network; the labels
                // refresh through the receiver when the connection changes.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                getContext().startActivity(intent);
                break;
            default :
                break;
        }
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // All four names are bound on every layer, but the labels and image are captured only from
        // LinkLayer, so they stay null until that layer is bound, which updateConnWifi guards
        // against.
        for (Widgets widget : Widgets.values()) {
            layer.bindWidgetListener(widget.name(), widget.ordinal(), this);
        }
        if (layer.getName().equals(Layers.LinkLayer.name())) {
            lblName = layer.getLabel("lblName");
            lblOff = layer.getLabel("lblOff");
            imgQuickMark = layer.getImage("imgQuickMark");
        }
    }

    @Override
    public void onActive(int paramType) {
        super.onActive(paramType);
        // The receiver registered here is unregistered in onInActive, so each onActive must be
        // followed by onInActive before the next one, or the earlier receiver's reference is
        // overwritten.
        registerNetworkConnectChangeReceiver();
        updateConnWifi(lblName, lblOff);
        // Type 1 initializes the monitor before starting it, and the QR draw listener is set only
        // when the image exists; onDestroy undoes this by stopping and then uninitializing the
        // monitor.
        if (paramType == 1) {
            CldLinkPhoneUtils.getInstance().initMonitor();
            if (imgQuickMark != null) {
                imgQuickMark.setOnDrawListener(CldLinkPhoneUtils.getInstance()
                		.getQRDrawner(WifiUpgManager.getInstance().getDeviceUrl()));
            }
            CldLinkPhoneUtils.getInstance().startMonitor();
        } else if (paramType == 2
                && !mModuleMgr.getModuleVisible(MDLinkPhoneHelp.class)) {
            switch (CldLinkPhoneUtils.getInstance().getChangeStatus()) {
            case 3:
                mModuleMgr.replaceModule(this, MDLinkPhoneBreak.class);
                break;
            case 5:
                mModuleMgr.replaceModule(this, MDLinkPhoneWin.class);
                break;
            case 6:
                mModuleMgr.replaceModule(this, MDLinkPhoneWin.class);
                mModuleMgr.appendModule(MDDataTransfer.class, null);
                break;
            case 7:
                HFModesManager.returnMode();
                break;
            default:
                break;
            }
        }
    }

    public void onInActive() {
        super.onInActive();
        unRegisterNetworkConnectChangeReceiver();
    }

    public void onDestroy() {
    	super.onDestroy();
        CldLinkPhoneUtils.getInstance().stopMonitor();
        CldLinkPhoneUtils.getInstance().uninitMonitor();
    }

    public void onUpdate(int paramType) {
        super.onUpdate(paramType);
        updateConnWifi(lblName, lblOff);
    }
    
    /**
     * Both labels are cleared first, then lblOff gets the off, not-connected or connected text.
     * The SSID is shown only when Wi-Fi is enabled and connected and getConnWifi returned info; if
     * Wi-Fi is enabled and connected but the info is null, the screen shows not-connected with a
     * blank name.
     */
    public void updateConnWifi(HFLabelWidget lblWifiName, HFLabelWidget lblOff){
    	if(lblWifiName == null || lblOff == null) return; 
    	WifiInfo wifiInfo = CldDeviceUtils.getConnWifi();
    	boolean isWifiEnable = CldDeviceUtils.isWifiEnable(getContext());
    	boolean isWifiConnected = CldDeviceUtils.isWifiConnected(getContext());
    	lblOff.setText("");
    	lblWifiName.setText("");
    	if(!isWifiEnable){
    		lblOff.setText("已关闭");
    	}else if(isWifiEnable && !isWifiConnected){
    		lblOff.setText("未连接");
    	}else if(isWifiEnable && isWifiConnected){
    		if(wifiInfo != null){
    			lblOff.setText("已连接");
    			lblWifiName.setText(wifiInfo.getSSID());
    		}else{
    			lblOff.setText("未连接");
    		}
    	}else{
    		lblOff.setText("未连接");
    	}
    }

    class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also accepts Wi-Fi and supplicant actions, but only CONNECTIVITY_ACTION
            // refreshes the labels.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            	updateConnWifi(lblName, lblOff);
            }
        }
    }

    private void registerNetworkConnectChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        getContext().registerReceiver(networkConnectChangedReceiver, filter);
    }

    private void unRegisterNetworkConnectChangeReceiver() {
        getContext().unregisterReceiver(networkConnectChangedReceiver);
    }
    
    @Override
    public void onReciveMsg(int what, Object obj) {
        super.onReciveMsg(what, obj);
        // Messages are ignored while the help module is visible. Otherwise, connected or
        // return-update with status 5 goes to MDLinkPhoneWin, status 6 also appends MDDataTransfer
        // with the transferring message id as its argument, and terminated leaves the mode.
        if (!mFragment.getModuleMgr().getModuleVisible(MDLinkPhoneHelp.class)) {
	        if (what == CldLinkPhoneUtils.MSG_ID_LINK_CONNECTED)
	            mModuleMgr.replaceModule(this, MDLinkPhoneWin.class);
	        else if (what == CldLinkPhoneUtils.MSG_ID_LINK_RETURN_UPDATE_FROEM) {
	    		if (CldLinkPhoneUtils.getInstance().getChangeStatus() == 5)
	                mModuleMgr.replaceModule(this, MDLinkPhoneWin.class);
	    		else if (CldLinkPhoneUtils.getInstance().getChangeStatus() == 6) {
	                mModuleMgr.replaceModule(this, MDLinkPhoneWin.class);
	                mModuleMgr.appendModule(MDDataTransfer.class, CldLinkPhoneUtils.MSG_ID_LINK_TRANSFERRING);
	            }
	        } else if (what == CldLinkPhoneUtils.MSG_ID_LINK_TERMINATED)
	            HFModesManager.returnMode();
        }
    }
}
