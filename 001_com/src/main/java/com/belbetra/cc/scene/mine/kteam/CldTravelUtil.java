/*
 * Provides team-travel helpers as a singleton created on first use. Every predicate reads the
 * joined team from CldKTeamAPI again on each call, so answers follow the latest team state and
 * nothing is cached here. Leaving dissolves the team for its creator and quits it otherwise, and
 * joining passes the API result to a local listener.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.text.TextUtils;

import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.module.team.CldBllKTeam;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.CldKTeamAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeamParm;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam;

import java.util.List;

public class CldTravelUtil {
	public static CldTravelUtil getIns() {
		if (mCldTravelUtil == null) {
			mCldTravelUtil = new CldTravelUtil();
		}
		return mCldTravelUtil;
	}
	private static CldTravelUtil mCldTravelUtil;
	
	/**
	 * 解散或退出自由行
	 */
	public void exitTravel(CldKPubAPI.ICldResultListener listener) {
		// A creator (type 1) dissolves the team; anyone else quits it; the id is -1 when no team
		// is joined.
		if (isCreater()) {
			CldKTeamAPI.getInstance().dissolveTeam(CldTravelUtil.getIns().getTeamId(),listener);
		} else {
			CldKTeamAPI.getInstance().quitTeam(CldTravelUtil.getIns().getTeamId(),listener);
		}
	}
	
	/**
	 * 解散或退出自由行
	 */
	public void exitTravel(int mTeamId,boolean isCreater,CldKPubAPI.ICldResultListener listener) {
		if (isCreater) {
			CldKTeamAPI.getInstance().dissolveTeam(mTeamId,listener);
		} else {
			CldKTeamAPI.getInstance().quitTeam(mTeamId,listener);
		}
	}
	
	public boolean isCarnumberNO(String carnumber) {
		// After uppercasing, the text must be one CJK character, one letter, then six letters,
		// digits or underscores, so lowercase letters are accepted too.
		String mCarNum = carnumber.toUpperCase();//输入的车牌号
		String carnumRegex = "[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{6}";
		return TextUtils.isEmpty(mCarNum) ? false
				: mCarNum.matches(carnumRegex);
	}

	public boolean isJoinTravel() {
		CldKJoinTeam mCldKJoinTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
		// A team with tid 0 counts as not joined.
		return mCldKJoinTeam != null && mCldKJoinTeam.tid != 0;
	}
	
	/**
	 * 是否有激活的车队(当前所在车队)
	 */
	public boolean isHasActiveTeam() {
		return isJoinTravel();
	}

	/**
	 * 是否至少加入了一个车队(激活与否)
	 */
	public boolean isHasTeams() {
		List<ProtGetMyTeam.ProtTeamData> teamList = CldDalKTeam.getInstance().getTeamList();
		// A null or empty team list both count as having no teams.
		return teamList != null && !teamList.isEmpty();
	}

	public boolean isCreater() {
		CldKJoinTeam mCldKJoinTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
		return mCldKJoinTeam != null && mCldKJoinTeam.type == 1;
	}

	public void joinTraTeam(CldKJoinTeamParm parm,final ITraJoinTeamListener listener) {
		CldKTeamAPI.getInstance().joinTeam(parm, new CldBllKTeam.ICldKJoinTeamListener() {
			@Override
			public void onJoinTeam(int code, int type, String message, int value) {
				listener.onJoinTeam(code, type, message, value);
			}
		});
	}
	
	public int getTeamId() {
		CldKJoinTeam mCldKJoinTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
		// -1 means no joined team object; a team with tid 0 still returns 0.
		return  mCldKJoinTeam== null ? -1 : mCldKJoinTeam.tid;
	}
	
	public boolean isHasDes() {
		boolean hasDes = false;
		if (isJoinTravel()) {
			CldKJoinTeam mCldKJoinTeam = CldKTeamAPI.getInstance().getMyJoinedTeam();
			// A destination exists only when both coordinates are positive; a zero or negative x
			// or y counts as no destination.
			if (mCldKJoinTeam != null && mCldKJoinTeam.destx > 0 && mCldKJoinTeam.desty > 0) {
				hasDes = true;
			}
		}
		return hasDes;
	}
	
	public interface ITraJoinTeamListener {
		public void onJoinTeam(final int code, final int type, final String message, final int value);
	}
}
