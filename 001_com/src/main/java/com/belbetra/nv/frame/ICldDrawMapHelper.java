package com.belbetra.nv.frame;

public interface ICldDrawMapHelper {
	
	int onDrawMapNotify(int from, Object obj);
}
