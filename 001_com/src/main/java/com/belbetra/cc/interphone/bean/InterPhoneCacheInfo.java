/*
 * Caches the current user ID and the room IDs that user has joined. Rooms can be added or removed
 * only after a non-empty user ID is cached. Caching a different user clears the room list first,
 * so rooms never carry over between users.
 */
package com.belbetra.cc.interphone.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InterPhoneCacheInfo {

	private String userID = "";
	private List<String> roomIDList = new ArrayList<String>();

	/**
	 * 释放缓存
	 */
	public void release() {
		this.userID = "";
		this.roomIDList.clear();
	}

	/**
	 * 缓存userID
	 * 
	 * @param userID
	 */
	public void cacheUserID(String userID) {
		// A null or empty ID is ignored, and the old user and rooms are kept.
		if (!TextUtils.isEmpty(userID)) {
			if (!userID.equals(this.userID))  {
				release();
			}
			this.userID = userID;
		}
	}

	/**
	 * 添加房间号
	 * 
	 * @param roomID
	 */
	public void add(String roomID) {
		// Duplicates are skipped, so each room appears at most once.
		if (!TextUtils.isEmpty(userID) && !roomIDList.contains(roomID)) {
			roomIDList.add(roomID);
		}
	}

	/**
	 * 移除房间号
	 * 
	 * @param roomID
	 */
	public void remove(String roomID) {
		if (!TextUtils.isEmpty(userID) && roomIDList.contains(roomID)) {
			roomIDList.remove(roomID);
		}
	}

	/**
	 * 判断是否包含该房间号
	 * 
	 * @param roomID
	 * @return
	 */
	public boolean isJoin(String roomID) {
		return roomIDList.contains(roomID);
	}

	/**
	 * 判断是否包含其他房间号
	 * 
	 * @param exceptionRoomID
	 * @return
	 */
	public String isContainOther(String exceptionRoomID) {
		// Returns the first non-empty room other than the given one, or null. For example, rooms
		// [A, B] with A gives B, and an empty argument gives null.
		String id = null;
		if (!TextUtils.isEmpty(exceptionRoomID)) {
			for (String roomID : roomIDList) {
				if (!TextUtils.isEmpty(roomID) && !roomID.equals(exceptionRoomID)) {
					id = roomID;
					break;
				}
			}
		}
		return id;
	}
	
	public int getRoomNum() {
		return roomIDList == null ? 0 : roomIDList.size();
	}

}
