/*
 * Marks the go-back page as a buoy module at construction. In the free version it debounces the
 * Share icon with the same 1.5-second rule the share-trip page uses for btnMate, and passes
 * accepted clicks to the parent.
 */
package cld.proj.scene.navi;

import cld.proj.config.ProjConfig;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.MDGoBackUp;

public class ProjMDGoBackUp extends MDGoBackUp {
	
	/**
	 * Last accepted Share click time in milliseconds, 0 before the first; only accepted clicks
	 * update it.
	 */
	private long lastBtnShare = 0;

	public ProjMDGoBackUp(HMIModuleFragment fragment) {
		super(fragment);
		setBuoyModule(true);
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		if(null != widget){
			int wID = widget.getId();
			// IDs are mapped through IconStyle.getStyle rather than by ordinal.
			IconStyle wEnum = IconStyle.getStyle(wID);
			switch (wEnum) {
			case Share:
				if(ProjConfig.getIns().isFreeVer()){
					// The zero check lets the first click through without comparing times; outside
					// the free version every Share click reaches the parent.
					if (0 == lastBtnShare || (lastBtnShare > 0 && System.currentTimeMillis()-lastBtnShare > 1500)) { // 1.5秒内不能连续点击
						lastBtnShare = System.currentTimeMillis();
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
