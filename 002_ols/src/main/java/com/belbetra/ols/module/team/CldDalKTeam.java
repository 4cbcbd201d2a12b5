/*
 * Holds the user's team state in memory: the joined team, the list of teams, and member lists per
 * team keyed by the team id as a decimal string. The setters for the team list and the joined team
 * ignore calls when the account is not logged in. Most writers synchronize on teamLock for the
 * joined team and list, or on teamMapLock for the member map. Replacing a member list merges it
 * with the old one so previously fetched user info survives a refresh. uninit also drops the
 * joined team, while init only recreates the containers.
 */
package com.belbetra.ols.module.team;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam;
import com.belbetra.setting.CldSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CldDalKTeam {
	/**
	 * Created lazily on the first getInstance call; the constructor runs init so both containers
	 * exist before any use.
	 */
	private static CldDalKTeam instance;
	private CldKJoinTeam myTeam;
	private String cldKTeamKey;
	private List<ProtGetMyTeam.ProtTeamData> myTeamList;

	private Map<String, List<CldKTeamMember>> teamMap;
	private Object teamLock = new Object();
	private Object teamMapLock = new Object();

	private CldDalKTeam() {
		init();
	}

	public static CldDalKTeam getInstance() {
		if (instance == null) {
			instance = new CldDalKTeam();
		}
		return instance;
	}


	public void init() {
		teamMap = new HashMap<String, List<CldKTeamMember>>();
		myTeamList = new ArrayList<ProtGetMyTeam.ProtTeamData>();
	}

	public void uninit() {
		myTeam = null;
		teamMap = new HashMap<String, List<CldKTeamMember>>();
		myTeamList = new ArrayList<ProtGetMyTeam.ProtTeamData>();
	}

	/**
	 * A non-empty in-memory key takes precedence. Otherwise the value persisted under
	 * "CldKTeamKey" is read, which covers a process where only the stored setting remains.
	 */
	public String getCldKTeamKey() {
		if (!TextUtils.isEmpty(cldKTeamKey)) {
			return cldKTeamKey;
		}
		return CldSetting.getString("CldKTeamKey");
	}

	/**
	 * Kept both in memory and in settings so getCldKTeamKey can recover it later.
	 */
	public void setCldKTeamKey(String cldKTeamKey) {
		this.cldKTeamKey = cldKTeamKey;
		CldSetting.put("CldKTeamKey", cldKTeamKey);
	}

	/**
	 * 获取车队列表
	 */
	public List<ProtGetMyTeam.ProtTeamData> getTeamList() {
		// 没有登录给null值
		if (!CldKAccountAPI.getInstance().isLogined()) {
			return null;
		}
		return myTeamList;
	}

	/**
	 * Scans the list linearly and returns the first team with that tid. Returns null when not
	 * logged in, when the list is empty, or when no team matches.
	 */
	public ProtGetMyTeam.ProtTeamData getTeamById(int tid) {
		if (myTeamList == null || myTeamList.size() == 0 || !CldKAccountAPI.getInstance().isLogined()) {
			return null;
		}
		for (ProtGetMyTeam.ProtTeamData team : myTeamList) {
			if (team.tid == tid) {
				return team;
			}
		}
		return null;
	}

	public void setTeamList(List<ProtGetMyTeam.ProtTeamData> list) {
		if (!CldKAccountAPI.getInstance().isLogined()) {
			return;
		}
		synchronized (teamLock) {
			this.myTeamList = list;
		}
	}

	/**
	 * Removes the exact object that getTeamById found, so nothing is removed when not logged in or
	 * when no team matches.
	 */
	void delTeamFromList(int tid) {
		ProtGetMyTeam.ProtTeamData team = getTeamById(tid);
		if (team != null) {
			myTeamList.remove(team);
		}
	}

	/**
	 * When activeId is positive, only the team with that id becomes active (activetype 0) and gets
	 * the server time cast to int. Every other team gets activetype 1, and when activeId is zero
	 * or negative all teams do.
	 */
	void setActiveIdForList(int activeId) {
		if (myTeamList == null || myTeamList.size() == 0 || !CldKAccountAPI.getInstance().isLogined()) {
			return;
		}
		synchronized (teamLock) {
			for (ProtGetMyTeam.ProtTeamData team : myTeamList) {
				if (activeId > 0) {
					if (team.tid == activeId) {
						team.activetype = 0;
						team.activetime = (int) CldKAccountAPI.getInstance().getSvrTime();
					} else {
						team.activetype = 1;
					}
				} else {
					team.activetype = 1;
				}
			}
		}
	}

	/**
	 * 获取我的车队
	 */
	public CldKJoinTeam getMyTeam() {
		// Returns null only when logged out while the team list still holds entries; when logged
		// out with an empty list, the cached team is still returned.
		if (!CldKAccountAPI.getInstance().isLogined()
				&& (myTeamList != null && myTeamList.size() > 0)) {
			return null;
		}
		return myTeam;
	}

	public void setMyTeam(CldKJoinTeam team) {
		if (!CldKAccountAPI.getInstance().isLogined()) {
			return;
		}
		synchronized (teamLock) {
			this.myTeam = team;
		}
	}

	/**
	 * Ignores a tid of zero or less and an empty list. lstOfNew must not be null, because its size
	 * is read first. The map entry becomes the merged list, which is the passed list object
	 * itself.
	 */
	public void replaceTeamMembers(int tid, List<CldKTeamMember> lstOfNew) {
		synchronized (teamMapLock) {
			if (tid > 0 && lstOfNew.size() > 0 && teamMap != null) {
				// 先与旧列表合并，再替换
				List<CldKTeamMember> mergedList = mergeTeamList(tid, lstOfNew);
				if (teamMap.containsKey(tid + "")) {
					teamMap.remove(tid + "");
				}
				teamMap.put(tid + "", mergedList);
				CldLog.d("ols_team", "relpaceTeamMembers sucess!");
			}
		}
	}

	/**
	 * Walks the new list in order and gives each member the userInfo of the old member with the
	 * same kuid. It stops at the first new member that already has userInfo. Example: new [A
	 * without info, B with info, C without info] gives A the old info, then stops, leaving C
	 * without any.
	 */
	private List<CldKTeamMember> mergeTeamList(int tid,
			List<CldKTeamMember> mNewList) {
		List<CldKTeamMember> mOldList = teamMap.get(tid + "");
		if (mOldList == null) {
			return mNewList;
		}
		for (int i = 0; i < mNewList.size(); i++) {
			CldKTeamMember newTeamMember = mNewList.get(i);
			if (newTeamMember.userInfo != null) {
				//只要有用户信息，则需要拷贝的均已拷贝，退出
				break;
			}
			for (CldKTeamMember child : mOldList) {
				if (child.kuid == newTeamMember.kuid) {
					newTeamMember.userInfo = child.userInfo;
					break;
				}
			}
		}
		return mNewList;
	}

	/**
	 * Returns a new list holding the same member objects. Callers can add or remove entries
	 * without touching the map, but edits to the members themselves are shared. Returns null when
	 * the team has no entry.
	 */
	public List<CldKTeamMember> getTeamMembers(int tid) {
		List<CldKTeamMember> lstOfRes = null;
		synchronized (teamMapLock) {
			if (tid > 0 && teamMap != null
					&& teamMap.containsKey(tid + "")
					&& teamMap.get(tid + "") != null) {
				lstOfRes = new ArrayList<CldKTeamMember>();
				lstOfRes.addAll(teamMap.get(tid + ""));
			}
			return lstOfRes;
		}
	}

	/**
	 * Searches from the end and removes only the last member with that kuid, then stores the same
	 * list back under the key.
	 */
	public void kickOutMember(int tid, long kickmemeberkuid) {
		synchronized (teamMapLock) {
			if (tid > 0 && teamMap != null && kickmemeberkuid > 0) {
				if (teamMap.containsKey(tid + "")) {
					List<CldKTeamMember> lstOfRes = teamMap.get(tid + "");
					if (lstOfRes != null && lstOfRes.size() > 0) {
						for (int i = lstOfRes.size() - 1; i >= 0; i--) {
							if (lstOfRes.get(i) != null
									&& lstOfRes.get(i).kuid == kickmemeberkuid) {
								lstOfRes.remove(i);
								break;
							}
						}
					}
					if (teamMap.containsKey(tid + "")) {
						teamMap.remove(tid + "");
					}
					teamMap.put(tid + "", lstOfRes);
				}
			}
		}
	}

	/**
	 * Only the joined team's nickname can change; a mismatched tid or an empty name returns before
	 * the member map is touched. The member renamed is the one whose kuid equals the logged-in
	 * account's kuid.
	 */
	public void setNickName(int tid, String nickName) {
		// 车队昵称
		synchronized (teamLock) {
			if (tid <= 0 || TextUtils.isEmpty(nickName)) {
				return;
			}
			if (myTeam != null) {
				if (tid == myTeam.tid) {
					myTeam.nickName = nickName;
				} else {
					return;
				}
			} else {
				return;
			}
		}
		// 同时修改成员列表中的昵称
		synchronized (teamMapLock) {
			if (teamMap != null) {
				List<CldKTeamMember> lst = teamMap.get(tid + "");
				if (lst == null) {
					return;
				}
				long kuid = CldKAccountAPI.getInstance().getKuid();
				for (int i = 0; i < lst.size(); i++) {
					if (lst.get(i) != null && kuid == lst.get(i).kuid) {
						lst.get(i).nickName = nickName;
						break;
					}
				}
			}
		}

	}

	/**
	 * Returns an empty string unless ktid is positive and matches the joined team; getRoomId and
	 * getTeamName apply the same rule.
	 */
	public String getNickName(int ktid) {
		if ((ktid > 0 && myTeam != null && ktid == myTeam.tid) == false) {
			return "";
		}
		return myTeam.nickName;
	}

	public String getRoomId(int ktid) {
		if ((ktid > 0 && myTeam != null && ktid == myTeam.tid) == false) {
			return "";
		}
		return myTeam.roomid;
	}

	public void setTeamRoomId(int tid, String roomId) {
		synchronized (teamLock) {
			if (tid <= 0 || TextUtils.isEmpty(roomId)) {
				return;
			}
			if (myTeam != null) {
				if (tid == myTeam.tid) {
					myTeam.roomid = roomId;
				}
			}
		}
	}

	public String getTeamName(int tid) {
		if ((tid > 0 && myTeam != null && tid == myTeam.tid) == false) {
			return "";
		}
		return myTeam.name;
	}

	/**
	 * Also renames the matching entry in the team list, so the joined team and the list show the
	 * same name.
	 */
	public void setTeamName(int tid, String teamName) {
		synchronized (teamLock) {
			if (tid <= 0 || TextUtils.isEmpty(teamName)) {
				return;
			}
			if (myTeam != null) {
				if (tid == myTeam.tid) {
					myTeam.name = teamName;
					ProtGetMyTeam.ProtTeamData team = getTeamById(tid);
					if (team != null) {
						team.name = teamName;
					}
				}
			}
		}
	}

	public void setTeamPos(int tid, int destx, int desty, String destname,
			String destaddr) {
		synchronized (teamLock) {
			if (tid <= 0) {
				return;
			}
			if (myTeam != null) {
				if (tid == myTeam.tid) {
					myTeam.destx = destx;
					myTeam.desty = desty;
					myTeam.destaddr = destaddr;
					myTeam.destname = destname;
				}
			}
		}
	}

	/**
	 * Reads the map without taking teamMapLock. Returns true only when the team has a non-empty
	 * member list.
	 */
	public boolean hasTeamMebers(int tid) {
		boolean hasOne = false;
		if (teamMap != null && teamMap.containsKey(tid + "")) {
			List<CldKTeamMember> lst = teamMap.get(tid + "");
			if (lst != null && lst.size() > 0) {
				hasOne = true;
			}
		}
		return hasOne;
	}
}
