package com.belbetra.cc.turninfo;

/**
 * Listener contract; both shown implementations return true from obtainInfo and broadcast in
 * sendInfo.
 */
public interface CldTurnInfoListener {

	boolean obtainInfo(Object obj);

	void sendInfo(Object object);
}
