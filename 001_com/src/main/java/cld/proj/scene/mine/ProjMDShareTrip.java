/*
 * In the free version, stops repeat clicks on the share-trip page's btnMate button within 1.5
 * seconds. Every accepted click, and every other button, is passed to the parent handler.
 */
package cld.proj.scene.mine;

import cld.proj.config.ProjConfig;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.MDShareTrip;

public class ProjMDShareTrip extends MDShareTrip {
	
	/**
	 * Time in milliseconds of the last accepted btnMate click, where 0 means none yet; rejected
	 * clicks leave it unchanged.
	 */
	private long lastBtnMate = 0;

	public ProjMDShareTrip(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		if(null != widget){
			int wID = widget.getId();
			// The widget ID is used as an ordinal into Widgets, so IDs must match the enum
			// positions.
			Widgets wEnum = Widgets.values()[wID];
			switch (wEnum) {
			case btnMate:
				if(ProjConfig.getIns().isFreeVer()){
					// Example: a click accepted at 10000 ms makes one at 11200 ms give 1200, not
					// over 1500, so it is dropped; one at 11600 ms gives 1600, is accepted and
					// becomes the new reference.
					if (0 == lastBtnMate || (lastBtnMate > 0 && System.currentTimeMillis()-lastBtnMate > 1500)) { // 1.5秒内不能连续点击
						lastBtnMate = System.currentTimeMillis();
					}else {
						return;
					}
				}
				break;
			default:
				break;
			}
			super.onClick(widget);
		}
	}
}
