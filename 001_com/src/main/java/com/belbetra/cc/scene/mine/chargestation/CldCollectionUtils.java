/*
 * Toggles whether an address is in the favorites and keeps a collect icon and button text in step
 * with the result. collectToAddress adds or deletes based on existed() and shows a toast. It then
 * sets the widgets through setCollectionTag, may start an address sync after an add, and finally
 * refreshes the favorite markers and the map.
 */
package com.belbetra.cc.scene.mine.chargestation;

import android.content.Context;
import android.text.TextUtils;

import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;

import com.belbetra.cc.scene.mine.favorites.CldFavorAddrOnMap;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.favorites.CldAddrFavorites;
import com.belbetra.nv.favorites.CldFavorites;
import com.belbetra.nv.favorites.CldFavoritesSync;
import com.belbetra.nv.setting.CldFavorSetting;

/**
 * 收藏和取消工具类
 * 
 */
public class CldCollectionUtils {

	/**
	 * 收藏或取消收藏地址
	 * 
	 * @param mContext
	 * @param cldAddrFavorites
	 * @param imgCollection
	 * @param btnCollection
	 * @param address
	 */
	public static void collectToAddress(Context mContext, CldAddrFavorites cldAddrFavorites,
			HFImageListWidget imgCollection, HFButtonWidget btnCollection, String address) {
		// Passes 40790 as the already-collected image id and 40780 as the not-collected one.
		collectToAddress(mContext, cldAddrFavorites, imgCollection, btnCollection, address, 40790, 40780);
	}
	
	/**
	 * 收藏或取消收藏地址
	 * 
	 * @param mContext
	 * @param cldAddrFavorites
	 * @param imgCollection
	 * @param btnCollection
	 * @param address
	 * @param IMG_ID_ALREADY_COLLECTED
	 * @param IMG_ID_NOT_COLLECTED
	 */
	public static void collectToAddress(Context mContext, CldAddrFavorites cldAddrFavorites,
			HFImageListWidget imgCollection, HFButtonWidget btnCollection, String address, int IMG_ID_ALREADY_COLLECTED, int IMG_ID_NOT_COLLECTED) {
		if (!cldAddrFavorites.existed()) {
			// An empty address or the fetch-failure text counts as no address: the widgets are
			// reset to not collected, and the method returns before the favorites or map are
			// touched.
			if (TextUtils.isEmpty(address) || "获取数据失败".equals(address)) {
				CldToast.showToast(mContext, "地址获取失败，无法收藏");
				setCollectionTag(false, imgCollection, btnCollection, mContext, IMG_ID_ALREADY_COLLECTED, IMG_ID_NOT_COLLECTED);
				return;
			}
			boolean isSuccessful = cldAddrFavorites.add();
			if (isSuccessful) {
				CldToast.showToast(mContext, mContext.getString(R.string.collection_action_success));
				setCollectionTag(true, imgCollection, btnCollection, mContext, IMG_ID_ALREADY_COLLECTED, IMG_ID_NOT_COLLECTED);
			} else {
				// On a failed add the widgets keep their current state, and the store's own reason
				// is shown instead.
				CldToast.showToast(mContext, cldAddrFavorites.getAddFailedReason());
			}
			// This sync check runs after every add attempt, successful or not, and never after a
			// delete.
			if (CldFavorSetting.isAutoSyncAddrAndRoute()) {
				CldFavoritesSync.getInstance().autoSync(CldFavorites.SynchType.SYNCH_ADDRESS);
			}
		} else {
			cldAddrFavorites.delete();
			CldToast.showToast(mContext, mContext.getString(R.string.collection_action_cancel));
			setCollectionTag(false, imgCollection, btnCollection, mContext, IMG_ID_ALREADY_COLLECTED, IMG_ID_NOT_COLLECTED);
		}
		// Reached after an add attempt or a delete, so the favorite markers and the map redraw in
		// both cases.
		CldFavorAddrOnMap.getIns().update();
		CldModeUtils.updateMap();
	}

	/**
	 * 按收藏状态设置图标和按钮文字
	 */
	public static void setCollectionTag(boolean isCollect, HFImageListWidget imgCollection, HFButtonWidget btnCollection, 
			Context mContexxt, int IMG_ID_ALREADY_COLLECTED, int IMG_ID_NOT_COLLECTED) {
		int imgID;
		String text;
		if (isCollect) {
			imgID = IMG_ID_ALREADY_COLLECTED;
			text = mContexxt.getString(R.string.collection_state_already_collected);
		} else {
			imgID = IMG_ID_NOT_COLLECTED;
			text = mContexxt.getString(R.string.collection_state_not_collected);
		}
		// Each widget is optional and a null one is skipped, so callers may update only the icon
		// or only the button.
		if (imgCollection != null) {
			CldModeUtils.setWidgetDrawable(imgCollection, imgID);
		}
		if (btnCollection != null) {
			btnCollection.setText(text);
		}
	}
}
