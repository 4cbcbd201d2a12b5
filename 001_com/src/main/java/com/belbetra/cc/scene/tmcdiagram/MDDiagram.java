/*
 * Runs a map screen showing a simple TMC view for one city at a time, with a pull-down city list,
 * an update-time label and return, magnifier and back buttons. onActive puts the map into this
 * mode (draw attribute, cursor mode, default city, demo server domains). onInActive undoes it by
 * closing the view and restoring map parameters backed up earlier. Button clicks arrive in onClick
 * and city rows in CityItemClickListener; both reopen the view for a city id, move the map center
 * and redraw. Touches on a micro view are hit-tested in responseMicroSimpleView and, on a hit,
 * consumed before the base class sees them.
 */
package com.belbetra.cc.scene.tmcdiagram;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.city.CldCitySearch;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.kclan.CldTMCSimpleView;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapUpdateAfterListener;
import com.belbetra.nv.util.BackupMapParam;
import com.belbetra.nv.util.TimeUtil;
import com.belbetra.ols.api.CldKConfigAPI;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPKintrAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPTMCAPI;
import hmi.packages.HPVector2D;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

public class MDDiagram extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
    private static final String TAG = "MDDiagram";
    
    /**
     * Allocated once when the class loads; onReciveMsg compares incoming categories against it to
     * refresh the update-time label.
     */
    public static int MSG_ID_MAPNOTIFICATION_DRAWN_TMC = CldMsgId.getAutoMsgID();
    
    HFImageWidget imgDiagram;

    protected HMIExpandableListWidget cityListWidget = null;
    protected CityListAdapater citytListAdapater = new CityListAdapater();
    CityItemClickListener cityItemClickListener = new CityItemClickListener();
    /**
     * Starts as an immutable empty list, so getGroupCount returns 0 until getCityList replaces it.
     */
    List<HPPOISearchAPI.HPPSDistrictInfo> cityList = Collections.emptyList();
    
    HFButtonWidget btnCityPullDown;
    
    HFLayerWidget backToNaviLayer;
    HFLabelWidget lblTime;
    
    public MDDiagram(HMIModuleFragment frag) {
        super(frag);
    }

    @Override
    public String getLayFileName() {
        return "Diagram";
    }
    
	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
    public void onBindCtrl(HMILayer layer) {

        // Each layer is bound in a separate call, so widgets are picked by layer name. The
        // widget's ordinal is passed as its click id so onClick can map it back with
        // Widgets.toEnum; reordering the Widgets enum therefore changes every id.
        if(layer.getName().equals(Layer.ModeLayer.name())) {
            
        	imgDiagram = layer.getImage(Widgets.imgDiagram.name());
        	imgDiagram.setVisible(false);        	
        	
            cityListWidget = layer.getHmiList(Widgets.lstListBox.name());
            cityListWidget.setAdapter(citytListAdapater);
            
        }else if(layer.getName().equals(Layer.BtnLayer.name())) {
            btnCityPullDown = layer.getButton(Widgets.btnCityPullDown.name());
            layer.bindWidgetListener(Widgets.btnCityPullDown.name(), Widgets.btnCityPullDown.ordinal(), this);
		}else if(layer.getName().equals(Layer.ReturnLayer.name())) {		
            layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
        }else if(layer.getName().equals(Layer.TimeLayer.name())) {	
        	lblTime = layer.getLabel(Widgets.lblTime.name());
		}else if(layer.getName().equals(Layer.MagnifierLayer.name())) {		
            layer.bindWidgetListener(Widgets.btnMagnifier.name(), Widgets.btnMagnifier.ordinal(), this);
            layer.setVisible(false);
        }else if(layer.getName().equals(Layer.BackToNaviLayer.name())) {		
            layer.bindWidgetListener(Widgets.btnBackToNavi.name(), Widgets.btnBackToNavi.ordinal(), this);
        	backToNaviLayer = layer;
        	backToNaviLayer.setVisible(false);
		}
    }

    @Override
    public void onActive(int reason) {
        super.onActive(reason);
        // In demo mode the TMC domain points at a fixed test address, while the navigation domain
        // comes from server config entry 7; onInActive resets both from config.
        if (CldConfig.getInnerConfig().isDemoShow()) {
            String tmcAddr = "http://tmctest.example/rti/";
            String naviAddr = CldKConfigAPI.getInstance().getSvrDomain(7);
            HPKintrAPI.setDomain(naviAddr, tmcAddr);
        }
        MapUpdateAfterListener.setDrawAttr(8);
        
        // Map parameters are backed up and the city list loaded only when reason is 1; onInActive
        // restores from this backup, so it relies on an earlier activation with reason 1.
        if(reason == 1) {
        	backupMapParam = new BackupMapParam();
        	getCityList();
        }
		// The cursor mode is written only when it differs from 1.
		if(CldMapApi.getMapCursorMode() != 1) {
			CldMapApi.setMapCursorMode(1);
		}
        
        // Each activation resets to the same default city. The label, the opened view, curCityId
        // and the map center all use the fixed id 440300, so they must change together.
        btnCityPullDown.setText("深圳市");
    	displayCityList(false);
        CldTMCSimpleView.open(440300);
        CldMapApi.getNMapCenter();
        curCityId = 440300;
    	HPDefine.HPWPoint point = CldDistrict.getDistrictCenter(440300);
		CldMapApi.setBMapCenter(point);       
        CldModeUtils.updateMap();
    }
    
    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        // The module wraps its content in both directions before the base class applies the
        // attributes.
        moduleAttr.setLayoutWidth(LayoutParams.WRAP_CONTENT);
        moduleAttr.setLayoutHeight(LayoutParams.WRAP_CONTENT);
        super.onSetModuleAttr(moduleAttr);
    }
    
    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
        // Overlay layers are pinned to the bottom: time in the center, back-to-navi on the left,
        // magnifier on the right; other layers keep the base defaults.
        if(layerName.equals(Layer.TimeLayer.name())) {
        	attr.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }else if(layerName.equals(Layer.BackToNaviLayer.name())) {
        	attr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);
        }else if(layerName.equals(Layer.MagnifierLayer.name())) {
        	attr.setLayoutGravity(Gravity.RIGHT | Gravity.BOTTOM);
		}
        super.onSetChildLayerAttr(layerName, attr);
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        int lCtrlID = pWidget.getId();
        // toEnum indexes values(), so the id must be a valid Widgets ordinal. City row buttons
        // carry group-position ids but use their own listener, so they never reach this switch.
        Widgets widget = Widgets.toEnum(lCtrlID);
        switch (widget) {
        case btnReturn:
        	mModuleMgr.returnModule();
        	break;
        case btnCityPullDown:
            if(cityListWidget.getVisible()) {
            	displayCityList(false);
            }else {
            	displayCityList(true);
            }
        	break;
        case btnMagnifier:
        	// A type of -1 opens the city with the extra argument 0 and leaves the map center
        	// alone. Any other type reopens the city's default view and re-centers on its district
        	// center.
        	if(CldTMCSimpleView.getCurSimpleViewType() == -1) {
                CldTMCSimpleView.open(curCityId, 0);
                CldModeUtils.updateMap();
        	}else {
        		CldTMCSimpleView.open(curCityId);
            	HPDefine.HPWPoint point = CldDistrict.getDistrictCenter(curCityId);
        		CldMapApi.setBMapCenter(point);
                CldModeUtils.updateMap();
        	}

        	break;
        default:
            break;
        }
    }

	@Override
	public void onInActive() {
		super.onInActive();
		// Mirrors onActive: closes the view, restores domains from config entries 7 and 15,
		// switches the draw attribute from 8 to 15 and restores the backed-up map parameters.
		CldTMCSimpleView.close();
        if (CldConfig.getInnerConfig().isDemoShow()) {
            String naviAddr = CldKConfigAPI.getInstance().getSvrDomain(7);
            String tmcAddr = CldKConfigAPI.getInstance().getSvrDomain(15);
            HPKintrAPI.setDomain(naviAddr, tmcAddr);
        }
        MapUpdateAfterListener.setDrawAttr(15);
        backupMapParam.restore();
	}

	@Override
	public void onUpdate(int diff) {
		super.onUpdate(diff);
	}
	
    @Override
    public void onReciveMsg(int msgCategory, Object subtype) {

    	if(msgCategory == MSG_ID_MAPNOTIFICATION_DRAWN_TMC) {
			// Stamps the label with the local time as HH:mm each time the drawn-TMC message
			// arrives.
			String time = TimeUtil.getStringDate(new SimpleDateFormat("HH:mm"));
    		lblTime.setText("更新时间:" + time);
    		CldLog.i(TAG, "what");
    	}else if(msgCategory == CldModeUtils.CLDMessageId.MSG_ID_MAP_SingleFingerDown && CldTMCSimpleView.isMicroView()) {
			HPVector2D position = (HPVector2D) subtype;
			if(responseMicroSimpleView(msgCategory, position)) {
				return;
			}
    	}else if(msgCategory == CldModeUtils.CLDMessageId.MSG_ID_MAP_SINGLE_PRESS && CldTMCSimpleView.isMicroView()) {
			HPVector2D position = (HPVector2D) subtype;
			if(responseMicroSimpleView(msgCategory, position)) {				
				return;
			}
    	}

        super.onReciveMsg(msgCategory, subtype);
    }
    
    /**
     * Hit-tests a screen touch against the open sketch view using the screen center and the touch
     * point. It returns false when no view is open or nothing is hit. On a hit it reopens the view
     * and redraws, then returns true.
     */
    public static boolean responseMicroSimpleView(int what, HPVector2D position) {
    	boolean isMicroSimpleAnalogview = false;
    	if(CldTMCSimpleView.simpleViewOpened()) {
        	HPTMCAPI tmcAPI = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
        	HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
    		HPDefine.HPLPoint screenCenter = new HPDefine.HPLPoint();
    		HPMapAPI.HPMapScreenSettings pParam = new HPMapAPI.HPMapScreenSettings();
    		mapView.getScreenSettingsPtr(pParam);
    		// hittestSketch needs the screen center, copied here from the map view's current
    		// screen settings.
    		screenCenter.setX(pParam.getMsCenter().getX());
    		screenCenter.setY(pParam.getMsCenter().getY());
    		HPDefine.HPLPoint localPosition = new HPDefine.HPLPoint();
    		// The touch coordinates are cast to long to fit HPLPoint.
    		localPosition.setX((long) position.getX());
    		localPosition.setY((long) position.getY());
    		HPOSALDefine.HPTmcSketchMicroPicResult tempResult = new HPOSALDefine.HPTmcSketchMicroPicResult();
    		// The first two entries go unchanged to hittestSketch and to the reopen. The third is
    		// replaced: a single press sets -1 and re-centers on the hit's world point; a
    		// finger-down stores the hit district pid, e.g. 5, and reopens without moving the map.
    		int[] simpleViewPara = CldTMCSimpleView.getSimpleViewParam();
    		int hittestResult = tmcAPI.hittestSketch(screenCenter, localPosition,
    				simpleViewPara[0], simpleViewPara[1], tempResult);
    		// Counts as a hit only when the call returns 0 and reports a positive district pid.
    		if (hittestResult == 0 && tempResult.getDist_pid() > 0) {
    			if(what == CldModeUtils.CLDMessageId.MSG_ID_MAP_SINGLE_PRESS) {
    				simpleViewPara[2] = -1;
    				CldTMCSimpleView.open(simpleViewPara[0], simpleViewPara[1], simpleViewPara[2]);
    				CldMapApi.setBMapCenter(tempResult.getWpoint());
    	            CldModeUtils.updateMap();
    	            isMicroSimpleAnalogview = true;
    			}else {
    				simpleViewPara[2] = tempResult.getDist_pid();
    				CldTMCSimpleView.open(simpleViewPara[0], simpleViewPara[1], simpleViewPara[2]);
    				CldModeUtils.updateMap();
    				isMicroSimpleAnalogview = true;
    			}
    		}
    	}    
		return isMicroSimpleAnalogview;
    }
   
    void getCityList() {
        // Replaces the list, then refresh rebuilds the row-index mapping so the widget matches the
        // new count.
        cityList = CldCitySearch.getInstance().get4TopCityList();
		citytListAdapater.refresh();
    }
    
    void displayCityList(boolean diplay) {
    	if(diplay) {
    		// Data is re-notified before showing so the rows reflect the current cityList; hiding
    		// needs no refresh.
    		cityListWidget.notifyDataChanged();
    		cityListWidget.setVisible(true);
    	}else {
    		cityListWidget.setVisible(false);
    	}
    }
    

    
    class CityItemClickListener implements HFBaseWidget.HFOnWidgetClickInterface {

        @Override
        public void onClick(HFBaseWidget pWidget) {
            int lCtrlID = pWidget.getId();
            // The button id is the group position assigned in getGroupData, so it indexes cityList
            // directly.
            HPPOISearchAPI.HPPSDistrictInfo info = citytListAdapater.getCityItem(lCtrlID);
            if (null != info) {
                btnCityPullDown.setText(info.getShortName());
                displayCityList(false);
                // Same sequence as the default city in onActive, but with the chosen id: label,
                // hide list, open view, store curCityId, center, redraw.
                CldTMCSimpleView.open((int)info.getID());
                curCityId = (int)info.getID();
            	HPDefine.HPWPoint point = CldDistrict.getDistrictCenter((int)info.getID());
        		CldMapApi.setBMapCenter(point);
                CldModeUtils.updateMap();
            }

        }
    }   
    
    protected class CityListAdapater extends HMIExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return cityList.size();
        }
        @Override
        public View getGroupData(int groupPos, View convertView) {
            // convertView must be an HMILayer. Rows from any layer other than the three menu
            // layers are returned unchanged.
            HMILayer layer = (HMILayer) convertView;
        	HFLabelWidget lblCity;
        	HFButtonWidget btnCity;
            if (layer.getName().equals(Layer.DownMenuLayer.name())) {
              	lblCity = layer.getLabel(DownMenuLayer.lblCity.name());
            	btnCity = layer.getButton(DownMenuLayer.btnCity.name());
    		}else if (layer.getName().equals(Layer.DownMenuLayer1.name())) {
              	lblCity = layer.getLabel(DownMenuLayer1.lblCity1.name());
              	btnCity = layer.getButton(DownMenuLayer1.btnCity1.name());
    		}else if (layer.getName().equals(Layer.DownMenuLayer2.name())) {
              	lblCity = layer.getLabel(DownMenuLayer2.lblCity2.name());
              	btnCity = layer.getButton(DownMenuLayer2.btnCity2.name());
    		}else {
    			return convertView;
    		}

            HPPOISearchAPI.HPPSDistrictInfo itemData = getCityItem(groupPos);
            String name = itemData.getShortName();
            lblCity.setText(name);
            // The id set here is the group position, which CityItemClickListener uses for the
            // lookup; one listener instance is shared by all rows.
            btnCity.setId(groupPos);
            btnCity.setOnClickListener(cityItemClickListener);
            return convertView;
        }
        
        void refresh() {
            // Index 0 wins over the last-item test, so count 1 gives [0], count 2 gives [0,2] and
            // count 4 gives [0,1,1,2]; count 0 gives an empty array.
            int count = getGroupCount();
            int[] group_indexs = new int[count];
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    // 第一项
                    group_indexs[i] = 0;
                }
                else if (i == (count - 1) ) {
                    // 最后一项
                    group_indexs[i] = 2;
                } else {
                    group_indexs[i] = 1;
                }
            }

            cityListWidget.setGroupIndexsMapping(group_indexs);
        }
        
        HPPOISearchAPI.HPPSDistrictInfo getCityItem(int index) {
            return cityList.get(index);
        }
    }
    
    /**
     * Set on activation with reason 1 and restored in onInActive.
     */
    BackupMapParam backupMapParam =null;
    
    /**
     * Names must match the widget names in the layout; ordinals double as click ids.
     */
    enum Widgets {
        btnReturn,
        btnMagnifier,
        imgDiagram,
        lstListBox,
        btnCityPullDown,
        btnBackToNavi,
        imgPullDown,
        lblTime;
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }

    /**
     * Names must match the layer names in the layout, since binding and attributes are chosen by
     * comparing against them.
     */
    enum Layer {
        ModeLayer, 
        lstListBox,
        BtnLayer,
        ReturnLayer,
        BackToNaviLayer,
        MagnifierLayer,
        TimeLayer,
        DownMenuLayer,
        DownMenuLayer1,
        DownMenuLayer2
    }
    
    /**
     * Each of the three row layers names its button and label differently, so getGroupData looks
     * them up per layer.
     */
    enum DownMenuLayer {
        btnCity, lblCity  
    }
    
    enum DownMenuLayer1 {
        btnCity1, lblCity1  
    }
    
    enum DownMenuLayer2 {
        btnCity2, lblCity2  
    }

    /**
     * City currently shown: 0 until onActive sets the default, then updated by city selection and
     * read by the magnifier button.
     */
    int curCityId = 0;
    
}
