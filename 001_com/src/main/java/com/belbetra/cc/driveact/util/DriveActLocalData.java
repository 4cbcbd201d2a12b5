/*
 * Eagerly created singleton that takes key/name/value triples through the callback interface and
 * passes each call to a private handler.
 */
package com.belbetra.cc.driveact.util;

public class DriveActLocalData implements CommonDataCallback {
	
	private static DriveActLocalData instance = new DriveActLocalData();
	
	private DriveActLocalData() {
		
	}
	
	public static DriveActLocalData getInstance() {
		return instance;
	}
	
	
	@Override
	public void data(String ak, String paramName, String paramValue) {
		handleData();
	}
	
	private void handleData() {
		
	}
	
}
