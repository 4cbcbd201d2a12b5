/*
 * Wraps the share-map native API, fetched from the environment on each call, for two sets of maps:
 * the shared list, read by key or all at once, and a collection (favorites) limited to 50 entries.
 * Collection calls turn a key into an index first, then act on the index. Add and delete both
 * persist the collection with saveCollect. A nonzero native result is treated as failure and
 * written to the debug log.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.util.Log;

import com.belbetra.cc.scene.mine.mapshare.bean.CldShareMapInfo;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPShareMapAPI;

public class CldMapShareUtils {
	private static class Singlon {
		protected static CldMapShareUtils mInst = new CldMapShareUtils();
	}

	public static CldMapShareUtils getInst() {
		return Singlon.mInst;
	}

	private CldMapShareUtils() {
	}

	private void logMapShare(String log) {
		Log.d("MAPSHARE", log);
	}

	/**
	 * 取得分享地图个数
	 */	
	public int getCount() {
		HPShareMapAPI hpShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();
		return hpShareMapAPI.getCount();
	}

	/**
	 * 取得某地图在集合中的下标位置
	 * 
	 * @param key
	 */	
	public int getIndexByKey(int key) {
		HPShareMapAPI hpShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();
		return hpShareMapAPI.getIndexByKey(key);
	}

	/**
	 * 取得某个地图，下标不存在时返回false
	 * 
	 * @param key
	 */	
	public boolean getItemByKey(int key, HPShareMapAPI.HPShareMapItem item) {
		HPShareMapAPI hpShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();
		int index = getIndexByKey(key);
		if (index < 0) {
			logMapShare("getItemByKey -- index = " + index);
			return false;
		} else {
			int iRet = hpShareMapAPI.getItem(index, item);
			if (iRet != 0) {
				logMapShare("getItemByKey -- index = " + index + "getItem result >> "+ iRet);
			}
		}
		return true;
	}

	/**
	 * 取得所有分享地图
	 * 
	 * @param out_pOffenUsed
	 */	
	public boolean getAll(HPShareMapAPI.HPShareMapItem[] out_pOffenUsed) {
		HPShareMapAPI hpShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();
		int count = hpShareMapAPI.getCount();
		if (count < 0) {
			logMapShare("getAll -- getCount >> " + count);
			return false;
		} else {
			for (int index = 0; index < count; index++) {
				HPShareMapAPI.HPShareMapItem item = new HPShareMapAPI.HPShareMapItem();
				out_pOffenUsed[index] = item;
				hpShareMapAPI.getItem(index, item);
			}
		}
		return true;
	}

	/*----------------------------------------------------------
	  * 判断该地点信息是否在收藏夹中
	  *
	  * @param keyid
	 */
	public boolean isCollect(long keyid) {
		HPShareMapAPI.HPShareMapItem item = new HPShareMapAPI.HPShareMapItem();
		return getCollectItemByKey(keyid, item);
	}	

	public int getCollectItemCount() {
		HPShareMapAPI hpShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();
		return hpShareMapAPI.getCollectCount();
	}

	/*----------------------------------------------------------
	 * 取得该地图在收藏夹中的下标
	 *
	 * @param keyid
	 */
	private int getCollectIndexByKey(long keyid) {
		HPShareMapAPI hpShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();
		// The key is narrowed to int before the lookup.
		return hpShareMapAPI.getCollectIndexByKey((int) keyid);
	}


	/*
	 * 将收藏点信息保存至收藏夹
	 *
	 * @param obj CldShareMapInfo.MapInfo
	 */
	public boolean addCollectItem(Object obj) {
		HPShareMapAPI hpShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();
		if (getCollectItemCount() >= 50) {
			return false;
		}

		CldShareMapInfo.MapInfo mapInfo = (CldShareMapInfo.MapInfo) obj;
		HPShareMapAPI.HPShareMapItem item = new HPShareMapAPI.HPShareMapItem();
		item.uiName = mapInfo.title;
		item.ulPraiseNum = mapInfo.like;
		item.ulAuthorID = (int) mapInfo.kuid;
		item.lDistrictID = mapInfo.district;
		item.blPublic = true;
		item.iGroupIndex = (short) mapInfo.category;
		item.ulKey = mapInfo.mid;

		int iRet = hpShareMapAPI.addCollectItem(item);
		if (iRet != 0) {
			logMapShare("addCollectItem -- addCollectItem result >> " + iRet);
			return false;
		}
		iRet = hpShareMapAPI.saveCollect();
		if (iRet != 0) {
			logMapShare("addCollectItem -- saveCollect result >> " + iRet);
		}
		return true;
	}


	/**
	 * Returns false when the key is not collected. Otherwise the result is that of the index-based
	 * delete.
	 */
	public boolean deleCollectItemByKey(long keyid) {
		int indext = getCollectIndexByKey(keyid);
		return indext < 0 ? false : deleteCollectItemByIndex(indext);

	}

	/*
	 * 获取收藏夹指定地图数据
	 *
	 * @param keyid 地图key
	 * @param out_pOffenUsed
	 */
	public boolean getCollectItemByKey(long keyid, HPShareMapAPI.HPShareMapItem out_pOffenUsed) {
		int index = getCollectIndexByKey(keyid);
		return index < 0 ? false : getCollectItemByIndex(index, out_pOffenUsed);

	}

	/*
	 * @param index 下标
	 */
	private boolean deleteCollectItemByIndex(int index) {
		HPShareMapAPI hpShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();
		int iRet = hpShareMapAPI.deleteCollectItem(index);
		if (iRet != 0) {
			logMapShare("deleteCollectItemByIndex -- deleteCollectItem result >> "+ iRet);
			return false;
		}
		iRet = hpShareMapAPI.saveCollect();
		if (iRet != 0) {
			logMapShare("deleteCollectItemByIndex -- saveCollect result >> "+ iRet);
			return false;
		}
		return true;
	}

	/*
	 * 获取收藏夹指定地图数据
	 * @param index   地图index
	 * @param out_pOffenUsed
	 */
	private boolean getCollectItemByIndex(int index,HPShareMapAPI.HPShareMapItem out_pOffenUsed) {
		HPShareMapAPI hpShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();
		int iRet = hpShareMapAPI.getCollectItem(index, out_pOffenUsed);
		if (iRet != 0) {
			logMapShare("getCollectItemByIndex -- getCollectItem index>> "+ index + "; result >> " + iRet);
			return false;
		}
		return true;
	}

	/**
	 * 获取收藏的所有地标信息
	 * 
	 * @param out_pOffenUsed
	 */
	public boolean getCollectAll(HPShareMapAPI.HPShareMapItem[] out_pOffenUsed) {
		HPShareMapAPI hpShareMapAPI = CldNvBaseEnv.getHpSysEnv().getShareMapAPI();
		int collectCount = hpShareMapAPI.getCollectCount();
		if (collectCount <= 0) {
			logMapShare("getCollectAll -- getCollectCount collectCount >> " + collectCount);
			return false;
		} else {
			for (int index = 0; index < collectCount; index++) {
				HPShareMapAPI.HPShareMapItem shareMapItem = new HPShareMapAPI.HPShareMapItem();
				out_pOffenUsed[index] = shareMapItem;
				getCollectItemByIndex(index, shareMapItem);
			}

			return true;
		}
	}
}
