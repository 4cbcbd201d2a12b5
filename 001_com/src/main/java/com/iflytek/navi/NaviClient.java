/*
 * Declares the voice-assistant requests the navigation side must handle, from POI searches to
 * navigation, map display, settings and favorites, each returning a boolean.
 */
package com.iflytek.navi;

import android.content.Context;

/**
 * The navigation side implements this class; com.iflytek.navigationservice.NavigationService
 * forwards the iFlytek voice assistant's requests to the instance held in its static naviClient.
 * Results go back through NavigationService.listener.
 */
public abstract class NaviClient {

	/**
	 * The context is accepted but not stored, so subclasses keep their own reference.
	 */
	public NaviClient(Context context) {
	}

	/**
	 * The int is named requestCode here, while NaviAidlService calls the same search argument
	 * type.
	 */
	public abstract boolean searchPoi(String condition, int requestCode);

	public abstract boolean searchPoiNearby(String condition, int requestCode);

	public abstract boolean searchPoiAlongRoute(String condition, int requestCode);

	public abstract boolean searchPoiByWay(String condition, int requestCode);

	public abstract boolean generalNavigate(String paramsJson, int requestCode);

	public abstract boolean navigate(String destPoiResult, int requestCode);

	/**
	 * Takes the same start, destination and request code as navigateAB in NaviAidlService.
	 */
	public abstract boolean navigate(String startPoiResult, String destPoiResult, int requestCode);

	public abstract boolean showOnMap(String onMapJson);

	public abstract boolean showLocation();

	public abstract boolean showTraffic(String json);

	public abstract boolean settingOption(String command);

	public abstract boolean locationRemind(String url);

	public abstract boolean getFavoritePoi(String json, int requestCode);

	public abstract boolean addFavorite(String favoriteType, String poiResult);
}
