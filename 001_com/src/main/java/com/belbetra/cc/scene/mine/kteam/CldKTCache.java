/*
 * Keeps a per-account team cache (known team friends, the team destination being navigated to, the
 * last team destination, the send times of invites and trip shares, the members sent a
 * return-to-team invite, and a same-way team's dissolve time) and persists the whole object by
 * Java serialization. loadParam reads the file under the current account's kuid directory. It
 * falls back to an empty cache when the file is missing, its version header differs or reading
 * fails. Most mutators call save straight after changing state, so the file is rewritten with a
 * version header followed by the serialized object.
 */
package com.belbetra.cc.scene.mine.kteam;

import android.util.Log;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.team.bean.CldKTeamMember;

import hmi.packages.HPDefine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车队缓存类
 */
public class CldKTCache implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Written as a header before the object; readerObject rejects a file whose header differs, so
	 * changing this value discards every existing cache file.
	 */
	private static final String Version = "201603091049";
	
    private static final String PATH_SUFFIX = "cldkteam.cld";

	/**
	 * Restored along with the rest of the object on load; isKTFriend searches it by kuid.
	 */
	private ArrayList<KTFriend> mFriends = new ArrayList<KTFriend>();
	
	// 跟车队相关的
	private boolean isNaviToTeamDest;
	/**
	 * Only meaningful together with isNaviToTeamDest; the point check compares x and y for exact
	 * equality.
	 */
	private long naviToteamDestX;
	private long naviToteamDestY;
	/**
	 * Zero in both coordinates means no last destination is stored; isSameToLastTeamDest reports 1
	 * in that case.
	 */
	private long lastTeamDestX;
	private long lastTeamDestY;
	
	// 车队邀请、行程共享的发送记录(10分钟内显示"验证中")
	private ArrayList<InviteState> mInviteStates;
	/**
	 * Both record lists stay null until the first add and return to null after deleteAll, so every
	 * reader must tolerate null.
	 */
	private ArrayList<InviteState> mShareStates;
	// 已发送过归队邀请的成员
	private ArrayList<Integer> mKuidHaveInviteReturn;
	// 顺路车队：车队id及其解散时刻(ms)
	private int sameWayTeamId;
	private long sameWayTeamDissolveTime;
	
	/**
	 * Private, so instances come only from loadParam or from deserialization.
	 */
	private CldKTCache(){

	}
	
	public ArrayList<KTFriend> getFriends() {
		return mFriends;
	}
	
	public void addKTFriend(CldKTeamMember kTeamMember) {
		if (kTeamMember != null) {
			// No duplicate check is made, and nothing is saved here; the friend reaches disk only
			// with a later save.
			KTFriend friend = new KTFriend(kTeamMember.kuid, kTeamMember.nickName);
			if(kTeamMember.userInfo != null){
				friend.setLocPhotoUrl(kTeamMember.userInfo.photoUrl);
			}
			mFriends.add(friend);
        }
	}
	
	public KTFriend isKTFriend(long kuid){
		for(KTFriend friend : mFriends){
			if(friend.getKuid() == kuid){
				return friend;
			}
		}
		return null;
	}
	
    public void save() {
    	saveParam(this);
    }
	
	public static void saveParam(CldKTCache param) {
		if (null != param) {
			writerObject(param, getParamPath());
		}
	}
	
	public static CldKTCache loadParam() {
		CldKTCache param = readerObject(getParamPath());
		if (param == null) {
			param = new CldKTCache();
		}
		return param;
	}
	
    private static String getParamPath() {
        // The path depends on the logged-in account, so kuid 1234 maps to the app param path +
        // /cache/user/1234/cldkteam.cld, and each account keeps a separate cache.
        long kuid = CldKAccountAPI.getInstance().getKuid();
        return CldNaviCtx.getAppParamFilePath() + "/cache/user/" + kuid + "/" + PATH_SUFFIX;
    }
	
	
	public static synchronized void writerObject(CldKTCache param, String path) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				// Parent directories are created first, because createNewFile fails when they are
				// absent.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
			}
			ObjectOutputStream oout = new ObjectOutputStream(new FileOutputStream(file));
			if (param != null && oout != null) {
				oout.write(Version.getBytes());
				oout.writeObject(param);
			}
			oout.close();
		} catch (IOException e1) {
			Log.e("CldKICache", "writerObject: " + e1.toString());
			e1.printStackTrace();
		}
	}
	
	public static synchronized  CldKTCache readerObject(String path) {
		
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}

		Object obj = null;
		try {
			ObjectInputStream oin = new ObjectInputStream(new FileInputStream(file));
			// The header is read back and compared with Version; a mismatch returns null, so
			// loadParam builds a fresh cache.
			String version = oin.readLine();
			if (version == null || !version.equals(Version)) {
				oin.close();
				return null;
			}
			obj = oin.readObject();
			oin.close();
		} catch (Exception e) {
			Log.i("CldKICache", "readerObject: " + e.toString());
			e.printStackTrace();
		}

		if (obj instanceof CldKTCache) {
			return (CldKTCache) obj;
		}
		return null;
	}
	
	public static class KTFriend implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		private long mKuid;
		
		private String mName;
		
		private String mLocPhotoUrl;
		
		private String mWebPhotoUrl;

		public KTFriend(long kuid, String name) {
			this.mKuid = kuid;
			this.mName = name;
		}

		public void setName(String displayName) {
			this.mName = displayName;
		}
		
		public String getName() {
			return this.mName;
		}

		public long getKuid() {
			return this.mKuid;
		}
		
		public void setKuid(long Kuid) {
			this.mKuid= Kuid;
		}
        public String getLocPhotoUrl() {
            return mLocPhotoUrl;
        }

        public void setLocPhotoUrl(String locPhotoUrl) {
            this.mLocPhotoUrl = locPhotoUrl;
        }

        public String getWebPhotoUrl() {
            return this.mWebPhotoUrl;
        }

        public void setWebPhotoUrl(String webPhotoUrl) {
            this.mWebPhotoUrl = webPhotoUrl;
        }
	}
	
	public void setNaviToTeamDest(boolean isNaviToTeamDest, long lon, long lat) {
		this.isNaviToTeamDest = isNaviToTeamDest;
		naviToteamDestX = lon;
		naviToteamDestY = lat;
		save();
	}
	
	public boolean isNaviToTeamDest(HPDefine.HPWPoint lonLatPt) {
		// A null point is false; otherwise the stored flag must be set and both coordinates must
		// match exactly.
		return lonLatPt != null && isNaviToTeamDest && lonLatPt.getX() == naviToteamDestX
				&& lonLatPt.getY() == naviToteamDestY;
	}
	
	public void setLastTeamDest(long lon, long lat) {
		lastTeamDestX = lon;
		lastTeamDestY = lat;
		save();
	}
	
	//0：相同; 1:第一个; 2:不相同
	public int isSameToLastTeamDest(long lon, long lat) {
		// Equality is checked first, so last (0,0) against query (0,0) gives 0; last (0,0) against
		// (5,7) gives 1; last (5,7) against (5,8) gives 2.
		if(lastTeamDestX == lon && lastTeamDestY == lat){
			return 0;
		}else if(lastTeamDestX == 0 && lastTeamDestY == 0){
			return 1;
		}
		return 2;
	}
	
	public void clearTeamRefer() {
		// Resets both the navigation target and the last destination, leaving isSameToLastTeamDest
		// to report 1 afterwards.
		isNaviToTeamDest = false;
		naviToteamDestX = 0;
		naviToteamDestY = 0;
		lastTeamDestX = 0;
		lastTeamDestY = 0;
		save();
	}

	/**
	 * 一条邀请(或共享)的发送记录
	 */
	public static class InviteState implements Serializable {
		private static final long serialVersionUID = 1L;
		public long kuid;
		public long inviteTime;

		public InviteState(long kuid, long inviteTime) {
			this.kuid = kuid;
			this.inviteTime = inviteTime;
		}
	}

	/**
	 * Linear scan that returns the first record for kuid, or null when the list is null or has no
	 * match.
	 */
	private static InviteState findState(ArrayList<InviteState> states, long kuid) {
		if (states != null) {
			for (InviteState state : states) {
				if (state.kuid == kuid) {
					return state;
				}
			}
		}
		return null;
	}

	/**
	 * Records the time of the invite for kuid, replacing an older record, and saves the cache.
	 */
	public void addInviteState(long kuid) {
		if (mInviteStates == null) {
			mInviteStates = new ArrayList<InviteState>();
		}
		// When no record exists, findState returns null and the removal finds nothing, since the
		// list never holds null; either way each kuid keeps at most one record, with the newest
		// time appended.
		mInviteStates.remove(findState(mInviteStates, kuid));
		mInviteStates.add(new InviteState(kuid, System.currentTimeMillis()));
		save();
	}

	public InviteState getInviteState(long kuid) {
		return findState(mInviteStates, kuid);
	}

	/**
	 * Drops the invite and share records of kuid.
	 */
	public void deleteInviteState(long kuid) {
		boolean changed = false;
		if (mInviteStates != null) {
			// The |= means both lists are always checked, and the file is saved only if either of
			// them lost a record.
			changed |= mInviteStates.remove(findState(mInviteStates, kuid));
		}
		if (mShareStates != null) {
			changed |= mShareStates.remove(findState(mShareStates, kuid));
		}
		if (changed) {
			save();
		}
	}

	public void deleteAllInviteState() {
		// Nulling rather than clearing is safe because the add methods recreate the list and
		// findState accepts null.
		mInviteStates = null;
		save();
	}

	/**
	 * Records the time the trip was shared with kuid and saves the cache.
	 */
	public void addShareStateToList(long kuid) {
		if (mShareStates == null) {
			mShareStates = new ArrayList<InviteState>();
		}
		mShareStates.remove(findState(mShareStates, kuid));
		mShareStates.add(new InviteState(kuid, System.currentTimeMillis()));
		save();
	}

	/**
	 * Plain delegate to addShareStateToList.
	 */
	public void addShareState(long kuid) {
		addShareStateToList(kuid);
	}

	public InviteState getShareState(long kuid) {
		return findState(mShareStates, kuid);
	}

	public void deleteAllShareState() {
		mShareStates = null;
		save();
	}

	/**
	 * Adds the members that were sent a return-to-team invite.
	 */
	public void saveReturnInviteReocord(ArrayList<Integer> kuids) {
		if (mKuidHaveInviteReturn == null) {
			mKuidHaveInviteReturn = new ArrayList<Integer>();
		}
		for (Integer kuid : kuids) {
			// Integer equality skips kuids already recorded, so repeated calls do not grow the
			// list.
			if (!mKuidHaveInviteReturn.contains(kuid)) {
				mKuidHaveInviteReturn.add(kuid);
			}
		}
		save();
	}

	/**
	 * Never null.
	 */
	public ArrayList<Integer> getKuidHaveInviteReturnList() {
		// The list is created lazily without saving, so an empty list is not written until some
		// other change is saved.
		if (mKuidHaveInviteReturn == null) {
			mKuidHaveInviteReturn = new ArrayList<Integer>();
		}
		return mKuidHaveInviteReturn;
	}

	public void clearAllReturnInviteRecord() {
		mKuidHaveInviteReturn = null;
		save();
	}

	/**
	 * Stores when the same-way team teamId dissolves: remainSeconds from now.
	 */
	public void saveSameWayTeam(int teamId, int remainSeconds) {
		sameWayTeamId = teamId;
		// The 1000L forces long arithmetic: 90 seconds gives now + 90000 ms, while an int product
		// would overflow once remainSeconds passes about 24.8 days.
		sameWayTeamDissolveTime = System.currentTimeMillis() + remainSeconds * 1000L;
		save();
	}

	/**
	 * Seconds until the same-way team teamId dissolves; -1 when no time is stored for it.
	 */
	public long getSameWayTeamRemainSeconds(int teamId) {
		// A teamId of 0 always yields -1, as does any id other than the stored one.
		if (teamId == 0 || teamId != sameWayTeamId) {
			return -1;
		}
		// Integer division truncates, so 90500 ms remaining gives 90; a dissolve time already
		// passed gives 0 rather than a negative value.
		return Math.max(0, (sameWayTeamDissolveTime - System.currentTimeMillis()) / 1000);
	}
}
