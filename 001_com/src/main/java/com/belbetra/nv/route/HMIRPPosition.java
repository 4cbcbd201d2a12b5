/*
 * Represents a route-plan point: the engine's position type plus a street address, a flag for
 * adding it to destination history, and a pass-point type code. The constructors fill the name and
 * coordinates from a search POI, or from a name and point, and each one runs the no-argument
 * constructor first. setPassType also writes the code to a shared persistent setting.
 * PassType.getPassType reads the type from the first pass point of the last route plan, and falls
 * back to that setting when this yields 0, so a stored value outlives the object that stored it.
 */
package com.belbetra.nv.route;

import android.text.TextUtils;

import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

import java.io.Serializable;
import java.util.ArrayList;

public class HMIRPPosition extends HPRoutePlanAPI.HPRPPosition implements Serializable {

	private static final long serialVersionUID = 1L;
	private String address;
	/** 是否加入目的地历史，默认为true */
	private boolean addToDestinationHistory = true;
	/**
	 * Starts at TYPE_DEFAULT, not 0, so a position built here counts as typed until setPassType
	 * changes it.
	 */
	private int passType = PassType.TYPE_DEFAULT;


	/**
	 * 途经点类型
	 */
	public static class PassType{
		public static final int TYPE_DEFAULT = 18700;// 缺省值
		public static final int TYPE_DEFAULT_2 = 18701;// 缺省值 设置途经点设为途经点标签
		
		public static final int TYPE_DEFAULT_SMALL = 14520;// 缺省值
		public static final int TYPE_DEFAULT_SMALL_2 = 14521; //
		public static final int TYPE_PARING_SMALL = 14510;

		public static final String TYPE_DEFAULT_NAME = "";

		public static final int TYPE_PARING = 18690;

		public static final int TYPE_GAS = 18590;
		private static final int TYPE_GAS_SMALL = 14420;
		public static final int TYPE_WC = 18600;
		private static final int TYPE_WC_SMALL = 14430;
		public static final int TYPE_BANK = 18610;
		private static final int TYPE_BANK_SMALL = 14440;
		public static final int TYPE_FOOD = 18620;
		private static final int TYPE_FOOD_SMALL = 14450;
		public static final int TYPE_HOTEL = 18630;
		private static final int TYPE_HOTEL_SMALL = 14460;
		public static final int TYPE_SCENERY = 18640;
		private static final int TYPE_SCENERY_SMALL = 14470;
		public static final int TYPE_MAINTAIN = 18650;
		private static final int TYPE_MAINTAIN_SMALL = 14480;

		public static final String TYPE_PARING_NAME = "停车场";
		public static final String TYPE_GAS_NAME = "加油站";
		public static final String TYPE_WC_CNAME = "厕所";
		public static final String TYPE_BANK_NAME = "银行";
		public static final String TYPE_FOOD_NAME = "美食";
		public static final String TYPE_HOTEL_NAME = "酒店";
		public static final String TYPE_SCENERY_NAME = "景点";
		public static final String TYPE_MAINTAIN_NAME = "维修店";

		/**
		 * Only the full-size codes have names; small variants, the default codes and unknown
		 * values all give the empty TYPE_DEFAULT_NAME, e.g. getName(TYPE_GAS_SMALL) returns "".
		 */
		public static String getName(int type){
			switch (type) {
			case TYPE_GAS:
				return TYPE_GAS_NAME;
			case TYPE_WC:
				return TYPE_WC_CNAME;
			case TYPE_BANK:
				return TYPE_BANK_NAME;
			case TYPE_FOOD:
				return TYPE_FOOD_NAME;
			case TYPE_HOTEL:
				return TYPE_HOTEL_NAME;
			case TYPE_SCENERY:
				return TYPE_SCENERY_NAME;
			case TYPE_MAINTAIN:
				return TYPE_MAINTAIN_NAME;
			case TYPE_PARING:
				return TYPE_PARING_NAME;
			default:
				return TYPE_DEFAULT_NAME;
			}
		}

		/**
		 *  优先从上次路线计算的第一个途经点上取类型，若没有则取最后一次保存的值
		 * @return
		 */
		public static int getPassType(){
			// 0 means "no type found"; only the first pass point of the last plan is read, even
			// when there are several.
			int type = 0;
			CldRoute.RoutePlanParam param = CldRoute.getLastRoutePlanParam();

			if(param != null){
				ArrayList<HMIRPPosition> passList = param.getPassLst();
				if (passList != null && passList.size() > 0) {
					HMIRPPosition hmiPass = passList.get(0);
					type = hmiPass.getPassType();
				}
			}

			// The fallback runs when there is no last plan, no pass point, or that pass point
			// holds 0, and it returns whatever any instance last saved.
			if( type == 0 ){
				type = HMIRPPosition.getLastPassType();
			}
			return type;
		}

		/**
		 * @param defaultType 默认返回值
		 * @return
		 */
		public static int getPassType(int defaultType){
			// Only a resolved 0 is swapped for the caller's default; a saved code is never
			// replaced.
			int type = getPassType();
			return type == 0? defaultType : type;
		}

		/**
		 * @param isSmall
		 * @param isFirst
		 * @return
		 */
		public static int getPassType(boolean isSmall, boolean isFirst){
			// The result depends only on isFirst: TYPE_DEFAULT_SMALL for the first pass point,
			// TYPE_DEFAULT_SMALL_2 for later ones.
			int type;
			if(isFirst)
				type = TYPE_DEFAULT_SMALL;
			else 
				type = TYPE_DEFAULT_SMALL_2;
			return type;
		}
	}

	public HMIRPPosition() {
		// Every other constructor calls this one first, so each position starts with the history
		// flag on.
		this.addToDestinationHistory = true;

	}

	/**
	 * The POI and its coordinate object must be non-null, because getXy() is dereferenced without
	 * a check.
	 */
	public HMIRPPosition(Spec.PoiSpec poi) {
		this();
		setName(poi.getName());
		setAddress(poi.getAddress());
		HPDefine.HPWPoint data = new HPDefine.HPWPoint();
		data.setX(poi.getXy().getX());
		data.setY(poi.getXy().getY());
		setPoint(data);
	}

	public HMIRPPosition(Spec.PoiSpec poi,boolean bRemovePrivonceName) {
		this();
		String strName=poi.getName();
		// If the POI has a province, only that leading prefix is removed; otherwise each entry of
		// PROVINCE_ARRAY is tried in turn, and the loop goes on after a match. Example: province
		// "A" and name "AB" give "B".
		if( bRemovePrivonceName ) {
			String strProvince = poi.getPcd().getProvince();
			if( !TextUtils.isEmpty(strProvince) ) {
				if (strName.startsWith(strProvince)) {
					// replaceFirst takes its first argument as a regular expression, and the
					// startsWith check runs just before it.
					strName = strName.replaceFirst(strProvince, "");
				}
			}else{
				for(String askProvice: CldDistrict.PROVINCE_ARRAY) {
					if (strName.startsWith(askProvice)) {
						strName=strName.replaceFirst(askProvice,"");
					}
				}
			}
		}
		setName(strName);
		setAddress(poi.getAddress());
		HPDefine.HPWPoint data = new HPDefine.HPWPoint();
		data.setX(poi.getXy().getX());
		data.setY(poi.getXy().getY());
		setPoint(data);
	}

	public HMIRPPosition(String name, HPDefine.HPWPoint point) {
		this();
		setName(name);
		setPoint(point);
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setAddToDestinationHistory(boolean addToDestinationHistory) {
		this.addToDestinationHistory = addToDestinationHistory;
	}

	public boolean getAddToDestinationHistory() {
		return this.addToDestinationHistory;
	}

	/**
	 * The value is stored under one fixed key shared by all instances before the field is set, so
	 * getLastPassType sees the latest call from any position.
	 */
	public void setPassType(int passType){
		CldSetting.put("com.belbetra.nv.route.HMIRPPosition.passType", passType);
		this.passType = passType;

	}
	public int getPassType(){
		return this.passType;
	}
	public static int getLastPassType(){
		return CldSetting.getInt("com.belbetra.nv.route.HMIRPPosition.passType");
	}
}
