/*
 * Routes HMI messages posted to one map activity, behind an exit gate that all handlers share.
 * msg.obj carries an HMIMsgData, and its dest picks the route through the activity's listener, the
 * current fragment's scene observer and listener, and the fragment's modules. A true result from
 * the activity listener or from the observer stops the rest. After setExitStatus(true, ids), only
 * the listed IDs get through, and the first message handled more than a second later kills the
 * process.
 */
package com.belbetra.cc.msg;

import android.os.Handler;
import android.os.Message;

import cnv.hf.widgets.HFModeFragment;

import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.cc.ui.base.BaseHFMapActivity;

public class CldMapMsgHandler extends Handler{
	
	static public boolean sExitStatus = false ;
	static public long    lExitTimes  = 0L;
	static public boolean sExit4TimeOut = false;
	/**
	 * Milliseconds allowed after setExitStatus before a handled message ends the process.
	 */
	static final long     MAX_EXIT_TIMES = 1000;
	static private int[]  sSpecMsgIds = null; //只处理指定的消息ID
	
	/**
	 * Also stamps the current time, which starts the exit timeout.
	 */
	static  public void setExitStatus(boolean sStatus,int[] sMsgIds) {
    	sExitStatus = sStatus;
    	sSpecMsgIds = sMsgIds;
    	lExitTimes = System.currentTimeMillis();
    }
 
	/****************************
	 *退出超时处理
	 ****************************/
	static public boolean doExit4TimeOut() {
		// Returns false until setExitStatus stamps a time. With a stamp at 5000 ms, a call at 5800
		// returns false; at 6200 the gap of 1200 exceeds 1000, so the call clears the navi status
		// and kills the process.
		boolean status = false;
    	if(0 == lExitTimes) {
    		return status;
    	}
    	if(sExit4TimeOut) {
    		status = true; 	
	    }else if(System.currentTimeMillis() - lExitTimes > MAX_EXIT_TIMES) { //超时
	    	//退出超时，结束进程
	    	sExit4TimeOut = true;
	    	CldLogoActivity.setNaviStatus(false);
	    	android.os.Process.killProcess(android.os.Process.myPid());
	    	status = true;	
	    }
    	return status;
    }

	public static class HMIMsgData {
    	public Object dest = null;
		public Object param1 = null;
		public Object param2 = null;
		
		public HMIMsgData(Object dest,Object param1,Object param2) {
			this.dest = dest;
			this.param1 = param1;
			this.param2 = param2;
		}
    }
	
    BaseHFMapActivity mContext = null;
    long            lExitStatus = 0L;

    public CldMapMsgHandler(BaseHFMapActivity ctx){
    	mContext = ctx;
    }
    
    /*判断消息是否是要处理的指定消息*/
    private boolean isSpecMsgId(int msgId,int[] sMsgIds) {
    	// The only caller passes sSpecMsgIds itself. A null list lets no message through.
    	boolean status = false;
    	if(sMsgIds == null) {
    		return status;
    	}else {
	    	 for(int i = 0 ; i < sSpecMsgIds.length ; i++) {
	    		 if(sSpecMsgIds[i] == msgId) {
	    			 status = true;
	    			 break;
	    		 }
	    	 }
    	}
    	return status;
    }
    @Override
    public void  handleMessage (Message msg){
    /**如果已通知退出则直接退出*/
    	if(sExitStatus) {
    		if(doExit4TimeOut()) {
    			return;
    		}
    		if(!isSpecMsgId(msg.what,sSpecMsgIds)) { //只处理退出特定的消息
    			return;	
    		}
    	}
	    // msg.obj must be an HMIMsgData. Its param1 replaces obj, so every listener below sees
	    // only the payload.
	    HMIMsgData data = (HMIMsgData)msg.obj;
	    boolean stopDispatch = false;
	    msg.obj = data.param1;
	    int  overlayMsg = 0;
	    // overlayMsg stays 0 for a null dest or any other object, becomes 1 for a module class and
	    // 2 for a module instance.
	    if (data.dest == null) {
	    	
	    	HMIOnMsgInterface msgInterface = mContext.getOnMessageListenerEx();
	    	if(msgInterface!=null)
	    		stopDispatch = msgInterface.OnHandleMessage(mContext,msg);
	    	
	    } else if (data.dest instanceof Class && HMIModule.class.isAssignableFrom((Class<?>)data.dest)){
	    	
	    	overlayMsg = 1;
	    	
	    } else if (data.dest instanceof HMIModule){
	    	
	    	overlayMsg = 2;
	    	
	    }
    	    
	    if(!stopDispatch){
		    HFModeFragment ff = mContext.getCurrentFragment();
		    if (ff instanceof HMIModuleFragment && ((HMIModuleFragment)ff).getSceneObserver()!=null)
		    {
		    	//如果结果有响应，如对回车，返回或者其他返回的按键做出响应。就要截断，不截断有些消息处理完后还是会回调到继续处理，主要是现在点位置的操作支持。
				stopDispatch=((HMIModuleFragment)ff).getSceneObserver().onHandleMessage((HMIModuleFragment)ff, msg);
		    }
		    
		    if (!stopDispatch){
		    	
    	    // The fragment's own listener gets only messages that are not aimed at a module.
    	    if (ff != null && ff.getOnMessageListener() != null && overlayMsg == 0)
    	    	ff.getOnMessageListener().OnHandleMessage(mContext, msg);
    	    
    	    if (ff instanceof HMIModuleFragment){
    	    	if (overlayMsg == 1)
    	    	{
    	    		HMIModule module = ((HMIModuleFragment)ff).getModuleMgr().getModule((Class)data.dest);
    	    		if (module != null && module.getVisible())
    	    		{
    	    			module.onReciveMsg(msg.what, msg.obj);
    	    		}
    	    	}else if (overlayMsg == 2){
    	    		// The module registered under the instance's class must be that same instance,
    	    		// and it must be visible.
    	    		HMIModule module = ((HMIModuleFragment)ff).getModuleMgr().getModule((Class)data.dest.getClass());
    	    		if (module != null && module == data.dest && module.getVisible())
    	    		{
    	    			module.onReciveMsg(msg.what, msg.obj);
    	    		}
    	    	}else{
    	    		((HMIModuleFragment)ff).getModuleMgr().notifyMsg(msg);
    	    	}
    	    }
	    }
	    }
    }
}
