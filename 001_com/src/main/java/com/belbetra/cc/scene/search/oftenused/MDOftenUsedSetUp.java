/*
 * Shows the details of one place in a slide layer and marks it on the map with a ripple. On entry
 * it reads the button text, the result list and the parent place from the params, saves the map
 * scale index and sets it to 3; onInActive restores the saved index. With no result list it sets
 * the state to 0 and calls getCarPositionInfo. A press on the map is turned into place details by
 * a district lookup, whose callback sends MSG_ID_GET_POI_DETAIL, the message that onReciveMsg
 * turns into mResults before a refresh. onUpdate reads mResults.get(0), so the list must hold at
 * least one place by then.
 */
package com.belbetra.cc.scene.search.oftenused;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldWaterManager;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.BaseMDLocation;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.api.search.CldPoiSearchUtil;
import com.belbetra.nv.api.search.CldPositonInfos;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.search.bean.Spec;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPDefine;

import java.util.List;

public class MDOftenUsedSetUp extends BaseMDOftenUsedSetUp {
  
    /**
     * Map scale index saved on entry and put back in onInActive; it stays 0 until the first entry.
     */
    private int scaleBak = 0;

    /**
     * Slide layer that shows the single place; it is bound in onBindCtrl and refilled on each
     * onUpdate.
     */
    BaseMDOftenUsedSetUp.SlideLayer slideLayer = new BaseMDOftenUsedSetUp.SlideLayer();

    public MDOftenUsedSetUp(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }


    @Override
    public String getLayFileName() {
        return "SetUp";
    }

    @Override
    public void onSetChildLayerAttr(String ctrlName, HMILayerAttr layerAttr) {
        super.onSetChildLayerAttr(ctrlName, layerAttr);
        // Only the mode layer gets the shadow effect; the other layers keep the attributes set by
        // the base class.
        if(ctrlName.equals(BaseMDOftenUsedSetUp.Layers.ModeLayer.name())) {
            layerAttr.setShadowEffect(true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Only an entry (ON_ENTER) reads the params and changes the map scale.
        if(activeType == TypeActive.ON_ENTER) {
            Object oData = getParams();
            if(oData != null) {
                lblTitle.setText("详情");
                // Params are a SomeArgs: arg1 is the button text, arg3 the result list and arg4
                // the parent place; arg2 is not read here.
                SomeArgs args = (SomeArgs) oData;
                btnDetermine.setText((String)args.arg1);
                if(args.arg3 != null) {
                    mResults = (List<Spec.PoiSpec>) args.arg3;
                } else
                    mResults = null;
                // instanceof is already false for null, so an arg4 of any other type also clears
                // motherPoi.
                if(args.arg4 != null && args.arg4 instanceof Spec.PoiSpec)
                    motherPoi = (Spec.PoiSpec) args.arg4;
                else
                    motherPoi = null;
            }
            // When the params are null, mResults keeps whatever the last entry left, and that
            // value picks the state: 2 when a list is present, 0 with a car position request
            // otherwise.
            if(mResults != null) {
                mGetPoiInfoState = 2;
            } else {
                mGetPoiInfoState = 0;
                getCarPositionInfo();
            }
            // The current index is saved before it is overwritten, so that leaving puts back the
            // scale the user had.
            scaleBak = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
            CldNvBaseEnv.getHpSysEnv().getMapView().setScaleIndex(3);
            notifyModuleChanged();
        }
    }

    @Override
    public void onInActive() {
        super.onInActive();
        CldNvBaseEnv.getHpSysEnv().getMapView().setScaleIndex(scaleBak);
        // The cast requires the owning fragment to be a CldModeOftenUsed; indexes 0 and 1 both
        // remove every ripple, and any other index leaves them on the map.
        int index = ((CldModeOftenUsed)mFragment).getOtenUsedIndex();

        if(index == 0){
        	CldWaterManager.removeAllWaters();
        } else if(index == 1) {
        	CldWaterManager.removeAllWaters();
        }
    }

    
	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		slideLayer.bindSlideLayer(layer);		
	}
	
	@Override
	public void onUpdate(int type) {
        // The first result is read on every update type, so mResults must be non-null and
        // non-empty whenever an update runs; data and UI are refreshed each time.
        setSelectedPoi(mResults.get(0));
		slideLayer.updateData(mResults.get(0), 0, true);
        slideLayer.updateUI();
        // Only activation and re-entry updates place the ripple on the map and move the focus.
        if(type == TypeUpdate.ON_ACTIVE ||type == TypeUpdate.ON_REENTER) {
    		HPDefine.HPWPoint poiPoint = new HPDefine.HPWPoint();
    		Spec.PoiSpec poiSpec =  mResults.get(0);
    		poiPoint.setX(poiSpec.getXy().getX());
    		poiPoint.setY(poiSpec.getXy().getY());
    		CldWaterManager.setWaterOnMap(poiPoint,400);		//设置水波纹
            updateFocused(slideLayer.poi, slideLayer.pos);
        }
	}

    @SuppressWarnings("unchecked")
    @Override
    public void onReciveMsg(int msgID,Object param){
        super.onReciveMsg(msgID, param);
        if(msgID == BaseMDLocation.MSG_ID_GET_POI_DETAIL){
            if(param!=null){
                // A single PoiSpec refills the existing list in place, while a List replaces the
                // reference, so the list passed in becomes mResults itself.
                mGetPoiInfoState = 2;
                mResults.clear();
                if(param instanceof Spec.PoiSpec){
                	mResults.add((Spec.PoiSpec)param);
                }else if(param instanceof List<?>){
                	 mResults = (List<Spec.PoiSpec>) param;
                }
                notifyModuleChanged();
            }
        } else if(msgID == CldModeHome.MSG_ID_PRESS_POI) {
            //获取位置信息
            if (param != null)
            {
                // A press on a place is cast straight to HPMdPoiLabel, while a press elsewhere may
                // carry either a label or a bare HPWPoint, which the branch below tells apart.
                HPMapAPI.HPMdPoiLabel poiLabel = (HPMapAPI.HPMdPoiLabel) param;
                getPoiByPoint(poiLabel.getPoint());

            }
        } else if(msgID == CldModeHome.MSG_ID_PRESS_NONPOI) {
            //获取位置信息
            if(param != null) {
            	if(param instanceof HPMapAPI.HPMdPoiLabel) {
            		HPMapAPI.HPMdPoiLabel poiLabel = (HPMapAPI.HPMdPoiLabel)(param);
                    getPoiByPoint(poiLabel.getPoint());
            	} else if(param instanceof HPDefine.HPWPoint) {
                    getPoiByPoint((HPDefine.HPWPoint) param);
            	}
            }
        }

    }

    private void getPoiByPoint(HPDefine.HPWPoint point){
        // The point is resolved with a district lookup; a failed lookup sets a failure text as the
        // name, and a district id of 0 or less does the same for the district name, so a detail
        // message is still sent with that text in place of real data.
        CldPoiSearchUtil.getPoiInforByPoint(CldPositonInfos.PositionType.POSITION_POI_DISTRICT, point, new CldPositonInfos.PositionListener() {
                    @Override
                    public void onPositionCallBack(final CldPositonInfos.PositionInfor mPositionInfor, boolean isSuccessGet) {
                        if(!isSuccessGet) {
                            mPositionInfor.setPoiName("获取数据失败");
                        }
                        if(mPositionInfor.getDistrictId() <= 0) {
                            mPositionInfor.setDistrictName("获取数据失败");
                        }

                        HFModesManager.sendMessage(null, BaseMDLocation.MSG_ID_GET_POI_DETAIL, CldPoiSearchUtil.positionInfoToPoiSpec(mPositionInfor), null);
                    }

                    // The overload that takes an extra param does nothing here; only the
                    // two-argument callback sends the result.
                    @Override
                    public void onPositionCallBack(CldPositonInfos.PositionInfor posInfo, boolean isOk, Object param) {

                    }
                },
                7,false);
    }
    
	@Override
	public void onDayChange(boolean isDay) {
		super.onDayChange(isDay);
        if (slideLayer != null) {
        	slideLayer.updateDayNightAttribute(isDay);
        }
	}
	
	@Override
	public void onSizeChanged() {
        super.onSizeChanged();
        if (slideLayer != null) {
        	slideLayer.updateSizeAttribute();
        }
	}

}
