/*
 * Parses the fuel price reply, where prices sit in an object keyed by POI id, into OilPriceBean
 * entries for the POIs in the given list. Like ChargeParser, it leaves its results in fields that
 * callers read through getters after doParser. It prints and swallows JSONException.
 */
package com.belbetra.ols.search;

import android.text.TextUtils;

import com.belbetra.ols.search.bean.Spec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：油价解析
 *
 */
public class OilParser {

	private int num;
	
	private int errcode;
	
	private String errmsg;
	
	/**
	 * Null until a reply with num above 0 arrives; then it holds one bean for each POI whose id is
	 * a key in the inner data object.
	 */
	private ArrayList<OilPriceBean> oilPriceBeans;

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

	public ArrayList<OilPriceBean> getOilPriceBeans() {
		return oilPriceBeans;
	}
	

	public void setOilPriceBeans(ArrayList<OilPriceBean> oilPriceBeans) {
		this.oilPriceBeans = oilPriceBeans;
	}
	
	public void doParser(String jsonStr,List<Spec.PoiSpec> poiList) {
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject outerObj = new JSONObject(jsonStr);
				errcode = outerObj.getInt("errcode");
				errmsg = outerObj.getString("errmsg");
				JSONObject dataOuterObj = outerObj.getJSONObject("data");
				num = dataOuterObj.getInt("num");
				
				if (num > 0) {
					oilPriceBeans = new ArrayList<OilPriceBean>();
					// Here data is an object keyed by uid, so each POI is a direct lookup rather
					// than a scan; optJSONObject gives null when the key is missing or is not an
					// object.
					JSONObject dataInsideObj = dataOuterObj.optJSONObject("data");
					for (Spec.PoiSpec ps : poiList) {
						if (dataInsideObj != null) {
							JSONObject priceObj = dataInsideObj.optJSONObject(ps.getId());
							
							if (priceObj != null) {
								OilPriceBean bean = new OilPriceBean();
								// Grades are read by string keys, and optString gives "" for any
								// grade the entry does not list.
								JSONObject	realPriceObj = priceObj.optJSONObject("price");
								bean.setOil0(realPriceObj.optString("0"));
								bean.setOil90(realPriceObj.optString("90"));
								bean.setOil93(realPriceObj.optString("93"));
								bean.setOil97(realPriceObj.optString("97"));
								bean.setOil92(realPriceObj.optString("92"));
								bean.setOil95(realPriceObj.optString("95"));
								bean.setOil98(realPriceObj.optString("98"));
								// The uid is taken from the POI, not from the reply, and
								// CldBllO2OSearch matches on it.
								bean.setUid(ps.getId());
								oilPriceBeans.add(bean);
							}
						}
					}
					
				} 
			}catch (JSONException e) {
				e.printStackTrace();
			}
		} 
	}
	
}
