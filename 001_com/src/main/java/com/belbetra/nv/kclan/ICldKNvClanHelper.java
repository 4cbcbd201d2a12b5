package com.belbetra.nv.kclan;

public interface ICldKNvClanHelper {
	
	void tryToUpdateKClanEvent();
	
	void updateKUserToMap();
}
