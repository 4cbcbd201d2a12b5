/*
 * Keeps a most-recent-first list of contacts, each a kuid and a username, in memory and as a JSON
 * array string in a private SharedPreferences file, and fetches contacts' head images into a
 * per-kuid local path. The lazily built singleton opens its preferences from the Context held when
 * the instance is first created, so getInst must be called with a non-null context before any
 * other method. getKFriendCache fills the in-memory list from storage when it is empty, and
 * putKFriendRecord and save rewrite the whole stored array after each change.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.net.ICldFileDownloadCallBack;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.sap.bean.CldSapKAParm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最近联系kuid缓存结构<br>
 * JSON数组，每项包含 "kuid" 与 "username"<br>
 * 最近联系人头像按kuid缓存
 * */
public class CldKFriendCache {
	private static final String PRIMARY_FILE = "KFcache.xml";
	/**
	 * Set only by the first getInst call that finds it null. unInit clears it, but the instance
	 * already created keeps its preferences.
	 */
	private static Context mContext = null;
	private static final String KF_NUM = "KF_kuid";
	private static final String KF_DATA = "KF_userName";
	private SharedPreferences mPreferences;
	/**
	 * In-memory copy of the stored list. Index 0 is the most recent contact, and getKFriendCache
	 * returns this same list object.
	 */
	private List<KFCache> mAccountInfo = new ArrayList<CldKFriendCache.KFCache>();
	private static final String JSON_KUID = "kuid";
	private static final String JSON_USERNAME = "username";
	/**
	 * Message id taken from the shared auto-id counter when the class loads.
	 */
	public static final int UPDATE_USER_ICON = CldMsgId.getAutoMsgID();

	/**
	 * If no context was stored yet, mPreferences stays null and any later read or write through it
	 * fails.
	 */
	private CldKFriendCache() {
		if (mContext != null) {
			mPreferences = mContext.getSharedPreferences(PRIMARY_FILE, Context.MODE_PRIVATE);
		}
	}

	/**
	 * The holder class loads on the first getInst, after mContext has been set, so the constructor
	 * can see the context.
	 */
	private static class Singlon {
		public static CldKFriendCache mInst = new CldKFriendCache();
	}

	/**
	 * Double-checked store of the first non-null context. Later contexts are ignored until unInit
	 * clears it.
	 */
	public static CldKFriendCache getInst(Context context) {
		if (mContext == null) {
			synchronized (CldKFriendCache.class) {
				if (mContext == null) {
					mContext = context;
				}
			}
		}
		return Singlon.mInst;
	}

	public static void unInit() {
		mContext = null;
	}

	public List<KFCache> getKFriendCache() {
		// Storage is read only when the list is empty, so after a clear() the next call reads the
		// preferences again, and they are empty too.
		if (mAccountInfo.size() == 0) {
			mPreferences.getInt(KF_NUM, 0);
			String str = mPreferences.getString(KF_DATA, "");
			if (!TextUtils.isEmpty(str) && !str.equals("")) {
				List<KFCache> list = toList(str);
				mAccountInfo.clear();
				mAccountInfo.addAll(list);
			}
		}
		return mAccountInfo;
	}

	/**
	 * Moves an existing entry whose kuid and username both match to the front, or inserts a new
	 * one there. For example, [A, B] with B put again becomes [B, A]. The same kuid with a
	 * different username adds a second entry. Returns false for kuid <= 0, an empty username, or a
	 * failed commit.
	 */
	public boolean putKFriendRecord(long kuid, String username) {
		boolean success = false;
		if (kuid > 0 && !TextUtils.isEmpty(username)) {
			// Loads the stored list first, so the new record is merged with earlier entries and
			// does not overwrite them.
			getKFriendCache();
			KFCache account = new KFCache();
			account.kuid = kuid;
			account.username = username;
			KFCache cache = null;
			for (int i = 0; i < mAccountInfo.size(); i++) {
				cache = mAccountInfo.get(i);
				if (cache.username.equals(account.username) && cache.kuid == account.kuid) {
					mAccountInfo.remove(cache);
					break;
				}
			}
			mAccountInfo.add(0, account);
			success = save(mAccountInfo);
		}
		return success;
	}

	/**
	 * Empties the list and removes every key in the preferences file with a synchronous commit.
	 */
	public void clear() {
		mAccountInfo.clear();
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Writes the count and the JSON string together in one commit. An empty list produces no
	 * array, so nothing is written and the method returns false.
	 */
	private boolean save(List<KFCache> list) {
		JSONArray array = toJSONArray(list);
		if (array != null) {
			String str = array.toString();
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putInt(KF_NUM, list.size());
			editor.putString(KF_DATA, str);
			return editor.commit();
		}
		return false;
	}

	private JSONArray toJSONArray(List<KFCache> list) {
		if (list.size() < 1) {
			return null;
		}
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < list.size(); i++) {
				KFCache cache = list.get(i);
				JSONObject object = new JSONObject();
				object.put(JSON_KUID, cache.kuid);
				object.put(JSON_USERNAME, cache.username);
				array.put(object);
			}
		} catch (Exception e) {
		}
		return array;
	}

	/**
	 * Parses the stored string. If parsing throws, the entries read before the failure are
	 * returned, and a bad string gives an empty list.
	 */
	private List<KFCache> toList(String str) {
		List<KFCache> list = new ArrayList<KFCache>();
		try {
			JSONArray array = new JSONArray(str);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = array.getJSONObject(i);
				if (object == null)
					continue;
				KFCache cache = new KFCache();
				cache.kuid = object.getLong(JSON_KUID);
				cache.username = object.getString(JSON_USERNAME);
				list.add(i, cache);
			}
		} catch (Exception e) {

		}
		return list;
	}

	private String getHeadImageLocCachePath(long kuid) {
		return CldKTUtils.getInstance().getImagePathByKuid(kuid);
	}

	/**
	 * Copies the kuids in list order. For example, [{5,"a"},{9,"b"}] gives [5, 9].
	 */
	public long[] toKuidArray(List<KFCache> list) {
		long[] kuidList = new long[list.size()];
		for (int i = 0; i < kuidList.length; i++) {
			KFCache cache = list.get(i);
			kuidList[i] = cache.kuid;
		}
		return kuidList;
	}

	/**
	 * 判断本地图片是否已经缓存了
	 */
	private boolean isLocFileExist(long kuid) {
		String path = CldKTUtils.getInstance().getImagePathByKuid(kuid);
		File locFile = new File(path);
		if (locFile.exists())
			return true;
		return false;
	}

	/**
	 * Fetches the user's profile asynchronously, then downloads the photo to the kuid's cache
	 * path. Kuids <= 0, a null profile, an empty photo URL, or an image already on disk stop
	 * before any download. The download callbacks take no action.
	 */
	public void downloadHeadImage(final long kfrind) {
		if (kfrind <= 0)
			return;
		final CldFileDownloader load = new CldFileDownloader();
		final String target = getHeadImageLocCachePath(kfrind);
		CldKAccountAPI.getInstance().getUserInfoByKuid(kfrind, new CldKAccountAPI.ICldGetUIListener() {

			@Override
			public void onGetUserInfo(int kuid, CldSapKAParm.CldUserInfo userInfo) {
				if (userInfo == null) {
					return;
				}
				String iconUrl = userInfo.getPhotoPath();
				if (!TextUtils.isEmpty(iconUrl)) {
					// The check runs inside the callback, so it sees the file state at the moment
					// the profile arrives.
					if (isLocFileExist(kfrind)) {
						return;
					}
					load.downloadFile(iconUrl, target, false, new ICldFileDownloadCallBack() {
						@Override
						public void onConnecting(boolean bContinue, String msg) {
						}

						@Override
						public void updateProgress(long newSize, long totalSize, long speed) {
						}

						@Override
						public void onSuccess(long size, long duration) {
						}

						@Override
						public void onFailure(String msg) {
						}

						@Override
						public void onCancel() {
							
						}
					});
				}
			}
		});
	}

	public static class KFCache {
		public long kuid;
		public String username;
	}
}
