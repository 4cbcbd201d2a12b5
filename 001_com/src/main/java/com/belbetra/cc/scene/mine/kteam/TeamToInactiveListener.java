/*
 * Result listener that keeps the team type a request concerns, ordinary team or trip sharing. When
 * the result code is 0, it switches on that type.
 */
package com.belbetra.cc.scene.mine.kteam;

import com.belbetra.ols.api.CldKPubAPI;

public class TeamToInactiveListener implements CldKPubAPI.ICldResultListener {

	/** 普通车队 */
	public static final int TEAM_TYPE_ORDINARY = 1;
	/** 行程分享 */
	public static final int TEAM_TYPE_SHARE = 2;
	int teamType;

	public TeamToInactiveListener(int teamType) {
		this.teamType = teamType;
	}

	@Override
	public void onGetResult(int retCode) {
		if (retCode == 0) {
			switch (teamType) {
			default:
				break;
			}
		}
	}
}
