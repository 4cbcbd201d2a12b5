/*
 * Adds a team-specific whole-view button to the map toolbar. isWhole tracks whether the whole view
 * is on. Turning it on notifies the scene, and saves the map center and zoom when MDReturnCar is
 * visible. Turning it off animates back to the saved center and scale, or asks the scene to return
 * to the car when nothing is saved. Team messages and map-rect changes can switch the whole view
 * on, while panning or a cancel message switches it off. updateLayer shows IconLayer2 only while a
 * team is joined and there is something to frame.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.graphics.Rect;

import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.MDReturnCar;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

import java.util.ArrayList;

public class MDRightToolbarKT extends MDRightToolbar{
    public static final int NTF_ID_RETURN_CAR      = (CldMsgId.getAutoMsgID())
                                                        ;
    public static final int NTF_ID_CLICK_WHOLEVIEW = (CldMsgId.getAutoMsgID())
                                                        ;
    public static final int MSG_ID_CANCEL_WHOLEVIEW = (CldMsgId.getAutoMsgID())
            ;
    
    public static final int IMG_ID_WHOLEVIEW            = 40190;
    
    private static final int[] IMG_IDS_WHOLE_ROUTE_BTN  = new int[] { 40070,
            40071, 40072,
            40073
          };
    private static final int[] IMG_IDS_WHOLE_ROUTE_IMG  = new int[] { 40490,
            40491, 40492,
            0
          };
    private static final int[] IMG_IDS_CANCEL_WHOLE_IMG = new int[] { 40510,
            40490, 40492,
            0
          };
      
    private static final int IMG_WHOLE_ROUTE            = 40490;
    private static final int IMG_CANCEL_WHOLE           = 40491; 
   
    /**
     * Button and image of IconLayer2, re-fetched on every updateLayer.
     */
    private HFButtonWidget      btnIcon;
    private HFImageListWidget   imgIcon;
    private boolean             isWhole;
    
    ArrayList<CldHeadOnMap.CldKTHeadInfo> listData = null;
    
    /**
     * Saved center and scale index to return to when the whole view is turned off; null and −1
     * mean nothing is saved.
     */
    private HPDefine.HPWPoint bkCenter = null;
    private int bkScaleIndex = -1;

    public MDRightToolbarKT(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onLoadChildLayer() {
        addChildLayer("ScaleLayer");
        addChildLayer("CompassLayer");
        addChildLayer("IconLayer2");
    }
    
    @Override
    public void onActive(int showType){
    	super.onActive(showType);
    	// Seeds a return point on the first activation only: the current center with scale index
    	// 2.
    	if(bkCenter == null && bkScaleIndex == -1){
    		bkCenter = CldMapApi.getNMapCenter();
    		bkScaleIndex = 2;
    	}
    }

    @Override
    protected void clickWholeViewBtn() {
        if (isWhole) {
            isWhole = false;
            if(bkCenter != null && bkScaleIndex !=-1){
                HPMapView hpMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
                // The animation runs from the scale at the current index to the scale at the saved
                // index over 500 ms.
                int srcScale = hpMapView.getScaleValue(hpMapView.getScaleIndex());
                int tagScale = hpMapView.getScaleValue(bkScaleIndex);
                MapAnimator mapAnim = CldMapAnimation.MoveScaleMap(CldMapApi.getBMapCenter(), bkCenter, srcScale, tagScale, 500);
                mapAnim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                    
                    @Override
                    public void onEnd(MapAnimator animator) {
                        // An update is requested only when the animation ran to completion, not
                        // when it was interrupted.
                        if(animator.isCompleted())
                            HFModesManager.sendMessage(null, MSG_ID_UPDATE_REQ, null, null);
                    }
                });
                mapAnim.start();
            }else{
                mFragment.notifySceneChanged(NTF_ID_RETURN_CAR, null);
            }
        }else {
            isWhole = true;
            // The center and zoom are saved only while MDReturnCar is visible; otherwise the
            // earlier saved values are kept.
            if(mModuleMgr.getModuleVisible(MDReturnCar.class)){
                bkCenter = CldMapApi.getBMapCenter();
                bkScaleIndex = CldMapApi.getZoomLevel();
            }
            mFragment.notifySceneChanged(NTF_ID_CLICK_WHOLEVIEW, null);
        }
        // Refreshes the button so its state follows the new isWhole.
        updateModule();
    }

    @Override
    public void onReciveMsg(int msgID, Object param) {
        super.onReciveMsg(msgID, param);
        // Panning or an explicit cancel leaves the whole view without moving the map back.
        if(msgID == MSG_ID_PANNING_START){
            isWhole = false;
            updateModule();
        }else if(msgID == MSG_ID_CANCEL_WHOLEVIEW){
            isWhole = false;
            updateModule();
        }else if(msgID == CldKTUtils.KTMsgID.MSG_ID_KT_SET_DEST || msgID == CldKTUtils.KTMsgID.MSG_ID_KT_RESET_DEST){
        	isWhole = true;
        	mFragment.notifySceneChanged(NTF_ID_CLICK_WHOLEVIEW, null);
        	updateModule();
        }else if(msgID == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_INFO || msgID == CldKTUtils.KTMsgID.MSG_ID_KT_UPDATE_POS){
        	if(isWhole)
        		mFragment.notifySceneChanged(NTF_ID_CLICK_WHOLEVIEW, null);
        	updateModule();
        }
    }

    @Override
    public void onUpdate(int updateType) {
        super.onUpdate(updateType);
        updateLayer();
    }

    /**
     * Left empty so the base toolbar's whole-view layer is not updated here; updateLayer handles
     * IconLayer2 instead.
     */
    @Override
    protected void updateWholeLayer() {

    }
    
    private void updateLayer() {
        HMILayer layer = getLayer("IconLayer2");
        if (layer != null) {
        	// The icon shows only when a team is joined and at least one member has a valid
        	// position or a destination is set.
        	if(CldTravelUtil.getIns().isJoinTravel() && (CldKTUtils.getInstance().getValidPosMember().size() > 0 
        			|| CldTravelUtil.getIns().isHasDes())){
        		layer.setVisible(true);
                btnIcon = layer.getButton("btnIcon2");
                imgIcon = layer.getImageList("imgIcon2");
                // The button is given the inverse of isWhole.
                setBtnWholeView(!isWhole);
        	}else {
        		layer.setVisible(false);
        	}
        }

    }
    
    @Override
    public boolean onMaxMapRectChanged(Rect maxMapRect) {
    	MDSeeFriend seeFriend = mModuleMgr.getModule(MDSeeFriend.class);
    	MDTeamUser mdTeamUser = mModuleMgr.getModule(MDTeamUser.class);
    	// Turns the whole view on when a team is joined, MDSeeFriend exists, and MDTeamUser is
    	// absent or hidden; the base handling runs in every case.
    	if(CldTravelUtil.getIns().isJoinTravel() && seeFriend != null && !(mdTeamUser != null && mdTeamUser.getVisible())){
    		isWhole = true;
        	mFragment.notifySceneChanged(NTF_ID_CLICK_WHOLEVIEW, null);
    	}
        return super.onMaxMapRectChanged(maxMapRect);
    }

}
