/*
 * Holds the constants, enums and small helper types that the search code shares: search states,
 * input kinds, network modes, error codes with messages, and a parameter pair of option and
 * listener. SubPoiType decides which type codes count as sub-POIs, and SearchKeyWord splits raw
 * input into at most two keywords while flagging city names, road names and Kcodes. CldSearchRect
 * carries two corner points for filtering nearby results, and InnerCompoundPoi records where a
 * compound POI sits in a result list.
 */
package com.belbetra.nv.api.search;

import android.text.TextUtils;

import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.search.TypeCode;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.typecode.CldTypeCode;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;

public class SearchDef {

	public static final boolean AutoSwitchCity = false;
	public static final String POI_ID_CITY = "-2";
	public static final String POI_ID_DISTRICT = "-1";
	
	public static enum SearchState {
		INIT,
		
		SEARCHING,
		
		END
	}
	
	public static enum SearchTypeByInput {
		
		NONE,
		
		/** 关键字 */
		KEYWORD,
		
		/** 首字母 */
		FIRSTLETTER,
		
		/** 完整拼写 */
		COMPLETESPELLING,
		
		/** Kcode */
		KCODE,
		
		/** 周边检索 */
		NAERBY,
		
	}
	
	public static enum SearchNetMode {
		ONLINE,

		OFFLINE
	}
	
	public static enum OfflineSearchMode {
		/** 搜索直接进入离线模式 */
		OFFLINE_DIRECT,

		/** 在线搜索失败后进入离线模式 */
		OFFLINE_AFTER_ONLINESEARCH_FAILED,

		/** 在线搜索时,因网络未连接自动转伪离线模式 */
		OFFLINE_BECAUSE_NET_NOT_CONNECTED
	}
	
	/**
	 * 查询的时候的网络模式 
	 */
	public static enum SearchNetPattern {
		ONLINE,
		
		OFFLINE,
		
		ONLINE_TO_OFFLINE,
		
		OFFLINE_TO_ONLINE
		
	}
		
	public static class ParamterGroup {
		
		public OnPoiSearchListener listner;
		public BaseCldSearchOption option;
		
		public ParamterGroup(BaseCldSearchOption option, OnPoiSearchListener listner) {
			this.listner = listner;
			this.option = option;
		}
	}
	
	/**
	 * value() is 0 for success and negative for each failure; errString() is the message text
	 * paired with that code.
	 */
	public static enum SearchErrorCode {
		
		/** 成功 */
		SUCCESS(0, "成功"),
		
		/** 网络未连接 */
		NET_NOT_CONNECTED(-1, "网络未连接"),
		
		/** 地图不存在 */
		MAP_NOT_EXIST(-2, "地图不存在"),
		
		/** 网络未连接且地图不存在 */
		NET_NOT_CONNECTED_AND_MAP_NOT_EXIST(-3, "网络不给力且无离线地图，请检查网络连接"),
		
		/** 未知错误 */
		UNKNOWN_ERROR(-4, "未知错误");
		
		private int value;
		private String errString;
		
		private SearchErrorCode(int value, String errString) {
			this.value = value;
			this.errString = errString;
		}
		
		public int value() {
			return value;
		}
		
		public String errString() {
			return errString;
		}
	}
	
	/** 子POI的类型,停车场也是特殊的子poi类型,所以也定义在这里 */
	public static class SubPoiType {
		
		/** 子poi的类型，内部 */
		public static final int IN = 1;
		
		/** 子poi的类型，外部 */
		public static final int OUT = 2;
		
		/** 子poi的类型，内外 */
		public static final int IN_AND_OUT = 3;
		
		/** 子poi的类型，人行道 */
		public static final int SIDEWALK = 4;
		
		/** 停车场 */
		public static final int PARK = 0;
		
		/**
		 * Type 0 counts as a sub-POI only when typeCode is a park; types 1 to 4 always count; any
		 * other type does not. For example (3, anything) gives true, (0, non-park) gives false and
		 * (5, park) gives false.
		 */
		public static boolean isSubPoi(int type, int typeCode) {
			if (type == 0) {
				if (TypeCode.isPark(typeCode)) {
					return true;
				} else {
					return false;
				}
			} else if (type < 0 || type > 4) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * POI查询的关键词的封装类
	 * 
	 */
	public static class SearchKeyWord {
		
		/** 最多只能输入两个关键字 */
		public static final int MAX_NUM_OF_KEYWORD = 2;
		
		/**
		 * Keeps the raw input, while parse may rewrite input into the normalized keyword string.
		 */
		String originInput = null;
		
		String input = null;

		boolean isKcode = false;
		
		boolean isCity = false;
		
		boolean isFristCrossRoad = false;
		
		int currentLocationCityId = 0;
		
		CldDistrict.CldPcd cldPcd;
		
		CldDistrict.CldPcd firstCldPcd;
		
		CldDistrict.CldPcd secondCldPcd;
		
		
		boolean isSecondDistrict = false;
		
		boolean isSecondCrossRoad = false;
		
		boolean haveMultiKeyWords = false;
		
		/**
		 * 关键词列表
		 */
		ArrayList<String> keyWordList = new ArrayList<String>(MAX_NUM_OF_KEYWORD);
		
		/**
		 * 路名后缀,用于识别关键词是否为道路名称
		 */
		public static final String[] CROSSROAD_SUFFIX = {"道", "路", "街", "高速", "桥"};
		
		/** 
		 * 高速路、国道、省道等道路编号前缀
		 */
		public static final String[] CROSSROAD_PREFIX = {"G","S","X","Z","Y","V"} ;
		

		/**
		 * Always parses the input.
		 */
		public SearchKeyWord(String input) {
			this(input, true);
			
		}
		
		/** 
		 * @param bParse 是否分词
		 */
		public SearchKeyWord(String input, boolean bParse) {
			// With bParse false, input stays as given and the keyword list stays empty, so
			// getFirstKeyword returns "" and isNearby returns false.
			this.originInput = input;
			this.input = input;

			if (bParse) {
				parse();
			}
		}
		
		public String getInput() {
			return input;
		}
		
		public boolean haveCity() {
			return cldPcd != null;
		}
		
		public CldDistrict.CldPcd getPcd() {
			return cldPcd;
		}
		
		public boolean haveMultiKeyWords() {
			return keyWordList.size() > 1;
		}
		
		public boolean isOnlyOneKeyWord() {
			return keyWordList.size() == 1;
		}
		/**
		 * 获取第一个关键词，注意与firstCldPcd的比较，
		 * 一般来说这个是用在poi搜索的时候的第一个关键词
		 */
		public String getFirstKeyword() {
			return keyWordList.size() > 0 ? keyWordList.get(0) : "";
		}
		
		/**
		 * 获取第二个关键词
		 */
		public String getSecondKeyword() {
			return keyWordList.size() > 1 ? keyWordList.get(1) : "";
		}
		
		/**
		 * 是否识别到第一个地区实体，注意与getFirstKeyword()的比较
		 */
		public boolean isFirstDistrict() {
			return firstCldPcd != null;
		}
		
		public boolean isSecondDistrict() {
			return this.secondCldPcd != null;
		}
		
		/**
		 * 获取第一个地区实体
		 * @return 可以返回<code>CldPcd</code> 也可以返回null
		 */
		public CldDistrict.CldPcd getFirstCldPcd() {
			return firstCldPcd;
		}
		
		public CldDistrict.CldPcd getSecondCldPcd() {
			return secondCldPcd;
		}
		
		public boolean isFristCrossRoad() {
			return isFristCrossRoad;
		}
		
		public boolean isSecondCrossRoad() {
			return isSecondCrossRoad;
		}
		
		public boolean isKcode() {
			return isKcode;
		}
		
		/**
		 * Returns false for every instance; the isCity field that parse may set is not consulted
		 * here.
		 */
		public boolean isCity() {
			return false;
		}
		
		/**
		 * True only when there is exactly one keyword and its upper-cased form maps to a non-empty
		 * type-code name; two keywords always give false.
		 */
		public boolean isNearby() {
			if (isOnlyOneKeyWord()) {
				String word = keyWordList.get(0).toUpperCase();
				String typeCodeId = CldTypeCode.getCodeName(word);
				if (!TextUtils.isEmpty(typeCodeId)) {
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * 分词
		 */
		private void parse() {
			// Null or empty input leaves every flag false and the keyword list empty.
			if  (!TextUtils.isEmpty(input)) {
				
				// Splits on runs of whitespace; a leading space yields an empty first token, which
				// then takes the first keyword slot.
				String[] keyWordOrigin = input.split("\\s+");
				
				// For a Kcode, the whole input with all spaces removed becomes the only keyword,
				// and input itself is left unchanged.
				isKcode = CldSearchUtils.isKcode(input);
				
				if (isKcode) {
					keyWordList.add(input.trim().replaceAll(" ", "") );
				} else {
					int index = 0;
					for (String item : keyWordOrigin) {
						
						// Tokens after the second are dropped: "a b c" keeps only a and b.
						if ( index >= MAX_NUM_OF_KEYWORD ) {
							// 丢掉多余的关键词
							index++;
							continue;
						}
						
						HPPOISearchAPI.HPPSDistrictInfo currentDistrictInfo = CldDistrict.getDistrictInfo(item);

						// A city in the first token fills firstCldPcd and a city in the second
						// fills secondCldPcd; in both cases the token is still kept as a keyword.
						if (currentDistrictInfo != null &&  CldDistrict.isCity(currentDistrictInfo) && index == 0) {
							firstCldPcd = CldDistrict.getPcd(currentDistrictInfo);
						}
						
						if (currentDistrictInfo != null &&  CldDistrict.isCity(currentDistrictInfo) && index == 1) {
							secondCldPcd = CldDistrict.getPcd(currentDistrictInfo);
						}
						
						
						// The first road-like token sets isFristCrossRoad and any later one sets
						// isSecondCrossRoad, so a road name in the second token alone sets only
						// the first flag.
						if ( isCrossRoad(item) ) {
							if (!isFristCrossRoad) {
								isFristCrossRoad = true;
							} else {
								isSecondCrossRoad = true;
							}
						}
						
						keyWordList.add(item);
						
						index++;
					}
					
					if (cldPcd != null && keyWordList.size() == 0 ) {
						isCity =  true;
						keyWordList.add(input);
					}
				
					// Rebuilds input from the kept keywords joined by single spaces: "a   b  c"
					// becomes "a b".
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < keyWordList.size(); ++i) {
						if ( i != 0) {
							sb.append(" ");
						}
						sb.append(keyWordList.get(i));
					}
					
					input = sb.toString();
				}
			}
		}
		
		
		/**
		 * True when the keyword ends with any suffix in CROSSROAD_SUFFIX; CROSSROAD_PREFIX is not
		 * checked here.
		 */
		private boolean isCrossRoad(String keyword) {
			boolean result = false;
	
			for (String suffix : CROSSROAD_SUFFIX) {
				if (keyword.endsWith(suffix)) {
					result = true;
				}
			}
			return result;
		}
	}
	
	/**
	 * 用于记录识别到的复合POI
	 *
	 */
	public static class InnerCompoundPoi {
		public int index; //记录复合POI在查询到的Poi中的索引
		
		public boolean existSubPoi = false;
		
		public Spec.PoiSpec.Builder poiBuilder;
		
	}
	
	/**
	 * 用于周边过滤的矩形对象
	 *
	 */
	public static class CldSearchRect {
	
		/**
		 * The constructor replaces these pre-built points with its arguments, so passing null
		 * leaves a corner null.
		 */
		public HPDefine.HPWPoint northeast = new HPDefine.HPWPoint();
		public HPDefine.HPWPoint southwest = new HPDefine.HPWPoint();
		
		public CldSearchRect(HPDefine.HPWPoint northeast, HPDefine.HPWPoint southwest) {
			super();
			this.northeast = northeast;
			this.southwest = southwest;
		}
	}
}
