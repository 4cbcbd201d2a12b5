package com.belbetra.cc.protocol;

import android.content.Intent;

/**
 * Actions the protocol layer asks the navigation UI to run; the Intent arguments carry the
 * request's parameters.
 */
public interface ICldProtHelper {
	//进入路由，非全导航
	void wholeRoute(Intent extras);
	
	//启动路由，由规划界面进入导航
	void startRouteNavi();

	void restoreFactory();
	
	//退出全导航
	void isExitWholeRoute(Intent extras);
	
	//打开收藏夹
	void openFavorite();
	
	//打开设置收藏地址页面
	void openSetFavoriteAddrPage();
	
	//查找 搜索
	void searchKeyWord (Intent extras);
	
	//周边搜
	void searchAround (Intent extras);
}
