/*
 * Fetches live fuel and charging prices for a list of POIs from the server at config domain index
 * 3 and pairs each price with its POI. Each price type has a blocking method, meant to run off the
 * main thread, and an async method that runs the same steps on CldOlsThreadPool and reports
 * through a listener. The steps are: join the POI ids with commas into the uid parameter, GET the
 * URL with the app version, parse with OilParser or ChargeParser, then match the parsed beans back
 * to the POIs by id.
 */
package com.belbetra.ols.search;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldOlsThreadPool;

import java.util.ArrayList;
import java.util.List;

public class CldBllO2OSearch {
	
	private static CldBllO2OSearch o2oSearch = null;
	
	/**
	 * Read once when the class loads, so later config changes do not reach this class.
	 */
	private static final String mDomain = CldKConfigAPI.getInstance().getSvrDomain(3);
	
	private CldBllO2OSearch() {
		
	}
	
	public static CldBllO2OSearch getInstance() {
		if (o2oSearch == null) {
			o2oSearch = new CldBllO2OSearch();
		}
		return o2oSearch;
	}
	
	
	/**
	 * 获取实时油价阻塞型接口，不允许在主线程使用
	 */
	public List<PoiSpecWithPrice> getOilPriceTask(final List<Spec.PoiSpec> poiList) {
		// An empty list leaves the builder empty and returns null without any request.
		StringBuilder sb = new StringBuilder();
		for (Spec.PoiSpec ps : poiList) {
			sb.append(ps.getId()).append(",");
		}
		if(sb.length() == 0){
			return null;
		}
		//去最后一个","
		sb.deleteCharAt(sb.length() - 1);
		final String uid = sb.toString();
		try {
			// Ids are joined as they are, with no escaping, e.g. ids 11 and 12 give uid=11,12.
			String url = mDomain + "get_oil_price.php?uid=" + uid + "&version=" + CldNvBaseEnv.getAppVersionCode();
			String result = CldHttpClient.get(url);
			OilParser parser = new OilParser();
			parser.doParser(result, poiList);
			
			//油价和对应的查询POI进行匹配。
			ArrayList<PoiSpecWithPrice> list = new ArrayList<PoiSpecWithPrice>();
			for(Spec.PoiSpec ps : poiList){
				// One pwp is made per POI and added only on a match, so POIs with no price add
				// nothing and the result can be shorter than poiList.
				PoiSpecWithPrice pwp = new PoiSpecWithPrice();
				if (parser.getOilPriceBeans() != null) {
					for (OilPriceBean ob : parser.getOilPriceBeans()) {
						if (ps.getId().equals(ob.getUid())) {
							pwp.setPs(ps);
							pwp.setOpb(ob);
							list.add(pwp);
						}
					}
				}
			}
			// Any exception, such as a network failure, becomes null, the same value returned for
			// an empty list.
			return list;
		} catch (Exception e) {
			//捕获异常，返回null。
			return null;
		}
		
	}

	
	/**
	 * 获取实时油价异步接口
	 */
	public void getOilPrice(final List<Spec.PoiSpec> poiList,final CldO2OSearchOnlineApi.IO2OSearchInterface listener) {
		// Offline is reported on the caller's thread before any work is done.
		if (!CldPhoneNet.isNetConnected()) {
			listener.onResult(CldErrUtil.ERR_NET, null);
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Spec.PoiSpec ps : poiList) {
			sb.append(ps.getId()).append(",");
		}
		if(sb.length() == 0){
			// An empty poiList reports -1 with no list.
			listener.onResult(-1, null);
			return;
		}
		//去最后一个","
		sb.deleteCharAt(sb.length() - 1);
		final String uid = sb.toString();

		/** seek request thread **/
		Runnable seekRun = new Runnable() {

			@Override
			public void run() {
				try {
					String url = mDomain + "get_oil_price.php?uid=" + uid + "&version=" + CldNvBaseEnv.getAppVersionCode();
					String result = CldHttpClient.get(url);
					OilParser parser = new OilParser();
					parser.doParser(result, poiList);
					
					//油价和对应的查询POI进行匹配。
					ArrayList<PoiSpecWithPrice> arrays = new ArrayList<PoiSpecWithPrice>();
					for(Spec.PoiSpec ps : poiList){
						PoiSpecWithPrice pwp = new PoiSpecWithPrice();
						if (parser.getOilPriceBeans() != null) {
							for (OilPriceBean ob : parser.getOilPriceBeans()) {
								if (ps.getId().equals(ob.getUid())) {
									pwp.setPs(ps);
									pwp.setOpb(ob);
									arrays.add(pwp);
								}
							}
						}
					}
					// 0 means the steps finished, but the list can still be empty, because the
					// parsers swallow JSON errors and POIs with no price add nothing.
					listener.onResult(0, arrays);
				} catch (Exception e) {
					//捕获异常，返回-1。
					listener.onResult(-1, null);
				}			
			}
			
		};
		CldOlsThreadPool.submit(seekRun);
	}
	
	/**
	 * 获取充电价格阻塞型接口，不允许在主线程使用
	 */
	public List<PoiSpecWithChargePrice> getChargePriceTask(final List<Spec.PoiSpec> poiList) {
		StringBuilder sb = new StringBuilder();
		for (Spec.PoiSpec ps : poiList) {
			// Ids equal to "0" are left out of the query; if every id is "0" the builder stays
			// empty and null is returned.
			if(!"0".equals(ps.getId())){
				sb.append(ps.getId()).append(",");
			}
		}
		if(sb.length() == 0){
			return null;
		}
		//去最后一个","
		sb.deleteCharAt(sb.length() - 1);
		final String uid = sb.toString();
		String url = mDomain + "get_cdz_detail.php?uid=" + uid + "&version=" + CldNvBaseEnv.getAppVersionCode();
		try {
			String result = CldHttpClient.get(url);
			ChargeParser parser = new ChargeParser();
			parser.doParser(result, poiList);
			
			//充电价格和对应的查询POI进行匹配。
			ArrayList<PoiSpecWithChargePrice> list = new ArrayList<PoiSpecWithChargePrice>();
			for(Spec.PoiSpec ps : poiList){
				if(parser.getChargelPriceBeans() != null){
					for (ChargePriceBean cpb : parser.getChargelPriceBeans()) {
						if (ps.getId().equals(cpb.getUid())) {
							// Each match gets its own pair, so a POI that several beans match
							// gives several entries.
							PoiSpecWithChargePrice pwp = new PoiSpecWithChargePrice();
							pwp.setPoiSpec(ps);
							pwp.setChargePrice(cpb);
							list.add(pwp);
						}
					}
				}
			}
			return list;
		} catch (Exception e) {
				//捕获异常，返回null。
			return null;
		}
		
	}
	
	/**
	 * 获取充电价格异步接口
	 */
	public void getChargePrice(final List<Spec.PoiSpec> poiList,final CldO2OSearchOnlineApi.IO2OSearchChargeInterface listener) {
		if (!CldPhoneNet.isNetConnected()) {
			listener.onResult(CldErrUtil.ERR_NET, null);
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Spec.PoiSpec ps : poiList) {
			// Unlike getChargePriceTask, ids of "0" are sent here as well.
			sb.append(ps.getId()).append(",");
		}
		if(sb.length() == 0){
			listener.onResult(-1, null);
			return;
		}
		//去最后一个","
		sb.deleteCharAt(sb.length() - 1);
		final String uid = sb.toString();

		/** seek request thread **/
		Runnable seekRun = new Runnable() {

			@Override
			public void run() {
				String url = mDomain + "get_cdz_detail.php?uid=" + uid + "&version=" + CldNvBaseEnv.getAppVersionCode();
				try {
					String result = CldHttpClient.get(url);
					ChargeParser parser = new ChargeParser();
					parser.doParser(result, poiList);
					
					//充电价格和对应的查询POI进行匹配。
					ArrayList<PoiSpecWithChargePrice> arrays = new ArrayList<PoiSpecWithChargePrice>();
					for(Spec.PoiSpec ps : poiList){
						if(parser.getChargelPriceBeans() != null){
							for (ChargePriceBean cpb : parser.getChargelPriceBeans()) {
								if (ps.getId().equals(cpb.getUid())) {
									PoiSpecWithChargePrice pwp = new PoiSpecWithChargePrice();
									pwp.setPoiSpec(ps);
									pwp.setChargePrice(cpb);
									
									arrays.add(pwp);
								}
							}
						}
						
					}
					// 0 has the same meaning as in getOilPrice: the steps finished, and the list
					// may still be empty.
					listener.onResult(0, arrays);
					
				} catch (Exception e) {
					//捕获异常，返回-1。
					listener.onResult(-1, null);
				}			
			}
			
		};
		CldOlsThreadPool.submit(seekRun);
	}

}
