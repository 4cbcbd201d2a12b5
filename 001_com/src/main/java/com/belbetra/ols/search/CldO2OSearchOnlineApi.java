/*
 * Public facade over CldBllO2OSearch for POI fuel and charging prices. It exposes only the
 * blocking calls, which must run off the main thread and return null on empty input or failure. It
 * also declares the listener types that the async business methods report through.
 */
package com.belbetra.ols.search;

import com.belbetra.ols.search.bean.Spec;

import java.util.List;

/**
 * 类说明：周边加油、充电价格接口
 *
 */
public class CldO2OSearchOnlineApi{

	private static CldO2OSearchOnlineApi api = null;

	private CldO2OSearchOnlineApi(){}

	public static CldO2OSearchOnlineApi getInstatnce() {
		if (api == null) {
			api = new CldO2OSearchOnlineApi();
		}
		return api;
	}
	
	/**
	 * 方法说明: 获取周边油价阻塞型接口
	 * @param poiList 周边POI
	 */
	public List<PoiSpecWithPrice> getOilPriceTask(List<Spec.PoiSpec> poiList){
		return 	CldBllO2OSearch.getInstance().getOilPriceTask(poiList);
	};
	
	/**
	 * 方法说明: 获取周边充电价格阻塞型接口
	 * @param poiList 周边POI
	 */
	public List<PoiSpecWithChargePrice> getChargeO2OTask(List<Spec.PoiSpec> poiList){
		return 	CldBllO2OSearch.getInstance().getChargePriceTask(poiList);
	};
	
	
	
	public interface IO2OSearchInterface{
		
		/**
		 * errorcode is CldErrUtil.ERR_NET when offline, -1 for empty input or failure, and 0 with
		 * the matched list otherwise.
		 */
		public void onResult(int errorcode,List<PoiSpecWithPrice> poiList);
	}
	
	
	public interface IO2OSearchChargeInterface{
		
		public void onResult(int errorcode,List<PoiSpecWithChargePrice> poiList);
	}

}
