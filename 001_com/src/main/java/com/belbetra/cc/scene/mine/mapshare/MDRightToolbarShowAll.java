/*
 * Adds a whole-route toggle to the shared right toolbar, drawn from the button and image list
 * bound on IconLayer2. bShowAll records whether the whole view is on. Zoom clicks and pan messages
 * clear it, and btnIcon2 or onActive(3) set it. Each redraw passes its inverse to setBtnWholeView,
 * so the button offers "全览" only while the whole view is off. The layer itself shows only while
 * MDTravelDetails or MDMapShareBrowse is visible.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.setting.MDTravelDetails;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.util.CldModeUtils;

public class MDRightToolbarShowAll extends MDRightToolbar{
	/**
	 * Four drawable ids handed together to setWidgetDrawableEx for the toggle button in both of
	 * its states.
	 */
	private static final int[] IMG_IDS_WHOLE_ROUTE_BTN = { 
		40070, 
		40071, 
		40072,
		40073
	};
	
	/**
	 * Image-list ids for the offer-whole-view state; the fourth entry repeats the third, as in the
	 * cancel array below.
	 */
	private static final int[] IMG_IDS_WHOLE_ROUTE_IMG = { 
		47450, 
		47451, 
		47452,
		47452, 
	};

	private static final int[] IMG_IDS_CANCEL_WHOLE_IMG = { 
		47460, 
		47461, 
		47462,
		47462, 
	};
	/**
	 * Single drawables used instead of the arrays when mimgIcon is not an HFImageListWidget.
	 */
	private static final int IMG_WHOLE_ROUTE = 40490;
	private static final int IMG_CANCEL_WHOLE = 40491;

	protected HFLayerWidget mWholeViewLayer;
	protected HFButtonWidget mbtnIcon;
	protected HFImageListWidget mimgIcon;

	/**
	 * Starts true, so the first redraw gets false and draws the cancel look.
	 */
	protected boolean bShowAll = true;

	public MDRightToolbarShowAll(HMIModuleFragment owner) {
		super(owner);
	}

	@Override
	public void onLoadChildLayer() {
		addChildLayer("ScaleLayer");
		addChildLayer("IconLayer2");
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		// Only IconLayer2 carries the toggle widgets; every layer still goes through super first.
		if (layer.getName().equals("IconLayer2")) {
			mWholeViewLayer = layer;
			mbtnIcon = layer.getButton("btnIcon2");
			mimgIcon = layer.getImageList("imgIcon2");
		}
	}

	@Override
	public void onActive(int way) {
		super.onActive(way);
		if(3 ==way){
			bShowAll = true;
		}
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		if (null != widget) {
			String buttonId = widget.getName();
			if (!TextUtils.isEmpty(buttonId)) {
				if (buttonId.equals("btnZoomOut")
						|| buttonId.equals("btnZoomIn")) {
					// Zooming leaves the whole view, so setBtnWholeView(true) redraws the button
					// to offer it again.
					bShowAll = false;
					setBtnWholeView(!bShowAll);
				} else if (buttonId.equals("btnIcon2")) {
					bShowAll = true;
					setBtnWholeView(!bShowAll);
				}
			}
			// super runs after the local state change for every non-null widget, including unnamed
			// ones.
			super.onClick(widget);
		}
	}

	@Override
	protected void updateWholeLayer() {
		// Either module being visible is enough to show the layer; the null checks cover a layer
		// not yet bound.
		if (mModuleMgr.getModuleVisible(MDTravelDetails.class) || mModuleMgr.getModuleVisible(MDMapShareBrowse.class)) {
			if (mWholeViewLayer != null) { 
			mWholeViewLayer.setVisible(true);
			}
		} else {
			if (mWholeViewLayer != null) {
			mWholeViewLayer.setVisible(false);
			}
		} 
	}
	
	public void onUpdate(int what) {
		super.onUpdate(what);
		// Inverted flag: bShowAll true gives false, the cancel-style look; after a zoom, false
		// gives true, "全览".
		boolean bwhole = !bShowAll;
		setBtnWholeView(bwhole);
	}

	@Override
	protected void setBtnWholeView(boolean boo) {
		if (mbtnIcon != null) {
			// The cast requires the button's underlying view to be a TextView.
			TextView text = (TextView) mbtnIcon.getObject();
			if (boo) {
				text.setTextColor(Color.rgb(100, 100, 100));
				text.setText("全览");
				CldModeUtils.setWidgetDrawableEx(mbtnIcon, IMG_IDS_WHOLE_ROUTE_BTN);
				if(mimgIcon instanceof HFImageListWidget){
					CldModeUtils.setWidgetDrawableEx(mimgIcon, IMG_IDS_WHOLE_ROUTE_IMG);
				}else{
					CldModeUtils.setWidgetDrawable(mimgIcon, IMG_WHOLE_ROUTE);
				}
			} else {
				text.setTextColor(DayNightManageUtil.getInstance().getColor(DayNightManageUtil.DayNightColorId.whole_route_color)); 
				CldModeUtils.setWidgetDrawableEx(mbtnIcon, IMG_IDS_WHOLE_ROUTE_BTN);
				if(mimgIcon instanceof HFImageListWidget){
					CldModeUtils.setWidgetDrawableEx(mimgIcon, IMG_IDS_CANCEL_WHOLE_IMG);
				}else{
					CldModeUtils.setWidgetDrawable(mimgIcon, IMG_CANCEL_WHOLE);
				}
			}
		}
	}

	@Override
	public void onReciveMsg(int msgId, Object data) {
		super.onReciveMsg(msgId, data);
		// A pan start leaves the whole view; updateModule is then called so the toggle can be
		// redrawn.
		if (msgId == MDRightToolbar.MSG_ID_PANNING_START) {
			bShowAll = false;
			updateModule();
		}
	}
}
