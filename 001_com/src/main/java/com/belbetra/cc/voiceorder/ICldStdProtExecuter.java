package com.belbetra.cc.voiceorder;

import android.content.Context;

import com.belbetra.cc.util.SomeArgs;

/**
 * 标准指令执行封装
 */
public interface ICldStdProtExecuter {
	
	/**
	 * 开启导航
	 */
	void startNavi(Context ctx);
	/**
	 * 尝试退出当前模式
	 */
	void exitMode();
	/**
	 * 关闭导航
	 */
	void exitNavi(Context ctx);
	
	/**
	 * 切换车头灯
	 * @param mode  车头灯模式 
	 */
	void switchHeadLight(int mode);
	/**
	 * 保存设置
	 * 
	 */
	void saveParams();
	/**
	 * 显示地点
	 */
	void displayPoiOnMap(CldStdVoiceOrderEntity entity);
	/**
	 * 打开收藏夹
	 */
	void openCollectionFloder();
	/**
	 * 当前地点
	 */
	void collectCurPos(SomeArgs args);
	/**
	 * 获取收藏信息
	 */
	void getCollectInfo(SomeArgs args);
	/**
	 * 切换昼夜模式
	 */
	void switchDayNightMode(int mode);
	/**
	 * 语音播报设置
	 */
	void setVoicePlayRole(int value);
	/**
	 * 设置家或者公司地址
	 */
	void setHomeOrComAddr(CldStdVoiceOrderEntity entity);
	/**
	 * 语音静音设置
	 */
	void setNaviMute(int value);
	/**
	 * 获取导航状态
	 */
	void getNaviState(CldStdVoiceOrderEntity entity);
	/**
	 * 到指定地址设置
	 */
	void openHomeOrComAddrSettingUI(int orderId);
	
	/**
	 * 获取指定地址详情
	 */
	void getHomeOrComAddrInfo(CldStdVoiceOrderEntity entity);
	/**
	 * 获取当前地区
	 */
	void getCurAdminDivision(SomeArgs args);
	/**
	 * 导航最小化
	 */
	void setNaviMin();
	/**
	 * 路况开关
	 */
	void switchTmc(int mode);
	
	/**
	 * 设置地图比例
	 * @param mode
	 */
	void setMapScale(int mode);
	/**
	 * 控制音量
	 */
	void volControl(int value);
	/**
	 * 切换视角模式
	 */
	void switchViewMode();
	/**
	 * 设置指定视角模式
	 */
	void setMapViewMode(int mode);
	
	/**
	 * 切换场景模式
	 */
	void switchSceneMode();
	/**
	 * 设置指定场景模式
	 */
	void setSceneMode(int mode);
	/**
	 * 搜索
	 */
	void searchPoi(CldStdVoiceOrderEntity entity);
	/**
	 * 搜索附近
	 */
	void nearSearch(CldStdVoiceOrderEntity entity);
	
	/**
	 * 开始导航
	 */
	void doNavigation(CldStdVoiceOrderEntity entity);
	/**
	 * 设置通过点
	 */
	void setPass(CldStdVoiceOrderEntity entity);
	/**
	 * 设置回避
	 */
	void setAvoid(CldStdVoiceOrderEntity entity);
	/**
	 * 开启路线规划
	 */
	void startRouteNavi();
	/**
	 * 退出路线规划
	 */
	void finishRouteNavi();
	/**
	 * 设置计算路线偏好
	 */
	void setCalRoutePrefer(int prefer);
	
	/**
	 * 选择路线
	 */
	void selectRoute(int routeId);
	/**
	 * 浏览整个路线
	 */
	void browseWholeRoute(int mode);
	/**
	 * 返回上一界面
	 */
	void goBack();
	
	/**
	 * 处理外部指令
	 */
	void dealExternalOrder(CldStdVoiceOrderEntity entity);
	
	/**
	 * 是否继续
	 */
	void whetherToContinue(int mode);
	
	/**
	 * 设置合适停车点
	 */
	void selectParking(int mode);
	
	/**
	 * 选择异动类型
	 */
	void selectLocDisturedType(int mode);
	
	/**
	 * 恢复出厂设置
	 */
	void restoreFactory();
	
	/**
	 * 结束全览
	 */
	void isToExitWholeRoute(int mode);
	
	/**
	 * 简洁模式
	 * @param mode
	 */
	void simpleNaviMode(int mode);
	
	/**
     * 显示当前位置
     */
    void showLocation();
    
    /**
     * 获取路况信息
     */
    void getTmcInfo(CldStdVoiceOrderEntity entity);
    
    /**
     * 历史目的地
     */
    void getHistory(SomeArgs args);
    
    /**
     * 剩余距离
     */
    void getRemainDistance(SomeArgs args);
    
    /**
     * 剩余时间
     */
    void getRemainTime(SomeArgs args);
    
    
    /**
     * 停止模拟导航
     */
    void stopEmul();
    
    /**
     * 回家
     */
    void goHome();
    /**
     * 公司
     */
    void goCompany();
    /**
     * 导航内部搜索
     */
    void innerNaviSearch(CldStdVoiceOrderEntity entity);
    
    /**
     * 导航内部搜索  搜索附近
     */
    void innerNaviNearSearch(CldStdVoiceOrderEntity entity);
    
    /**
     * 导航过程中搜索结果的选择方式
     */
    void setNaviDisplayMode(int mode);

}
