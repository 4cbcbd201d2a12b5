/*
 * Finds charge stations in a data file under the app path and delivers them to a callback on the
 * UI thread. A search resolves the district at the centre point in a callback, picks a region ID,
 * and reads that region's records through CsPluginUtils. Each record becomes a poi with a distance
 * to the centre; the poi is kept if it passes a source-mask and radius filter, and kept pois are
 * sorted nearest first. searchShowOnMap limits results by radius. searchShowOnList limits them by
 * district and pages them from a static cache keyed on the last centre and district.
 */
package com.belbetra.nv.chargestation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.bean.ChargeStationConfig;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.chargestation.bean.NavCsPluginDetail;
import com.belbetra.nv.chargestation.bean.NavCsPluginFileHeader;
import com.belbetra.nv.chargestation.bean.NavCsPluginFilter;
import com.belbetra.nv.chargestation.bean.NavCsPluginItem;
import com.belbetra.nv.chargestation.bean.NavCsPluginPoiInfo;
import com.belbetra.nv.chargestation.bean.NavCsPluginProvIndex;
import com.belbetra.nv.chargestation.bean.NavCsPluginResult;
import com.belbetra.nv.chargestation.bean.NavCsPluginResultSort;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordinateConvert;

import hmi.packages.HPAppEnv;
import hmi.packages.HPCsrpAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPMathAPI;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类描述：充电站收集数据包查询接口
 */
public class CsPlugin {

	/**
	 * setFilePathName and searchFormPluginFile both join this name to the app path, so both open
	 * the same file.
	 */
	private static final String CS_PLUGIN_NAME_CS = "naviplugin.cld";

	/**
	 * Static, so it is shared by every instance; it holds the whole result of the last list
	 * search, and pages are served from it.
	 */
	private static List<NavCsPluginPoiInfo> pluginResult = new ArrayList<NavCsPluginPoiInfo>();

	/**
	 * These two fields record the centre and district of the search that filled pluginResult; they
	 * decide whether that cache can be reused.
	 */
	private static int lastDistrictID;

	private static HMIWPoint mCenterPoint;

	private boolean isCsPlugin;

	static {
		mCenterPoint = new HMIWPoint();
	}

	public CsPlugin() {
		isCsPlugin = false;
	}

	public boolean isCsPlugin() {
		return isCsPlugin;
	}

	public void setCsPlugin(boolean csPlugin) {
		isCsPlugin = csPlugin;
	}

	/**
	 * 获取充电站CS的结果
	 * 
	 * */
	public static List<NavCsPluginPoiInfo> getPluginResult() {
		return pluginResult;
	}

	/**
	 * 设置充电站收集数据包文件路径
	 * 
	 * */
	public void setFilePathName() {
		CsUtils.log("[CsPlugin#setFilePathName]");
		String filePath = CldNvBaseEnv.getAppPath() + File.separator
				+ CS_PLUGIN_NAME_CS;
		HPOSEXAPI osexAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
		HPDefine.HPFile fileHandle = osexAPI.openFile(filePath, "rb");
		if (null == fileHandle) {
			CsUtils.log("[CsPlugin#setFilePathName] charge station plugin is not exit");
		} else {
			// the handle only checks that the file exists
			osexAPI.closeFile(fileHandle);
			HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();
			HPCsrpAPI csrpAPI = mSysEnv.getCsrpAPI();
			// The csrp API is given the path only after the file opened for reading.
			csrpAPI.setFilePathName(filePath);
			CsUtils.log("[CsPlugin#setFilePathName] set charge station plugin file path(" + filePath + ")");
		}
	}

	/**
	 * 查询渲染自POI周边充电站
	 * 
	 * */
	public void searchShowOnMap(HMIWPoint centerPoint, long in_Radius, NavCsPluginResult in_ResultInterface) {
		// Passing -1 as the district makes search use the city of the district found at the
		// centre, and the radius filter applies.
		search(centerPoint, in_Radius, -1, in_ResultInterface);
	}

	/**
	 * 查询渲染自定义查询区域内充电站
	 * 
	 * */
	public void searchShowOnList(final HMIWPoint centerPoint,
			final int districtID, int start, final int pageCapacity,
			final NavCsPluginResult in_ResultInterface) {
		if (pluginResult.size() > 0 && start < pluginResult.size()
				&& mCenterPoint.x == centerPoint.x
				&& mCenterPoint.y == centerPoint.y
				&& lastDistrictID == districtID) {
			// Example: with 25 cached items, start 20 and pageCapacity 10, end is 30, it is
			// clamped to 25, and items 20 to 24 are returned with code 0.
			int end = start + pageCapacity;
			if (end > pluginResult.size()) {
				end = pluginResult.size();
			}
			List<NavCsPluginPoiInfo> list = pluginResult.subList(start, end);
			if (in_ResultInterface != null) {
				in_ResultInterface.onResult(0, list);
			}
		} else {
			// Any mismatch, including a start at or past the cached end, drops the cache and runs
			// a district search with no radius limit.
			pluginResult.clear();
			mCenterPoint = centerPoint;
			lastDistrictID = districtID;
			final int pageStart = start;
			search(mCenterPoint, -1, lastDistrictID,
					new NavCsPluginResult() {

						@Override
						public void onResult(int lRet, final List<NavCsPluginPoiInfo> poiInfoList) {
							// A failed or empty search leaves the cache empty, so the next list
							// call searches again.
							if (lRet == 0 && poiInfoList.size() > 0) {
								pluginResult.addAll(poiInfoList);
							} else {
								pluginResult.clear();
							}
							if (in_ResultInterface != null) {
								// A result of up to 10 items is returned whole for the first
								// page. Otherwise the requested page, clamped to the result
								// size, is returned; the rest stay cached for later pages.
								if (pageStart == 0 && poiInfoList.size() < 11) {
									in_ResultInterface.onResult(lRet, poiInfoList);
								} else {
									// Example: with 25 results, pageStart 10 and pageCapacity 10,
									// from is 10 and to is 20.
									int from = Math.min(pageStart, poiInfoList.size());
									int to = Math.min(from + pageCapacity, poiInfoList.size());
									in_ResultInterface.onResult(lRet, poiInfoList.subList(from, to));
								}
							}
						}
					});
		}
	}

	/**
	 * 查询
	 * 
	 * */
	private void search(final HMIWPoint centerPoint, final long in_Radius,
			final int districtID,
			final NavCsPluginResult in_ResultInterface) {
		// The file is read inside this callback. The result is then posted to the UI thread of the
		// current context, which is cast to Activity.
		CldDistrict.getDistricIdByCoordAsync(centerPoint,
				new HPPOISearchAPI.HPPSGetNearestInfoInterface() {

					@Override
					public void OnGetNearestInfo(int lRet, int tag,
							String out_puiName, int lDistrictID) {
						final List<NavCsPluginPoiInfo> poiInfoList = new ArrayList<NavCsPluginPoiInfo>();
						int lSearchRet = -1;
						// A negative lRet skips the file and reports -1 with an empty list.
						if (lRet >= 0) {
							lSearchRet = 0;
							int cityId;
							// A positive districtID from the caller is used as is; otherwise the
							// resolved district's city ID is used. Either value is matched against
							// the province IDs in the file's index.
							if (districtID > 0) {
								cityId = districtID;
							} else {
								CldDistrict.CldPcd pcd = CldDistrict.getPcd(lDistrictID);
								cityId = pcd.getCityId();
							}
							// An item is kept when its Source shares a bit with the configured
							// mask and, for a positive in_Radius, its distance is at most
							// in_Radius. Example: mask 3 with Source 2 gives 2 and the item
							// passes; Source 4 gives 0 and the item is dropped.
							NavCsPluginFilter resultFilter = new NavCsPluginFilter() {
								ChargeStationConfig chargeStationConfig = CldConfig
										.getIns().getChargeStationConfig();
								final int csrpSourceSearch = chargeStationConfig
										.getCsrpSourceSearch();

								@Override
								public boolean onFilter(Object obj) {
									NavCsPluginPoiInfo poiInfo = (NavCsPluginPoiInfo) obj;
									int source = poiInfo.item.Source;
									if ((csrpSourceSearch & source) > 0) {
										if (in_Radius <= 0
												|| poiInfo.Dis <= in_Radius) {
											return true;
										}
									}
									return false;
								}
							};

							// Nearest first, using the difference of the two distances in metres.
							NavCsPluginResultSort resultSort = new NavCsPluginResultSort() {

								@Override
								public int compare(Object paramT1,
										Object paramT2) {
									NavCsPluginPoiInfo item1 = (NavCsPluginPoiInfo) paramT1;
									NavCsPluginPoiInfo item2 = (NavCsPluginPoiInfo) paramT2;
									return (int) (item1.Dis - item2.Dis);
								}

							};

							searchFormPluginFile(centerPoint, cityId,
									resultFilter, resultSort, poiInfoList);
						}
						if (in_ResultInterface != null) {
							final int i = lSearchRet;
							Context naviContext = HFModesManager
									.getCurrentContext();
							((Activity) naviContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									in_ResultInterface.onResult(i, poiInfoList);
								}
							});
						}
					}
				});

	}

	/**
	 * The file is read in three dependent steps: header, then province entry, then item records. A
	 * nonzero code from any step closes the file and returns with outPoiInfoList unchanged.
	 */
	private void searchFormPluginFile(HMIWPoint centerPoint, long districtID,
			NavCsPluginFilter filterInterface,
			NavCsPluginResultSort sortInterface,
			List<NavCsPluginPoiInfo> outPoiInfoList) {
		CsUtils.log("[CsPlugin#searchFormPluginFile]");
		HPOSEXAPI osexAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();

		String strFilePathName = CldNvBaseEnv.getAppPath() + File.separator + CS_PLUGIN_NAME_CS;
		HPDefine.HPFile fileHandle = osexAPI.openFile(strFilePathName, "rb");
		if (fileHandle != null) {
			int ret = -1;
			NavCsPluginFileHeader fileHeader = new NavCsPluginFileHeader();
			NavCsPluginProvIndex navCsPluginProvIndex = new NavCsPluginProvIndex();
			List<NavCsPluginItem> itemList = new ArrayList<NavCsPluginItem>();
			ret = CsPluginUtils.getFileHeaderFormFile(fileHandle, fileHeader);
			if (ret == 0) {
				ret = CsPluginUtils.getProvInfoFormFile(fileHandle, fileHeader,
						districtID, navCsPluginProvIndex);
				if (ret == 0) {
					ret = CsPluginUtils.getAllItemFormFile(fileHandle,
							navCsPluginProvIndex, itemList);
				}
			}
			if (ret != 0) {
				if (fileHandle != null) {
					osexAPI.closeFile(fileHandle);
				}
				return;
			}

			// Without a filter no item is added, so the output stays empty.
			if (filterInterface != null) {
				HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
				HPMathAPI pMathAPI = HPAppEnv.getSysEnv().getMathAPI();
				NavCsPluginPoiInfo tmpPoiInfo = null;
				for (int i = 0; i < itemList.size(); i++) {
					// A new poi object is made only after the previous one was kept; a rejected
					// one is reused.
					if (tmpPoiInfo == null) {
						tmpPoiInfo = new NavCsPluginPoiInfo();
					}
					NavCsPluginItem tmpItem = itemList.get(i);
					if (tmpItem == null) {
						continue;
					}
					tmpPoiInfo.item = tmpItem;
					// X and Y are set only when KCode is non-empty.
					if (!TextUtils.isEmpty(tmpItem.KCode)) {
						HPDefine.HPWPoint point = CldCoordinateConvert.kcode2Cld(sysEnv, tmpItem.KCode);
						tmpPoiInfo.X = point.x;
						tmpPoiInfo.Y = point.y;
					}
					// The distance is in metres, with both points truncated to int for the math
					// API.
					tmpPoiInfo.Dis = (long) pMathAPI.getLengthByMeter((int) (tmpPoiInfo.X),
									(int) tmpPoiInfo.Y,(int) centerPoint.x, (int) centerPoint.y);
					if (filterInterface.onFilter(tmpPoiInfo)) {
						// Reading a detail seeks on the same handle. This does no harm here,
						// because every item record is already in itemList. Items with a DetailPos
						// of 0 get no detail.
						if (tmpItem.DetailPos != 0) {
							NavCsPluginDetail detail = new NavCsPluginDetail();
							CsPluginUtils.getPluginDetailFormFile(fileHandle, tmpItem, detail);
							tmpPoiInfo.detail = detail;
						}

						outPoiInfoList.add(tmpPoiInfo);
						tmpPoiInfo = null;
					}

				}
			}

			if (sortInterface != null) {
				Collections.sort(outPoiInfoList, sortInterface);
			}

			if (itemList.size() > 0) {
				itemList.clear();
			}

			if (fileHandle != null) {
				osexAPI.closeFile(fileHandle);
			}
		}

	}

}
