/*
 * Parses the charging station price reply and keeps only the entries whose uid matches a POI in
 * the given list. doParser sets errcode, errmsg, num and chargelPriceBeans, and callers read them
 * afterwards through the getters. A partial reply sets the fields up to the key that fails, and
 * the remaining fields keep their earlier values.
 */
package com.belbetra.ols.search;

import android.text.TextUtils;

import com.belbetra.ols.search.bean.Spec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：电动车解析
 *
 */
public class ChargeParser {

	private int num;
	
	private int errcode;
	
	private String errmsg;
	
	/**
	 * Stays null unless a reply has num above 0; after that it holds one bean for each matching
	 * pair of POI and array item.
	 */
	private ArrayList<ChargePriceBean> chargelPriceBeans;

	public int getNum() {
		return num;
	}


	public void setNum(int num) {
		this.num = num;
	}


	public int getErrcode() {
		return errcode;
	}


	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}


	public String getErrmsg() {
		return errmsg;
	}


	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}


	public ArrayList<ChargePriceBean> getChargelPriceBeans() {
		return chargelPriceBeans;
	}


	public void setChargelPriceBeans(ArrayList<ChargePriceBean> chargelPriceBeans) {
		this.chargelPriceBeans = chargelPriceBeans;
	}


	public void doParser(String jsonStr,List<Spec.PoiSpec> poiList) {
		// Null or empty text leaves every field as it was.
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject outerObj = new JSONObject(jsonStr);
				// getInt and getString throw JSONException on a missing key; the catch below
				// prints it and returns normally.
				errcode = outerObj.getInt("errcode");
				errmsg = outerObj.getString("errmsg");
				JSONObject dataOuterObj = outerObj.getJSONObject("data");
				num = dataOuterObj.getInt("num");
				
				// num only gates the loop; the number of beans depends on the matches, not on num.
				if (num > 0) {
					chargelPriceBeans = new ArrayList<ChargePriceBean>();
					JSONArray priceArray = dataOuterObj.getJSONArray("data");
					// POIs form the outer loop, so beans come out in poiList order, and a POI that
					// several array items match gives several beans; the work grows as POI count
					// times array length.
					for(Spec.PoiSpec ps : poiList){
						for (int i=0;i<priceArray.length();i++) {
							JSONObject priceItem = priceArray.getJSONObject(i);
							String uid = priceItem.optString("uid");
							
							// optString gives "" for a missing uid, so such an item matches only a
							// POI whose id is "".
							if (ps.getId().equals(uid)) {
								ChargePriceBean bean = new ChargePriceBean();
								bean.setUid(ps.getId());
								bean.setName(priceItem.optString("name"));
								bean.setAddress(priceItem.optString("address"));
								bean.setCharge_cost(priceItem.optString("charge_cost"));
								bean.setStop_cost(priceItem.optString("stop_cost"));
								bean.setOther_cost(priceItem.optString("other_cost"));
								bean.setLongitude(priceItem.optString("longitude"));
								bean.setLatitude(priceItem.optString("latitude"));
								bean.setOpen(priceItem.optString("open"));
								bean.setClose(priceItem.optString("close"));
								// Both counts default to 0 when the key is absent or not numeric.
								bean.setFast_num(priceItem.optInt("fast_num",0));
								bean.setSlow_num(priceItem.optInt("slow_num",0));
								bean.setSuit_car(priceItem.optString("suit_car"));
								chargelPriceBeans.add(bean);
							}
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	
	
}
