/*
 * Any Kclan user data change, whatever the mode, rebuilds the K user hot spots through
 * CldKclanUtil.
 */
package com.belbetra.cc.listener;

import com.belbetra.cc.util.map.CldKclanUtil;
import com.belbetra.nv.kclan.CldKNvUser;

/** 
* 类描述：k点数据更新监听
*/
public class CldKNvUserListener implements CldKNvUser.ICldKNvUserListener {

	@Override
	public void onKuserDataChanged(int mode) {
		CldKclanUtil.updateKUserToHotSpots();
	}

}
