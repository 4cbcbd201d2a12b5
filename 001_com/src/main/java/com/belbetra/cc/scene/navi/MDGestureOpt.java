/*
 * Turns pinch gesture messages of types 5, 6 and 7 into going home, going to the work place, or
 * driving the reverse route. A pinch message checks the map state, plays a voice prompt, shows the
 * gesture image and posts a delayed execute message to this module. The execute step hides the
 * image and starts the route action, setting isInGestureOpt when the destination or reverse route
 * is available. While that flag is set, onMsgInterceptor returns true for the route-planning
 * start, success and fail messages, and onReciveMsg handles them itself. It shows a cancellable
 * toast on start, and on success or failure it dismisses the toast, clears the flag and asks for a
 * mode check.
 */
package com.belbetra.cc.scene.navi;

import android.view.Gravity;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerGroup;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.gd.MDHalfJVMap;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.ivr.IvrOrderExecuter;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.history.OftenUsedPlace;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.CldNaviUtil;

/**
 * 手势操作:
 *   手势类型5时回家;
 *   手势类型6时去单位;
 *   手势类型7时返航;
 */
public class MDGestureOpt extends HMIModule implements HMILayerGroup.HMIMDMsgInterceptor {
    public static final String STR_MODULE_NAME               = "GestureOpt";
    /**
     * Both message ids come from CldMsgId.getAutoMsgID when the class initialises, not from fixed
     * numbers.
     */
    public static final int MSG_ID_GESTURE_PINCH          = CldMsgId.getAutoMsgID();     //手势执行手势动作
    public static final int MSG_ID_GESTURE_EXECUTE           = CldMsgId.getAutoMsgID();     //手势显示手势动作之后,执行实际动作
    /**
     * Time in milliseconds between showing the gesture image and the arrival of
     * MSG_ID_GESTURE_EXECUTE.
     */
    public static final int SHOW_GESTURE_IMG_DELAY_MILLIS    = 1000;       //显示手势图片的延迟时间
    
    /**
     * Null until onBindCtrl binds ModeLayer. updateGestureImg checks for null before using it.
     */
    HFImageWidget imgGesture ;
    /**
     * Set by the execute step and cleared by a new pinch or by route success or failure. It gates
     * both the route branch of onReciveMsg and onMsgInterceptor.
     */
    boolean isInGestureOpt = false;
    /**
     * Written by the pinch step and read by the delayed execute step, so the execute step acts on
     * whatever gesture was stored last.
     */
    int mGestureType = 0;          //当前额手势类型

    public MDGestureOpt(HMIModuleFragment f) {
        super(f);
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }
    
    @Override
    public void onActive(int type) {
        updateGestureImg(false);
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        super.onSetModuleAttr(moduleAttr);
        moduleAttr.setLayoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
      if(null == layer)
          return;
      if(layer.getName().equals("ModeLayer")){
          imgGesture    = layer.getImage("imgGesture");
          // The gesture image is display-only, so taps pass through it.
          imgGesture.getObject().setClickable(false);//不响应点击
      }
    }

    /**
     * Types 5, 6 and 7 map to their image ids, and any other type returns 0, meaning there is no
     * image. The parameter shadows the field of the same name.
     */
    int getGestureImg(int mGestureType){
             int imgID =0;
        switch (mGestureType) {
            case 7:
                imgID = 43542;
                break;
            case 6:
                imgID = 43540;
                break;
            case 5:
                imgID = 43541;
                break;
            default:
                break;
        }
        return imgID;
    }
    
    void updateGestureImg(boolean isShow){
             int gestureType = mGestureType;
        if(imgGesture!=null){
            // Visibility is set first. The drawable is replaced only when showing with a non-zero
            // id, so hiding leaves the previous drawable in place.
            imgGesture.setVisible(isShow);
            int imgID = getGestureImg(gestureType);
            if(imgID!=0 && isShow){
                CldModeUtils.setWidgetDrawable(imgGesture, imgID);
            }
        }
    }

    @Override
    public void onReciveMsg(int msgId, Object object) {
		// These route messages are handled only while the flag is set, which is the same condition
		// under which onMsgInterceptor returns true for them.
		if (isInGestureOpt) {
			switch (msgId) {
				case CLDMessageId.MSG_ID_ROUTE_PLAN_START:
				case CLDMessageId.MSG_ID_ROUTE_GOBACK_START:
					CldLog.i("Gesture", "RoutPlanStart");
					SyncToast.show(getContext(), CldNaviUtil.getString(R.string.mode_on_routing_plan),
					        new SyncToast.OnCancelListener() {
						        @Override
						        public void onCancel() {
							        CldRoute.cancelRoutePlan();
						        }
					        });

					notifyModuleChanged();
					break;
				case CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS:
				case CLDMessageId.MSG_ID_ROUTE_GOBACK_SUCCESS:// 算路成功
					// Success and failure both clear the flag, so later route messages are no
					// longer intercepted, and both then send the mode-check request.
					isInGestureOpt = false;
					SyncToast.dismiss();
					HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
					break;
				case CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL:
				case CLDMessageId.MSG_ID_ROUTE_GOBACK_FAIL:// 算路失败
					isInGestureOpt = false;
					SyncToast.dismiss();
					CldDriveRouteUtil.toastPlanFailure(mContext, object);
					HFModesManager.sendMessage(null, CldModeHome.MSG_ID_CHECK_MODE_REQ, null, null);
					break;
			}
		}
		
        if (msgId == MSG_ID_GESTURE_PINCH){
            boolean isExecuteGestureType = true;
                 // The message object must be an Integer. A null object throws
                 // NullPointerException when unboxed.
                 int gestureType = (Integer)object;
                 mGestureType = gestureType;
            // A new pinch clears the flag, so route messages from any earlier gesture are no
            // longer intercepted.
            isInGestureOpt = false;
            //记录手势日志
            if(NaviConfig.isTestGesture){
                CldLog.logToFile(NaviConfig.STR_TEST_TEST_GESTURE_LOG_NAME, "MDGestureOpt.onReciveMsg-MSG_ID_GESTURE_PINCH-gestureType:\t"+gestureType);
            }
            // The gesture is ignored while the half JV map is visible or while the map cursor mode
            // is 1.
            if(!mModuleMgr.getModuleVisible(MDHalfJVMap.class) 
                    && CldMapApi.getMapCursorMode() != 1){
                UsePopupWindowManager.hidePopupWindow();
                // 回家
                if(gestureType == 5){
                    if(OftenUsedPlace.getInstance().isHomeSet()){
                        CldModeUtils.PlayVoice("回家", -1);
                    }else{
                        CldModeUtils.PlayVoice("无法执行，请先设置家的地址", -1);
                    }
                }
                // 去单位
                else if(gestureType == 6){
                    if(OftenUsedPlace.getInstance().isCompanySet()){
                        CldModeUtils.PlayVoice("去单位", -1);
                    }else{
                        CldModeUtils.PlayVoice("无法执行，请先设置单位的地址", -1);
                    }
                }
                // 返航
                else if(gestureType == 7){
                    if(!CldDriveRouteUtil.isCanReverseNavi()){
                        CldModeUtils.PlayVoice("无法执行,请先规划路径", -1);
                    }else{
                        CldModeUtils.PlayVoice("返航", -1);
                    }
                }else{
                    // Any other type shows no image and posts no execute message.
                    isExecuteGestureType = false;
                }

                if(isExecuteGestureType){
                    updateGestureImg(isExecuteGestureType);
                    // The message targets this module and returns to onReciveMsg as
                    // MSG_ID_GESTURE_EXECUTE after 1000 ms.
                    HFModesManager.sendMessageDelayed(this, MSG_ID_GESTURE_EXECUTE, null, null,SHOW_GESTURE_IMG_DELAY_MILLIS);
                }
            }
        }
        else if(msgId == MSG_ID_GESTURE_EXECUTE){
            int gestureType = mGestureType;
            updateGestureImg(false);
            
            // 回家
            if(gestureType == 5){
                if(OftenUsedPlace.getInstance().isHomeSet()){
                    // The flag is set only when a home address exists, but goHome is called either
                    // way. Without a home address, route messages therefore go to their normal
                    // handlers.
                    isInGestureOpt = true;
                }
                IvrOrderExecuter.goHome(getContext(), true, false);
            }
            // 去单位
            else if(gestureType == 6){
                if(OftenUsedPlace.getInstance().isCompanySet()){
                    isInGestureOpt = true;
                }
                IvrOrderExecuter.goCompany(getContext(), true, false);
            }
            // 返航
            else if(gestureType == 7){
                // The reverse route is started even when isCanReverseNavi is false. In that case
                // the flag stays false, so nothing is intercepted.
                if(CldDriveRouteUtil.isCanReverseNavi()){
                    isInGestureOpt = true;
                }
                CldDriveRouteUtil.reverseNavi();
            }else{
                isInGestureOpt = false;
            }
        }
    }

    @Override
    public boolean onMsgInterceptor(int msgId) {
        // Returns true only for the six route-planning messages, and only while a gesture-started
        // route is pending. Every other case returns false.
        if(isInGestureOpt){
            switch (msgId) {
                case CLDMessageId.MSG_ID_ROUTE_PLAN_START:                        // 普通算路开始
                case CLDMessageId.MSG_ID_ROUTE_GOBACK_START:                        // 沿途搜算路开始
                case CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS:
                case CLDMessageId.MSG_ID_ROUTE_GOBACK_SUCCESS:
                case CLDMessageId.MSG_ID_ROUTE_GOBACK_FAIL:                        // 算路失败
                case CLDMessageId.MSG_ID_ROUTE_PLAN_FAIL:                        // 算路失败
                    return true;
                default:
                    //其它都为false
            }
        }
        
        return false;
    }

}
