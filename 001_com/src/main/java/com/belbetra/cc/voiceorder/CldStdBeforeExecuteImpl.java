/*
 * Decides, before a voice order runs, whether navigation must first be launched or brought
 * forward, and returns 0, 1 or 2 to the caller.
 */
package com.belbetra.cc.voiceorder;

import android.content.Context;
import android.content.Intent;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSceneUtils;
import com.belbetra.nv.route.CldRoute;

public class CldStdBeforeExecuteImpl implements IStdOrderBeforeExecuteListener {

	/**
	 * 启动导航界面
	 */
	private void startNavi(Context mContext) {
		if(null!=mContext){
			Intent in = CldNaviCtx.getLaunchIntent(mContext);
			// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
			// an activity.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(in);
		}
	}
	
	@Override
	public int onBeforeExecute(CldStdVoiceOrderEntity orderEntity,
			Context mContext) {
		//当前是否已启动导航
		int result = 1;
		// Navigation not started: orders allowed by isrBeforeNaviStart launch it and return 2,
		// except order 1, which returns 1.
		if(!CldStdVoiceOrderUtils.isNaviStart()){
			if(CldStdVoiceOrderId.isrBeforeNaviStart(orderEntity.orderId)){
				startNavi(mContext);
				if(1!=orderEntity.orderId){
					result = 2;
				}
			}
		}else{
			// The first matching branch wins. If none matches, for example when a route-dependent
			// order arrives without a planned route, the result stays 1.
			if(!CldSceneUtils.isEnterHomeMode()&&CldStdVoiceOrderId.isrNeedEnterNavi(orderEntity.orderId)){
				result = 2;
			}else if(CldModeUtils.isAppToBackground(mContext)&&CldStdVoiceOrderId.isrNaviForeground(orderEntity.orderId)){
				//当前在后台运行则提到前台
				startNavi(mContext);
				result = 2;
			}else if(CldRoute.isPlannedRoute()||!CldStdVoiceOrderId.isrRelayOnRoute(orderEntity.orderId)){
				//依赖路线的指令在未规划路线时保持返回1
				if(CldStdVoiceOrderId.isrCalRoute(orderEntity.orderId)){
					CldSceneUtils.bPopLastNavi = false;
				}
				result = 0;
			}
		}
		return result;
	}

}
