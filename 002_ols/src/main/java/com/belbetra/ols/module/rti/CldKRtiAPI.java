/*
 * Public entry for traffic information and live area pictures. Every method passes its arguments
 * unchanged to the CldBllKRti singleton, and results come back through the listener interfaces
 * declared here, with errors as CldErrCode objects. The class holds no state of its own, so calls
 * can be made in any order.
 */
package com.belbetra.ols.module.rti;

import com.belbetra.ols.module.rti.bean.CldCellUidBean;
import com.belbetra.ols.module.rti.bean.CldSpicAreaBean;
import com.belbetra.ols.module.rti.bean.CldSpicAreaPicBean;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;
import com.belbetra.ols.module.rti.bean.CldTmcInfoBean;
import com.belbetra.ols.tools.CldErrCode;

import java.util.List;

/**
 * 路况接口：道路/POI路况、实况图
 */
public class CldKRtiAPI {

	private static CldKRtiAPI cldKRtiAPI;

	public static CldKRtiAPI getInstance() {
		if (cldKRtiAPI == null) {
			cldKRtiAPI = new CldKRtiAPI();
		}
		return cldKRtiAPI;
	}

	private CldKRtiAPI() {
	}

	public interface ICldTmcInfoListener {
		/**
		 * Shared by the road and POI keyword searches, and gives status and num together with the
		 * matched traffic entries.
		 */
		public void onGetTmcInfo(CldErrCode errCode, int status, int num, List<CldTmcInfoBean> lstOfTmc);
	}

	public interface ICldTmcImgListener {
		/**
		 * The callback has a tag parameter, matching the tag argument of getRoadTmcImg and
		 * getPoiTmcImg.
		 */
		public void onGetTmcImg(CldErrCode errCode, byte[] pic, String tag);
	}

	public interface ICldGetSpicDistListListener {
		public void onGetDistList(CldErrCode errCode, List<CldSpicDistBean> lstOfData);
	}

	public interface ICldGetSpicAreaListListener {
		public void onGetSpicAreaList(CldErrCode errCode, List<CldSpicAreaBean> lstOfData);
	}

	public interface ICldGetSpicAreaImgListener {
		public void onGetSpicAreaImg(CldErrCode errCode, CldSpicAreaPicBean curPic);
	}

	public interface ICldGetSpicAreaInfoListener {
		public void onGetSpicAreaInfo(CldErrCode errCode, List<String> lstOfDesc);
	}

	public interface ICldGetRtiByNameListener {
		/**
		 * Images and descriptions arrive as two separate lists.
		 */
		public void onGetRtiByName(CldErrCode errCode, List<byte[]> tmcImgData, List<String> desc);
	}

	public void searchRoadTmcByKeyword(String keyword, String city, ICldTmcInfoListener listener) {
		CldBllKRti.getInstance().searchRoadTmcByKeyword(keyword, city, listener);
	}

	public void searchPoiTmcByKeyword(String keyword, String city, ICldTmcInfoListener listener) {
		CldBllKRti.getInstance().searchPoiTmcByKeyword(keyword, city, listener);
	}

	/**
	 * lstOfData lists road units by cell and uid. drawType and tag are passed along unchanged.
	 */
	public void getRoadTmcImg(List<CldCellUidBean> lstOfData, int drawType, String tag,
			ICldTmcImgListener listener) {
		CldBllKRti.getInstance().getRoadTmcImg(lstOfData, drawType, tag, listener);
	}

	public void getPoiTmcImg(int x, int y, int drawType, String tag, ICldTmcImgListener listener) {
		CldBllKRti.getInstance().getPoiTmcImg(x, y, drawType, tag, listener);
	}

	public void getSupportDistList(int spicType, ICldGetSpicDistListListener listener) {
		CldBllKRti.getInstance().getSupportDistList(spicType, listener);
	}

	/**
	 * cityId and mapTypeMask are passed as given; CldSapKRti sends the mask as "mask".
	 */
	public void getSpicAreaListByCity(int cityId, int mapTypeMask,
			ICldGetSpicAreaListListener listener) {
		CldBllKRti.getInstance().getSpicAreaListByCity(cityId, mapTypeMask, listener);
	}

	public void getSpicAreaImg(int areaId, int cityId, int mapTypeMask,
			ICldGetSpicAreaImgListener listener) {
		CldBllKRti.getInstance().getSpicAreaImg(areaId, cityId, mapTypeMask, listener);
	}

	public void getSpicAreaInfo(int areaId, int cityId, ICldGetSpicAreaInfoListener listener) {
		CldBllKRti.getInstance().getSpicAreaInfo(areaId, cityId, listener);
	}

	public void getRtiByName(String areaName, int x, int y, ICldGetRtiByNameListener listener) {
		CldBllKRti.getInstance().getRtiByName(areaName, x, y, listener);
	}

	/** 取候选城市中第一个支持实况图的城市的实况图 */
	public void getValidRtiByCityIDs(int[] cityIds, ICldGetSpicAreaImgListener listener) {
		CldBllKRti.getInstance().getValidRtiByCityID(cityIds, listener);
	}

	public void getCitySpicImg(int cityId, ICldGetSpicAreaImgListener listener) {
		CldBllKRti.getInstance().getCitySpicImg(cityId, listener);
	}
}
