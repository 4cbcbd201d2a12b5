/*
 * Drives four scroll buttons for a bound HMIExpandableListWidget: two move within the current page
 * via smoothMoveForOptBtn and two flip whole pages through the list's page listener. Buttons come
 * either from a four-element array or by name lookup in an HMILayer. Either way bindOptBtns gives
 * each button its enum ordinal as id, so onClick can map a click back to its role. setHolder must
 * bind the list before any click or any setListUp/setListDown call, since those use it directly.
 * setListUp/setListDown pick which button of each pair is shown from the page state, while
 * flipInPage, setListNoResult and onSetListVisible set visibility for all the buttons at once.
 */
package com.belbetra.cc.ui.widgets;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.log.CldLog;

public class HMIListOptWidget implements HFBaseWidget.HFOnWidgetClickInterface {
	
	private static final String 	TAG							= "HMIListOptWidget";
	/**
	 * Indexed by Widgets ordinal; a slot stays null when its button was not supplied or not found
	 * in the layer.
	 */
	private HFButtonWidget[] 		mOptBtns;
	private HMIExpandableListWidget mList;
	/**
	 * When false, setListUp/setListDown never show the page-flip buttons and keep the in-page
	 * buttons visible.
	 */
	private boolean					isShowPage = true;
	
	/**
	 * Declaration order fixes both array slots and click ids: 0 and 3 flip pages, 1 and 2 move
	 * within the page.
	 */
	enum Widgets {
		btnListUp1, btnListUp, btnListDown, btnListDown1;

		public static Widgets toEnum (int val) {
			// Throws ArrayIndexOutOfBoundsException for any id outside 0..3, so only buttons bound
			// by this class should reach onClick.
			return values()[val];
		}
	}
	
	public HMIListOptWidget(HFButtonWidget[] listBtn) {
		mOptBtns = new HFButtonWidget[Widgets.values().length];
		// On a null or wrongly sized array every slot stays null and no listener is attached.
		if (null == listBtn || listBtn.length != mOptBtns.length) {
			CldLog.e(TAG, "err init, btn array has err len!");
			return;
		}
		
		//添加按钮
		for (int i = 0; i < mOptBtns.length; i++) {
			mOptBtns[i] = listBtn[i];
			if (null != mOptBtns[i]) {
				mOptBtns[i].setOnClickListener(this);
			}
		}
		
		bindOptBtns();
	}
	
	/**
	 * 设置绑定的列表
	 * @param list
	 */
	public void setHolder(HMIExpandableListWidget list){
	    mList = list;
	}
	
	/**
	 * Scans every widget of the layer and keeps only those named after the four enum constants;
	 * the page-flip pair starts hidden until setListUp/setListDown decide to show it.
	 */
	public HMIListOptWidget(HMILayer layer) {
		mOptBtns = new HFButtonWidget[Widgets.values().length];
	
		for (int i = 0; i < layer.getNumOfWidgets(); i++) {
		    
			HFBaseWidget widget = layer.getWidgetByIndex(i);
			if (null == widget) {
				continue;
			}
			
			String widgetName = widget.getName();
			if (widgetName.equals("btnListUp1")) {
				// A widget with a matching name that is not an HFButtonWidget throws
				// ClassCastException here.
				mOptBtns[Widgets.btnListUp1.ordinal()] = (HFButtonWidget) widget;
				mOptBtns[Widgets.btnListUp1.ordinal()].setVisible(false);
			} else if (widgetName.equals("btnListUp")) {
				mOptBtns[Widgets.btnListUp.ordinal()] = (HFButtonWidget) widget;
			} else if (widgetName.equals("btnListDown")) {
				mOptBtns[Widgets.btnListDown.ordinal()] = (HFButtonWidget) widget;
			} else if (widgetName.equals("btnListDown1")) {
				mOptBtns[Widgets.btnListDown1.ordinal()] = (HFButtonWidget) widget;
				mOptBtns[Widgets.btnListDown1.ordinal()].setVisible(false);
			}
		}
		
		bindOptBtns();
	}

	private void bindOptBtns() {
		for (int i = 0; i < mOptBtns.length; i++) {
			if (null != mOptBtns[i]) {
				// Widgets.values()[i].ordinal() equals i, so each id is simply the button's array
				// slot.
				mOptBtns[i].setId(Widgets.values()[i].ordinal());
				mOptBtns[i].setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		int id = widget.getId();
		Widgets eleId = Widgets.toEnum(id);
		switch (eleId) {
		case btnListUp1:
			if (null != mList.getListPageListener()) {
				// The page is read before and after the flip so onListPageChange runs only when
				// the page really moved; e.g. if the listener stays on page 0, no refresh happens.
				int lastPage = mList.getListPageListener().getCurPage();
				mList.getListPageListener().onClickPrePage();
				if (lastPage != mList.getListPageListener().getCurPage()) {
					mList.onListPageChange();
				}
			}
			break;
		case btnListUp:
			mList.smoothMoveForOptBtn(true);
			// Each in-page move also closes the system input method.
			CldModeUtils.hideSystemIM(CldNaviCtx.getAppContext(), null);
			break;
		case btnListDown:
			mList.smoothMoveForOptBtn(false);
			CldModeUtils.hideSystemIM(CldNaviCtx.getAppContext(), null);
			break;
		case btnListDown1:
			if (null != mList.getListPageListener()) {
				int lastPage = mList.getListPageListener().getCurPage();
				mList.getListPageListener().onClickNextPage();
				if (lastPage != mList.getListPageListener().getCurPage()) {
					mList.onListPageChange();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置何时显示上翻页键
	 * @param enable true时可在页内上移，false时在非首页显示上翻页按钮
	 */
	public void setListUp(boolean enable) {
		
		// With an adapter of zero groups and hide-on-no-result set, only the in-page button is
		// hidden and the page button is left as it is.
		if (mList.getAdapter() != null && mList.getAdapter().getGroupCount() == 0 && mList.isHideOptOnNoResult()) {
			mOptBtns[Widgets.btnListUp.ordinal()].setVisible(false);
			return;
		}
		
		// Without working page flipping, the in-page button is the only control and stays visible.
		if (null == mOptBtns[Widgets.btnListUp1.ordinal()] || null == mList.getListPageListener() || !isShowPage) {
			mOptBtns[Widgets.btnListUp.ordinal()].setVisible(true);
		}
		mOptBtns[Widgets.btnListUp.ordinal()].setEnabled(enable);
		
		if (null != mOptBtns[Widgets.btnListUp1.ordinal()] && null != mList.getListPageListener() && isShowPage) {
			// Page flipping applies only with more than one page and not on the first; e.g. total
			// 3, current 1, enable false enables and shows the page button and hides the in-page
			// one, while enable true does the reverse. On page 0 or with a single page the in-page
			// button is shown instead.
			if (mList.getListPageListener().getTotalPage() > 1 && 0 != mList.getListPageListener().getCurPage()) {
				mOptBtns[Widgets.btnListUp1.ordinal()].setEnabled(!enable);
				mOptBtns[Widgets.btnListUp1.ordinal()].setVisible(enable ? false:true);
				mOptBtns[Widgets.btnListUp.ordinal()].setVisible(enable);
			} else {
				mOptBtns[Widgets.btnListUp1.ordinal()].setEnabled(false);
				mOptBtns[Widgets.btnListUp1.ordinal()].setVisible(false);
				mOptBtns[Widgets.btnListUp.ordinal()].setVisible(true);
			}
		}
	}
	
	/**
	 * 设置何时显示下翻页键
	 * @param enable true时可在页内下移，false时在非末页显示下翻页按钮
	 */
	public void setListDown(boolean enable) {
		
		if (mList.getAdapter() != null && mList.getAdapter().getGroupCount() == 0 && mList.isHideOptOnNoResult()) {
			mOptBtns[Widgets.btnListDown.ordinal()].setVisible(false);
			return;
		}
		
		if (null == mOptBtns[Widgets.btnListDown1.ordinal()] || null == mList.getListPageListener() || !isShowPage) {
			mOptBtns[Widgets.btnListDown.ordinal()].setVisible(true);
		}
		mOptBtns[Widgets.btnListDown.ordinal()].setEnabled(enable);
		
		if (null != mOptBtns[Widgets.btnListDown1.ordinal()] && null != mList.getListPageListener() && isShowPage) {
			// Mirrors setListUp with the last page (total - 1) as the excluded end; e.g. total 3,
			// current 2 hides the page button and shows the in-page one.
			if (mList.getListPageListener().getTotalPage() > 1 && mList.getListPageListener().getCurPage() != mList.getListPageListener().getTotalPage() - 1) {
				mOptBtns[Widgets.btnListDown1.ordinal()].setEnabled(!enable);
				mOptBtns[Widgets.btnListDown1.ordinal()].setVisible(enable ? false:true);
				mOptBtns[Widgets.btnListDown.ordinal()].setVisible(enable);
			} else {
				mOptBtns[Widgets.btnListDown1.ordinal()].setEnabled(false);
				mOptBtns[Widgets.btnListDown1.ordinal()].setVisible(false);
				mOptBtns[Widgets.btnListDown.ordinal()].setVisible(true);
			}
		}
	}
	
	/**
	 * Returns to in-page mode: the page buttons are disabled and hidden where present, and the
	 * in-page pair is enabled and shown.
	 */
	void flipInPage() {
		if (null != mOptBtns[Widgets.btnListDown1.ordinal()]) {
			mOptBtns[Widgets.btnListDown1.ordinal()].setEnabled(false);
			mOptBtns[Widgets.btnListDown1.ordinal()].setVisible(false);
		}
		if (null != mOptBtns[Widgets.btnListUp1.ordinal()]) {
			mOptBtns[Widgets.btnListUp1.ordinal()].setEnabled(false);
			mOptBtns[Widgets.btnListUp1.ordinal()].setVisible(false);
		}
		mOptBtns[Widgets.btnListDown.ordinal()].setEnabled(true);
		mOptBtns[Widgets.btnListDown.ordinal()].setVisible(true);
		mOptBtns[Widgets.btnListUp.ordinal()].setEnabled(true);
		mOptBtns[Widgets.btnListUp.ordinal()].setVisible(true);
	}
	
	public void setListPrePage(boolean enable) {
		flipInPage();
	}
	
	public void setShowPageNext(boolean show){
		isShowPage = show;
	}

	public void setListNextPage(boolean enable) {
		flipInPage();
	}
	
	/**
	 * 无搜索结果中影藏操作区按钮
	 * @param noResult
	 */
	public void setListNoResult(boolean noResult){
		// && binds tighter than ||: noResult true hides every button, while noResult false shows
		// them all only when a list is bound that does not hide controls on no result; otherwise
		// nothing changes.
		if (noResult || null != mList && !mList.isHideOptOnNoResult()) {
			for (int i = 0; i < mOptBtns.length; i++) {
				if (null != mOptBtns[i]) {
					mOptBtns[i].setVisible(!noResult);
				}
			}
		}	
	}
	
	public void onSetListVisible(boolean visible){
		
		// Only hiding is handled here; showing again is left to setListUp/setListDown or
		// setListNoResult.
		if (!visible) {
			for (int i = 0; i < mOptBtns.length; i++) {
				if (null != mOptBtns[i]) {
					mOptBtns[i].setVisible(visible);
				}
			}
		}	
	}
	
}
