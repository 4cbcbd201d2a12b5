/*
 * Dispatches parsed voice orders to an ICldStdProtExecuter and converts coordinates for them.
 * dealWithVoiceOrder first asks a before-execute listener whether to drop, delay or run an order.
 * onExecute then maps the order id to one executer call. A delayed order is retried on a repeating
 * CldTimer tick until navigation is started and the order's mode and foreground conditions hold.
 * One shared instance, reached through getIns, keeps the listeners and executer stored by init,
 * while static flags track the delay timer and whether a route plan came from a voice order.
 */
package com.belbetra.cc.voiceorder;

import android.content.Context;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSceneUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;

import hmi.packages.HPDefine;

/**
 * 标准协议语音指令处理工具类
 */
public class CldStdVoiceOrderUtils {
	
	/**
	 * Set true inside the delay timer's tick and cleared just before the delayed order runs; while
	 * it is true, a new delayed order returns without registering a timer, so that order is
	 * dropped rather than queued.
	 */
	private static boolean	bTimerStart = false;
	/**
	 * Makes init take effect once: only the first call stores listeners and executer, and the
	 * setters remain the only way to replace them afterwards.
	 */
	private static boolean	isInit		= false;
	/**
	 * Only written and read through setVoiceOrderCalRoute and isVoiceOrderCalRoute; the dispatch
	 * code here does not touch it.
	 */
	private static boolean	isVoiceOrderPlanRoute = false;	//语音指令规划路线
	/**
	 * The same id is used to register the delay timer and to remove it, so both calls must agree
	 * on this value.
	 */
	private int delayTimerId			= CldMsgId.getAutoMsgID(); 
	private IStdOrderBeforeExecuteListener beforeExecuteListener	= null;
	private IStdOrderAfterExecuteListener afterExecuteListener  	= null;
	private ICldStdProtExecuter stdProtExecuter						= null;
	

	//单例模式
    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getIns call, and JVM class initialisation
         * creates this instance exactly once.
         */
        private static CldStdVoiceOrderUtils instance = new CldStdVoiceOrderUtils();
    }
    
    /**
     * Calls after the first return early even when given different arguments.
     */
    public static void init(IStdOrderBeforeExecuteListener beforeExecuteListener, ICldStdProtExecuter stdProtExecuter, IStdOrderAfterExecuteListener afterExecuteListener){
    	if(isInit){
    		return;
    	}
    	CldStdVoiceOrderUtils.getIns().setBeforeExecuteListener(beforeExecuteListener);
    	CldStdVoiceOrderUtils.getIns().setStdProtExecuter(stdProtExecuter);
    	CldStdVoiceOrderUtils.getIns().setAfterExecuteListener(afterExecuteListener);
    	isInit = true;
    }
    
    public static boolean isVoiceOrderCalRoute(){
    	return isVoiceOrderPlanRoute;
    }
    
    public static void setVoiceOrderCalRoute(boolean isIsrCalRoute){
    	isVoiceOrderPlanRoute = isIsrCalRoute;
    }
    
    
    /**
     * 设置相关操作监听者
     * @param listener
     */
    public void setBeforeExecuteListener(IStdOrderBeforeExecuteListener listener){
    	this.beforeExecuteListener = listener;
    }
    /**
     * 获取语音指令解析后，相关操作执行前监听者
     * @return IStdOrderBeforeExecuteListener		监听者（返回null表示没有监听者）
     */
    public IStdOrderBeforeExecuteListener getBeforeExecuteListener(){
        return beforeExecuteListener;
    }
    /**
     * 是否已设置相关操作监听者
     * @return boolean		true：是  false：否
     */
    public boolean isBeforeExecuteListenerSettup(){
    	if(null != this.beforeExecuteListener){
    		return true;
    	}
    	return false;
    }
    
    /**
     * 设置相关操作监听者
     * @param listener
     */
    public void setAfterExecuteListener(IStdOrderAfterExecuteListener listener){
    	this.afterExecuteListener = listener;
    }
    /**
     * 获取语音指令解析后，相关操作执行后监听者
     * @return IStdOrderAfterExecuteListener		监听者（返回null表示没有监听者）
     */
    public IStdOrderAfterExecuteListener getAfterExecuteListener(){
        return afterExecuteListener;
    }
    /**
     * 是否已设置相关操作监听者
     * @return boolean		true：是  false：否
     */
    public boolean isAfterExecuteListenerSettup(){
    	if(null != this.afterExecuteListener){
    		return true;
    	}
    	return false;
    }
	
    /**
     * 设置协议相关操作执行者
     * @param stdProtExecuter
     */
    public void setStdProtExecuter(ICldStdProtExecuter stdProtExecuter){
        this.stdProtExecuter = stdProtExecuter;
    }
    /**
     * 获取语音指令所执行相关操作的执行者
     * @return ICldStdProtExecuter		执行者（返回null表示没有执行者）
     */
    public ICldStdProtExecuter getStdProtExecuter(){
        return stdProtExecuter;
    }
    /**
     * 是否已设置语音指令所执行相关操作的执行者
     * @return boolean		true：是  false：否
     */
    public boolean isStdProtExecuterSettup(){
    	if(null != this.stdProtExecuter){
    		return true;
    	}
    	return false;
    }
    
    /**
     * 获取单例
     * @return CldStdVoiceOrderUtils      单例
     */
    public static CldStdVoiceOrderUtils getIns() {
        return InstanceHolder.instance;
    }
    
    /**
     * 获取指令输入参数（会话ID、指令ID）
     * @return SomeArgs      指令输入参数
     */
    public static SomeArgs getOrderInputParamList(CldStdVoiceOrderEntity orderEntity){
    	// Executer methods that take SomeArgs receive only these two values: sessionId in arg1 and
    	// orderId in argi1, not the whole entity.
    	SomeArgs args = new SomeArgs();
    	args.arg1 = orderEntity.sessionId;
    	args.argi1 = orderEntity.orderId;
    	return args;
    }
    /***
     * 判断导航是否已启动
     * @return boolean			true：导航已启动  false：导航未启动
     */
    public static boolean isNaviStart(){
    	// Delayed orders wait on this status before they run.
    	return CldLogoActivity.getNaviStatus();
    }
    
	/**
	 * 经纬度转换为HPWPoint坐标点（经纬度均为0时返回null）
     *
	 * @param latitude		纬度
	 * @param longtitude	经度
	 * @param dev			坐标系类型（0：dev_gbd，1：dev_wgs，2：dev_encrypt，3：dev_cld，4、5：不处理，其它：按原值取整）
     * @return HPDefine.HPWPoint		HPWPoint坐标点
     */
    public static HPDefine.HPWPoint getHPWPoint(double latitude, double longtitude, int dev) {
    	// Stays null when both coordinates are zero or when dev is 4 or 5.
    	HPDefine.HPWPoint p = null;
    	
    	// Only the exact pair (0, 0) counts as no position; a point with just one zero coordinate
    	// is still converted.
    	if(0 == latitude && 0 == longtitude){
    		return p;
    	}
    	
        switch (dev) {
        case 0: //gbd
        	// The boolean argument is the only difference between the gbd case and the wgs case
        	// below.
        	p = CldCoordinateConvert.geographicToCld(CldNvBaseEnv.getHpSysEnv(), latitude, longtitude, true);
            break;
            
        case 1: //wgs
        	p = CldCoordinateConvert.geographicToCld(CldNvBaseEnv.getHpSysEnv(), latitude, longtitude, false);
            break;
            
        case 2: //encrypt
        	p = CldCoordinateConvert.nationalEncrypted2Cld(latitude, longtitude);
            break;
            
        case 3: //cc hpw
        	// wgs84ToCld returns x at index 0 and y at index 1.
        	long[] cs = CldCoordinateConvert.wgs84ToCld(CldNvBaseEnv.getHpSysEnv(), latitude, longtitude, 0);
            p = new HPDefine.HPWPoint();
            p.x = cs[0];
            p.y = cs[1];
            break;
        case 4:
        case 5:
            break;
        default:
            p = new HPDefine.HPWPoint();
            // Any other dev treats the inputs as already in target units and truncates them toward
            // zero, longitude to x and latitude to y; for example, (latitude 3.9, longitude 116.7)
            // gives x = 116, y = 3.
            p.x = (long)longtitude;
            p.y = (long)latitude;
            break;
        }
        
        return p;
    }
    
    public static HPDefine.HPDPoint getHPDPoint(HPDefine.HPWPoint wgs){
        HPDefine.HPDPoint ret = null;
        // A null point gives a null result.
        if(wgs == null)
            return ret;
        ret = CldCoordinateConvert.cld2NationalEncrypted(wgs);
        // Rounds both fields to 8 decimals in place on the converted point; for example,
        // 116.123456789 × 1e8 rounds to 11612345679, and dividing by 1e8 gives 116.12345679.
        double exp = Math.pow(10.0,8.0);
        double roundedX = Math.round(ret.x * exp) / exp;
        double roundedY = Math.round(ret.y * exp) / exp;
        ret.x = roundedX;
        ret.y = roundedY;
        return ret;
    }
    
    /*
     * 语音指令分发处理方法
     */
    public void dealWithVoiceOrder(final CldStdVoiceOrderEntity orderEntity, IStdOrderBeforeExecuteListener beforeExecuteListener,
    		final ICldStdProtExecuter executer, final IStdOrderAfterExecuteListener afterExecuteListener, final Context context){
    	// A null order or context is ignored without calling any listener or executer.
    	if(null == orderEntity || null == context){
    		return;
    	}
    	
		// Defaults to 0 when no listener is given, so the order runs at once.
		int result = 0;
		if(null != beforeExecuteListener){
			result = beforeExecuteListener.onBeforeExecute(orderEntity, context);
		}
		CldLog.d("Quinn", "result:"+result + " orderId:"+orderEntity.orderId);
		// Follows the listener contract (1 drop, 2 delay, 0 run); any other value matches no
		// branch and the order is neither run nor delayed.
		if(1 == result){		//终止本条指令执行，不做处理
			return;
		} else if(2 == result){	//延迟本条指令执行
			// When a delay timer is already active, this order is not scheduled at all.
			if(!bTimerStart){
				// Passes 2000 and 2000 as the timing arguments; while the conditions below fail,
				// onTime returns without removing the timer, so the check repeats on later ticks.
				CldTimer.register(delayTimerId, 2000, 2000, new CldTimer.IOnTimeListener() {
					
					@Override
					public void onTime() {
						bTimerStart = true;
						// Keeps waiting while navigation has not started, while an order that
						// needs navigation arrives outside home mode, or while the app is in the
						// background and the order needs navigation in the foreground.
						if( !isNaviStart() || (!CldSceneUtils.isEnterHomeMode() && CldStdVoiceOrderId.isrNeedEnterNavi(orderEntity.orderId))
								|| (CldModeUtils.isAppToBackground(context) && CldStdVoiceOrderId.isrNaviForeground(orderEntity.orderId))){
							return;
						}
						
						// Orders that calculate a route clear CldSceneUtils.bPopLastNavi before
						// they execute.
						if(CldStdVoiceOrderId.isrCalRoute(orderEntity.orderId)){
						    CldSceneUtils.bPopLastNavi = false;
						}
						
						// Clearing the flag and removing the timer before executing lets the next
						// delayed order register a fresh timer.
						bTimerStart = false;
						CldTimer.remove(delayTimerId);
						onExecute(orderEntity, executer, afterExecuteListener, context);
					}
				});
			}
			return;
		} else if(0 == result){ //顺序执行
			onExecute(orderEntity, executer, afterExecuteListener, context);
		}
    }
    
    /*
     * 语音指令执行方法
     */
    private void onExecute(final CldStdVoiceOrderEntity orderEntity, final ICldStdProtExecuter executer, 
    		final IStdOrderAfterExecuteListener afterExecuteListener, final Context context){
    	
    	// Each order first asks the executer to leave the current mode, unless isrNoNeedExitMode
    	// exempts its id.
    	if(!CldStdVoiceOrderId.isrNoNeedExitMode(orderEntity.orderId)){
    		executer.exitMode();
    	}
    	
		// Each case passes the executer either nothing, the whole entity, one field (naviStatus,
		// routePrefer or routeId), or the SomeArgs built by getOrderInputParamList.
		switch (orderEntity.orderId) {
		case 1: 	//启动导航
			executer.startNavi(context);
			break;
		case 2: 		//退出导航
			executer.exitNavi(context);
			break;
		case 3: 		//设置灯光（近光、远光、关闭）
			// naviStatus carries the sub-option for most of the int-taking executer calls, here
			// the light mode.
			executer.switchHeadLight(orderEntity.naviStatus);
			break;
		case 4: 		//保存设置
			executer.saveParams();
			break;
		case 5: 			//地图显示xxxx[点、搜索引导位置、搜索结果第n条、全程]
			executer.displayPoiOnMap(orderEntity);
			break;
		case 6: 		//打开收藏夹
			executer.openCollectionFloder();
			break;
		case 7: 		//获取xxxx[当前位置、搜索结果第n条、道路名称、地市名称]
			executer.collectCurPos(getOrderInputParamList(orderEntity));
			break;
		case 8: 		//获取yyyy[当前路线的收藏、第n个收藏、收藏文件夹有多少个、每个文件夹有多少个、当前文件夹下所有收藏名字、哪些收藏有导航电子点]
			executer.getCollectInfo(getOrderInputParamList(orderEntity));
			break;
		case 9: 		//夜间模式
		case 10: 		//白天模式
			// Ids 9 and 10 share one call; the id itself tells the executer night or day.
			executer.switchDayNightMode(orderEntity.orderId);
			break;
		case 11: 		//导航语音播报设置xxxx[高级女声/男声/自动发音人、交通信息播报设置、播报内容设置、导航播报内容设置、交通信息播报设置、导航提示设置]
			executer.setVoicePlayRole(orderEntity.naviStatus);
			break;
		case 12: 		//目的地设置xxxx[家、公司]
		case 13: 		
			// Ids 12 and 13 share one call, which receives the whole entity.
			executer.setHomeOrComAddr(orderEntity);
			break;
		case 14: 		//语音静音设置、解除
			executer.setNaviMute(orderEntity.naviStatus);
			break;
		case 15: 		//导航查询xxxx-1：[合适停车点、下一个服务区、下一个加油站、下一条高速信息、下一个收费站、下一个充电站、服务区信息、加油站信息、收费站信息、充电站信息、停车场信息]
		case 49: 		//搜索附近
		case 50: 		//查看前方有几个xx
			// Ids 15, 49 and 50 all reach getNaviState, which receives the whole entity.
			executer.getNaviState(orderEntity);
			break;
		case 16: 			//到家地址设置
		case 17: 			//到公司地址设置
			// The id (16 or 17) is passed on so the executer can choose home or company.
			executer.openHomeOrComAddrSettingUI(orderEntity.orderId);
			break;
		case 18:              //到家地址详情
		case 19: 			//到公司地址详情
			executer.getHomeOrComAddrInfo(orderEntity);
			break;
		case 22:
		    executer.getCurAdminDivision(getOrderInputParamList(orderEntity));
		    break;
		case 23: 			//导航最小化
			executer.setNaviMin();
			break;
		case 24:          //打开、关闭路况
		case 25:
			executer.switchTmc(orderEntity.naviStatus);
			break;
		case 26: 			//放大地图、缩小地图
		case 27: 		
			executer.setMapScale(orderEntity.naviStatus);
			break;
		case 28: 				//增大音量、减小音量
		case 29: 
			executer.volControl(orderEntity.naviStatus);
			break;
		case 30: 		//视角地图切换
			executer.switchViewMode();
			break;
		case 31: 		//三维地图、北首、车首
		case 32: 		
		case 33: 		
			executer.setMapViewMode(orderEntity.naviStatus);
			break;
		case 34: 		//场景地图切换
			executer.switchSceneMode();
			break;
		case 35:            //精细地图、简洁地图、无模式地图
		case 36: 		
		case 37: 		
			executer.setSceneMode(orderEntity.naviStatus);
			break;
		case 38: 		//搜索xxxx
			executer.searchPoi(orderEntity);
			break;
		case 39: 		//搜索附近xxxx
			executer.nearSearch(orderEntity);
			break;
		case 40: 		//导航至xxxx
			executer.doNavigation(orderEntity);
			break;
		case 41: 		//设置途经点
			executer.setPass(orderEntity);
			break;
		case 42: 		//设置路径避开点、区域
			executer.setAvoid(orderEntity);
			break;
		case 43: 		//开始算路、开始导航
			executer.startRouteNavi();
			break;
		case 44: 		//结束算路
			executer.finishRouteNavi();
			break;
		case 45: 		//修改算路偏好xxxx（不走收费路、躲避拥堵、选择高速、一般道路、距离最短，时间最短）
			// Takes routePrefer, not naviStatus, as the preference value.
			executer.setCalRoutePrefer(orderEntity.routePrefer);
			break;
		case 46: 		//选择路径（主路线、备选路线、第n条、最佳路线）
			// Takes routeId, not naviStatus, to pick the route.
			executer.selectRoute(orderEntity.routeId);
			break;
		case 47: 		//全览路径xxxx（路径[下一条、上一条、最佳路径]和引导点[下一个、上一个、起点	、终点、途径点（第1到10个）、地图]的自由组合）		
			executer.browseWholeRoute(orderEntity.naviStatus);
			break;
		case 48: 		//返回导航xxxxx（主导航、车辆定位、最近的途径点、从主导航语音环境回到选点模式）
			executer.goBack();
			break;
            case 51: //是否继续
                executer.whetherToContinue(orderEntity.naviStatus);
                break;
            case 52: //设置合适停车点
                executer.selectParking(orderEntity.naviStatus);
                break;
            case 53: //选择异动类型
                executer.selectLocDisturedType(orderEntity.naviStatus);
                break;
            case 54: //恢复出厂设置
                executer.restoreFactory();
                break;
            case 55: //结束全览
                executer.isToExitWholeRoute(orderEntity.naviStatus);
                break;
            case 56: //简洁模式、精细模式
                executer.simpleNaviMode(orderEntity.naviStatus);
                break;
	        case 57: //显示当前位置
                executer.showLocation();
                break;
	        case 58:
	            //获取路况信息
	            executer.getTmcInfo(orderEntity);
	            break;	 
	        case 59:
                //历史目的地
                executer.getHistory(getOrderInputParamList(orderEntity));
                break;   
	        case 60:
                //剩余距离
                executer.getRemainDistance(getOrderInputParamList(orderEntity));
                break;   
	        case 61:
                //剩余时间
                executer.getRemainTime(getOrderInputParamList(orderEntity));
                break; 
	        case 62:
                //停止模拟导航
                executer.stopEmul();
                break;     
	        case 63:
                //回家
                executer.goHome();
                break;             
	        case 64:
                //公司 
                executer.goCompany();
                break;     
	        case 65:
                //导航内部搜索  搜索XX
                executer.innerNaviSearch(orderEntity);
                break;  
	        case 66:
	            //导航内部搜索 搜索附近XX
	            executer.innerNaviNearSearch(orderEntity);
	            break;  
            case 67:
                //导航过程中搜索结果的选择方式
                executer.setNaviDisplayMode(orderEntity.naviStatus);
                break;  
	        // Any id without a case goes here, including 20, 21, ids of 0 or below and ids above
	        // 67.
	        default:
		        //外部接口
                executer.dealExternalOrder(orderEntity);
	            break;
		}
    }

}
