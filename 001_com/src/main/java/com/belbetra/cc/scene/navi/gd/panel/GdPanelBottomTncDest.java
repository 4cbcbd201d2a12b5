/*
 * Cloud-destination variant of the stop-here prompt. It keeps the parent's countdown and click
 * dispatch but binds its own widgets. onActive copies the prompt list from CldCloudDestination and
 * plays its voice; an empty list ignores at once. onNavi starts call-navi guidance to the first
 * entry.
 */
package com.belbetra.cc.scene.navi.gd.panel;

import android.view.MotionEvent;
import android.view.View;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.nv.favorites.CldCloudDestination;

import hmi.packages.HPHistoryPositionAPI;

import java.util.ArrayList;
import java.util.List;

public class GdPanelBottomTncDest extends GdPanelBottomStopHere {
	enum Widgets {
		btnHere,
		imgHere,
		btnIgnore,
		lblIgnore
	}
	@Override
	protected void onBind(HMILayer layer) {
		// The same fixed ids are reused so the parent's onClick dispatch still tells ignore from
		// navigate.
		lblCountDown = layer.getLabel(Widgets.lblIgnore.name());

		layer.bindWidgetListener(Widgets.btnIgnore.name(), BTN_ID_IGNORE, this);
		layer.bindWidgetListener(Widgets.btnHere.name(), BTN_ID_NAVI, this);
		View.OnTouchListener listener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onTouched();
				return false;
			}
		};
		layer.getButton(Widgets.btnIgnore.name()).getObject().setOnTouchListener(listener);
		layer.getButton(Widgets.btnHere.name()).getObject().setOnTouchListener(listener);
	}

	/**
	 * A copy of the prompt list, filled in onActive and cleared in onInActive; only entry 0 is
	 * used.
	 */
	List<HPHistoryPositionAPI.HPHistoryPositionItem> list = new ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem>();

	@Override
	protected void onNavi() {
		// An empty list or a null first entry closes the panel without navigating.
		if (list!=null && list.size()>0) {
			HPHistoryPositionAPI.HPHistoryPositionItem dest=list.get(0);
			if(dest == null){
				this.mHolder.exitCurPanel(this);
				return;
			}
			boolean isToNavi=true;
			CldCallNaviUtil.startCallNaviGuide(dest, 1, isToNavi);
		}else {
			this.mHolder.exitCurPanel(this);
		}
	}
	
	@Override
	protected void onIgnore() {
		super.onIgnore();
		// The sync flag is reset on ignore as well as on activation.
		CldCloudDestination.getInstance().resetSynchFlag();
	}
	
	@Override
	public void onActive() {
		// The parent starts the countdown first. If the list turns out empty, onIgnore removes the
		// timer and exits straight away.
		super.onActive();
		List<HPHistoryPositionAPI.HPHistoryPositionItem> promtylist = CldCloudDestination.getInstance().getSatisPromtyList();
		if (promtylist!=null && promtylist.size()>0) {
			list.clear();
			if (promtylist!=null) {
				list.addAll(promtylist);
			}
			CldCloudDestination.getInstance().resetSynchFlag();
			CldCallNaviUtil.playCloudVoice(list);
		}else {
			onIgnore();
		}
		
	}
	@Override
	public void onInActive() {
		super.onInActive();
		list.clear();
	}
}
