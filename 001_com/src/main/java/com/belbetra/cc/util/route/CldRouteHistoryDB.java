/*
 * Reads and writes route history. Drive destinations come from the shared CldCloudDestination list
 * and are paged in blocks of PAGESIZE, with page numbers starting at 1. Walk records are
 * WalkHistoryBean rows stored through CldDbUtils. isHasData and getDirveHistoryList both test the
 * same start offset, (pageIndex - 1) * PAGESIZE, against the full list. Saving a walk record first
 * deletes stored rows that have the same start and end names.
 */
package com.belbetra.cc.util.route;

import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.nv.favorites.CldCloudDestination;

import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车历史记录、
 */
public class CldRouteHistoryDB {

	// 每页加载的最大个数
	public static final int PAGESIZE = 20;

	/**
	 * 判断指定页是否有历史记录数据 序号从1开始
	 * 
	 * @param pageIndex
	 */
	public static boolean isHasData(int pageIndex) {
		ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem> mAllList = CldCloudDestination.getInstance().getDesitinationHistoryList();
		// Example: page 3 needs at least 40 items in the list. A null list gives false.
		if (mAllList != null && mAllList.size() >= (pageIndex - 1) * PAGESIZE) {
			return true;
		}
		return false;
	}

	/**
	 * 按页查询历史记录数据
	 * 
	 * @param pageIndex
	 */
	public static List<HPHistoryPositionAPI.HPHistoryPositionItem> getDirveHistoryList(int pageIndex) {

		List<HPHistoryPositionAPI.HPHistoryPositionItem> mList = new ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem>();

		List<HPHistoryPositionAPI.HPHistoryPositionItem> mAllList = new ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem>();
		// 只能请求大于等于1的索引
		if (pageIndex < 1) {
			return mList;
		}
		mAllList = CldCloudDestination.getInstance().getDesitinationHistoryList();
		// This is the same offset test as in isHasData. A null list, or a start offset past the
		// end, returns the empty list.
		if (mAllList == null || mAllList.size() < (pageIndex - 1) * PAGESIZE) {
			return mList;
		}

		int mSelectPageNum = 0;

		// Example with 45 items: page 2 starts at 20 with 25 left, so 20 are taken (items 20 to
		// 39). Page 3 starts at 40 with 5 left, so those 5 are taken.
		if (mAllList.size() - (pageIndex - 1) * PAGESIZE <= PAGESIZE) {
			// 剩余条数不超过最大值时取剩余条数，其余情况则为最大值PAGESIZE
			mSelectPageNum = mAllList.size() - (pageIndex - 1) * PAGESIZE;
		} else {
			mSelectPageNum = PAGESIZE;
		}

		for (int i = 0; i < mSelectPageNum; i++) {
			HPHistoryPositionAPI.HPHistoryPositionItem mDriveHistoryBean = new HPHistoryPositionAPI.HPHistoryPositionItem();
			// The page holds the same item objects as the full list; it does not copy them.
			mDriveHistoryBean = mAllList.get((pageIndex - 1) * PAGESIZE + i);
			mList.add(mDriveHistoryBean);
		}
		return mList;
	}

	/**
	 * 保存驾车历史记录
	 */
	public static boolean saveDriveRoute(HPRoutePlanAPI.HPRPPosition destination) {
		if (destination == null) {
			return false;
		}

		// 保存前先同步历史记录
		CldCloudDestination.getInstance().sync();
		// The history is synced before the new destination is written. Once the call is made the
		// method returns true; only a null destination gives false.
		CldCloudDestination.getInstance().setDestination(destination.getPoint(), destination.getName());
		return true;

	}

	/**
	 * 删除驾车单条历史记录
	 * 
	 * @param mHPHistoryPositionItem
	 * @return
	 */
	public static boolean deleteDriveRoute(HPHistoryPositionAPI.HPHistoryPositionItem mHPHistoryPositionItem) {
		CldCloudDestination.getInstance();
		int result = CldCloudDestination.deleteHistoryDesitinaiton(mHPHistoryPositionItem);
		// A result of 0 from deleteHistoryDesitinaiton counts as success. Any other value gives
		// false.
		if (result == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 保存步行历史记录，已有相同起终点的记录先删除
	 * 
	 * @param mStart
	 * @param destination
	 * @return
	 * 
	 */
	public static boolean saveWalkHistoryItem(HPRoutePlanAPI.HPRPPosition mStart, HPRoutePlanAPI.HPRPPosition destination) {
		// Both points must pass checkPointIsValid: not null, a name that is neither empty nor
		// "null", and nonzero X and Y.
		if (!CldRouteUtil.checkPointIsValid(destination) || !CldRouteUtil.checkPointIsValid(mStart)) {
			return false;

		}
		List<CldWalkRouteUtil.WalkHistoryBean> mList = CldDbUtils.getAll(CldWalkRouteUtil.WalkHistoryBean.class);
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				CldWalkRouteUtil.WalkHistoryBean mDr = mList.get(i);
				// Rows match on start and end names only. Every row with the same pair is deleted,
				// whatever its coordinates, and the row saved below takes their place.
				if (mDr.getStartname().equals(mStart.getName()) && mDr.getEndname().equals(destination.getName())) {
					CldDbUtils.delete(mDr);
				}

			}
		}
		CldWalkRouteUtil.WalkHistoryBean mWalkBean = new CldWalkRouteUtil.WalkHistoryBean();

		mWalkBean.setStartname(mStart.getName());
		mWalkBean.setStartx(mStart.getPoint().getX());
		mWalkBean.setStarty(mStart.getPoint().getY());

		mWalkBean.setEndname(destination.getName());
		mWalkBean.setEndx(destination.getPoint().getX());
		mWalkBean.setEndy(destination.getPoint().getY());
		CldDbUtils.save(mWalkBean);

		return true;

	}

	public static List<CldWalkRouteUtil.WalkHistoryBean> getWalkHistoryList() {
		List<CldWalkRouteUtil.WalkHistoryBean> mList = new ArrayList<CldWalkRouteUtil.WalkHistoryBean>();
		// The result is capped at the first 20 rows, in the order getAll returns for the "id"
		// sort. Each branch queries the table again.
		if (CldDbUtils.getAll(CldWalkRouteUtil.WalkHistoryBean.class, "id", true) != null) {
			if (CldDbUtils.getAll(CldWalkRouteUtil.WalkHistoryBean.class, "id", true).size() > 20) {
				mList = CldDbUtils.getAll(CldWalkRouteUtil.WalkHistoryBean.class, "id", true);
				List<CldWalkRouteUtil.WalkHistoryBean> mDefaultList = new ArrayList<CldWalkRouteUtil.WalkHistoryBean>();
				for (int i = 0; i < 20; i++) {
					mDefaultList.add(mList.get(i));
				}
				return mDefaultList;
			} else {
				mList = CldDbUtils.getAll(CldWalkRouteUtil.WalkHistoryBean.class, "id", true);
				return mList;
			}
		} else {
			return mList;
		}
	}

}
