/*
 * Selects the build variant at compile time: version is fixed to VERSION_609 (3), so is609 returns
 * true and the other three checks return false.
 */
package com.almefen.common;

public class VoiceRobotConfig {
	
	/**
	 * DEBUG版本
	 */
	public final static int VERSION_DEBUG = 0;
	
	/**
	 * M550版本
	 */
	public final static int VERSION_M550 = 1;
	
	/**
	 * KOS版本
	 */
	public final static int VERSION_KOS = 2;

	/**
	 * M609版本
	 */
	public final static int VERSION_609 = 3;
	
	/**
	 * As a static final constant it is inlined by javac, so every class that reads it must be
	 * recompiled after a change.
	 */
	public final static int version = VERSION_609;
	
	public static boolean isDEBUG(){
		return version == VERSION_DEBUG;
	}
	
	public static boolean isM550(){
		return version == VERSION_M550;
	}
	
	public static boolean is609() {
		return version == VERSION_609;
	}
	
	public static boolean isKOS(){
		return version == VERSION_KOS;
	}
}
