/*
 * Singleton that holds the feedback-editing state shared between screens: a POI spec, route items,
 * the road-ID list for each item and the selected item indices. For picking a POI type,
 * createPoiTypeMode registers a listener and a later setPoiTypeResult hands the chosen type to it.
 * Two getters derive road-ID lists. getFeedBack_Roadid asks guidance for UIDs by item index, and
 * getFeedBack_SelectRoadid maps the selected indices through mFeedBack_RoadIds. The
 * HPWPoint2PoiSpec overloads build a PoiSpec from a point, truncating its coordinates to int, and
 * the bean version also sets an address.
 */
package com.belbetra.cc.util.feedback;

import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.route.CldHmiRDBean;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.List;

public class CldFeedbackMgr {

	private static CldFeedbackMgr mCldFeedbackMgr;

	private List<CldHmiRDBean> mFeedBack_Road;
	//各路段项对应的路段ID集
	private List<List<String>> mFeedBack_RoadIds;
	/**
	 * Positions into mFeedBack_RoadIds, as read by getFeedBack_SelectRoadid.
	 */
	private List<Integer> mFeedBack_SelectRoad;
	private List<String> mFeedBack_SelectRoadId;
	private Spec.PoiSpec mFeedBack_PoiSpec;
	private FeedBackPOITypeListener selectListener;

	public static CldFeedbackMgr getInstance() {
		if (mCldFeedbackMgr == null)
			mCldFeedbackMgr =  new CldFeedbackMgr();
		return mCldFeedbackMgr;
	}
	//------------地图选点------选择POI切换-----------------START------
	
	/**
	 * 设置反馈选择地址类型的监听，无网络时提示网络异常
	 */
	public void createPoiTypeMode(FeedBackPOITypeListener mSelectListener) {
		// When offline, or when the argument is null, the stored listener is left unchanged, so an
		// earlier listener can still receive setPoiTypeResult.
		if (!CldNaviUtil.isNetConnected()) {
			CldModeUtils.showToast(R.string.common_network_abnormal);
		}else if (mSelectListener != null) {
			this.selectListener = mSelectListener;
		}
	}
	/**
	 * 设置反馈选择的类型, 设置接口，外部调用 提供poiType结果
	 * @param poiTypeStr
	 */
	public void setPoiTypeResult(String poiTypeStr) {
		// With no listener the result is dropped. onFailed is not called from this class.
		if (selectListener != null) {
			selectListener.onComplete(poiTypeStr);
		}
	}
	/***
	 * 地图选点 获取选择 poiType 结果接口， 选择成功和选择失败 两种结果
	 */
	public static interface FeedBackPOITypeListener {
		/**
		 * 选择成功
		 * @param poiTypeStr
		 */
		public void onComplete(String poiTypeStr);
		/**
		 * 失败
		 */
		public void onFailed();
	}

	//------------地图选点------选择POI切换-----------------END--------

	

	
	/***********************POI编辑参考数据*************************/
	public void setFeedBack_PoiSpec (Spec.PoiSpec mPoiSpec){
		mFeedBack_PoiSpec = mPoiSpec;
	}
	
	public Spec.PoiSpec getFeedBack_PoiSpec (){
		return mFeedBack_PoiSpec;
	}
	
	
	
	/***********************路况编辑参考数据*************************/
	
	public void setFeedBack_Road(List<CldHmiRDBean> mRoad) {
		this.mFeedBack_Road = mRoad;
	}
	
	public void setFeedBack_RoadIds(List<List<String>> mRoadIds) {
		this.mFeedBack_RoadIds = mRoadIds;
	}
	

	public List<CldHmiRDBean> getFeedBack_Road() {
		CldLog.p("RDBeanList---getFeedBack_Road"+(mFeedBack_Road == null ? 0 : mFeedBack_Road.size()));
		return mFeedBack_Road;
	}
	
	public List<String> getFeedBack_Roadid(){
		// Returns null when no items are set. Otherwise only the item count is used: UIDs come
		// from CldGuide for indices 0 to len-1 and are flattened into decimal strings.
		if (mFeedBack_Road == null)
			return null;
		List<String> mRoadidList = new ArrayList<String>();

		int len = mFeedBack_Road.size();
		for (int j = 0; j < len; j++) {

			List<HPRoutePlanAPI.HPRoadUID> itemUidLst = CldGuide.getRouteDetaiUIDs(j);
			for (HPRoutePlanAPI.HPRoadUID uid : itemUidLst) {
				CldLog.i("RP", "行程列表项UID集 : needAvoidRoadUIDLst = uid:"
						+ uid.getUID() + "cellid" + uid.getCellID());
				mRoadidList.add(uid.getUID()+"");
			}
		}
		return mRoadidList;
	}
	
	public void setFeedBack_SelectRoad(List<Integer> mselectRoad) {
		this.mFeedBack_SelectRoad = mselectRoad;
	}
	
	public void setFeedBack_SelectRoadId(List<String> mselectRoadId) {
		this.mFeedBack_SelectRoadId = mselectRoadId;
	}
	
	public List<Integer> getFeedBack_SelectRoad() {
		return mFeedBack_SelectRoad;
	}
	/**
	 * 被选中路段的ID
	 * @return
	 */
	public List<String> getFeedBack_SelectRoadid(){
		// Never returns null; the list is empty when nothing is selected or when no index is in
		// range.
		List<String> mRoadidList = new ArrayList<String>();
		if (mFeedBack_SelectRoad != null) {
			// Example: with three ID lists and selection [0, 5, -1, 2], only lists 0 and 2 are
			// added. A repeated index adds its IDs again.
			int i = mFeedBack_RoadIds == null ? 0 : mFeedBack_RoadIds.size();
			int len = mFeedBack_SelectRoad.size();
			for (int j = 0; j < len; j++) {
				//被选中路段的 索引
				int position = mFeedBack_SelectRoad.get(j);
				CldLog.p("CldFeedBackParam---position" + position);
				if (-1 < position && position < i) {
					List<String> curList = mFeedBack_RoadIds.get(position);
					mRoadidList.addAll(curList);
				}
			}
		}
		return mRoadidList;
	}

	public Spec.PoiSpec HPWPoint2PoiSpec(HPDefine.HPWPoint mPoint) {
		Spec.PoiSpec mPoiSpec = null;
		// A null point yields null instead of an empty spec.
		if (mPoint == null) return mPoiSpec;
		
		CldLog.i("PoiSpec---",
				"地图选点位置对象---Point:" + mPoint.getX() + mPoint.getY());
		Spec.PoiSpec.Builder builder = Spec.PoiSpec.newBuilder();
		com.belbetra.ols.search.bean.Common.GeoPoint.Builder gBuilder = Common.GeoPoint
				.newBuilder();
		// The int cast truncates any fractional coordinate toward zero.
		gBuilder.setX((int) mPoint.getX());
		gBuilder.setY((int) mPoint.getY());
		builder.setXy(gBuilder);
		mPoiSpec = builder.build();
		return mPoiSpec;
	}

	public Spec.PoiSpec HPWPoint2PoiSpec(CldHmiRDBean bean) {
		Spec.PoiSpec mPoiSpec = null;
		if (bean == null) return mPoiSpec;
		// A non-null bean must carry route info with a point, since both are dereferenced without
		// checks.
		HPDefine.HPWPoint mPoint = bean.getHpRDinfo().getPoint();
		
		CldLog.i("PoiSpec---",
				"地图选点位置对象---Point:" + mPoint.getX() + mPoint.getY());
		Spec.PoiSpec.Builder builder = Spec.PoiSpec.newBuilder();
		com.belbetra.ols.search.bean.Common.GeoPoint.Builder gBuilder = Common.GeoPoint
				.newBuilder();
		gBuilder.setX((int) mPoint.getX());
		gBuilder.setY((int) mPoint.getY());
		builder.setXy(gBuilder);
		// The address is the bean's item content, which the point-only overload does not set.
		builder.setAddress(bean.getItemContent());
		mPoiSpec = builder.build();
		return mPoiSpec;
	}
}
