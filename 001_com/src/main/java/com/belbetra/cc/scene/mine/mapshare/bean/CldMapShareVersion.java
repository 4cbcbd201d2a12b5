/*
 * Both ints are package-private, so only classes in this package can read or set them.
 */
package com.belbetra.cc.scene.mine.mapshare.bean;

/**
 * 共享地图条目版本信息
 */
public class CldMapShareVersion {
	int ver; 
	int min_ver; 
}
