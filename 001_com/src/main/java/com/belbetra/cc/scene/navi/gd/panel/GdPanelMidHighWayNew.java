/*
 * Drives a highway guidance panel that shows how far ahead the next target is and a phrase naming
 * it. onUpdate picks the target in falling priority: the first usable guidance pin of type 2, else
 * the first type-13 road from the unpassed road index, else the first waypoint with both
 * coordinates nonzero, else the destination. A lone pin of a listed type that sits on the
 * destination is then shown as the destination. The chosen distance and name are rendered into two
 * styled labels bound in onBindCtrl, and tapping the panel opens the route detail mode.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.packages.HPGuidanceAPI;

import java.util.ArrayList;
import java.util.List;

public class GdPanelMidHighWayNew extends BasePanel {
    /**
     * Constant names are the widget names in the layer; name() supplies the lookup key.
     */
    enum Widgets {
        imgBGSpeed, lblTotalMileage2, lblDest2
    }



    protected HFLabelWidget lblDistance;
    protected HFLabelWidget lblRoadName;
    
    
    
    
    /**
     * Looks up the distance and name labels by widget name, so it must run before onUpdate uses
     * them; the tap handler opens CldModeRoute with LookRouteDetail set.
     */
    @Override
    public void onBindCtrl(HMILayer hmiLayer){
        super.onBindCtrl(hmiLayer);
        lblDistance = hmiLayer.getLabel(Widgets.lblTotalMileage2.name());
        lblRoadName = hmiLayer.getLabel(Widgets.lblDest2.name());
        hmiLayer.getLayerAttr().setShadowEffect(true);
        hmiLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Intent = new Intent(HFModesManager.getContext(),CldModeRoute.class);
                Intent.putExtra("LookRouteDetail", true);
                // When the current fragment is the emulation mode, that mode is left first, and
                // IsFromEmuMode tells the route mode where the user came from.
                if(mHolder.mFragment instanceof CldModeEmu){
                	((CldModeEmu)mHolder.mFragment).manualLeaveEmuMode();
                	Intent.putExtra("IsFromEmuMode", true);
                }else{
                	Intent.putExtra("IsFromEmuMode", false);
                }
                HFModesManager.createMode(Intent);
            }
        });
    }
    
    @Override
    public void onUpdate(int aType){
        super.onUpdate(aType);
        boolean isShowPass = false;
        boolean isShowDest = false;
        boolean isGetInfo = false;
        boolean isDirection = false;
        String  strVerb = "";
        String  strExt = "";
        // The params must be a SomeArgs whose arg1 is the pin list and whose argi1 is the index of
        // the first unpassed road.
        SomeArgs someArgs = (SomeArgs)getParams(); 
        int distance = -1;
        String roadName = null;
        List<HPGuidanceAPI.HPGDPinInfo> listGDPin = (List<HPGuidanceAPI.HPGDPinInfo>) someArgs.arg1; //获取最近锁定高速信息
        for(HPGuidanceAPI.HPGDPinInfo pinInfo : listGDPin){
            int type =  pinInfo.getHWGPType();
            if(type == 2){
                // Pins flagged by isB1Ignore are skipped, so a later type-2 pin in the list can
                // still be chosen; the first usable one wins and ends the loop.
                if(pinInfo.isB1Ignore()){
                    continue;
                }else{
                    distance = pinInfo.getRemLength();
                    roadName = CldGdUtils.getGdName(pinInfo);
                    isGetInfo = true;
                    // The direction phrasing is used only when the pin's direction name flag is
                    // above zero and getName1 is not empty.
                    if(pinInfo.getBlDirectionName()>0&&!TextUtils.isEmpty(pinInfo.getName1())){
                        isDirection = true;
                    }
                    break;
                }
            }
        }
        if(!isGetInfo){//如果没找到就查找高速路信息
            int unPassedRdIdx = someArgs.argi1;
            HPGuidanceAPI.HPGDRDInfo  rdInfo = new HPGuidanceAPI.HPGDRDInfo( );
            int ret = CldGdUtils.getFirstRdByType(rdInfo, unPassedRdIdx, 13, true);
            if(ret>=0){
                // Distance to the road is its length minus the distance already driven (total
                // minus remaining); e.g. length 5000, total 20000 and remaining 17000 give 5000 -
                // 3000 = 2000, and a negative result is clamped to 0.
                distance = rdInfo.getLength()-(mGdInfo.getTotalDistance()-mGdInfo.getRemDistance());
                if(distance<0){
                    distance = 0;
                }
                roadName = CldGdUtils.getRdName(rdInfo);
                isGetInfo = true;
             }
        }
        if(!isGetInfo){//如果未获取到高速信息及进高速信息
            boolean isHaveUnPass = false;
            // From here a target is always found, with the destination as the last fallback, so
            // the check before rendering always holds.
            isGetInfo = true;
            ArrayList<HMIRPPosition> passPosList = CldRoute.getAllPass();
            for(int i=0;i<passPosList.size();i++){//取第一个坐标有效的途经点并显示
                HMIRPPosition unPassPos = passPosList.get(i);
                // A waypoint with either coordinate equal to 0 is skipped as having no usable
                // position.
                if(unPassPos.getPoint().getX()==0||unPassPos.getPoint().getY()==0){
                    continue;
                }
                roadName = unPassPos.getName();
                distance = mGdInfo.getPassRemDistance();
                isHaveUnPass = true;
                isShowPass =true;
                break;
            }
            if(!isHaveUnPass){//如果均无显示目的地
                HMIRPPosition destPos = CldRoute.getDestination();
                roadName = destPos.getName();
                distance = mGdInfo.getRemDistance();
                isShowDest = true;
            }
        }
        //如果仅剩一个诱导点且其坐标与目的地一致时直接显示目的地
        if(listGDPin.size()==1&&!isShowDest){
            HPGuidanceAPI.HPGDPinInfo pinInfo = listGDPin.get(0);
            int type =  pinInfo.getHWGPType();
            // Only pin types 11, 12, 13, 14 and 16 qualify, and both coordinates must match the
            // destination exactly; a match replaces whatever target an earlier step chose.
            boolean isPass = ((type==13) || (type==12) ||(type==11) || (type==14)||(type==16));
            if(isPass){
                HMIRPPosition destPos = CldRoute.getDestination();
                if(destPos.getPoint().getX()==pinInfo.getPoint().getX()&&destPos.getPoint().getY()==pinInfo.getPoint().getY()){
                    roadName = destPos.getName();
                    distance = mGdInfo.getRemDistance();
                    isShowDest = true;
                }
            }
        }
        
        
        if(isGetInfo){
            // The formatted distance gets 后 appended and is split at the first 米, or at 公里 when
            // there is no 米. The number takes the highway distance style, and the unit plus suffix
            // take the extended style; e.g. "2.5公里后" splits at index 3.
            String strDis = CldGdUtils.convertDistanceZh(distance);
            strDis += "后";
            int m = strDis.indexOf("米");
            if(m==-1){
            	m = strDis.indexOf("公里");
            }
            Object[] fADis = FontAttr.GD_DISTANCE_HIGHWAY;
            Object[] fADisEx = FontAttr.GD_DISTANCE_HIGHWAY_EXT;
            SpannableString cs = FontAttr.createSpan2(strDis, 0, m, fADis, m, strDis.length(), fADisEx);
            CldSpannableUtils.set(lblDistance, cs);
            // The verb follows the flags in this order, so a waypoint choice keeps 经过 even if the
            // lone-pin check later marked the destination. A direction pin wraps the name in 往 …
            // 方向, and a plain highway entry gives 进入.
            if(isShowPass){
                strVerb = "经过";
            }else if(isShowDest){
                strVerb = "到达";
            }else if(isDirection){
                strVerb = "往";            
                strExt = "方向";         
            }else{
                strVerb = "进入";           
            }
            Object[] fA1 = FontAttr.GD_VERB_HIGHWAY;
            Object[] fA2 = FontAttr.GD_ROAD_NAME_HIGHWAY;
            SpannableString cs2 = FontAttr.createSpan1(strVerb, fA1, roadName,fA2, strExt, fA1);
            CldSpannableUtils.set(lblRoadName, cs2);
        }
       
    }

    
    /**
     * Delegates to the base panel; the cast in onUpdate relies on it returning a SomeArgs.
     */
    @Override
    public Object getParams() {
        return super.getParams();
    }
    
    

}
