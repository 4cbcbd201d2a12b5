/*
 * No-op observer that accepts every push; subclasses override only the callbacks they need.
 */
package com.belbetra.cc.common.driverecord;

public class SimpleDriveObserver implements IDriveObserver {

	public SimpleDriveObserver() {
		super();
	}
	
	@Override
	public void added() {
		
	}

	@Override
	public void removed() {
		
	}

	@Override
	public boolean isReceiveNotify() {
		return true;
	}
	
	@Override
	public void update(DriveDto data) {
		
	}

}
