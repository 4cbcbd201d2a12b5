/*
 * Answers the Kclan base callbacks by delegating each query to the static helpers in CldKclanUtil.
 * The one exception is the TMC icon count, which is always a fixed 4.
 */
package com.belbetra.cc.listener;

import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.nv.kclan.CldKNvClanBase;

/** 
* 类描述：k+民用基础接口
*/
public class CldKNvClanBaseListener implements CldKNvClanBase.ICldKNvClanBaseListener {

	@Override
	public String getRcDescByEvent(CldEventInfo event, int evenSize) {
		return CldKclanUtil.getRcDescByEvent(event, evenSize);
	}

	@Override
	public boolean isKClanRouteUpdateMode() {
		return CldKclanUtil.isKClanRouteUpdateMode();
	}

	@Override
	public boolean isKClanUpdateMode() {
		return CldKclanUtil.isKClanUpdateMode();
	}

	@Override
	public int getTMCIconNums() {
		// 图标class编号
		return 4;
	}

}
