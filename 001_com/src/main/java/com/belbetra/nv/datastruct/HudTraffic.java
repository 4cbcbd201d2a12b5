/*
 * Plain holder of a current and a next traffic code, both 0 until set; the meaning of the code
 * values is not defined here.
 */
package com.belbetra.nv.datastruct;

public class HudTraffic {
	int curTrafficCode;
	int nextTrafficCode;
	
	public int getCurTrafficCode() {
		return curTrafficCode;
	}
	public void setCurTrafficCode(int curTrafficCode) {
		this.curTrafficCode = curTrafficCode;
	}
	public int getNextTrafficCode() {
		return nextTrafficCode;
	}
	public void setNextTrafficCode(int nextTrafficCode) {
		this.nextTrafficCode = nextTrafficCode;
	}

}
